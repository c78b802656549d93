/*
 * Sets up a workspace project that carries the validator nature, writes generated EULUMDAT text
 * into it as ISO-8859-1 bytes, and reads the validator's markers back. Every marker read first
 * calls settle, which pumps the SWT event loop and joins the auto and manual build job families,
 * so the builder has run before markers are counted. Because of this, settle must run on the
 * display thread. While it runs, a repeating timer coordinated through the closing flag closes any
 * message dialogs that open.
 */
package com.zenbenex.tests.validator;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/** Test input for the validator tests: a validator project and small EULUMDAT files. */
final class ValidatorFixtures {

	static final String NATURE = "com.zenbenex.eulumdat.tools.validator.eulumdatValidatorProjectNature";
	static final String MARKER = "com.zenbenex.eulumdat.tools.validator.eulumdatProblem";
	static final String LAMP = "com.zenbenex.eulumdat.tools.validator.checker.LampTypeKnown.";

	/** A file with rotational symmetry and the given lamp sets (lamp types), 3 gamma angles. */
	static String ldt(String code, String... lamps) {
		StringBuilder b = new StringBuilder();
		// Twenty-six header lines, the last being the lamp set count. The code fills the luminaire
		// name, the code field and the file name field.
		for (String s : new String[] { "Test Lighting", "1", "1", "1", "0", "3", "90", "report", "Luminaire " + code,
				code, code + ".ldt", "2026-12-17", "100", "100", "50", "80", "80", "0", "0", "0", "0", "100", "80",
				"1", "0", "" + lamps.length })
			b.append(s).append("\r\n");
		for (String lamp : lamps)
			b.append("1\r\n").append(lamp).append("\r\n1000\r\n3000\r\n80\r\n10\r\n");
		for (int k = 0; k < 10; k++)
			b.append("0.5\r\n");
		b.append("0\r\n0\r\n90\r\n180\r\n100\r\n50\r\n0\r\n");
		return b.toString();
	}

	static IProject project(String name, String converterLamps) throws Exception {
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// A project left by an earlier run is deleted together with its contents, so each test
		// starts from an empty project.
		if (p.exists())
			p.delete(true, true, null);
		p.create(null);
		p.open(null);
		// A null converterLamps leaves the project without a converter.lamps file. When given, the
		// file is written before the nature is set.
		if (converterLamps != null)
			file(p, "converter.lamps", converterLamps);
		IProjectDescription d = p.getDescription();
		// Replacing the nature list with the validator nature alone is what puts the builder into
		// the build spec, as the test checks.
		d.setNatureIds(new String[] { NATURE });
		p.setDescription(d, null);
		return p;
	}

	static IFile file(IProject p, String name, String content) throws Exception {
		IFile f = p.getFile(name);
		// create fails if the file already exists, so each name can be used only once per project;
		// set rewrites an existing file instead.
		f.create(new ByteArrayInputStream(content.getBytes(StandardCharsets.ISO_8859_1)), true, null);
		return f;
	}

	static void set(IFile f, String content) throws Exception {
		f.setContents(new ByteArrayInputStream(content.getBytes(StandardCharsets.ISO_8859_1)), true, true, null);
	}

	/** The file's validator markers as "check@line" (check without its package), sorted. */
	static List<String> markers(IFile f) throws Exception {
		settle();
		return Arrays.stream(f.findMarkers(MARKER, true, IResource.DEPTH_ZERO))
				.map(m -> m.getAttribute("check", "").replaceAll("^com\\.zenbenex\\.(eulumdat\\.tools\\.validator\\.checker|data)\\.", "") + "@"
						+ m.getAttribute(IMarker.LINE_NUMBER, -1))
				.sorted().collect(Collectors.toList());
	}

	static IMarker marker(IFile f, String check) throws Exception {
		settle();
		return Arrays.stream(f.findMarkers(MARKER, true, IResource.DEPTH_ZERO))
				.filter(m -> m.getAttribute("check", "").endsWith(check)).findFirst().orElseThrow();
	}

	/**
	 * True while settle runs. settle arms the first timer only when this is false, and
	 * closeDialogs reschedules itself only while it is true.
	 */
	private static boolean closing;

	/** Lets pending UI events and builds run; message dialogs that open meanwhile (the licence's) are closed. */
	static void settle() throws Exception {
		Display d = Display.getCurrent();
		if (!closing) {
			closing = true;
			d.timerExec(100, ValidatorFixtures::closeDialogs);
		}
		// Ten rounds of draining events, waiting for both build families and sleeping 20 ms, so a
		// call to settle takes at least 200 ms.
		for (int k = 0; k < 10; k++) {
			while (d.readAndDispatch())
				;
			Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
			Job.getJobManager().join(ResourcesPlugin.FAMILY_MANUAL_BUILD, null);
			Thread.sleep(20);
		}
		closing = false; // later tests answer their own dialogs
	}

	private static void closeDialogs() {
		for (Shell shell : Display.getCurrent().getShells())
			if (!shell.isDisposed() && shell.isVisible() && shell.getData() instanceof MessageDialog)
				shell.close(); // as the window's close button: the dialog answers Cancel ("No")
		// Once settle clears closing, the next run does not reschedule, and the 100 ms cycle ends.
		if (closing)
			Display.getCurrent().timerExec(100, ValidatorFixtures::closeDialogs);
	}

	private ValidatorFixtures() {
	}
}
