/*
 * Runs the main plug-in's commands through the handler service on a Project Explorer selection and
 * checks their effects on the workspace. Each command is preceded by Tools.select, since
 * Tools.execute acts on whatever is selected and an opened editor could otherwise hold the
 * selection.
 */
package com.zenbenex.tests.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.commands.Command;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.junit.jupiter.api.Test;

/** the commands of the main plug-in, run on a selection in the Project Explorer. */
class CommandsTest {

	/**
	 * Command IDs are this prefix plus the short name, e.g. PREFIX + "openBlog".
	 */
	static final String PREFIX = "com.zenbenex.eulumdat.tools.commands.";

	@Test
	void natureAndConverterLamps() throws Exception {
		IProject p = Tools.project("commands1", false);
		Tools.select(p);
		// The same command toggles: on a project without the natures it adds both checked below,
		// and the second run further down removes both.
		Tools.execute(PREFIX + "addRemoveNature");
		assertTrue(p.hasNature(Tools.NATURE));
		assertTrue(p.hasNature("com.zenbenex.eulumdat.tools.ies.iesValidatorNature"));

		Tools.select(p);
		Tools.execute(PREFIX + "createConverterLamps");
		IFile lamps = p.getFile("converter.lamps");
		assertTrue(lamps.exists());
		try (InputStream in = lamps.getContents()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("=>"));
		}

		Tools.select(p);
		Tools.execute(PREFIX + "addRemoveNature");
		assertFalse(p.hasNature(Tools.NATURE));
		assertFalse(p.hasNature("com.zenbenex.eulumdat.tools.ies.iesValidatorNature"));
	}

	@Test
	void convertIesRefusedWhenUnregistered() throws Exception {
		IProject p = Tools.project("commands2", false);
		IFile ies = Tools.file(p, "lamp.ies", "IESNA:LM-63-2002\r\n[TEST] 1\r\nTILT=NONE\r\n");
		// dialogs is static and collects titles across tests, so it is cleared right before the
		// command whose dialogs are counted.
		Tools.dialogs.clear();
		Tools.select(ies);
		Tools.execute(PREFIX + "convertIES");
		// refused before any file dialog: only the registration question shows
		assertEquals("[Eulumdat Tools Not Registered!!]", Tools.dialogs.toString());
	}

	@Test
	void refreshLabelsAndOpenBlogAreHandled() throws Exception {
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		Command blog = commands.getCommand(PREFIX + "openBlog");
		assertTrue(blog.isHandled() && blog.isEnabled()); // not run: it opens a web site in the system browser
		// executeCommand throws when the command has no handler, so running it without an
		// assertion still checks that it is handled and runs without error.
		Tools.execute(PREFIX + "refreshLabels");
	}
}
