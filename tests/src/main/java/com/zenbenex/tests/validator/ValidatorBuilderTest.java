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
		IProject p = V.project("validator1", "KNOWN => KNOWN\r\n");
		assertTrue(Arrays.stream(p.getDescription().getBuildSpec())
				.anyMatch(c -> c.getBuilderName().equals("com.zenbenex.eulumdat.tools.validator.eulumdatValidatorBuilder")));
		// no product code, file name field ".ldt": unregistered, only the lamp check runs, so no marks
		IFile known = V.file(p, "KNOWN.ldt", V.ldt("", "KNOWN"));
		IFile unknown = V.file(p, "UNKNOWN.ldt", V.ldt("UNKNOWN", "KNOWN", "T5 49W"));
		IFile noLamps = V.file(p, "NOLAMPS.ldt", V.ldt("NOLAMPS"));
		IFile broken = V.file(p, "BROKEN.ldt", "Test Lighting\r\n1\r\none\r\n");

		assertEquals(List.of(), V.markers(known));
		assertNotNull(known.getSessionProperty(EulumdatProperty.EULUMDAT_PROPKEY));
		assertEquals(List.of("LampTypeKnown.unknown@34"), V.markers(unknown)); // second lamp set
		assertEquals("T5 49W", V.marker(unknown, "unknown").getAttribute("expected", ""));
		assertEquals(IMarker.SEVERITY_ERROR, V.marker(unknown, "unknown").getAttribute(IMarker.SEVERITY, -1));
		assertEquals(List.of("Eulumdat2@26"), V.markers(noLamps));
		assertEquals(List.of("Eulumdat2@3"), V.markers(broken));

		V.set(unknown, V.ldt("UNKNOWN", "T5 49W")); // saved: the mark moves to the first lamp set
		assertEquals(List.of("LampTypeKnown.unknown@28"), V.markers(unknown));

		p.build(IncrementalProjectBuilder.CLEAN_BUILD, null);
		assertEquals(0, p.findMarkers(V.MARKER, true, IFile.DEPTH_INFINITE).length);
		p.build(IncrementalProjectBuilder.FULL_BUILD, null);
		assertEquals(List.of("LampTypeKnown.unknown@28"), V.markers(unknown));
		assertEquals(List.of("Eulumdat2@3"), V.markers(broken));

		IProjectDescription d = p.getDescription(); // removing the nature removes the builder
		d.setNatureIds(new String[0]);
		p.setDescription(d, null);
		assertEquals(0, p.getDescription().getBuildSpec().length);
	}
}
