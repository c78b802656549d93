package com.zenbenex.chart;

import java.awt.Color;

/**
 * Source of the colours and the font a photometric diagram is drawn with.
 */
public interface DiagramColorFontSizeSupplier {

    Color getBackGroundColor();

    Color getTextColor();

    Color getEmergencyColor();

    Color getPlaneC0C180Color();

    Color getPlaneC90C270Color();

    Color getAxisColor();

    Color getFrameColor();

    String getFontName();
}
