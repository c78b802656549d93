/*
 * Builds a validator project with ValidatorFixtures and checks the builder's problem markers, one
 * file at a time, as sorted "check@line" strings. Markers are read after the files are created,
 * after a save, after a clean build and after a full build. Finally the nature is dropped from the
 * project description to confirm that the build spec empties with it.
 */
package com.zenbenex.tests.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.junit.jupiter.api.Test;

import com.zenbenex.eulumdat.tools.properties.EulumdatProperty;

/** the validator nature's builder marks EULUMDAT files on build and on save; clean removes the marks. */
class ValidatorBuilderTest {

	@Test
	void markersOnBuildSaveAndClean() throws Exception {
		// The project's converter.lamps lists KNOWN, and the assertions below show that lamp type
		// KNOWN passes while T5 49W is marked.
		IProject p = ValidatorFixtures.project("validator1", "KNOWN => KNOWN\r\n");
		assertTrue(Arrays.stream(p.getDescription().getBuildSpec())
				.anyMatch(c -> c.getBuilderName().equals("com.zenbenex.eulumdat.tools.validator.eulumdatValidatorBuilder")));
		// no product code, file name field ".ldt": unregistered, only the lamp check runs, so no marks
		IFile known = ValidatorFixtures.file(p, "KNOWN.ldt", ValidatorFixtures.ldt("", "KNOWN"));
		IFile unknown = ValidatorFixtures.file(p, "UNKNOWN.ldt", ValidatorFixtures.ldt("UNKNOWN", "KNOWN", "T5 49W"));
		IFile noLamps = ValidatorFixtures.file(p, "NOLAMPS.ldt", ValidatorFixtures.ldt("NOLAMPS"));
		IFile broken = ValidatorFixtures.file(p, "BROKEN.ldt", "Test Lighting\r\n1\r\none\r\n");

		assertEquals(List.of(), ValidatorFixtures.markers(known));
		assertNotNull(known.getSessionProperty(EulumdatProperty.EULUMDAT_PROPKEY));
		assertEquals(List.of("LampTypeKnown.unknown@34"), ValidatorFixtures.markers(unknown)); // second lamp set
		// The mark carries the unmatched lamp text in its "expected" attribute and has error
		// severity.
		assertEquals("T5 49W", ValidatorFixtures.marker(unknown, "unknown").getAttribute("expected", ""));
		assertEquals(IMarker.SEVERITY_ERROR, ValidatorFixtures.marker(unknown, "unknown").getAttribute(IMarker.SEVERITY, -1));
		assertEquals(List.of("Eulumdat2@26"), ValidatorFixtures.markers(noLamps));
		assertEquals(List.of("Eulumdat2@3"), ValidatorFixtures.markers(broken));

		ValidatorFixtures.set(unknown, ValidatorFixtures.ldt("UNKNOWN", "T5 49W")); // saved: the mark moves to the first lamp set
		assertEquals(List.of("LampTypeKnown.unknown@28"), ValidatorFixtures.markers(unknown));

		// A clean build must strip every validator marker in the project. The full build that
		// follows must bring back the same marks the save produced, the broken file's included.
		p.build(IncrementalProjectBuilder.CLEAN_BUILD, null);
		assertEquals(0, p.findMarkers(ValidatorFixtures.MARKER, true, IFile.DEPTH_INFINITE).length);
		p.build(IncrementalProjectBuilder.FULL_BUILD, null);
		assertEquals(List.of("LampTypeKnown.unknown@28"), ValidatorFixtures.markers(unknown));
		assertEquals(List.of("Eulumdat2@3"), ValidatorFixtures.markers(broken));

		IProjectDescription d = p.getDescription(); // removing the nature removes the builder
		d.setNatureIds(new String[0]);
		p.setDescription(d, null);
		assertEquals(0, p.getDescription().getBuildSpec().length);
	}
}
