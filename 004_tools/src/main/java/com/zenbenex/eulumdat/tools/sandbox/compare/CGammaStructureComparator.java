/*
 * Compare-tree node for the C-gamma intensity table of one EULUMDAT file. getChildren yields one
 * CPlaneCompareItem per C-plane label. Each item holds that plane's raw values as text, one value
 * per line, and carries the file's modification time. getContents supplies the text of the whole
 * data.
 */
package com.zenbenex.eulumdat.tools.sandbox.compare;

import com.zenbenex.data.Eulumdat2;
import com.zenbenex.eulumdat.tools.EulumdatToolsActivator;
import com.zenbenex.eulumdat.tools.utils.Utils;
import com.zenbenex.util.NumberOutput;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.eclipse.compare.IStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.IStructureComparator;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.graphics.Image;

public class CGammaStructureComparator implements IStructureComparator, ITypedElement, IStreamContentAccessor {
	
	private Eulumdat2 eu;
	private long modification;

	public CGammaStructureComparator(Eulumdat2 eu, long modification) {
		this.eu = eu;
		this.modification = modification;
	}

	/**
	 * Every instance has the same hash, matching equals below, so the CGamma nodes of the two
	 * compared files count as equal.
	 */
	@Override
	public int hashCode() {
		int result = 1;
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		
		if (obj == null)
			return false;
		
		if (getClass() != obj.getClass())
			return false;
		
		return true;
	}

	@Override
	public Object[] getChildren() {
		var items = new ArrayList<CPlaneCompareItem>();
		
		var labels = Utils.createCPlaneLabels(eu);
		// Label i is paired with raw C plane i, so the size of the label list sets how many planes
		// are shown.
		for (int i = 0; i < labels.size(); i++) {
			var item = new CPlaneCompareItem(labels.get(i), format(eu.getRawValueCPlane(i)), modification);
			items.add(item);
		}
		
		return items.toArray();
	}

	private String format(double[] valueCPlane) {
		var buffer = new StringBuffer();
		for (double element : valueCPlane) {
			// Each value is formatted by NumberOutput.digits with 1 and followed by a newline, so
			// a plane of three values gives three lines.
			buffer.append(NumberOutput.digits(element, 1));
			buffer.append("\n");
		}
		
		return buffer.toString();
	}

	@Override
	public String getName() {
		return "CGamma";
	}

	@Override
	public Image getImage() {
		return EulumdatToolsActivator.getEulumdatIcon();
	}

	@Override
	public String getType() {
		return "txt";
	}

	@Override
	public InputStream getContents() throws CoreException {
		// getBytes() without a charset uses the platform default encoding.
		return new ByteArrayInputStream(eu.toString().getBytes());
	}

}
