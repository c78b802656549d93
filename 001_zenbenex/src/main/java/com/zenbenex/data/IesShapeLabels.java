/*
 * Constant labels for the shapes a luminous area can take, plus two fallbacks: UNKNOWN and a label
 * for a length and width pair that matches no listed shape.
 */
package com.zenbenex.data;

public final class IesShapeLabels {
	/**
	 * Unlike the other labels, this value is upper case.
	 */
	public static final String UNKNOWN = "UNKNOWN";

	public static final String ELLIPSOID_ALONG_LUMINAIRE_WIDTH = "ellipsoid along luminaire width";

	public static final String HORIZONTAL_CYLINDER_WIDTHWISE = "horizontal cylinder widthwise";

	public static final String ELLIPSE = "ellipse";

	public static final String HORIZONTAL_CYLINDER_LENGHTWISE = "horizontal cylinder lenghtwise";

	public static final String VERTICAL_CYLINDER = "vertical cylinder";

	public static final String SPHERE = "sphere";

	public static final String CIRCULAR = "circular";

	public static final String RECTANGLE = "rectangle";

	public static final String POINT_SOURCE = "point source";

	public static final String ELLIPSOID_ALONG_LUMINAIRE_LENGTH = "ellipsoid along luminaire length";

	public static final String ELLIPSE_ALONG_LUMINAIRE_LENGTH = "ellipse along luminaire length";

	public static final String ELLIPSE_ALONG_LUMINAIRE_WIDTH = "ellipse along luminaire width";

	/**
	 * The text reads "non-standard" while the name says "illegal", so compare by value, not by
	 * name.
	 */
	public static final String ILLEGAL_WIDTH_LENGTH_COMBINATION = "non-standard length-width combination";
}
