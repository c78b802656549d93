/*
 * Collects shared numeric constants, mostly angles in radians and their conversion factors, plus
 * the platform line and file separators and a lazily cached version string. The angle values are
 * plain literals, so EU_PI_OVER_2 equals EU_90_DEG and EU_PI_OVER_4 equals EU_45_DEG. getVersion
 * is the only method; it reads a classpath resource under a private lock and keeps the result for
 * later calls.
 */
package com.zenbenex.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Logger;

public final class Constants {
	/** LOGGER */
	private static final Logger LOGGER = Logger.getLogger(Constants.class.getName());
	/**
	 * Property key looked up in the version resource; getVersion returns its value, or null if the
	 * key is absent.
	 */
	private static final String VERSION = "fold1-j.version";
	public static final double FULL_CIRCLE = 360.0;
	public static final double HALF_CIRCLE = 180.0;
	public static final double EU_PI = 3.141592653589793;
	public static final double EU_2PI = 6.283185307179586;
	public static final double EU_PI_OVER_2 = 1.5707963267948966;
	public static final double EU_3PI_OVER_2 = 4.71238898038469;
	public static final double EU_PI_OVER_4 = 0.7853981633974483;
	public static final double EU_PI_INV = 0.3183098861837907;
	public static final double EU_RAD2DEG = 57.29577951308232;
	public static final double EU_DEG2RAD = 0.017453292519943295;
	public static final double EU_2_DEG = 0.03490658503988659;
	public static final double EU_5_DEG = 0.08726646259971647;
	public static final double EU_10_DEG = 0.17453292519943295;
	public static final double EU_15_DEG = 0.2617993877991494;
	public static final double EU_20_DEG = 0.3490658503988659;
	public static final double EU_25_DEG = 0.4363323129985824;
	public static final double EU_30_DEG = 0.5235987755982988;
	public static final double EU_35_DEG = 0.6108652381980153;
	public static final double EU_40_DEG = 0.6981317007977318;
	public static final double EU_45_DEG = 0.7853981633974483;
	public static final double EU_50_DEG = 0.8726646259971648;
	public static final double EU_55_DEG = 0.9599310885968813;
	public static final double EU_60_DEG = 1.0471975511965976;
	public static final double EU_65_DEG = 1.1344640137963142;
	public static final double EU_70_DEG = 1.2217304763960306;
	public static final double EU_75_DEG = 1.3089969389957472;
	public static final double EU_80_DEG = 1.3962634015954636;
	public static final double EU_85_DEG = 1.4835298641951802;
	public static final double EU_90_DEG = 1.5707963267948966;
	public static final double EU_95_DEG = 1.6580627893946132;
	public static final double EU_100_DEG = 1.7453292519943295;
	public static final double EU_105_DEG = 1.8325957145940461;
	public static final double EU_110_DEG = 1.9198621771937625;
	public static final double EU_115_DEG = 2.007128639793479;
	public static final double EU_120_DEG = 2.0943951023931953;

	/**
	 * Read once at class load, falling back to carriage return plus line feed when the property is
	 * missing.
	 */
	public static final String NEWLINE = System.getProperty("line.separator",
			"\r\n");

	/**
	 * Separator on current operating system
	 */
	public static final String FS = System.getProperty("file.separator", "/");

	public static final double VERY_SMALL = 1.0E-7;

	/** Cache for the fold1 version. */
	private static String versionString = null;
	/**
	 * Monitor for the version cache, so only one thread at a time can load the resource while
	 * versionString is null.
	 */
	private static Object lock = new Object();

	private Constants() {
		super();
	}

	/**
	 * Loads version.txt from the classpath root on the first call and caches the property value.
	 * If the resource is missing, cannot be read or lacks the key, versionString stays null and
	 * null is returned; a later call then tries the load again, since the cache check only tests
	 * for null.
	 */
	public static String getVersion() {
		synchronized (lock) {
			if (null == versionString) {
				InputStream is = null;
				final Properties props = new Properties();
				try {
					is = Constants.class.getResourceAsStream("/version.txt");
					if (null != is) {
						props.load(is);
						versionString = props.getProperty(VERSION);
					}
				} catch (IOException e) {
					LOGGER.severe("exception: " + e);
				} finally {
					try {
						// The stream is closed even when loading failed, and a failure to close is
						// only logged as a warning.
						if (null != is) {
							is.close();
						}
					} catch (IOException e) {
						LOGGER.warning("exception ignored - exception: " + e);
					}
				}
			}
		}
		return versionString;
	}
}
