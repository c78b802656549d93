package com.zenbenex.eulumdat.tools.editors.ies;

import com.zenbenex.chart.AbstractPainter;
import com.zenbenex.data.Eulumdat2;
import com.zenbenex.eulumdat.tools.editors.graph.PhotometricJava2dDiagram;

import java.awt.Graphics2D;

/**
 * Painter of the IES chart page: draws the chosen diagram of the IES data (converted to EULUMDAT)
 * with the diagram code of the EULUMDAT editor.
 */
public class IesChartPainter extends AbstractPainter {

	private final PhotometricJava2dDiagram diagram;
	private final Eulumdat2 eulumdat;
	private final int diagramSelected;

	/**
	 * @param diagram the (hidden) diagram control whose drawing code is used
	 * @param eulumdat the IES data converted to EULUMDAT
	 * @param diagramSelected the index of the diagram, as in the page's combo
	 */
	public IesChartPainter(PhotometricJava2dDiagram diagram, Eulumdat2 eulumdat, int diagramSelected) {
		this.diagram = diagram;
		this.eulumdat = eulumdat;
		this.diagramSelected = diagramSelected;
	}

	@Override
	public void paint(Graphics2D g2d, int width, int height) {
		// The diagram control is shared by the painters of one page, screen and off-screen.
		synchronized (diagram) {
			diagram.setEulumdat(eulumdat);
			diagram.setDiagramSelected(diagramSelected);
			diagram.awtPaint(g2d, width, height);
		}
	}
}
