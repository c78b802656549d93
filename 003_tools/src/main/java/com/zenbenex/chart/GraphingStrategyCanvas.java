package com.zenbenex.chart;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

/**
 * AWT canvas that paints through its current painter (double buffered); without a painter it
 * stays empty.
 */
public class GraphingStrategyCanvas extends Canvas {

	private static final long serialVersionUID = 1L;

	private transient AbstractPainter painter;

	/**
	 * Sets the painter and repaints with it.
	 */
	public void setPainter(AbstractPainter painter) {
		this.painter = painter;
		repaint();
	}

	public AbstractPainter getPainter() {
		return painter;
	}

	@Override
	public void update(Graphics g) {
		paint(g);
	}

	@Override
	public void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		if (painter == null || width <= 0 || height <= 0) {
			super.paint(g);
			return;
		}
		Image buffer = createImage(width, height);
		Graphics2D g2d = (Graphics2D) buffer.getGraphics();
		painter.paint(g2d, width, height);
		g2d.dispose();
		g.drawImage(buffer, 0, 0, null);
	}
}
