/*
 * Opens a generated file with symmetry NONE in the EULUMDAT editor and runs refactor commands on
 * it through the handler service. run activates the editor, builds the command with its optional
 * parameter, executes it and settles. An intensity of 100 + c in every plane lets each value name
 * the plane it came from, so mirror and rotation can be traced. Reducing to QUAD leaves mirror
 * disabled until unroll restores symmetry NONE.
 */
package com.zenbenex.tests.sandbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.Test;

import com.zenbenex.data.Symmetry;
import com.zenbenex.eulumdat.tools.editors.eulumdat.EulumdatEditor;

/** the refactor commands change the open EULUMDAT editor's data; enablement follows the symmetry. */
class RefactorCommandsTest {

	private static final String CMD = "com.zenbenex.eulumdat.tools.refactor.commands.";

	@Test
	void commandsChangeEditorDataAndEnablementFollowsSymmetry() throws Exception {
		// 24 planes 15° apart, each with the value 100 + c at every gamma, so plane 15° holds 115.
		IFile file = Ldt.file(Ldt.project("refactor"), "NONE1.ldt", Ldt.ldt("NONE1", 0, 24, 15, (c, g) -> 100 + c));
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		EulumdatEditor editor = (EulumdatEditor) IDE.openEditor(window.getActivePage(), file, true);
		Ldt.settle();

		run(editor, "mirror", "com.zenbenex.eulumdat.tools.refactor.mirror", "MIRRORC0C180");
		// Mirroring across C0-C180 maps 15° to 345°, so plane index 1 now holds 445.
		assertEquals(100 + 345, editor.getEulumdat().getValue(1, 0), 1e-9); // plane 15° took 345°
		run(editor, "rotate", "com.zenbenex.eulumdat.tools.refactor.rotation", "ROT90CW");
		// After the mirror, plane 90° holds 370, the value of 270°; the clockwise rotation moves
		// it to plane 0.
		assertEquals(100 + 270, editor.getEulumdat().getValue(0, 0), 1e-9); // plane 0° took 90° (was 270°)

		run(editor, "reduce", "com.zenbenex.eulumdat.tools.refactor.desiredSymmetry", "QUAD");
		assertEquals(Symmetry.QUAD, editor.getEulumdat().getIsym());
		// With QUAD symmetry the mirror handler is disabled, and executeCommand throws instead of
		// running it.
		assertThrows(NotEnabledException.class,
				() -> run(editor, "mirror", "com.zenbenex.eulumdat.tools.refactor.mirror", "MIRRORC0C180"));

		// Unroll takes no parameter, hence the nulls and the empty map.
		run(editor, "unroll", null, null);
		assertEquals(Symmetry.NONE, editor.getEulumdat().getIsym());
		// Back to all 24 planes.
		assertEquals(24, editor.getEulumdat().getNoCPlaneValues());
		Object data = editor.getEulumdat();
		run(editor, "mirror", "com.zenbenex.eulumdat.tools.refactor.mirror", "BOGUS"); // logged, data kept
		// With an unknown parameter value the editor keeps the very same Eulumdat instance.
		assertSame(data, editor.getEulumdat());
		window.getActivePage().closeAllEditors(false);
	}

	private static void run(EulumdatEditor editor, String command, String parameter, String value) throws Exception {
		IWorkbenchWindow window = editor.getSite().getWorkbenchWindow();
		window.getActivePage().activate(editor); // the blog's splash editor may have opened meanwhile
		ICommandService commands = window.getService(ICommandService.class);
		// The command is looked up by its full id; the parameter map is empty when no parameter is
		// given.
		ParameterizedCommand pc = ParameterizedCommand.generateCommand(commands.getCommand(CMD + command),
				parameter == null ? Map.of() : Map.of(parameter, value));
		window.getService(IHandlerService.class).executeCommand(pc, null);
		// Lets the command's effects and jobs finish before the caller reads the editor's data.
		Ldt.settle();
	}
}
