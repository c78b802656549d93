/*
 * Stand-in (stubs/) for the outside overlay-pages library: written from its callers in this project.
 * A field-editor preference page that also serves as a property page on a project: as property page it shows a
 * "Use project settings" check box; while it is on, the field editors edit the project's own settings (see
 * OverlayUtils), else they are disabled and the workspace settings apply.
 */
package com.bdaum.overlaypages;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public abstract class FieldEditorOverlayPage extends FieldEditorPreferencePage implements IWorkbenchPropertyPage {

	/** the field editors with the parent each was made on (FLAT pages give each its own parent) */
	private final Map<FieldEditor, Composite> editors = new LinkedHashMap<FieldEditor, Composite>();

	private Composite lastParent;

	private IAdaptable element;

	private ScopedPreferenceStore overlayStore;

	private Button useProjectSettings;

	protected FieldEditorOverlayPage(int style) {
		super(style);
	}

	/** @return the id of this page, which keys its project settings */
	protected abstract String getPageId();

	@Override
	public IAdaptable getElement() {
		return element;
	}

	@Override
	public void setElement(IAdaptable element) {
		this.element = element;
	}

	/** @return true when the page is shown as property page of a project */
	public boolean isPropertyPage() {
		return element != null;
	}

	@Override
	protected Composite getFieldEditorParent() {
		lastParent = super.getFieldEditorParent();
		return lastParent;
	}

	@Override
	protected void addField(FieldEditor editor) {
		editors.put(editor, lastParent);
		super.addField(editor);
	}

	@Override
	public IPreferenceStore getPreferenceStore() {
		if (isPropertyPage()) {
			if (overlayStore == null) {
				overlayStore = OverlayUtils.getProjectStore(Adapters.adapt(element, IProject.class));
			}
			return overlayStore;
		}
		return super.getPreferenceStore();
	}

	@Override
	protected Control createContents(Composite parent) {
		if (!isPropertyPage()) {
			return super.createContents(parent);
		}
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);
		useProjectSettings = new Button(composite, SWT.CHECK);
		useProjectSettings.setText("Use project settings");
		useProjectSettings.setSelection(getPreferenceStore().getBoolean(getPageId() + OverlayUtils.USE_PROJECT_SETTINGS));
		useProjectSettings.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateFieldEditors();
			}
		});
		Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Control contents = super.createContents(composite);
		contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		updateFieldEditors();
		return composite;
	}

	private void updateFieldEditors() {
		boolean enabled = useProjectSettings.getSelection();
		editors.forEach((editor, parent) -> editor.setEnabled(enabled, parent));
		updateFieldEditorsHook(enabled);
	}

	/**
	 * Called after the field editors were enabled or disabled on the property page; subclasses may restrict
	 * editors further.
	 *
	 * @param enabled whether the field editors were enabled
	 */
	public void updateFieldEditorsHook(boolean enabled) {
	}

	@Override
	public boolean performOk() {
		boolean ok = super.performOk();
		if (ok && isPropertyPage()) {
			overlayStore.setValue(getPageId() + OverlayUtils.USE_PROJECT_SETTINGS, useProjectSettings.getSelection());
			try {
				overlayStore.save();
			} catch (IOException e) {
				setErrorMessage(e.getMessage());
				return false;
			}
		}
		return ok;
	}

	@Override
	protected void performDefaults() {
		if (isPropertyPage()) {
			useProjectSettings.setSelection(false);
			updateFieldEditors();
		}
		super.performDefaults();
	}
}
