/*
 * Provides the preference and project-property page that switches the EULUMDAT validator's rules
 * on and off and holds the regular expressions that some rules match against. createFieldEditors
 * builds the editors, keeping in fields those that later checks or enabling need, and ends by
 * calling updateFieldEditorsHook, which greys out most rules unless RegistrationController allows
 * them. propertyChange and performOk both run checkState, which refuses an enabled match rule
 * whose pattern is invalid or empty. On OK the user is asked about a rebuild. Only a yes notifies
 * preference listeners, schedules a Rebuilder for the project or the workspace, and stores the
 * values.
 */
package com.zenbenex.eulumdat.tools.preferences;

import com.bdaum.overlaypages.FieldEditorOverlayPage;
import com.zenbenex.eulumdat.tools.log.Logger;
import com.zenbenex.eulumdat.tools.utils.BuilderUtils;
import com.zenbenex.eulumdat.tools.utils.Rebuilder;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preferences for the EULUMDAT validator
 * 
 * @see org.eclipse.ui.IWorkbenchPreferencePage
 */
public class ValidatorPreferencePage extends FieldEditorOverlayPage implements IWorkbenchPreferencePage
{
    /**
     * Identifier handed to the overlay base class through getPageId.
     */
    public static final String ID = "com.zenbenex.eulumdat.tools.preferences.ValidatorPreferencePage";

    /**
     * Editors are kept in fields so that updateFieldEditorsHook can disable them; they stay null
     * until createFieldEditors runs.
     */
    private BooleanFieldEditor checkDffPresent;
    private BooleanFieldEditor checkDffValues;
    private BooleanFieldEditor checkDownFlux;
    private BooleanFieldEditor checkLor;
    private BooleanFieldEditor checkNadirEditor;
    private BooleanFieldEditor checkPowerNotZero;
    private BooleanFieldEditor checkProductCodeNotEmpty;
    private BooleanFieldEditor filenameLength;
    private BooleanFieldEditor manufacturerFlag;
    private BooleanFieldEditor dateFlag;
    private BooleanFieldEditor protocolFlag;
    private BooleanFieldEditor productcodeFlag;
    /**
     * Pattern editors paired with the four match flags above; checkState reads a pattern's
     * validity and text only when its paired flag is set.
     */
    private PatternFieldEditor manufacturerRE;
    private PatternFieldEditor dateRE;
    private PatternFieldEditor protocolRE;
    private PatternFieldEditor productcodeRE;

    public ValidatorPreferencePage()
    {
        // GRID lays each editor out in the page's grid, and the store comes from
        // EulumdatToolsPreferences, so every key used below is read from and written to that
        // store. init replaces this description when the page is opened from the workbench
        // preferences.
        super(GRID);
        setPreferenceStore(EulumdatToolsPreferences.getStore());
        setDescription("Use the options below to add/remove LDT validation rules");
    }

    @Override
    protected void checkState()
    {
        // After super.checkState, the four flag/pattern pairs are checked in the order
        // manufacturer, protocol, product code, date. The first failure sets its message and
        // returns, so only one error shows at a time. Within each pair an invalid pattern is
        // reported before an empty one. Example: the date flag is set, the date editor reports
        // itself valid but holds an empty string, and every other flag is clear; the page then
        // shows "Please specify pattern for date" and becomes invalid.
        super.checkState();

        if (manufacturerFlag.getBooleanValue() && !manufacturerRE.isValid())
        {
            setErrorMessage(manufacturerRE.getErrorMessage());
            setValid(false);
            return;
        }
        if (manufacturerFlag.getBooleanValue() && manufacturerRE.getStringValue().equals(""))
        {
            setErrorMessage("Please specify pattern for manufacturer");
            setValid(false);
            return;
        }
        if (protocolFlag.getBooleanValue() && !protocolRE.isValid())
        {
            setErrorMessage(protocolRE.getErrorMessage());
            setValid(false);
            return;
        }
        if (protocolFlag.getBooleanValue() && protocolRE.getStringValue().equals(""))
        {
            setErrorMessage("Please specify pattern for protocol");
            setValid(false);
            return;
        }
        if (productcodeFlag.getBooleanValue() && !productcodeRE.isValid())
        {
            setErrorMessage(productcodeRE.getErrorMessage());
            setValid(false);
            return;
        }
        if (productcodeFlag.getBooleanValue() && productcodeRE.getStringValue().equals(""))
        {
            setErrorMessage("Please specify pattern for productcode");
            setValid(false);
            return;
        }
        if (dateFlag.getBooleanValue() && !dateRE.isValid())
        {
            setErrorMessage(dateRE.getErrorMessage());
            setValid(false);
            return;
        }
        if (dateFlag.getBooleanValue() && dateRE.getStringValue().equals(""))
        {
            setErrorMessage("Please specify pattern for date");
            setValid(false);
            return;
        }
        // Reached only when no enabled pair fails; a cleared flag never blocks the page, whatever
        // its pattern holds.
        setErrorMessage(null);
        setValid(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createFieldEditors()
    {
        // The first three editors are not kept in fields, so updateFieldEditorsHook never disables
        // them.
        addField(new BooleanFieldEditor("StrictEulumdatParser",
                "Use strict parser for EULUMDAT files", getFieldEditorParent()));

        // Three columns, one per choice. The stored value is the second string of each pair
        // ("none", "eulumdat1" or "eulumdat2"), and this key is one of those performOk announces
        // to listeners. An ampersand marks the mnemonic letter.
        addField(new RadioGroupFieldEditor("EulumdatVersion",
                "Use EULUMDAT version field length ", 3, new String[][] { { "&No limit", "none" },
                        { "Eulumdat/&1 (24)", "eulumdat1" }, { "Eulumdat/&2 (78)", "eulumdat2" } },
                getFieldEditorParent()));

        addField(new BooleanFieldEditor("LampTypeKnown",
                "Check for known &lamptype in 'converter.lamps'", getFieldEditorParent()));

        addField(checkPowerNotZero = new BooleanFieldEditor("PowerNotZero",
                "Check whether power for designated lamps is non-&zero", getFieldEditorParent()));

        addField(checkProductCodeNotEmpty = new BooleanFieldEditor("ProductCodeNotEmpty",
                "Check for filled in &product code", getFieldEditorParent()));

        addField(filenameLength = new BooleanFieldEditor("FilenameMatch",
                "Check for filename match", getFieldEditorParent()));
        
        addField(filenameLength = new BooleanFieldEditor("FilenameLength",
                "Check for filename length (8 chars)", getFieldEditorParent()));

        addField(manufacturerFlag = new BooleanFieldEditor(//
                "MatchManufacturer", //
                "Check for correct manufacturer (line 1)", //
                getFieldEditorParent()));
        addField(manufacturerRE = new PatternFieldEditor(//
                "MatchManufacturerRE", //
                "Manufacturer must match:", //
                getFieldEditorParent()));
        // checkState shows this message when the pattern editor reports itself invalid; the other
        // three pattern editors are set up the same way.
        manufacturerRE.setErrorMessage("Error in manufacturer pattern");

        addField(protocolFlag = new BooleanFieldEditor(//
                "MatchProtocol", //
                "Check for correct protocol (line 8)", //
                getFieldEditorParent()));
        addField(protocolRE = new PatternFieldEditor(//
                "MatchProtocolRE", //
                "Protocol must match:", //
                getFieldEditorParent()));
        protocolRE.setErrorMessage("Error in protocol pattern");

        addField(productcodeFlag = new BooleanFieldEditor(//
                "MatchProductCode", //
                "Check for correct product code (line 10)", //
                getFieldEditorParent()));
        addField(productcodeRE = new PatternFieldEditor(//
                "MatchProductCodeRE", //
                "Productcode must match:", //
                getFieldEditorParent()));
        productcodeRE.setErrorMessage("Error in product code pattern");

        addField(dateFlag = new BooleanFieldEditor(//
                "MatchDate", //
                "Check for correct date (line 12)", //
                getFieldEditorParent()));
        addField(dateRE = new PatternFieldEditor(//
                "MatchDateRE", //
                "Date must match:", //
                getFieldEditorParent()));
        dateRE.setErrorMessage("Error in date pattern");
        addField(checkNadirEditor = new BooleanFieldEditor("CheckNadir",
                "Check consistent values at gamma 0 (nadir) and gamma 180 (zenith)", getFieldEditorParent()));
        addField(checkLor = new BooleanFieldEditor("CalcValuesLOR",
                "Check value of calculated LOR", getFieldEditorParent()));
        addField(checkDownFlux = new BooleanFieldEditor("CalcValuesDownFlux",
                "Check value of calculated Down Flux", getFieldEditorParent()));
        addField(checkDffPresent = new BooleanFieldEditor("CheckDFFPresent",
                "Check presence of Direct Flux Factors (EXPERIMENTAL)", getFieldEditorParent()));
        addField(checkDffValues = new BooleanFieldEditor("CalcValuesDFF",
                "Check values of calculated Direct Flux Factors (EXPERIMENTAL)", getFieldEditorParent()));
        // Must come after every field above is assigned, because the hook dereferences them.
        updateFieldEditorsHook(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getPageId()
    {
        return ID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(IWorkbench workbench)
    {
        setDescription("Change operation of the EULUMDAT Validator");
    }

    @Override
    public boolean performOk()
    {
        // check state again for recalculation
        checkState();
        // Validation runs before the rebuild question, so an invalid page is neither saved nor
        // rebuilt and stays open.
        if (!isValid())
            return false;

        Shell shell = getShell();
        boolean rebuild = MessageDialog.openQuestion(shell, "Changes require rebuild",
                "Your changes require a full rebuild. Perform this rebuild now?");
        String builder = "";
        try
        {
            // The builder id is looked up from the validator nature before the user's answer is
            // acted on. If the lookup throws, the error is logged and OK fails even when the user
            // agreed to the rebuild.
            builder = BuilderUtils.findBuilder("com.zenbenex.eulumdat.tools.validator.eulumdatValidatorProjectNature");
        } catch (CoreException e)
        {
            Logger.logError("Error finding builder for "
                    + "com.zenbenex.eulumdat.tools.validator.eulumdatValidatorProjectNature", e);
            return false;
        }

        // Declining the rebuild returns false without reaching super.performOk, so the edited
        // values are not stored.
        if (!rebuild)
            return false;

        // Force reevaluate of preferences
        EulumdatToolsPreferences.getInstance().tellPreferenceChangeListeners("MatchDateRE");
        EulumdatToolsPreferences.getInstance().tellPreferenceChangeListeners("MatchManufacturerRE");
        EulumdatToolsPreferences.getInstance().tellPreferenceChangeListeners("MatchProtocolRE");
        EulumdatToolsPreferences.getInstance().tellPreferenceChangeListeners("MatchProductCodeRE");
        EulumdatToolsPreferences.getInstance().tellPreferenceChangeListeners("EulumdatVersion");

        Rebuilder rebuilder = null;
        // As a property page the element is the project being edited, so a project-specific
        // Rebuilder is built for it. As a workspace preference page the Rebuilder is built without
        // a project.
        if (isPropertyPage())
        {
            IProject project = (IProject) getElement();
            rebuilder = new Rebuilder(//
                    "Preferences Change Project Rebuild", //
                    "com.zenbenex.eulumdat.tools.validator.eulumdatValidatorProjectNature", //
                    builder, //
                    project);
        } else
        {
            rebuilder = new Rebuilder(//
                    "Preferences Change Workspace Rebuild", //
                    "com.zenbenex.eulumdat.tools.validator.eulumdatValidatorProjectNature", //
                    builder);
        }
        // The job is scheduled with a delay argument of 20 before super.performOk stores the
        // values.
        rebuilder.schedule(20L);
        return super.performOk();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        super.propertyChange(event);
        // Only value changes of the four match flags trigger a recheck here, so ticking a flag
        // while its pattern is empty shows the error at once; all other events are left to the
        // base class.
        if (event.getProperty().equals(FieldEditor.VALUE))
        {
            if ((event.getSource() == manufacturerFlag //
                    || event.getSource() == dateFlag //
                    || event.getSource() == productcodeFlag //
                    || event.getSource() == protocolFlag))
                checkState();
        }
    }

    /**
     * Disable the restricted fields when the registration does not allow
     * their use
     * 
     * @param enabled
     *            not used
     */
    @Override
    public void updateFieldEditorsHook(boolean enabled)
    {
        // The enabled argument is ignored; the check depends only on RegistrationController. When
        // use is not allowed, every rule editor kept in a field is disabled, while the
        // strict-parser, version and lamp-type editors stay usable. Nothing here re-enables
        // editors when use is allowed.
        if (!RegistrationController.isOKToUse(false))
        {
            checkProductCodeNotEmpty.setEnabled(false, getFieldEditorParent());
            productcodeFlag.setEnabled(false, getFieldEditorParent());
            productcodeRE.setEnabled(false, getFieldEditorParent());
            filenameLength.setEnabled(false, getFieldEditorParent());
            checkPowerNotZero.setEnabled(false, getFieldEditorParent());
            manufacturerFlag.setEnabled(false, getFieldEditorParent());
            manufacturerRE.setEnabled(false, getFieldEditorParent());
            dateFlag.setEnabled(false, getFieldEditorParent());
            dateRE.setEnabled(false, getFieldEditorParent());
            checkNadirEditor.setEnabled(false, getFieldEditorParent());
            checkLor.setEnabled(false, getFieldEditorParent());
            checkDownFlux.setEnabled(false, getFieldEditorParent());
            checkDffPresent.setEnabled(false, getFieldEditorParent());
            checkDffValues.setEnabled(false, getFieldEditorParent());
            protocolFlag.setEnabled(false, getFieldEditorParent());
            protocolRE.setEnabled(false, getFieldEditorParent());
        }
    }

}
