/*
 * Shows the user questionnaire form in an embedded browser, with no filtering of where it
 * navigates. The location listener only prints locations in development mode, and authentication
 * requests are cancelled. Like the other browser editors, it saves the current URL in a memento
 * under the site id. restoreState just keeps that memento, and createPartControl restores the URL
 * once the browser exists.
 */
package com.zenbenex.eulumdat.blog.editors;

import com.zenbenex.eulumdat.blog.Logger;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationAdapter;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableEditor;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Browser Editor to show the user questionnaire form with an SWT {@link Browser} widget.
 * 
 */
public class EulumdatQuestionnaireEditor extends EditorPart implements IPersistableEditor {

    public static final String ID = "com.zenbenex.eulumdat.blog.editors.EulumdatQuestionnaireEditor"; //$NON-NLS-1$

    /**
     * Start page loaded by createPartControl unless a saved URL replaces it.
     */
    protected static final String EULUMDAT_QUESTIONNAIRE_URL = "https://docs.google.com/forms/d/e/YOUR_FORM_ID/viewform";

    private Browser browser;
    private IMemento savedMemento;
    /**
     * Stored from the constructor; nothing in this class reads it.
     */
    private EulumdatSplashEditor eulumdatSplashEditor;

    /**
     * Create the editor
     * 
     * @param eulumdatSplashEditor
     */
    public EulumdatQuestionnaireEditor(EulumdatSplashEditor eulumdatSplashEditor) {
        this.eulumdatSplashEditor = eulumdatSplashEditor;
    }

    /**
     * Create contents of the editor part
     * 
     * @param parent
     */
    @Override
    public void createPartControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        setPartName("EulumdatTools User Questionnaire");
        container.setBackground(SWTResourceManager.getColor(SWT.COLOR_RED));
        final GridLayout gl_container = new GridLayout(1, false);
        gl_container.horizontalSpacing = 10;
        gl_container.verticalSpacing = 10;
        gl_container.marginWidth = 10;
        gl_container.marginHeight = 10;
        container.setLayout(gl_container);
        //
        browser = new Browser(container, SWT.EDGE);
        browser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        // The GridData above makes the layout fill the container, so this fixed size is overridden
        // once the container lays out.
        browser.setSize(297, 471);
        // restoreFromMemento runs at the end of createPartControl and replaces this URL when a
        // saved http URL exists.
        browser.setUrl(EULUMDAT_QUESTIONNAIRE_URL);
        /*
         * Adding Browser Listener to log locations in development mode
         */
        browser.addLocationListener(new LocationAdapter() {
            // Never sets event.doit, so every navigation proceeds, including to other sites.
            @Override
            public void changing(LocationEvent event) {
                if (Platform.inDevelopmentMode()) {
                    System.out.println("GF FILTERING : " + event.location);
                }
            }
        });
        // Cancelling stops the page from asking for credentials.
        browser.addAuthenticationListener(event -> {
            // always cancel authentication
            event.doit = false;
        });
        //
        restoreFromMemento(savedMemento);
    }

    /**
     * Focus is left where the workbench puts it.
     */
    @Override
    public void setFocus() {
        // Set the focus
    }

    /**
     * Never requested in practice, since isDirty is constantly false.
     */
    @Override
    public void doSave(IProgressMonitor monitor) {
    }

    @Override
    public void doSaveAs() {
    }

    @SuppressWarnings("rawtypes")
    public Object getAdapter(Class adapter) {
        // Returning null for the outline type means this editor offers no outline page, and in
        // development mode the request is logged.
        if (IContentOutlinePage.class.equals(adapter)) {
            if (Platform.inDevelopmentMode()) {
                Logger.logInfo("Outline Page requested for " + getClass().getName());
            }
            return null;
        }
        return super.getAdapter(adapter);
    }

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        // Accepts any input type; this editor never reads the input.
        setSite(site);
        setInput(input);
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    /**
     * Writes the current browser URL under a child keyed by the site id, the key
     * restoreFromMemento looks up.
     */
    @Override
    public void saveState(IMemento memento) {
        if (memento == null) {
            return;
        }

        String id = getSite().getId();
        // Throws before a child is created if the site has no id.
        Assert.isNotNull(id);
        IMemento child = memento.createChild(id);
        if (child == null) {
            return;
        }
        // set string value of type String
        child.putString("url", browser.getUrl());
    }

    /**
     * The memento is applied only at the end of createPartControl, so one that arrives after the
     * controls exist is kept but not shown.
     */
    @Override
    public void restoreState(IMemento memento) {
        // store memento for later
        savedMemento = memento;
    }

    /**
     * @param memento The memento to restore from
     */
    public void restoreFromMemento(IMemento memento) {
        // A null memento or a missing child keeps the start page.
        if (memento == null) {
            return;
        }
        String id = getSite().getId();

        IMemento child = memento.getChild(id);
        if (child == null) {
            return;
        }

        String url = child.getString("url");
        // Only values beginning with "http" after trimming are loaded, which covers https; the
        // untrimmed string is what the browser receives.
        if (url != null && url.trim().startsWith("http")) {
            browser.setUrl(url);
        }
    }
}
