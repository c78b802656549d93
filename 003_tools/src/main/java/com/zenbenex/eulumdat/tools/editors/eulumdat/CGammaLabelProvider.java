package com.zenbenex.eulumdat.tools.editors.eulumdat;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for the C gamma table: each element is a row from CGammaContentProvider, column
 * 0 the gamma angle and then one intensity per C plane.
 */
public class CGammaLabelProvider extends LabelProvider implements ITableLabelProvider {

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof Object[] row && columnIndex < row.length && row[columnIndex] != null) {
			return row[columnIndex].toString();
		}
		return "";
	}
}
