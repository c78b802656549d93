/*
 * Stand-in for the outside class swtgraphics2d.Graphics2DRenderer, written for this project
 * from its callers (AbstractJava2DDiagram): Java2D draws into an off-screen BufferedImage the
 * size of the GC's clipping area; render(GC) turns the image into an SWT Image and draws it on
 * the GC. Pixels left untouched by Java2D stay transparent, so the control background shows.
 */
package swtgraphics2d;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Rectangle;

public class Graphics2DRenderer {

	private BufferedImage awtImage;
	private Graphics2D g2d;
	private Rectangle area;

	/**
	 * Sizes the off-screen image to the clipping area of the GC and clears it.
	 * 
	 * @param gc the GC that is drawn on by render(GC)
	 */
	public void prepareRendering(GC gc) {
		dispose();
		area = gc.getClipping();
		int width = Math.max(1, area.width);
		int height = Math.max(1, area.height);
		awtImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		g2d = awtImage.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// the caller draws in control coordinates
		g2d.translate(-area.x, -area.y);
	}

	/**
	 * @return the Java2D graphics drawing into the off-screen image; null before prepareRendering
	 */
	public Graphics2D getGraphics2D() {
		return g2d;
	}

	/**
	 * Draws the off-screen image on the GC at the clipping area it was prepared for.
	 * 
	 * @param gc the GC to draw on
	 */
	public void render(GC gc) {
		if (awtImage == null) {
			return;
		}
		int width = awtImage.getWidth();
		int height = awtImage.getHeight();
		ImageData data = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		data.alphaData = new byte[width * height];
		int[] row = new int[width];
		for (int y = 0; y < height; y++) {
			awtImage.getRGB(0, y, width, 1, row, 0, width);
			for (int x = 0; x < width; x++) {
				data.alphaData[y * width + x] = (byte) (row[x] >>> 24);
				row[x] &= 0xFFFFFF;
			}
			data.setPixels(0, y, width, row, 0);
		}
		Image image = new Image(gc.getDevice(), data);
		try {
			gc.drawImage(image, area.x, area.y);
		} finally {
			image.dispose();
		}
	}

	/**
	 * Releases the off-screen image; may be called more than once.
	 */
	public void dispose() {
		if (g2d != null) {
			g2d.dispose();
			g2d = null;
		}
		awtImage = null;
	}
}
