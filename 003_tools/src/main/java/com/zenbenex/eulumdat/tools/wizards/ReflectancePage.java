/*
 * Wizard page with 27 check boxes, one per reflectance index, built into the inherited group and
 * stored in the inherited buttons list. Each change calls dialogChanged. The defaults select 0, 2,
 * 3, 10, 21, 22, 25 and 26; box 26 is disabled and re-checked by every setAll, so it always stays
 * selected.
 */
package com.zenbenex.eulumdat.tools.wizards;

import com.zenbenex.data.Reflectance;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;

public class ReflectancePage extends EulumdatToolExportPage {

	/**
	 * These are indexes into buttons, so each one must be below 27, the number of boxes setButtons
	 * creates.
	 */
	private static final int[] DEFAULTS = {
		0, 2, 3, 10, 21, 22, 25, 26
	};

	protected ReflectancePage(final String pageName) {
		super(pageName);
		setTitle(pageName);
		setDescription("Select the Reflectances to use in the table generated");
	}

	@Override
	public void setButtons() {
		final GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// The fixed bound of 27 is what makes buttons.get(26) in setAll valid.
		for (int i = 0; i < 27; i++) {
			final Button b = new Button(group, SWT.CHECK);
			b.setText(Reflectance.getReflString(i));
			b.setLayoutData(gd);
			b.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					super.widgetSelected(e);
					dialogChanged();
				}
			});
			buttons.add(i, b);
			// the last reflectance is always selected and cannot be changed
			if (26 == i) {
				b.setEnabled(false);
			}
		}
	}

	@Override
	public void setDefaults() {
		setAll(false);

		for (final int element : DEFAULTS) {
			final Button b = buttons.get(element);
			b.setSelection(true);
		}
	}

	@Override
	public void setAll(final boolean flag) {
		super.setAll(flag);
		final Button b = buttons
				.get(26);
		// Runs after super.setAll, so even setAll(false) leaves box 26 checked.
		b.setSelection(true);
	}
}
