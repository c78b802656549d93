/*
 * Hosts an AWT GraphingStrategyCanvas inside SWT. The constructor embeds an AWT Frame in an inner
 * composite through SWT_AWT and adds the canvas to it, and setChartPainter passes each new painter
 * to that canvas.
 */
package com.zenbenex.eulumdat.tools.editors.ies;

import com.zenbenex.chart.AbstractPainter;
import com.zenbenex.chart.GraphingStrategyCanvas;

import java.awt.BorderLayout;
import java.awt.Frame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class IesChartPageComposite extends Composite {
	private GraphingStrategyCanvas output;

	private GraphingStrategyCanvas createGraphingCanvas()
	{
		output = new GraphingStrategyCanvas();
		return output;
	}

	public IesChartPageComposite(Composite parent, int style)
	{
		super(parent, style);

		setLayout(new FillLayout(SWT.HORIZONTAL));
		Composite chartingComposite = new Composite(this, 17039360);
		chartingComposite.setLayout(new FillLayout(SWT.HORIZONTAL));

		Frame frame = SWT_AWT.new_Frame(chartingComposite);
		frame.setLayout(new BorderLayout());

		frame.add(createGraphingCanvas());
	}

	public void setChartPainter(AbstractPainter painter)
	{
		// output is created in the constructor, so this can be called on any constructed instance.
		output.setPainter(painter);
	}
}
