/*
 * Selection listener that calls isPageComplete on the given wizard page and ignores the result, so
 * any effect must come from a page that overrides that method.
 */
package com.zenbenex.eulumdat.tools.wizards;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class RadioGroupListener extends SelectionAdapter implements
		SelectionListener {

	WizardPage page;

	public RadioGroupListener(final WizardPage page) {
		super();
		this.page = page;
	}
	
	@Override
	public void widgetSelected(final SelectionEvent e) {
		page.isPageComplete();
	}
	
}
