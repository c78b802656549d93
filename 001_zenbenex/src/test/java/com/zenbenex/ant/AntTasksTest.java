/*
 * Runs the four Ant tasks end to end. A setup step writes good and broken EULUMDAT and IES files
 * plus a lamp-name mapping into a temp directory. ant() writes a build.xml that defines the tasks,
 * then runs its single target with that directory as the base. Each test then reads the files the
 * tasks produced and searches the shared log, which a listener fills during every ant() call and
 * which is never cleared within a test.
 */
package com.zenbenex.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenbenex.Samples;
import com.zenbenex.data.EulumdatFactory;
import com.zenbenex.data.IEulumdatRO;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the four tasks through real Ant on a build.xml and input files written here. */
class AntTasksTest {
	@TempDir
	Path dir;
	/**
	 * Receives every message at verbose level or more severe; assertions search it as one string.
	 */
	private final StringBuilder log = new StringBuilder();

	@BeforeEach
	void input() throws Exception {
		Samples.write(dir, "in/DL-100.ldt", Samples.downlight());
		Samples.write(dir, "in/LIN-1500.ldt", Samples.batten());
		// The third line is not a number, so parsing fails. This gives the reader and sql tasks a
		// file to fail on.
		Samples.write(dir, "in/broken.ldt", "Example Lighting\n1\nnot a number\n");
		Samples.write(dir, "ies/SPOT-1.ies", Samples.ies("SPOT-1", 1200, 1, (c, g) -> 900 * Math.pow(Samples.cos(g), 4)));
		Samples.write(dir, "ies/WALL-2.ies", Samples.ies("WALL-2", 2000, 5, (c, g) -> 500 * Samples.cos(g) * (1 + 0.5 * Samples.cos(c))));
		// The line after TILT holds a non-numeric field.
		Samples.write(dir, "ies/bad.ies", "IESNA:LM-63-2002\r\nTILT=NONE\r\n1 1000 x\r\n");
		// A comment line, a quoted lamp name and a mapping to skip. The fold1sql test expects LED
		// 12W to become LED-12 and LED 18W to be left out.
		Samples.write(dir, "lamps.txt", "# lamps\n\"LED 12W\"=>LED-12\nLED 18W=>skip\nT5 49W=>T5-49W\n");
	}

	private void ant(String tasks) throws Exception {
		Path build = Samples.write(dir, "build.xml", "<project default='t'>"
				+ "<taskdef name='reader' classname='com.zenbenex.ant.EulumdatReaderTask'/>"
				+ "<taskdef name='modifier' classname='com.zenbenex.ant.EulumdatModifierTask'/>"
				+ "<taskdef name='ies2ldt' classname='com.zenbenex.ant.Ies2EulumdatTask'/>"
				+ "<taskdef name='sql' classname='com.zenbenex.ant.FOLD1sqlTask'/>"
				+ "<target name='t'>" + tasks + "</target></project>");
		Project project = new Project();
		// Overriding messageLogged replaces the logger's own printing with appending to log.
		project.addBuildListener(new DefaultLogger() {
			@Override
			public void messageLogged(BuildEvent event) {
				if (event.getPriority() <= Project.MSG_VERBOSE) {
					log.append(event.getMessage()).append('\n');
				}
			}
		});
		// The base directory is the temp dir, so relative attributes such as in, ies and lamps.txt
		// resolve inside it.
		project.init();
		project.setBaseDir(dir.toFile());
		ProjectHelper.configureProject(project, build.toFile());
		// A BuildException thrown by a task comes out of executeTarget; the failonerror check
		// depends on this.
		project.executeTarget("t");
	}

	@Test
	void readerLogsOneLinePerFileAndGoesOnAfterABadOne() throws Exception {
		ant("<reader><fileset dir='in' includes='*.ldt'/></reader>");
		// Fields are tab separated. The last one is the number of lamp sets: 2 for DL-100 and 1
		// for LIN-1500.
		assertTrue(log.toString().contains("Example Lighting\tDL-100\tLuminaire DL-100\t2\n"), log.toString());
		assertTrue(log.toString().contains("Example Lighting\tLIN-1500\tLuminaire LIN-1500\t1\n"));
		assertTrue(log.toString().contains("broken.ldt"));
		// b* selects only broken.ldt. With failonerror set, the task throws instead of logging the
		// failure and going on.
		assertThrows(BuildException.class, () -> ant("<reader failonerror='true'><fileset dir='in' includes='b*'/></reader>"));
	}

	@Test
	void modifierWritesGenLdtWithNewCodeAndName() throws Exception {
		// The first copy goes into out, with the suffix added to the product name. The second sets
		// the name outright and has no outputpath.
		ant("<modifier src='in/DL-100.ldt' productcode='DL-100-W' suffix='white' outputpath='out'/>"
				+ "<modifier src='in/LIN-1500.ldt' productcode='LIN-N' productname='Batten N'/>");
		IEulumdatRO eu = EulumdatFactory.eulumdatROFromFile(dir.resolve("out/DL-100-W.gen.ldt").toFile());
		assertEquals("DL-100-W", eu.getProductCode());
		assertEquals("Luminaire DL-100 white", eu.getProductName());
		// The intensities are carried over unchanged: 254.6 cd/klm at C0, gamma 0.
		assertEquals(254.6, eu.getValue(0, 0), 1e-9);
		// without outputpath the copy goes next to its source
		assertEquals("Batten N", EulumdatFactory.eulumdatROFromFile(dir.resolve("in/LIN-N.gen.ldt").toFile()).getProductName());
	}

	@Test
	void ies2EulumdatWritesOneLdtPerIes() throws Exception {
		// The second run has no outputdirectory and converts only SPOT-1.ies.
		ant("<ies2ldt outputdirectory='" + dir.resolve("out") + "'><fileset dir='ies'/></ies2ldt>"
				+ "<ies2ldt><fileset dir='ies' includes='S*'/></ies2ldt>");
		IEulumdatRO spot = EulumdatFactory.eulumdatROFromFile(dir.resolve("out/SPOT-1.ldt").toFile());
		assertEquals("SPOT-1", spot.getProductCode());
		assertEquals(750.0, spot.getValue(0, 0), 0.01); // 900 cd / 1.2 klm
		IEulumdatRO wall = EulumdatFactory.eulumdatROFromFile(dir.resolve("out/WALL-2.ldt").toFile());
		// WALL-2 stores planes 0..180. At gamma 0 it gives 500 * 1.5 = 750 cd per 2 klm, which is
		// 375 cd/klm.
		assertEquals("C_0_180", wall.getIsym().toString());
		assertEquals(500 * 1.5 / 2, wall.getValue(0, 0), 0.01);
		// A file that fails to parse still produces an output with this text, and its name is
		// logged.
		assertEquals("NULL Eulumdat", Files.readString(dir.resolve("out/bad.ldt")));
		assertTrue(log.toString().contains("bad.ies"));
		// without outputdirectory the .ldt goes next to the .ies, not into the file-system root
		assertTrue(Files.exists(dir.resolve("ies/SPOT-1.ldt")));
		assertFalse(new File("/SPOT-1.ldt").exists());
	}

	@Test
	void fold1sqlWritesOneScriptPerLdt() throws Exception {
		// Only reflectance rows 2 and 22 are asked for. The asserts below expect 80 50 30 and 50
		// 30 10 to appear and 70 50 20 not to.
		ant("<sql outputdirectory='" + dir.resolve("sql") + "' lampnameconversionfile='lamps.txt' reflectances='2;22'"
				+ " maxspacing='2.4' forcedelete='true' tidy='true'><fileset dir='in'/></sql>");
		String dl = Files.readString(dir.resolve("sql/DL-100.sql"));
		// With forcedelete, the product's rows are deleted before the new ones are written.
		assertTrue(dl.contains("DELETE FROM luxspace WHERE mnumb = 'DL-100';"));
		assertTrue(dl.contains(",'LED-12',0,'DL-100.ldt',"));
		assertFalse(dl.contains("LED 18W") || dl.contains("'3.0'") || dl.contains("'70 50 20'"));
		assertTrue(dl.contains("'80 50 30'") && dl.contains("'50 30 10'"));
		assertTrue(Files.readString(dir.resolve("sql/LIN-1500.sql")).contains("'T5-49W'"));
		// The broken file gets no script, so the summary counts 2 processed out of 3 found.
		assertFalse(Files.exists(dir.resolve("sql/broken.sql")));
		assertTrue(log.toString().contains("broken.ldt"));
		assertTrue(log.toString().contains("Processed only 2 files from 3 found."), log.toString());
		// every row of the 1500 mm batten keeps more than its length between luminaires along its axis (mal)
		assertTrue(Files.readString(dir.resolve("sql/LIN-1500.sql")).lines().filter(l -> l.startsWith("REPLACE INTO `luxspace`"))
				.allMatch(l -> Double.parseDouble(l.split("','")[6]) > 1.5));
		// k 0.6, 80/50/30, 1.2 x 1.2 m by hand: DFF 0.2735, U7 0.2208, U8 1.0758, so N = 0.4547,
		// P* = 12 * 12500 / (1000 * 80 * N) = 4.124 and E = 100 * 12 / (1.44 * P*) = 202
		Matcher row = Pattern.compile("VALUES \\('(\\d+)','80 50 30','0.60','Example Lighting','DL-100','1.2','1.2','0',"
				+ "'LED-12','12','1000','([0-9.]+)'").matcher(dl);
		assertTrue(row.find());
		assertEquals("4.12", row.group(2));
		assertEquals("202", row.group(1));

		// the shipped schema has the columns the statements write
		String schema = new String(getClass().getResourceAsStream("/sql/fold1.sql").readAllBytes());
		Matcher cols = Pattern.compile("REPLACE INTO `lproduct` \\(([^)]*)\\)").matcher(dl);
		assertTrue(cols.find());
		for (String c : cols.group(1).split(",")) {
			// A column definition in the schema reads tab, name, space.
			assertTrue(schema.contains("\t" + c + " "), c);
		}
		String luxspace = schema.substring(schema.indexOf("TABLE IF NOT EXISTS luxspace"));
		// Splitting at a comma followed by a newline, a tab and a lowercase letter counts the
		// definitions from the luxspace table on. The first luxspace statement, split on "','",
		// must give the same 14 pieces.
		assertEquals(14, luxspace.split(",\n\t[a-z]").length);
		assertEquals(14, Arrays.stream(dl.split("\n")).filter(l -> l.startsWith("REPLACE INTO `luxspace`")).findFirst().get()
				.split("','").length);
	}

	@Test
	void fold1sqlRowsOfEachLampSetDifferInTheSchemasKey() throws Exception {
		// Both lamp sets are mapped here, so the file yields one lproduct row per set.
		Samples.write(dir, "lamps.txt", "LED 12W=>LED-12\nLED 18W=>LED-18\n");
		// There is no outputdirectory, so the script is written as in/DL-100.sql.
		ant("<sql lampnameconversionfile='lamps.txt' tidy='true'><fileset dir='in' includes='D*'/></sql>");
		String schema = new String(getClass().getResourceAsStream("/sql/fold1.sql").readAllBytes());
		// Captures the column list of lproduct's primary key.
		Matcher key = Pattern.compile("lproduct \\([^;]*PRIMARY KEY \\(([^)]*)\\)").matcher(schema);
		assertTrue(key.find());
		Matcher row = Pattern.compile("REPLACE INTO `lproduct` \\(([^)]*)\\)\n\tVALUES \\((.*)\\);")
				.matcher(Files.readString(dir.resolve("in/DL-100.sql")));
		Set<List<String>> keys = new HashSet<>();
		while (row.find()) {
			List<String> columns = List.of(row.group(1).split(","));
			String[] values = row.group(2).split(",");
			// The key columns are looked up by their position in each statement's own column list,
			// and the values are split on commas.
			keys.add(Arrays.stream(key.group(1).split(", ")).map(c -> values[columns.indexOf(c)]).toList());
		}
		assertEquals(2, keys.size(), keys.toString()); // REPLACE would keep one row only
	}

	@Test
	void fold1sqlAbortsAFileWithAnUnmappedLamp() throws Exception {
		// LED 18W has no mapping.
		Samples.write(dir, "lamps.txt", "LED 12W=>LED-12\n");
		ant("<sql lampnameconversionfile='lamps.txt' tidy='true'><fileset dir='in' includes='D*'/></sql>");
		String dl = Files.readString(dir.resolve("in/DL-100.sql"));
		// The error text is written into the script and also logged.
		assertTrue(dl.contains("No conversion possible for 'LED 18W'"));
		assertTrue(log.toString().contains("No conversion possible"));
	}
}
