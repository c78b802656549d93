/*
 * Preference and property page that shows one checkbox per registered validation participant and
 * offers a full rebuild when OK is pressed. The field editors read and write the shared tools
 * preference store. performOk asks the user, looks up the builder for the validator project
 * nature, and schedules a Rebuilder job for either the page's project or the whole workspace. Only
 * after that does it let the superclass store the values.
 */
package com.zenbenex.eulumdat.tools.sandbox.preference;

import com.bdaum.overlaypages.FieldEditorOverlayPage;
import com.zenbenex.eulumdat.tools.participant.EulumdatValidatorParticipantsManager;
import com.zenbenex.eulumdat.tools.participant.ParticipantReference;
import com.zenbenex.eulumdat.tools.preferences.EulumdatToolsPreferences;
import com.zenbenex.eulumdat.tools.sandbox.Logger;
import com.zenbenex.eulumdat.tools.utils.BuilderUtils;
import com.zenbenex.eulumdat.tools.utils.Rebuilder;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Manages participants for the validator
 */

public class ParticipantsPreferencePage extends FieldEditorOverlayPage implements IWorkbenchPreferencePage {
	/**
	 * Returned by getPageId() to identify this page to the overlay superclass.
	 */
	public static final String ID = "com.zenbenex.eulumdat.tools.sandbox.preference.ParticipantsPreferencePage"; //$NON-NLS-1$

	/**
	 * Create the preference page
	 */
	public ParticipantsPreferencePage() {
		super(FLAT);
		// Backs every field editor, so each checkbox value is stored in the tools preference store
		// under its participant id.
		setPreferenceStore(EulumdatToolsPreferences.getStore());
		setDescription("Use the options below to enable/disable validation participants"); //$NON-NLS-1$
	}

	@Override // FieldEditorOverlayPage
	/**
	 * Create the field editors
	 */
	protected void createFieldEditors() {
		// One BooleanFieldEditor per participant, keyed by its id; an empty list gives a page with
		// no checkboxes, and two participants sharing an id would write the same preference key.
		List<ParticipantReference> all = EulumdatValidatorParticipantsManager.getInstance().getAllParticipants();
		for (ParticipantReference ref : all)
			addField(new BooleanFieldEditor(ref.getId(), ref.getPrefText(), BooleanFieldEditor.DEFAULT, getFieldEditorParent()));
	}

	/**
	 * Replaces the description set in the constructor when the workbench initializes the page.
	 */
	@Override // IWorkbenchPreferencePage
	/**
	 * Initialize the preference page
	 */
	public void init(IWorkbench workbench) {
		// Initialize the preference page
		setDescription("Experimental EULUMDAT Validator Settings");
	}

	@Override // FieldEditorOverlayPage
	protected String getPageId() {
		return ID;
	}

	/**
	 * Returns false, leaving the page open and nothing stored, when the page is invalid, the
	 * builder cannot be found or the user declines the rebuild.
	 */
	@Override
	public boolean performOk() {
		checkState();

		if (!isValid())
			return false;

		Shell shell = getShell();
		// The question is asked before the builder lookup, so a lookup failure after the user
		// answers yes still cancels the OK.
		boolean rebuild = MessageDialog.openQuestion(shell, "Changes require rebuild",
				"Your changes require a full rebuild. Perform this rebuild now?"); //$NON-NLS-1$

		String builder;

		try {
			builder = BuilderUtils
					.findBuilder("com.zenbenex.eulumdat.tools.validator.eulumdatValidatorProjectNature"); //$NON-NLS-1$
		} catch (CoreException e) {
			Logger.logError("Error finding builder for com.zenbenex.eulumdat.tools.validator.eulumdatValidatorProjectNature", e); //$NON-NLS-1$
			return false;
		}

		// Declining the rebuild also discards the changes, because super.performOk() is never
		// reached.
		if (!rebuild) {
			return false;
		}

		Rebuilder rebuilder = null;

		// As a property page the element is cast to IProject, so the page must be attached to
		// projects; as a preference page the whole workspace is rebuilt instead.
		if (isPropertyPage()) {
			IProject project = (IProject) getElement();

			rebuilder = new Rebuilder("Sandbox Change Project Rebuild", "com.zenbenex.eulumdat.tools.validator.eulumdatValidatorProjectNature",
					 builder, project); //$NON-NLS-1$
		} else {
			rebuilder = new Rebuilder("Sandbox Change Workspace Rebuild", "com.zenbenex.eulumdat.tools.validator.eulumdatValidatorProjectNature", builder);
		}

		// Schedule the job
		rebuilder.schedule(20);
		// The rebuild job is scheduled with a 20 ms delay before this call stores the field
		// values.
		return super.performOk();
	}

}
