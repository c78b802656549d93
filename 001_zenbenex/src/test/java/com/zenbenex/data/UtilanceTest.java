package com.zenbenex.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbenex.Samples;
import com.zenbenex.e100lux.E100luxTool;
import com.zenbenex.uftable.UFTableTool;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** LiTG.getEtik3 and the two tables computed from it. */
class UtilanceTest {
	@TempDir
	Path dir;

	@Test
	void formFactorsAndUtilances() {
		// textbook values: opposite unit squares at distance 1, and two unit squares at a right angle
		assertEquals(0.1998, LiTG.parallel(1, 1, 1), 1e-4);
		assertEquals(0.2000, LiTG.perpendicular(1, 1, 1), 1e-4);
		for (int k = 0; k < RoomIndex.NUMBER_OF; k++) {
			double[][] f = LiTG.formFactors(2 * RoomIndex.getRoomFactor(k));
			for (double[] row : f) {
				assertEquals(1.0, row[0] + row[1] + row[2], 1e-9); // an enclosure: every row sums to 1
			}
			// no reflection: nothing but the direct flux arrives
			assertEquals(0.0, LiTG.getEtik3(26, k, 6));
			assertEquals(0.0, LiTG.getEtik3(26, k, 7));
			assertEquals(1.0, LiTG.getEtik3(26, k, 8));
			// lighter rooms and larger room indices deliver more
			assertTrue(LiTG.getEtik3(0, k, 6) > LiTG.getEtik3(2, k, 6) && LiTG.getEtik3(2, k, 8) > LiTG.getEtik3(22, k, 8));
			assertTrue(k == 0 || LiTG.getEtik3(2, k, 7) > LiTG.getEtik3(2, k - 1, 7));
		}
		// the same utilance bounce by bounce: 80/50/30, k = 2.0, unit flux first on the working plane
		double[] rho = { 0.8, 0.5, 0.3 };
		double[][] f = LiTG.formFactors(4.0);
		double[] e = { 0, 0, 1 };
		double arrived = 1;
		for (int bounce = 0; bounce < 200; bounce++) {
			double[] next = new double[3];
			for (int j = 0; j < 3; j++) {
				for (int i = 0; i < 3; i++) {
					next[j] += e[i] * rho[i] * f[i][j];
				}
			}
			arrived += next[2];
			e = next;
		}
		assertEquals(arrived, LiTG.getEtik3(2, 5, 8), 1e-9);
	}

	@Test
	void ufAndE100luxTables() throws Exception {
		File f = Samples.write(dir, "dl.ldt", Samples.downlight()).toFile();
		UFTableTool uf = new UFTableTool(new int[] { 2, 26 }, dir.toString());
		IEulumdatRO eu = EulumdatFactory.eulumdatROTidy(uf.alloc(f)); // DFFs computed by AlgorithmLiTG35
		uf.process(eu, f);
		List<String> lines = Files.readAllLines(Path.of(uf.getOutput()));
		// k = 2.0 by hand: LOR 80, up 0, DFF 0.6492; 80/50/30: U7 0.4016, U8 1.1799
		// 80 * (0.4016 * 0.3508 + 1.1799 * 0.6492) = 72.5; 0 0 0 and direct alone: 80 * 0.6492 = 51.9
		assertEquals(0.6492, eu.getDirectFluxFactor(5), 1e-4);
		assertEquals("2.00\t72\t51\t51", lines.stream().filter(l -> l.startsWith("2.00")).findFirst().get());

		E100luxTool e100 = new E100luxTool(new int[] { 10, 26 }, dir.toString());
		e100.process(eu, f);
		String text = Files.readString(Path.of(e100.getOutput()));
		// P* at 70/50/20, k 2.5: N = 0.3766 * 0.2891 + 1.1085 * 0.7109 = 0.8969; 12 * 12500 / (1000 * 80 * N) = 2.09
		assertTrue(text.contains("P* (W/100lx.m2)\t2.1\t2.1\n"), text);
		// 100 * 12 / (1.2 * 1.2 * 2.0905) = 398.6, and 1.5 times that for the 18 W / 1500 lm set
		assertTrue(text.contains("1.2 x 1.2\t399\t598\n"), text);
		// the reference room itself, every column chosen (0 0 0 reflects nothing: the direct share), then 100 * 0.7109 / N
		assertTrue(text.contains("2.50\t100\t79\t79\n"), text);
		// a destination that cannot hold the table is reported, not passed over
		assertThrows(IllegalStateException.class, () -> new UFTableTool(new int[] { 2 }, f.toString()).process(eu, f));
		assertThrows(IllegalStateException.class, () -> new E100luxTool(new int[] { 2 }, f.toString()).process(eu, f));
	}
}
