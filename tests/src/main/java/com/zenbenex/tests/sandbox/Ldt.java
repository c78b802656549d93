/*
 * Builds EULUMDAT test data and projects for the sandbox tests. ldt writes a file's text from a
 * symmetry, a plane count, a spacing and an intensity function. project and file put it in a fresh
 * validator project. settle and build wait for UI events and build jobs, closing licence dialogs
 * meanwhile.
 */
package com.zenbenex.tests.sandbox;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/** Test input for the sandbox tests: small EULUMDAT files (7 gamma angles 0..90) in a validator project. */
final class Ldt {

	static final String NATURE = "com.zenbenex.eulumdat.tools.validator.eulumdatValidatorProjectNature";

	/**
	 * Intensity for a C-plane angle in degrees, from 0 to below 360, and a gamma angle from 0 to
	 * 90.
	 */
	interface Intensity {
		double at(double c, double gamma);
	}

	/** A file with symmetry isym (0..4), mc C planes dc apart, intensities i(c, gamma) of the stored planes. */
	static String ldt(String code, int isym, int mc, double dc, Intensity i) {
		StringBuilder b = new StringBuilder();
		String[] head = { "Test Lighting", "1", "" + isym, "" + mc, "" + dc, "7", "15.0", "report", "Luminaire " + code,
				code, code + ".ldt", "2026-12-17", "1500", "100", "60", "1500", "100", "0", "0", "0", "0", "75.0",
				"75.3", "1.0", "0.0", "1", "1", "T5 49W", "4900.00", "4000", "80", "54.00" };
		for (String s : head)
			b.append(s).append("\r\n");
		for (int k = 0; k < 10; k++)
			b.append("0.5\r\n");
		// C angles are c*dc: mc 24 with dc 15 gives 0..345, while mc 25 gives 0..360.
		for (int c = 0; c < mc; c++)
			b.append(c * dc).append("\r\n");
		for (int g = 0; g < 7; g++)
			b.append(g * 15.0).append("\r\n");
		// Stored planes per isym: all mc for 0, one for 1, mc/2+1 for 2 and 3, and mc/4+1 for 4.
		// For isym 3 with mc 24 they run from plane 18 to 30, i.e. 270° to 450°, and the % 360
		// hands i the angles 270..345 and 0..90.
		int first = isym == 3 ? 3 * mc / 4 : 0;
		int count = new int[] { mc, 1, mc / 2 + 1, mc / 2 + 1, mc / 4 + 1 }[isym];
		for (int c = first; c < first + count; c++)
			for (int g = 0; g < 7; g++)
				b.append(i.at((c * dc) % 360, g * 15.0)).append("\r\n");
		return b.toString();
	}

	static IProject project(String name) throws Exception {
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// Any leftover project is deleted with its contents, so each run starts empty.
		if (p.exists())
			p.delete(true, true, null);
		p.create(null);
		p.open(null);
		IProjectDescription d = p.getDescription();
		d.setNatureIds(new String[] { NATURE });
		p.setDescription(d, null);
		return p;
	}

	static IFile file(IProject p, String name, String content) throws Exception {
		IFile f = p.getFile(name);
		f.create(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), true, null);
		return f;
	}

	/** Lets pending UI events, scheduled builds and jobs run; licence dialogs of the unregistered product are closed. */
	static void settle() throws Exception {
		Display d = Display.getCurrent();
		// While this is set, closeLicenceDialogs reschedules itself every 100 ms.
		settling = true;
		closeLicenceDialogs();
		long end = System.currentTimeMillis() + 60_000;
		int quiet = 0;
		// Returns after 10 polls in a row find no job in the two build families or the tools
		// family, or after 60 seconds, without failing either way.
		while (quiet < 10 && System.currentTimeMillis() < end) {
			while (d.readAndDispatch())
				;
			boolean busy = false;
			for (Object family : new Object[] { ResourcesPlugin.FAMILY_AUTO_BUILD, ResourcesPlugin.FAMILY_MANUAL_BUILD,
					"com.zenbenex.eulumdat.tools" })
				busy |= Job.getJobManager().find(family).length > 0;
			quiet = busy ? 0 : quiet + 1;
			Thread.sleep(30);
		}
		// The pending timer still runs once more and then stops rescheduling.
		settling = false;
	}

	private static boolean settling;

	private static void closeLicenceDialogs() {
		Display d = Display.getCurrent();
		// Only message dialogs whose title contains "Eulumdat Tools" are closed.
		for (Shell s : d.getShells())
			if (!s.isDisposed() && s.getData() instanceof MessageDialog && s.getText().contains("Eulumdat Tools"))
				s.close(); // as the window's close button: the dialog answers Cancel ("No"), not "Go to Registration"
		if (settling)
			d.timerExec(100, Ldt::closeLicenceDialogs);
	}

	static void build(IProject p) throws Exception {
		p.build(IncrementalProjectBuilder.FULL_BUILD, null);
		// Full build, then settle, so builds it starts and dialogs it opens are dealt with.
		settle();
	}

	private Ldt() {
	}
}
