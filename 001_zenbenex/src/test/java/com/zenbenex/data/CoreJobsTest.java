/*
 * Covers the core library through its factories. Text written back from a parsed file must parse
 * to the same text and an equal object. The parser either corrects a bad symmetry or, in strict
 * mode, refuses it. IES data converts to EULUMDAT and back, EulumdatRefactory changes symmetry and
 * orientation, and AlgorithmLiTG35 and Eulumdat2 give flux, ratios and interpolated intensities.
 * Every input comes from Samples and is written into a fresh temp directory through read().
 * ParserFactory's strict flag is static, so parserRules restores it in a finally block.
 */
package com.zenbenex.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbenex.Samples;
import com.zenbenex.data.parser.ParserFactory;
import com.zenbenex.exceptions.ConversionException;
import com.zenbenex.exceptions.ParserException;

import java.nio.file.Path;
import java.util.function.DoubleBinaryOperator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Reading, writing, converting, refactoring and photometry through EulumdatFactory, IesFactory, EulumdatRefactory and AlgorithmLiTG35. */
class CoreJobsTest {
	@TempDir
	Path dir;

	/**
	 * The cast makes a test fail if the factory returns another implementation.
	 */
	private Eulumdat2 read(String name, String text) throws Exception {
		return (Eulumdat2) EulumdatFactory.eulumdatROFromFile(Samples.write(dir, name, text).toFile());
	}

	@Test
	void readsAndWritesEulumdatAndIes() throws Exception {
		Eulumdat2 eu = read("a.ldt", Samples.batten());
		assertEquals("LIN-1500", eu.getProductCode());
		assertSame(Source.LINEAR, eu.getItyp());
		assertSame(Symmetry.C_0_180, eu.getIsym());
		assertEquals(1, eu.getNumberOfLampSets());
		// Plane index 6 at 15 degree spacing is C90, and gamma index 6 at 5 degrees is 30. BATTEN
		// there gives 200 cos30 (0.8 + 0.2 cos²90) = 200 cos30 0.8.
		assertEquals(200 * Samples.cos(30) * 0.8, eu.getValue(6, 6), 0.01); // C90, gamma 30
		Eulumdat2 again = read("b.ldt", eu.toString());
		assertEquals(eu.toString(), again.toString());
		assertEquals(eu, again);
		// The copy made with flag false must hash the same as the original.
		assertEquals(eu.hashCode(), new Eulumdat2(eu, false).hashCode()); // equal objects hash alike

		IesData ies = IesFactory.iesDataFromFile(Samples.write(dir, "a.ies", Samples.ies("W", 2000, 5,
				(c, g) -> 500 * Samples.cos(g) * (1 + 0.5 * Samples.cos(c)))).toFile());
		assertEquals(5, ies.getNrHorizontalAngles());
		// Plane 0, vertical index 6 (30 degrees), in absolute candela: 500 * 1.5 * cos30, not
		// divided by the lumens.
		assertEquals(500 * 1.5 * Samples.cos(30), ies.getCandela(0, 6), 0.05);
		IesData iesAgain = IesFactory.iesDataFromFile(Samples.write(dir, "b.ies", ies.toString()).toFile());
		assertEquals(ies.toString(), iesAgain.toString());
	}

	@Test
	void parserRules() throws Exception {
		// The third line, x, is not a number, and the exception keeps the file name.
		ParserException e = assertThrows(ParserException.class, () -> read("bad.ldt", "Brand\n1\nx\n"));
		assertTrue(e.getFilename().endsWith("bad.ldt"));
		// one C plane with a symmetry other than ROTATION: lenient mode corrects it, strict mode refuses
		String odd = Samples.ldt(1, 2, 1, 0, 1, "ODD", Samples.ONE_LAMP, Samples.LAMBERT);
		assertSame(Symmetry.ROTATION, read("odd.ldt", odd).getIsym());
		ParserFactory.setStrict(true);
		try {
			assertEquals(4, assertThrows(ParserException.class, () -> read("odd2.ldt", odd)).getLineNumber());
		} finally {
			ParserFactory.setStrict(false);
		}
	}

	@Test
	void convertsIesToEulumdatAndBack() throws Exception {
		// a UTF-8 byte order mark before the format line is not part of the format
		IesData spot = IesFactory.iesDataFromFile(Samples.write(dir, "s.ies", "\uFEFF"
				+ Samples.ies("SPOT", 1200, 1, (c, g) -> 900 * Math.pow(Samples.cos(g), 4)).replace(" 0.1 0.6 0.05", " -0.1 -0.1 0")).toFile());
		assertEquals("IESNA:LM-63-2002", spot.getFormat());
		IEulumdatRO eu = EulumdatFactory.eulumdatROFromIes(spot);
		assertSame(Symmetry.ROTATION, eu.getIsym());
		assertEquals("test SPOT[circular]|circular", eu.getProtocol()); // LM-63-2002: width = length < 0, height 0
		// A 0.1 m circle becomes a luminous length of 100 mm, which stands for the diameter, and a
		// width of 0.
		assertEquals(100, eu.getLuminousLength());
		assertEquals(0, eu.getLuminousWidth());
		assertEquals(750, eu.getValue(0, 0), 0.01); // 900 cd per 1.2 klm
		// C is 1 rad, but with rotation symmetry C does not matter.
		assertEquals(750 * Math.pow(Samples.cos(45), 4), eu.getIntensity(1.0, Math.toRadians(45)), 0.01);
		// IES planes C90..C270 become a C90-C270 EULUMDAT: all 5 planes kept, the C90 side stays at C90
		String half = Samples.ies("ST", 1000, 5, (c, g) -> 100 * Samples.cos(g) * (1 + 0.5 * Math.sin(Math.toRadians(g)) * Samples.cos(c)))
				.replace("\r\n0 45 90 135 180 \r\n", "\r\n90 135 180 225 270 \r\n");
		IEulumdatRO street = EulumdatFactory.eulumdatROFromIes(IesFactory.iesDataFromFile(Samples.write(dir, "st.ies", half).toFile()));
		assertSame(Symmetry.C_90_270, street.getIsym());
		// Eight planes, 45 degrees apart, make up the whole circle.
		assertEquals(8, street.getNoCPlanes());
		// At C90 the function is evaluated with c = 0, and at C270 with c = 180. This gives 1 +
		// 0.5 sin45 and 1 - 0.5 sin45.
		assertEquals(100 * Samples.cos(45) * (1 + 0.5 * Samples.cos(45)), street.getIntensity(Math.toRadians(90), Math.toRadians(45)), 0.1);
		assertEquals(100 * Samples.cos(45) * (1 - 0.5 * Samples.cos(45)), street.getIntensity(Math.toRadians(270), Math.toRadians(45)), 0.1);

		Eulumdat2 batten = read("l.ldt", Samples.batten());
		IesData back = IesFactory.iesDataFromFile(Samples.write(dir, "l.ies", IesFactory.iesFromEulumdat(batten)).toFile());
		// The catalogue field may carry padding, so it is trimmed.
		assertEquals("LIN-1500", back.getLumcat().trim());
		// cd/klm times 4.9 klm, at C90 gamma 30
		assertEquals(200 * Samples.cos(30) * 0.8 * 4.9, back.getCandela(6, 6) * back.getCandelaMult(), 0.1);

		// With one plane, " 1 1 2 0.1" matches the plane count, type and units. The replacement
		// sets photometric type 3, which is type A, and conversion rejects it.
		String typeA = Samples.ies("A", 1000, 1, (c, g) -> 100).replace(" 1 1 2 0.1", " 1 3 2 0.1");
		IesData a = IesFactory.iesDataFromFile(Samples.write(dir, "a.ies", typeA).toFile());
		assertThrows(ConversionException.class, () -> EulumdatFactory.eulumdatROFromIes(a));
	}

	@Test
	void refactorsSymmetry() throws Exception {
		Eulumdat2 batten = read("l.ldt", Samples.batten());
		// C0-C180 data is expanded to all 24 planes with symmetry NONE.
		IEulumdatRO full = EulumdatRefactory.unroll(batten);
		assertSame(Symmetry.NONE, full.getIsym());
		assertEquals(24, full.getNoCPlanes());
		// C15 and C345 mirror each other across the C0-C180 plane.
		assertEquals(full.getValue(1, 4), full.getValue(23, 4)); // C15 = C345
		IEulumdatRO rotated = EulumdatRefactory.rotate90CW(full);
		// A quarter turn clockwise takes C90 to C0 and C0 to C270, which is index 18.
		assertEquals(full.getValue(6, 4), rotated.getValue(0, 4)); // C90 becomes C0
		assertEquals(full.getValue(0, 4), rotated.getValue(18, 4));
		IEulumdatRO mirrored = EulumdatRefactory.mirrorC90C270(rotated);
		assertEquals(rotated.getValue(6, 4), mirrored.getValue(6, 4));
		// Mirroring across C90-C270 swaps C15 and C165.
		assertEquals(rotated.getValue(1, 4), mirrored.getValue(11, 4)); // C15 <-> C165
		IEulumdatRO reduced = EulumdatRefactory.reduce(full, Symmetry.C_0_180);
		assertSame(Symmetry.C_0_180, reduced.getIsym());
		// Reducing the unrolled data returns the original 13 stored planes.
		for (int c = 0; c < 13; c++) {
			assertEquals(batten.getValue(c, 4), reduced.getValue(c, 4), 1e-9);
		}
		IEulumdatRO round = EulumdatRefactory.unroll(EulumdatRefactory.reduce(full, Symmetry.ROTATION));
		assertEquals(24, round.getNoCPlanes());
		// Reducing to ROTATION averages each gamma over C, and unrolling copies that mean into
		// every plane.
		assertEquals(batten.getAverageValueForGamma(4), round.getValue(23, 4), 1e-9);
		// rotate180 throws for the C0-C180 batten, whereas rotate90CW was given the unrolled data.
		assertThrows(IllegalArgumentException.class, () -> EulumdatRefactory.rotate180(batten));
	}

	@Test
	void photometry() throws Exception {
		Eulumdat2 dl = read("d.ldt", Samples.downlight());
		AlgorithmLiTG35 litg = new AlgorithmLiTG35();
		// 254.6 * pi is about 799.9 lm per klm, so the LOR is about 80 %.
		assertEquals(Math.PI * 254.6, litg.calculateFlux(dl), 1.0); // flux of I0 cos(g): pi I0
		assertEquals(80.0, litg.calculateLORL(dl), 0.15);
		assertEquals(100.0, new AlgorithmLiTG35().calculateDownwardFluxPerc(dl), 0.05);
		double[] dff = new AlgorithmLiTG35().calculateDFF(dl);
		// DFF rises from the first room index to the last and stays within 0.2..1.
		assertTrue(dff[0] > 0.2 && dff[0] < dff[9] && dff[9] < 1.0);
		assertEquals(254.6 * Samples.cos(32.5), dl.getIntensity(1.0, Math.toRadians(32.5)), 0.2);
		// cos g = 0.5 at 60 degrees.
		assertEquals(60.0, Math.toDegrees(dl.getHalfIntensityAngle(0)), 0.5);
		assertEquals(45.0, Math.toDegrees(dl.getHalfIlluminanceAngle(0)), 0.5);
		// Equals the intensity at gamma 0.
		assertEquals(254.6, dl.getCenterBeamLux(0), 0.01);
		// max over C of I / projected area; 1500 x 100 mm bottom only (no luminous height)
		assertEquals(254.6 * Samples.cos(65) / (0.15 * Samples.cos(65)), dl.getLuminance(Math.toRadians(65)), 1.0);
		// 40 mm luminous height on every side: C180 sees the same side area as C0
		Eulumdat2 box = read("box.ldt", Samples.downlight().replace("\n0\n0\n0\n0\n100\n80\n", "\n40\n40\n40\n40\n100\n80\n"));
		assertEquals(0.15 * Samples.cos(45) + 0.004 * Math.sin(Math.PI / 4), box.projectedArea(Math.PI, Math.PI / 4), 1e-9);

		Eulumdat2 batten = read("l.ldt", Samples.batten());
		// BATTEN sends 25 % upward, so 75 % goes down.
		assertEquals(75.0, new AlgorithmLiTG35().calculateDownwardFluxPerc(batten), 0.1);
		// 160 lies between stored planes, so the value is interpolated.
		double c160 = batten.getIntensity(Math.toRadians(160), Math.toRadians(40)); // between the C150 and C165 planes
		assertEquals(200 * Samples.cos(40) * (0.8 + 0.2 * Math.pow(Samples.cos(160), 2)), c160, 0.2);
		// With C0-C180 symmetry, C200 is read as C160.
		assertEquals(c160, batten.getIntensity(Math.toRadians(200), Math.toRadians(40)), 1e-9); // C200 mirrors C160
		// C90-C270 data stores the planes C270..C90; a negative C is the same direction as C + 360
		Eulumdat2 street = read("s.ldt", Samples.ldt(1, 3, 24, 15, 13, "ST", Samples.ONE_LAMP,
				(c, g) -> g <= 90 ? 200 * Samples.cos(g) * (1 - 0.8 * Samples.cos(c)) : 0)); // c = 0 is C270 here
		double c315 = 200 * Samples.cos(30) * (1 - 0.8 * Samples.cos(45));
		assertEquals(c315, street.getIntensity(Math.toRadians(315), Math.toRadians(30)), 0.01);
		assertEquals(c315, street.getIntensity(Math.toRadians(-45), Math.toRadians(30)), 0.01);
		// -15 is C345, the last of the 24 planes, index 23.
		assertEquals(23, Eulumdat2.findCPlaneIndex(street, -15));
		// full data near nadir and zenith: the stencil uses the opposite plane and wraps C360 to C0
		DoubleBinaryOperator tilt = (c, g) -> 200 * Math.abs(Samples.cos(g)) * (1 + 0.5 * Math.sin(Math.toRadians(g)) * Samples.cos(c));
		// isym 0 with all 24 planes stored.
		Eulumdat2 none = read("n.ldt", Samples.ldt(3, 0, 24, 15, 24, "N", Samples.ONE_LAMP, tilt));
		// Points within 2 degrees of nadir and zenith, at C0, C180 and C359, exercise the use of
		// the opposite plane and the wrap from C360 to C0.
		for (double[] cg : new double[][] { { 0, 2 }, { 359, 2 }, { 180, 2 }, { 359, 178 } }) {
			assertEquals(tilt.applyAsDouble(cg[0], cg[1]), none.getIntensity(Math.toRadians(cg[0]), Math.toRadians(cg[1])), 0.2);
		}
	}
}
