/*
 * Shows the keyword and value pairs of an IES object in a two-column table with no editing. The
 * caller fills it by passing an Ies to getTableViewer().setInput. The content provider turns that
 * object into its IesParameterEntry rows, and the two label providers read each row's key and
 * value. Any other input gives an empty table.
 */
package com.zenbenex.eulumdat.tools.editors.ies;

import com.zenbenex.data.Ies;
import com.zenbenex.data.IesParameterEntry;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class IesPropertiesComposite extends Composite {

	private final Table table;
	private final TableViewer tableViewer;

	public IesPropertiesComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout(SWT.HORIZONTAL));
		Composite tableComposite = new Composite(this, SWT.NONE);
		TableColumnLayout tableLayout = new TableColumnLayout();
		tableComposite.setLayout(tableLayout);

		tableViewer = new TableViewer(tableComposite,
				SWT.BORDER | SWT.FULL_SELECTION);
		table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		TableViewerColumn keywordColumn = new TableViewerColumn(tableViewer,
				SWT.NONE);
		keywordColumn
				.setLabelProvider(new KeywordColumnLabelProviderExtension());
		TableColumn keywordTableColumn = keywordColumn.getColumn();
		// The keyword column gets 40 parts and the value column 60 parts of the width, neither
		// narrower than 150 pixels and both resizable by the user.
		tableLayout.setColumnData(keywordTableColumn, new ColumnWeightData(40,
				150, true));
		keywordTableColumn.setText("[KEYWORD]");

		TableViewerColumn valueColumn = new TableViewerColumn(tableViewer,
				SWT.NONE);
		valueColumn.setLabelProvider(new ValueColumnLabelProviderExtension());
		TableColumn valueTableColumn = valueColumn.getColumn();
		tableLayout.setColumnData(valueTableColumn, new ColumnWeightData(60,
				150, true));
		valueTableColumn.setText("Value");

		// No input is set here, so rows appear only after the caller sets one on the viewer.
		tableViewer.setContentProvider(new ContentProvider());
	}

	@Override
	protected void checkSubclass()
	{
		// Disable the check that prevents subclassing of SWT components
	}

	@Override
	public boolean setFocus()
	{
		// Passes focus on to the table, so keyboard navigation starts in the rows.
		return getTableViewer().getTable().setFocus();
	}

	public TableViewer getTableViewer()
	{
		return tableViewer;
	}

	private static class ContentProvider implements
			IStructuredContentProvider {

		@Override
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof Ies) {
				Ies ies = (Ies) inputElement;
				// Copies the property list into an array, with one row per entry in list order.
				return ies.getProperties().toArray(new IesParameterEntry[0]);
			} else {
				// Also covers a null input, since instanceof is false for null.
				return new Object[] {};
			}
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

	}

	private final class ValueColumnLabelProviderExtension extends
			ColumnLabelProvider
	{
		@Override
		public Image getImage(Object element)
		{
			// No icons are shown in either column.
			return null;
		}

		@Override
		public String getText(Object element)
		{
			{
				if (element instanceof IesParameterEntry) {
					return ((IesParameterEntry) element).getValue();
				}
			}
			// Cells of rows that are not IesParameterEntry stay empty instead of showing the
			// object's toString.
			return "";
		}
	}

	private final class KeywordColumnLabelProviderExtension extends
			ColumnLabelProvider
	{
		@Override
		public Image getImage(Object element)
		{
			return null;
		}

		@Override
		public String getText(Object element)
		{
			{
				if (element instanceof IesParameterEntry) {
					return ((IesParameterEntry) element).getKey();
				}
			}
			return "";
		}
	}

}
