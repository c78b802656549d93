package com.zenbenex.chart;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Drawing strategy of a chart: paints into any Java2D graphics, on screen through a
 * GraphingStrategyCanvas or off-screen into an image.
 */
public abstract class AbstractPainter {

	/**
	 * Paints the chart into an area of the given size.
	 */
	public abstract void paint(Graphics2D g2d, int width, int height);

	/**
	 * Paints the chart off-screen into an RGB image of the given size.
	 */
	public BufferedImage getBufferedImage(int width, int height) {
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = result.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		paint(g2d, width, height);
		g2d.dispose();
		return result;
	}
}
