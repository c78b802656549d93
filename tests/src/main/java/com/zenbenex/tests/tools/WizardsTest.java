/*
 * Opens the plug-in's wizards from the workbench's new, export and import registries in
 * non-blocking dialogs, fills their fields through the widget tree and presses Finish. Results are
 * checked on the workspace and, for the exports, on the file system through java.nio, since those
 * files are written below the project location. The import wizards must refuse for an unregistered
 * installation, which is checked through the dialog titles Tools records.
 */
package com.zenbenex.tests.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.IWizardRegistry;
import org.junit.jupiter.api.Test;

/** the new-project, export and import wizards, opened from the workbench's wizard registries. */
class WizardsTest {

	static final String PREFIX = "com.zenbenex.eulumdat.tools.wizards.";

	/** Opens the wizard in a dialog, lets the test fill it, then presses Finish. */
	static WizardDialog open(IWizardRegistry registry, String id, IStructuredSelection selection) throws Exception {
		// The registry yields a descriptor; createWizard builds a new wizard, which gets the
		// workbench and selection through init before it is shown.
		IWorkbenchWizard wizard = registry.findWizard(PREFIX + id).createWizard();
		wizard.init(PlatformUI.getWorkbench(), selection);
		WizardDialog dialog = new WizardDialog(Tools.page().getWorkbenchWindow().getShell(), wizard);
		// Without blocking, the test keeps control and can fill the pages while the dialog is
		// open.
		dialog.setBlockOnOpen(false);
		dialog.open();
		Tools.flush();
		return dialog;
	}

	static void finish(WizardDialog dialog) throws Exception {
		// Any dialog that opens while Finish runs is answered with Tools.answer.
		Tools.press(Tools.button(dialog.getShell(), "Finish"));
		Tools.flush();
	}

	@Test
	void newProject() throws Exception {
		WizardDialog dialog = open(PlatformUI.getWorkbench().getNewWizardRegistry(), "NewEulumdatProjectWizard",
				StructuredSelection.EMPTY);
		// The first Text control of the page is the project name.
		Tools.all(dialog.getShell(), Text.class).get(0).setText("wizards1");
		finish(dialog);
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject("wizards1");
		assertTrue(p.hasNature(Tools.NATURE));
		assertTrue(p.getFolder("eulumdat").exists() && p.getFolder("ies").exists());
		assertTrue(p.getFile("converter.lamps").exists());
	}

	@Test
	void exportE100luxAndUfTables() throws Exception {
		IProject p = Tools.project("wizards2", false);
		Tools.file(p, "A1.ldt", Tools.ldt("A1", "LED"));
		Tools.file(p, "B2.ldt", Tools.ldt("B2", "LED"));
		IWizardRegistry exports = PlatformUI.getWorkbench().getExportWizardRegistry();
		String[] wizards = { "E100LuxWizard", "UFTableWizard" };
		for (String wizard : wizards) {
			WizardDialog dialog = open(exports, wizard, new StructuredSelection(p));
			// The second combo holds the destination; each wizard writes into its own folder named
			// after it, e.g. wizards2/E100LuxWizard.
			Tools.all(dialog.getShell(), Combo.class).get(1).setText(p.getLocation().append(wizard).toOSString());
			finish(dialog); // into a folder that does not exist yet
		}
		Path e100 = p.getLocation().append(wizards[0]).toPath(), uf = p.getLocation().append(wizards[1]).toPath();
		// Each wizard writes one file per .ldt file: A1.ldt gives A1.100.TXT in the E100LuxWizard
		// folder and A1.UF.TXT in the UFTableWizard folder, and the names from both folders are
		// sorted together.
		assertEquals("[A1.100.TXT, A1.UF.TXT, B2.100.TXT, B2.UF.TXT]", Arrays.toString(Stream.of(e100, uf)
				.flatMap(folder -> Arrays.stream(folder.toFile().list())).sorted().toArray()));
		// both list the seven reflectances chosen by default
		String ceiling = "\nCeiling\t80\t80\t80\t70\t50\t50\t30\t0\n";
		assertTrue(Files.readString(e100.resolve("A1.100.TXT")).contains(ceiling));
		assertTrue(Files.readString(uf.resolve("A1.UF.TXT")).contains(ceiling));
	}

	@Test
	void importWizardsRefusedWhenUnregistered() throws Exception {
		IProject p = Tools.project("wizards3", false);
		IFile ldt = Tools.file(p, "A1.ldt", Tools.ldt("A1", "LED"));
		IFile ies = Tools.file(p, "B2.ies", "IESNA:LM-63-2002\r\n[TEST] 1\r\nTILT=NONE\r\n");
		IWizardRegistry imports = PlatformUI.getWorkbench().getImportWizardRegistry();
		Tools.dialogs.clear();
		// Each refusal adds one title to Tools.dialogs, and the refusal dialog is answered with
		// Tools.answer so Finish returns.
		finish(open(imports, "ImportEulumdatAsIesWizard", new StructuredSelection(ldt)));
		finish(open(imports, "ImportIesAsEulumdatWizard", new StructuredSelection(ies)));
		assertEquals("[Eulumdat Tools Not Registered!!, Eulumdat Tools Not Registered!!]", Tools.dialogs.toString());
		// Refreshing from disk lets exists() see files written outside the workspace API, so a
		// converted file would not be missed.
		p.refreshLocal(IResource.DEPTH_INFINITE, null);
		assertFalse(p.getFile("A1.ies").exists() || p.getFile("B2.ldt").exists());
	}
}
