package com.zenbenex.direct;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenbenex.Samples;
import com.zenbenex.data.AlgorithmIesTR2;
import com.zenbenex.data.EulumdatFactory;
import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.en13201.OnePassCompleteHorizontaIlluminanceVisitor;
import com.zenbenex.en13201.OnePassCompleteVerticaIlluminanceVisitor;
import com.zenbenex.en13201.OnePassFindMinMaxHorizontaIlluminanceVisitor;
import com.zenbenex.en13201.PoleLayoutFactory;
import com.zenbenex.en13201.PoleLayoutType;
import com.zenbenex.pos3d.LuminaireList;
import com.zenbenex.pos3d.LuminairePosition;
import com.zenbenex.pos3d.Point3D;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The calculation API with no caller inside the product, on a Lambertian downlight (1 klm). */
class CalculationApiTest {
	@TempDir
	Path dir;
	private IEulumdatRO dl;

	@BeforeEach
	void read() throws Exception {
		dl = EulumdatFactory.eulumdatROFromFile(Samples.write(dir, "dl.ldt", Samples.downlight()).toFile());
	}

	@Test
	void spacingToHeightRatio() throws Exception {
		AlgorithmIesTR2 tr2 = new AlgorithmIesTR2(dl);
		// by hand, sum of 254.6 cos^4 over the 16 grid points of E1 at h = x = y = 1: 674.05
		assertEquals(674.05, tr2.calculateE1(1, 1, 1), 0.15);
		assertEquals(1.50, tr2.calculateSHRmax(), 0.005);
		assertEquals(1.59, tr2.calculateSHRmaxtr(), 0.005);
		// the quadrant sum samples the same 16 points as the rotational one, also on an x by y grid
		IEulumdatRO quad = EulumdatFactory.eulumdatROFromFile(Samples.write(dir, "q.ldt",
				Samples.ldt(3, 4, 24, 15, 7, "Q", Samples.ONE_LAMP, Samples.LAMBERT)).toFile());
		AlgorithmIesTR2 q = new AlgorithmIesTR2(quad);
		assertEquals(tr2.calculateE1SymRot(1, 1, 2, 0), q.calculateE1SymQuad(1, 1, 2, 0), 0.01);
		assertEquals(tr2.calculateE2SymRot(1, 1, 2), q.calculateE2Symmetric(1, 1, 2), 0.01);
	}

	@Test
	void en12464Grid() {
		FieldOfCalculation f = com.zenbenex.en12464.FieldOfCalculationFactory.getPointsOfCalculationHorizontalPlane(4, 6, 0.8, false);
		// spacing 0.2 * 5^log10(6) = 0.70 m: 9 points along 6 m, 6 across 4 m
		assertEquals(9, f.getLongitudinalPoints());
		assertEquals(6, f.getTransversePoints());
		assertEquals(54, f.size());
		f = com.zenbenex.en12464.FieldOfCalculationFactory.getPointsOfCalculationHorizontalPlane(4, 6, 0.8, true);
		assertEquals(9 * 5, f.size()); // 5 x 3 m inside the 0.5 m border, spacing 0.2 * 5^log10(5) = 0.62 m
		assertThrows(IllegalArgumentException.class, () -> com.zenbenex.en12464.FieldOfCalculationFactory.calculateSpacing(0));
	}

	@Test
	void en13201RoadWithPolesAndVisitors() {
		LuminaireList poles = PoleLayoutFactory.createPoleLayoutEulumdat("DL", 0, 7, 8, 30, 7, PoleLayoutType.ONESIDE, 0, dl);
		assertEquals(4, poles.size()); // 5 h = 40 m beyond both ends of one 30 m spacing: -30, 0, 30, 60
		assertEquals(-30, poles.get(0).getPosition().getX());
		LuminaireList alternating = PoleLayoutFactory.createPoleLayoutEulumdat("DL", 0, 7, 8, 30, 7, PoleLayoutType.ALTERNATING, 0, dl);
		assertEquals(7, alternating.get(0).getPosition().getY()); // i = -1 lies on the far side, turned round
		assertEquals(Math.PI, alternating.get(0).getzOrientation());
		assertEquals(8, PoleLayoutFactory.createPoleLayoutEulumdat("DL", 0, 7, 8, 30, 7, PoleLayoutType.PAIRS, 0, dl).size());

		FieldOfCalculation road = com.zenbenex.en13201.FieldOfCalculationFactory.getPointsOfCalculation(7, 30);
		OnePassCompleteHorizontaIlluminanceVisitor eh = new OnePassCompleteHorizontaIlluminanceVisitor(0.8);
		road.accept(eh, poles);
		assertArrayEquals(new double[] { 6.3, 4.9, 3.5, 2.1, 0.7 }, eh.getYcoords());
		assertEquals(1.5, eh.getXcoords()[0]);
		// nearest the poles (y 0.7) at x 1.5: each pole gives 254.6 cos^4(e) / 8^2, times 0.8:
		// 3.659 (x 0) + 0.015 (x -30) + 0.021 (x 30) + 0.001 (x 60), so 2.957
		double e = 0;
		for (int x = -30; x <= 60; x += 30) {
			e += 254.6 * Math.pow(8 / Math.sqrt(64 + (1.5 - x) * (1.5 - x) + 0.49), 4) / 64;
		}
		assertEquals(0.8 * e, eh.getValues()[4][0], 0.002);
		assertEquals(eh.getEmax(), eh.getValues()[4][0], 0.001);
		assertThrows(IllegalArgumentException.class, () -> road.accept(eh, poles)); // one pass only
		OnePassFindMinMaxHorizontaIlluminanceVisitor minmax = new OnePassFindMinMaxHorizontaIlluminanceVisitor();
		road.accept(minmax, poles);
		assertEquals(eh.getEsum() / 0.8, minmax.getEsum(), 1e-9);

		FieldOfCalculation side = com.zenbenex.en13201.FieldOfCalculationFactory.getAdjoiningPointsOfCalculation(4, 30);
		OnePassCompleteVerticaIlluminanceVisitor ev = new OnePassCompleteVerticaIlluminanceVisitor();
		side.accept(ev, poles);
		assertArrayEquals(new double[] { 6.25, 4.75, -0.75, -2.25 }, ev.getYcoords());
		assertEquals(4, ev.getValues().length);
	}

	@Test
	void pointIlluminancesOfOneLuminaire() {
		LuminairePosition lum = new LuminairePosition(new Point3D(0, 0, 4), 0, 0, 0, "DL", dl);
		Point3D p = new Point3D(3, 0, 0); // 5 m away, cos(e) = 0.8, I = 254.6 * 0.8 = 203.7 cd
		assertEquals(203.68, lum.calcIntensity(p), 0.01);
		assertEquals(203.68 * 0.512 / 16, lum.calcHorizontalIlluminanceAt(p), 0.001);
		assertEquals(203.68 * (0.64 + 0.512) / 64, lum.calcHemisphericalIlluminanceAt(p), 0.001);
		// semi-cylinder at p facing a viewer at the foot of the luminaire: 2 cos^2 sin / (pi (h - 1.5)^2)
		assertEquals(203.68 * 2 * 0.64 * 0.6 / (Math.PI * 6.25), lum.calcSemiCylindricalIlluminanceAt(p, new Point3D(0, 0, 0)), 0.001);
		assertEquals(0.0, lum.calcSemiCylindricalIlluminanceAt(p, new Point3D(6, 0, 0))); // seen from behind
		assertEquals(203.68 * 0.64 * 0.6 / 6.25, lum.calcVerticalIlluminanceAt(new Point3D(-3, 0, 0)), 0.001);
		assertEquals(254.6 * 0.8 / (0.15 * 0.8), lum.getLuminance(p), 0.1);
		LuminairePosition tilted = new LuminairePosition(new Point3D(0, 0, 4), 0, 0, 0.1, "DL", dl);
		assertThrows(IllegalArgumentException.class, () -> tilted.calcHorizontalIlluminanceAt(p));
	}
}
