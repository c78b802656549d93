/*
 * Shows a checkable table of files with Select All and Deselect All buttons below it, and reports
 * every check change to a WizardPageOkChecker. Pages pass a list to setSelection, which replaces
 * the table content and checks every row, and later read the checked entries with getChecked. The
 * checker must be set before the user can toggle anything, because every listener here calls it.
 */
package com.zenbenex.eulumdat.tools.wizards;

import java.util.List;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class ExpandedFilelistComposite extends Composite {

	/**
	 * Pixel gap between the table and the buttons, and below the buttons.
	 */
	private static final int VOFFSET = 16;
	private final CheckboxTableViewer selectionViewer;

	private WizardPageOkChecker checker;

	private List<?> selection;

	public ExpandedFilelistComposite(Composite parent, int style) {
		super(parent, style);
		FormLayout form = new FormLayout();
		this.setLayout(form);

		FormData data = new FormData();
		data.top = new FormAttachment(0,0);
		data.left = new FormAttachment(0,0);
		data.right = new FormAttachment(100);
		// The table fills the full width and stops 50 pixels above the bottom, leaving room for
		// the button row.
		data.bottom = new FormAttachment(100,-50);
		data.height = 200;

		Table eulumdats = new Table(this, SWT.BORDER | SWT.CHECK);
		eulumdats.setLayoutData(data);

		selectionViewer = new CheckboxTableViewer(eulumdats);
		selectionViewer.setContentProvider(new EulumdatFileContentProvider());
		selectionViewer.setLabelProvider(WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider());
		selectionViewer.setInput(selection);		

		setAll(true);
		// Each single check toggle makes the page check completeness again.
		selectionViewer.addCheckStateListener(event -> checker.okToComplete());

		Button all = new Button(this, SWT.PUSH);
		all.setText("Select All");
		all.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				setAll(true);			
				checker.okToComplete();
			}
		});

		Button clear = new Button(this, SWT.PUSH);
		clear.setText("Deselect All");
		clear.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				setAll(false);
				checker.okToComplete();
			}
		});

		data = new FormData();
		// Both buttons sit left-aligned, VOFFSET below the table and VOFFSET above the bottom
		// edge, with Deselect All directly right of Select All.
		data.top = new FormAttachment(eulumdats, VOFFSET);
		data.left = new FormAttachment(0);
		data.bottom = new FormAttachment(100, -VOFFSET);
		all.setLayoutData(data);

		data = new FormData();
		data.top = new FormAttachment(eulumdats, VOFFSET);
		data.left = new FormAttachment(all);
		data.bottom = new FormAttachment(100, -VOFFSET);
		clear.setLayoutData(data);
	}

	public void setChecker(final WizardPageOkChecker checker) {
		this.checker = checker;
	}

	public void setSelection(List<?> selection) {
		this.selection = selection;
		selectionViewer.setInput(selection);
		// New content starts fully checked. For example, a list of four files leaves all four rows
		// checked, discarding earlier unchecks.
		setAll(true);
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	protected final void setAll(boolean b) {
		selectionViewer.setAllChecked(b);
	}

	public Object[] getChecked() {
		return selectionViewer.getCheckedElements();
	}
	
}
