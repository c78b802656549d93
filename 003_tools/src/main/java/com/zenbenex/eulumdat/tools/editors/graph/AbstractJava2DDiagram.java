package com.zenbenex.eulumdat.tools.editors.graph;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import swtgraphics2d.Graphics2DRenderer;

/**
 * Composite that paints through Java2D using an SWT-backed Graphics2D renderer; subclasses only
 * implement awtPaint, which serves both screen painting and off-screen image export.
 */
public abstract class AbstractJava2DDiagram extends Composite {

	private static final int DEFAULTWIDTH = 600;
	private static final int DEFAULTHEIGHT = 600;
	private Graphics2DRenderer renderer = null;
	private Graphics2D g2d = null;
	protected int saveWidth = DEFAULTWIDTH;
	protected int saveHeight = DEFAULTHEIGHT;

	/**
	 * @param parent
	 *            the parent for this
	 * @param swtFlags
	 *            the relevant SWT flags
	 */
	public AbstractJava2DDiagram(final Composite parent,
			final int swtFlags) {
		super(parent, swtFlags);
		// Set the renderer:
		PaintListener listener = new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {

				// First, ask the SWT control for its size:
				Point controlSize = ((Control) e.getSource()).getSize();

				// Second, let the "real" GC draw the platform
				// specific background:
				GC gc = e.gc;

				// Third, let an instance of the SWTGraphics2D class renderer
				renderer = new Graphics2DRenderer();

				// Fourth:
				// the GC can only draw, after this method is called.
				// Note: at this point you have to know that all gc clipping is
				// lost!
				try {
					renderer.prepareRendering(gc);

					// Fifth:
					// The AWT paint process gets a less capable Java2D
					// Graphics-Object
					// as a parameter.
					((AbstractJava2DDiagram) e.widget)
							.awtPaint(g2d = renderer.getGraphics2D(), controlSize.x,
									controlSize.y);

					// Sixth:
					// Here, the renderer writes its temporary image to the real
					// graphics context (of the SWT GC)
					renderer.render(gc);
				} catch (NullPointerException err) {
					// don't know why this might happen, but I need to deal with
					// it.
				} finally {
					renderer.dispose();
				}
			}

		};
		// and register it
		this.addPaintListener(listener);
	}

	/**
	 * Paints off-screen into an RGB image of the requested size, independent of the control's
	 * size. The g2d field is swapped and then restored, so it again refers to the screen graphics
	 * afterwards.
	 */
	public BufferedImage getBufferedImage(int width, int height) {
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D temp = g2d;
		g2d = (Graphics2D) result.getGraphics();
		// Text antialiasing is switched on only for exported images.
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		awtPaint(g2d, width, height);
		g2d = temp;
		return result;
	}

	/**
	 * This method is used to draw any Java2D/AWT based objects.
	 * 
	 * @param g2d
	 *            the Java2D Graphics object to use for rendering.
	 * @param width
	 *            available with.
	 * @param height
	 *            available height.
	 */
	public abstract void awtPaint(Graphics2D g2d, int width, int height);

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Widget#dispose()
	 */
	@Override
	public void dispose() {
		super.dispose();
		if (renderer != null) {
			renderer.dispose();
		}
	}

	public int getSaveHeight() {
		return saveHeight;
	}

	public void setSaveHeight(int saveHeight) {
		this.saveHeight = saveHeight;
	}

	public int getSaveWidth() {
		return saveWidth;
	}

	public void setSaveWidth(int saveWidth) {
		this.saveWidth = saveWidth;
	}
	
}
