package com.zenbenex.tests.editor;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.zenbenex.eulumdat.tools.editors.eulumdat.EulumdatEditor;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;

/** Input files and UI helpers shared by the EULUMDAT editor tests. */
public final class EditorTestSupport {

	/** titles of the message dialogs closed by {@link #flush()} */
	static final List<String> closedDialogs = new ArrayList<>();

	private EditorTestSupport() {
	}

	/**
	 * A valid EULUMDAT text: no symmetry, 4 C planes (90 degree apart), 19 gamma angles, one lamp set per type,
	 * the n-th with n * 2000 lm.
	 */
	static String ldt(String... lampTypes) {
		StringBuilder b = new StringBuilder();
		line(b, "Test Lighting", "1", "0", "4", "90", "19", "5", "Report 1", "Test Batten", "TB-1", "tb1.ldt",
				"2026-12-17 test", "1200", "100", "50", "1100", "80", "0", "0", "0", "0", "100", "80", "1.0", "0",
				"" + lampTypes.length);
		for (int i = 0; i < lampTypes.length; i++)
			line(b, "1", lampTypes[i], "" + (2000 * (i + 1)), "4000", "80", "20");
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

	private static boolean flushing;

	/** Closes the message dialogs open while {@link #flush()} runs, every 100 ms. */
	private static final Runnable CLOSE_DIALOGS = new Runnable() {
		@Override
		public void run() {
			if (flushing) {
				closeOpenDialogs(Display.getCurrent());
				Display.getCurrent().timerExec(100, this);
			}
		}
	};

	/** Runs pending UI events; message dialogs that open meanwhile are closed and their titles recorded. */
	static void flush() {
		Display display = Display.getCurrent();
		flushing = true;
		display.timerExec(100, CLOSE_DIALOGS);
		try {
			for (int i = 0; i < 20; i++) {
				while (display.readAndDispatch()) {
					// run all
				}
				display.timerExec(10, () -> { });
				display.readAndDispatch();
			}
		} finally {
			flushing = false;
		}
	}

	/** Runs the code and then the pending UI events; returns the errors logged meanwhile. */
	public static List<IStatus> errorsLoggedDuring(Callable<?> code) throws Exception {
		List<IStatus> errors = new ArrayList<>();
		ILogListener listener = (status, plugin) -> {
			if (status.getSeverity() == IStatus.ERROR)
				errors.add(status);
		};
		Platform.addLogListener(listener);
		try {
			code.call();
			flush();
		} finally {
			Platform.removeLogListener(listener);
		}
		return errors;
	}

	private static void closeOpenDialogs(Display display) {
		for (Shell shell : display.getShells()) {
			if (!shell.isDisposed() && shell.getData() instanceof MessageDialog) {
				closedDialogs.add(shell.getText());
				shell.close(); // as the window's close button: the dialog answers Cancel ("No")
			}
		}
	}

	/** Opens the file in its default editor and shows the given page of it. */
	static EulumdatEditor open(IFile file, int pageIndex) throws Exception {
		IEditorPart part = IDE.openEditor(page(), file);
		flush();
		assertInstanceOf(EulumdatEditor.class, part);
		page().activate(part);
		showPage((EulumdatEditor) part, pageIndex);
		return (EulumdatEditor) part;
	}

	static void showPage(EulumdatEditor editor, int pageIndex) throws ReflectiveOperationException {
		Method setActivePage = MultiPageEditorPart.class.getDeclaredMethod("setActivePage", int.class);
		setActivePage.setAccessible(true);
		setActivePage.invoke(editor, pageIndex);
		flush();
	}

	static IDocument document(EulumdatEditor editor) {
		ITextEditor text = editor.getSourceEditor();
		return text.getDocumentProvider().getDocument(text.getEditorInput());
	}

	/** Text of a 0-based line of the document, without its delimiter. */
	static String line(IDocument document, int line) throws BadLocationException {
		IRegion region = document.getLineInformation(line);
		return document.get(region.getOffset(), region.getLength());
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
