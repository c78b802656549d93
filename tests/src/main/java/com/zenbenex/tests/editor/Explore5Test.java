package com.zenbenex.tests.editor;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.junit.jupiter.api.Test;

public class Explore5Test {
	static void shot(String n) throws Exception {
		Display d = Display.getCurrent();
		for (int i = 0; i < 20; i++) { while (d.readAndDispatch()); Thread.sleep(20); }
		new ProcessBuilder("import", "-window", "root", "/tmp/p5-" + n + ".png").inheritIO().start().waitFor();
	}
	@Test void explore() throws Exception {
		String content = new String(java.nio.file.Files.readAllBytes(java.nio.file.Path.of(System.getenv().getOrDefault("P5IN", "/tmp/p5-in.ldt"))), "ISO-8859-1");
		IFile f = EditorTestSupport.createFile("ex", System.getenv().getOrDefault("P5NAME", "two.ldt"), content);
		IWorkbenchPage page = EditorTestSupport.page();
		page.getWorkbenchWindow().getShell().setBounds(0, 0, 1280, 1000);
		Display.getCurrent().timerExec(1500, () -> {
			try { new ProcessBuilder("import", "-window", "root", "/tmp/p5-dialog.png").inheritIO().start().waitFor(); } catch (Exception e) {}
			for (Shell s : Display.getCurrent().getShells()) System.out.println("SHELL " + s.getText() + " " + s.getData());
			EditorTestSupport.closeDialogs();
		});
		shot("pre"); page.closeAllEditors(false);
		IEditorPart e = IDE.openEditor(page, f);
		System.out.println("EDITOR " + e.getClass());
		shot("0");
		Thread.sleep(2000);
		shot("0"); page.activate(e); shot("0");
		System.out.println("CLOSED " + EditorTestSupport.closedDialogs);
		java.lang.reflect.Method sp = MultiPageEditorPart.class.getDeclaredMethod("setActivePage", int.class);
		sp.setAccessible(true);
		for (int i = 1; i < 5; i++) {
			sp.invoke(e, i);
			shot("" + i);
		}
		Thread.sleep(1000); shot("4b");
		Object dv = EditorTestSupport.field(e, "diagramComposite");
		org.eclipse.swt.widgets.Composite cc = EditorTestSupport.field(dv, "chartCanvas");
		final int[] paints = {0};
		cc.addPaintListener(ev -> { paints[0]++; System.out.println("CLIP " + ev.gc.getClipping() + " " + ev.x + "," + ev.y + "," + ev.width + "," + ev.height); ev.gc.setBackground(Display.getCurrent().getSystemColor(org.eclipse.swt.SWT.COLOR_RED)); ev.gc.fillRectangle(0, 0, 50, 50); });
		cc.redraw(); cc.update(); Thread.sleep(500); shot("4c");
		System.out.println("PAINTS " + paints[0] + " renderer=" + EditorTestSupport.field(cc, "renderer"));
		System.out.println("CANVAS style=" + cc.getStyle() + " bounds=" + cc.getBounds() + " visible=" + cc.isVisible());
		java.awt.image.BufferedImage bi = ((com.zenbenex.eulumdat.tools.editors.graph.AbstractJava2DDiagram) cc).getBufferedImage(600, 600);
		javax.imageio.ImageIO.write(bi, "png", new java.io.File("/tmp/p5-diag.png"));
		System.out.println("JPG " + javax.imageio.ImageIO.write(bi, "jpg", new java.io.File("/tmp/p5-diag.jpg")));
		org.eclipse.jface.viewers.TableViewer cg = EditorTestSupport.field(e, "cgammaViewer");
		System.out.println("CG cols " + cg.getTable().getColumnCount());
		sp.invoke(e, 0); shot("0b"); sp.invoke(e, 3); shot("3b");
		System.out.println("CG cols " + cg.getTable().getColumnCount());
		sp.invoke(e, 4);
		org.eclipse.swt.widgets.Combo dc = EditorTestSupport.field(dv, "diagramCombo");
		org.eclipse.swt.widgets.Combo lc = EditorTestSupport.field(dv, "lampCombo");
		org.eclipse.swt.widgets.Combo fc = EditorTestSupport.field(dv, "formatCombo");
		System.out.println("LAMPS " + java.util.Arrays.toString(lc.getItems()) + " FORMATS " + java.util.Arrays.toString(fc.getItems()));
		for (int d = 0; d < 4; d++) for (int l = 0; l < lc.getItemCount(); l++) {
			dc.select(d); dc.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
			lc.select(l); lc.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
			shot("d" + d + "l" + l);
		}
		if (System.getenv("P5SAVE") != null) {
			org.eclipse.swt.widgets.Button save = null;
			for (org.eclipse.swt.widgets.Control c : ((org.eclipse.swt.widgets.Composite) dv).getChildren()) if (c instanceof org.eclipse.swt.widgets.Button b && b.getText().startsWith("Save")) save = b;
			for (String fmt : new String[] {"png", "JPG"}) {
				fc.select(java.util.Arrays.asList(fc.getItems()).indexOf(fmt));
				new Thread(() -> { try { Thread.sleep(3000);
					new ProcessBuilder("import", "-window", "root", "/tmp/p5-savedlg.png").start().waitFor();
					new ProcessBuilder("bash", "-c", "for w in $(xdotool search --onlyvisible --name '.*'); do echo WIN $w $(xdotool getwindowname $w); done; w=$(xdotool search --onlyvisible --name '^Save' | tail -1); [ -z \"$w\" ] && w=$(xdotool search --onlyvisible --name '.*' | tail -1); echo FOCUS $w; xdotool windowfocus --sync $w").inheritIO().start().waitFor();
					new ProcessBuilder("xdotool", "key", "ctrl+a").start().waitFor();
					new ProcessBuilder("xdotool", "type", "--delay", "30", "/tmp/p5save/").start().waitFor();
					Thread.sleep(500);
					new ProcessBuilder("xdotool", "key", "ctrl+e").start().waitFor();
					Thread.sleep(300);
					new ProcessBuilder("xdotool", "key", "Return").start().waitFor();
				} catch (Exception x) { x.printStackTrace(); } }).start();
				save.notifyListeners(org.eclipse.swt.SWT.MouseUp, new org.eclipse.swt.widgets.Event());
				shot("saved");
			}
		}
	}
}
