/*
 * Wizard page with one check box per room index, RoomIndex.NUMBER_OF in all, built into the
 * inherited group. Each change calls dialogChanged. The defaults check indices 0, 2, 4, 6 and 8
 * after clearing all the boxes.
 */
package com.zenbenex.eulumdat.tools.wizards;

import com.zenbenex.data.RoomIndex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;

public class RoomIndexPage extends EulumdatToolExportPage {
	
	/**
	 * Each value indexes the boxes created in setButtons, so it must be below RoomIndex.NUMBER_OF.
	 */
	private static final int[] DEFAULTS = {
			0, 2, 4, 6, 8
		};

	public RoomIndexPage(final String pageName) {
		super(pageName);
		setTitle(pageName);
		setDescription("Select the Room Index to use in the table generated");
	}

	@Override
	public void setButtons() {
		final GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		for (int i = 0; i < RoomIndex.NUMBER_OF; i++) {
			final Button b = new Button(group, SWT.CHECK);
			b.setText(RoomIndex.getRoomFactorString(i));
			b.setLayoutData(gd);
			b.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					super.widgetSelected(e);
					dialogChanged();
				}
			});
			buttons.add(i, b);
		}
	}

	@Override
	public void setDefaults() {
		// Unlike ReflectancePage, no box is forced on here, so clearing all and re-checking the
		// defaults leaves exactly these five selected.
		setAll(false);

		for (final int element : DEFAULTS) {
			final Button b = buttons.get(element);
			b.setSelection(true);
		}
	}

}
