/*
 * Builds the text of small EULUMDAT and IES photometric files and saves it to disk. ldt and ies
 * each lay out a fixed header, then the angle lists, then one block of rounded intensities per
 * stored plane, taking each value from the given function. downlight and batten fix ldt's
 * parameters for two standard samples. write stores any of these texts under a directory.
 */
package com.zenbenex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.DoubleBinaryOperator;

/**
 * Writes small EULUMDAT and IES test files. Intensities come from a function of (C, gamma) in
 * degrees; gamma runs 0..180 in 5 degree steps (EULUMDAT) or 0..90 (IES).
 */
public final class Samples {
	/** Lambertian downlight, 79.9 % LOR: 254.6 cos(gamma) cd/klm. */
	public static final DoubleBinaryOperator LAMBERT = (c, g) -> g <= 90 ? 254.6 * cos(g) : 0;
	/** Batten: more light across (C90) than along (C0), 25 % upward. */
	public static final DoubleBinaryOperator BATTEN = (c, g) -> g <= 90 ? 200 * cos(g) * (0.8 + 0.2 * cos(c) * cos(c))
			: -60 * cos(g);
	/**
	 * Each lamp set takes six lines. ldt counts the sets as lines divided by 6, so TWO_LAMPS with
	 * its 12 lines gives 2 sets.
	 */
	public static final String TWO_LAMPS = "1\nLED 12W\n1000\n3000\n80\n12\n1\nLED 18W\n1500\n4000\n80\n18\n";
	public static final String ONE_LAMP = "1\nT5 49W\n4900\n4000\n80\n54\n";

	private Samples() {
	}

	public static double cos(double degrees) {
		return Math.cos(Math.toRadians(degrees));
	}

	public static String ldt(int ityp, int isym, int mc, double dc, int planes, String code, String lamps,
			DoubleBinaryOperator f) {
		// The header declares mc C planes dc degrees apart and 37 gamma angles 5 degrees apart,
		// which matches the 0..180 step 5 loops below. split drops the trailing empty string, so
		// the set count is exact.
		StringBuilder s = new StringBuilder("Example Lighting\n" + ityp + "\n" + isym + "\n" + mc + "\n" + dc
				+ "\n37\n5\nreport " + code + "\nLuminaire " + code + "\n" + code + "\n" + code
				+ ".ldt\n2026-12-17 test\n1500\n100\n60\n1500\n100\n0\n0\n0\n0\n100\n80\n1\n0\n"
				+ lamps.split("\n").length / 6 + "\n" + lamps);
		// Ten zeros fill the direct ratio table, one value per room index.
		for (int i = 0; i < 10; i++) {
			s.append("0\n");
		}
		// All mc C angles are listed even when fewer planes are stored. For batten that is 24
		// angles (0..345) but only 13 planes (C0..C180).
		for (int i = 0; i < mc; i++) {
			s.append(i * dc).append('\n');
		}
		for (int g = 0; g <= 180; g += 5) {
			s.append(g).append('\n');
		}
		for (int p = 0; p < planes; p++) {
			for (int g = 0; g <= 180; g += 5) {
				// Plane p is evaluated at C = p * dc and rounded to two decimals, so the stored
				// values can differ from the function by up to 0.005.
				s.append(Math.round(f.applyAsDouble(p * dc, g) * 100) / 100.0).append('\n');
			}
		}
		return s.toString();
	}

	/**
	 * Point source, isym 1 and one C plane, with two lamp sets.
	 */
	public static String downlight() {
		return ldt(1, 1, 1, 0, 1, "DL-100", TWO_LAMPS, LAMBERT);
	}

	/**
	 * Linear source, isym 2, 24 planes 15 degrees apart, of which C0..C180 are stored.
	 */
	public static String batten() {
		return ldt(2, 2, 24, 15, 13, "LIN-1500", ONE_LAMP, BATTEN);
	}

	/** IES LM-63-2002, type C, one lamp of the given lumens, horizontal angles 0..180 step 45 or 0. */
	public static String ies(String cat, int lumens, int planes, DoubleBinaryOperator f) {
		// Under TILT=NONE the first line holds: one lamp, the lumens, multiplier 1, 19 vertical
		// angles, the plane count, photometric type 1 (type C), units type 2, and the width,
		// length and height. The next line holds the ballast factor, a second factor and the input
		// watts.
		StringBuilder s = new StringBuilder("IESNA:LM-63-2002\r\n[TEST] test " + cat + "\r\n[MANUFAC] Example Lighting\r\n"
				+ "[LUMCAT] " + cat + "\r\n[LUMINAIRE] Luminaire " + cat + "\r\n[LAMP] LED\r\nTILT=NONE\r\n1 " + lumens
				+ " 1 19 " + planes + " 1 2 0.1 0.6 0.05\r\n1 1 20\r\n");
		for (int g = 0; g <= 90; g += 5) {
			s.append(g).append(' ');
		}
		s.append("\r\n");
		// Planes are 45 degrees apart, so 5 planes cover 0..180 and 1 plane is just 0.
		for (int h = 0; h < planes; h++) {
			s.append(h * 45).append(' ');
		}
		for (int h = 0; h < planes; h++) {
			s.append("\r\n");
			for (int g = 0; g <= 90; g += 5) {
				s.append(Math.round(f.applyAsDouble(h * 45, g) * 10) / 10.0).append(' ');
			}
		}
		return s.append("\r\n").toString();
	}

	/**
	 * Parent folders are created first, so nested names such as in/DL-100.ldt work in an empty
	 * directory. Files.writeString replaces an existing file, and the returned path is the written
	 * one.
	 */
	public static Path write(Path dir, String name, String text) throws IOException {
		Path p = dir.resolve(name);
		Files.createDirectories(p.getParent());
		return Files.writeString(p, text, StandardCharsets.UTF_8);
	}
}
