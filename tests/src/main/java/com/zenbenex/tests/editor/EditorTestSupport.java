package com.zenbenex.tests.editor;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/** Input files and UI helpers shared by the EULUMDAT editor tests. */
final class EditorTestSupport {

	/** titles of the dialogs closed by {@link #closeDialogs()} */
	static final List<String> closedDialogs = new ArrayList<>();

	private EditorTestSupport() {
	}

	/** A valid EULUMDAT text: no symmetry, 4 C planes (90 degree apart), 19 gamma angles, one lamp set per type. */
	static String ldt(String... lampTypes) {
		StringBuilder b = new StringBuilder();
		line(b, "Test Lighting", "1", "0", "4", "90", "19", "5", "Report 1", "Test Batten", "TB-1", "tb1.ldt",
				"2026-12-17 test", "1200", "100", "50", "1100", "80", "0", "0", "0", "0", "100", "80", "1.0", "0",
				"" + lampTypes.length);
		for (String type : lampTypes)
			line(b, "1", type, "2000", "4000", "80", "20");
		for (int i = 1; i <= 10; i++)
			line(b, "" + (0.1 * i));
		for (int c = 0; c < 4; c++)
			line(b, "" + (90 * c));
		for (int g = 0; g < 19; g++)
			line(b, "" + (5 * g));
		for (int c = 0; c < 4; c++)
			for (int g = 0; g < 19; g++)
				line(b, String.format(java.util.Locale.ROOT, "%.1f", (300 - 100 * (c % 2)) * Math.cos(Math.toRadians(5 * g))));
		return b.toString();
	}

	private static void line(StringBuilder b, String... lines) {
		for (String l : lines)
			b.append(l).append("\r\n");
	}

	static IFile createFile(String project, String name, String content) throws CoreException {
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(project);
		if (!p.exists())
			p.create(null);
		if (!p.isOpen())
			p.open(null);
		IFile file = p.getFile(name);
		ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.ISO_8859_1));
		if (file.exists())
			file.setContents(in, true, false, null);
		else
			file.create(in, true, null);
		return file;
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Runs pending UI events; dialogs that open meanwhile are closed and their titles recorded. */
	static void flush() {
		Display display = Display.getCurrent();
		closeDialogs();
		for (int i = 0; i < 20; i++) {
			while (display.readAndDispatch()) {
				// run all
			}
			display.timerExec(10, () -> { });
			display.readAndDispatch();
		}
	}

	private static boolean closing;

	/** Closes open modal dialogs now and every 100 ms while events are processed. */
	static void closeDialogs() {
		Display display = Display.getCurrent();
		if (!closing) {
			closing = true;
			display.timerExec(100, EditorTestSupport::closeDialogsLater);
		}
		closeOpenDialogs(display);
	}

	private static void closeDialogsLater() {
		closeOpenDialogs(Display.getCurrent());
		Display.getCurrent().timerExec(100, EditorTestSupport::closeDialogsLater);
	}

	private static void closeOpenDialogs(Display display) {
		for (Shell shell : display.getShells()) {
			if (!shell.isDisposed() && shell.getData() instanceof Dialog dialog) {
				closedDialogs.add(shell.getText());
				dialog.close();
			}
		}
	}

	/** A private field of the editor (its viewers and actions are not published). */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws ReflectiveOperationException {
		Class<?> c = owner.getClass();
		while (c != null) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
		throw new NoSuchFieldException(name);
	}
}
