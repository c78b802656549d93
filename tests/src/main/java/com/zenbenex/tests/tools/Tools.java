package com.zenbenex.tests.tools;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ISetSelectionTarget;

/** Test input and UI helpers for the tests of the main plug-in. */
final class Tools {

	static final String NATURE = "com.zenbenex.eulumdat.tools.validator.eulumdatValidatorProjectNature";

	/** titles of the message and error dialogs shown */
	static final List<String> dialogs = new ArrayList<>();

	/** button pressed in a dialog that opens (e.g. "No", "Yes", "OK") */
	static String answer = "No";

	private static int busy;

	private static boolean recording;

	/** A small EULUMDAT file: rotational symmetry, one lamp set, 7 gamma angles. */
	static String ldt(String code, String lamp) {
		StringBuilder b = new StringBuilder();
		String[] head = { "Test Lighting", "1", "1", "4", "90", "7", "15", "report", "Luminaire " + code, code,
				code + ".ldt", "2026-12-17", "100", "0", "50", "100", "0", "0", "0", "0", "0", "80", "95", "1", "0",
				"1", "1", lamp, "1000", "3000", "80", "12" };
		for (String s : head)
			b.append(s).append("\r\n");
		for (int k = 0; k < 10; k++)
			b.append("0.5\r\n");
		for (int c = 0; c < 4; c++)
			b.append(c * 90).append("\r\n");
		for (int g = 0; g < 7; g++)
			b.append(g * 15).append("\r\n");
		for (int g = 0; g < 7; g++)
			b.append(300 - 40 * g).append("\r\n");
		return b.toString();
	}

	static IProject project(String name, boolean nature) throws Exception {
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (p.exists())
			p.delete(true, true, null);
		p.create(null);
		p.open(null);
		if (nature) {
			IProjectDescription d = p.getDescription();
			d.setNatureIds(new String[] { NATURE });
			p.setDescription(d, null);
		}
		return p;
	}

	static IFile file(IProject p, String name, String content) throws Exception {
		IFile f = p.getFile(name);
		f.create(new ByteArrayInputStream(content.getBytes(StandardCharsets.ISO_8859_1)), true, null);
		return f;
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Selects the elements in the Project Explorer and makes it the active part. */
	static void select(Object... elements) throws Exception {
		IViewPart explorer = page().showView(IPageLayout.ID_PROJECT_EXPLORER);
		flush(); // the explorer shows new resources asynchronously
		page().activate(explorer);
		((ISetSelectionTarget) explorer).selectReveal(new StructuredSelection(elements));
		flush();
		page().activate(explorer); // again, should an editor (the splash) have opened meanwhile
	}

	/** Runs a command on the current selection, as a menu entry does. */
	static Object execute(String commandId) throws Exception {
		IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
		Object result = handlers.executeCommand(commandId, null);
		flush();
		return result;
	}

	/** Waits for the builds, runs pending UI events; dialogs opening meanwhile get {@link #answer}. */
	static void flush() throws Exception {
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
		Display display = Display.getCurrent();
		answering(() -> {
			for (int i = 0; i < 20; i++) {
				while (display.readAndDispatch()) {
					// run all
				}
				display.timerExec(10, () -> { });
				if (!display.readAndDispatch())
					display.sleep();
			}
		});
	}

	/** Runs the code while dialogs that open get answered (only then, so other tests' dialogs stay theirs). */
	private static void answering(Runnable code) {
		if (!recording) { // titles are recorded whoever closes the dialog
			recording = true;
			Display.getCurrent().addFilter(SWT.Show, event -> {
				if (event.widget instanceof Shell shell
						&& (shell.getData() instanceof MessageDialog || shell.getData() instanceof ErrorDialog))
					dialogs.add(shell.getText());
			});
		}
		if (busy++ == 0)
			Display.getCurrent().timerExec(20, Tools::answerLater);
		try {
			code.run();
		} finally {
			busy--;
		}
	}

	/** Flushes until the condition holds, at most about 10 s. */
	static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++)
			flush();
	}

	private static void answerLater() {
		Display display = Display.getCurrent();
		for (Shell shell : display.getShells())
			if (!shell.isDisposed() && shell.isVisible()
					&& (shell.getData() instanceof MessageDialog || shell.getData() instanceof ErrorDialog)) {
				Button button = button(shell, answer);
				if (button != null)
					press(button);
				else
					shell.close(); // as the window's close button: Cancel ("No"), never "Go to Registration"
			}
		if (busy > 0)
			display.timerExec(20, Tools::answerLater);
	}

	/** The button with this label (mnemonics ignored) under the control, or null. */
	static Button button(Control control, String label) {
		if (control instanceof Button b && label.equals(b.getText().replace("&", "")))
			return b;
		if (control instanceof Composite c)
			for (Control child : c.getChildren()) {
				Button found = button(child, label);
				if (found != null)
					return found;
			}
		return null;
	}

	/** All controls of a type under the control, in creation order. */
	static <T extends Control> List<T> all(Control control, Class<T> type) {
		List<T> result = new ArrayList<>();
		if (type.isInstance(control))
			result.add(type.cast(control));
		if (control instanceof Composite c)
			Arrays.stream(c.getChildren()).forEach(child -> result.addAll(all(child, type)));
		return result;
	}

	static void press(Button button) {
		if ((button.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0)
			button.setSelection(!button.getSelection());
		answering(() -> button.notifyListeners(SWT.Selection, new Event()));
	}

	private Tools() {
	}
}
