package com.zenbenex.eulumdat.blog.editors;

import com.zenbenex.eulumdat.blog.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationAdapter;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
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
 * Browser Editor to watch the EulumdatTools video playlist on www.youtube.com with an SWT
 * {@link Browser} widget.
 * 
 */
public class EulumdatOnYoutubeEditor extends EditorPart implements IPersistableEditor {

    public static final String ID = "com.zenbenex.eulumdat.blog.editors.EulumdatYoutubeEditor"; //$NON-NLS-1$

    /**
     * Matched against the host of a URL and its subdomains, so consent.youtube.com and
     * www.youtube.com/embed already match it as well.
     */
    protected static final String EULUMDAT_YOUTUBE = "youtube.com";

    private Browser browser;
    private IMemento savedMemento;
    private EulumdatSplashEditor eulumdatSplashEditor;

    /**
     * Create the editor
     * 
     * @param eulumdatSplashEditor
     */
    public EulumdatOnYoutubeEditor(EulumdatSplashEditor eulumdatSplashEditor) {
        this.eulumdatSplashEditor = eulumdatSplashEditor;
    }

    /**
     * Create contents of the editor part
     * 
     * @param parent
     */
    @Override
    public void createPartControl(Composite parent) {
        // The memento is restored at the end, after the browser and listeners exist, so a restored
        // URL replaces the playlist start page.
        Composite container = new Composite(parent, SWT.NONE);
        setPartName("EulumdatTools on Youtube");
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
        browser.setSize(297, 471);
        browser.setUrl("https://www.youtube.com/playlist?list=YOUR_PLAYLIST_ID");
        /*
         * Adding Browser Listener to filter locations
         */
        browser.addLocationListener(new LocationAdapter() {
            @Override
            public void changing(LocationEvent event) {
                URL url = webUrl(event.location);
                String host = url == null ? null : url.getHost().toLowerCase(Locale.ROOT);
                // The block list is checked first, so a URL matching both lists is blocked.
                // Because accounts.google.com/ServiceLogin is blocked, signing in inside the
                // widget is never possible.
                if (event.location.contains("googleads.g.doubleclick.net/") ||
                    event.location.contains("accounts.google.com/ServiceLogin") ||
                    event.location.contains("sharethis.com") ||
                    event.location.contains("www.blogger.com/navbar.g") ||
                    event.location.contains("about:")) {
                    Logger.logInfo("YT IGNORING " + event.location);
                    event.doit = false;
                } else if (host != null && (host.equals(EULUMDAT_YOUTUBE) ||
                        host.endsWith("." + EULUMDAT_YOUTUBE) ||
                        host.equals("consent.google.com"))) {
                } else {
                    // Everything else is cancelled; http and https URLs are opened in the system
                    // browser. The exception is URLs containing "google", which are just dropped.
                    Logger.logInfo("YT REDIRECTING" + event.location);
                    event.doit = false; // open location in external browser
                    if (host != null && !event.location.contains("google")) {
                        boolean result = Program.launch(event.location);
                        if (!result) {
                            Logger.logError("Failed to launch external browser for " + event.location, null);
                        }
                    }
                }
            }
        });
        browser.addAuthenticationListener(event -> {
            // always cancel authentication
            event.doit = false;
        });
        //
        restoreFromMemento(savedMemento);
    }

    /**
     * Does nothing, so focus stays wherever the workbench put it.
     */
    @Override
    public void setFocus() {
        // Set the focus
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
    }

    @Override
    public void doSaveAs() {
    }

    /**
     * Returns null for the outline adapter, so this editor never has an outline page.
     */
    @SuppressWarnings("rawtypes")
    public Object getAdapter(Class adapter) {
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
     * The URL is stored under a child keyed by the site id, and restoreFromMemento reads the same
     * key.
     */
    @Override
    public void saveState(IMemento memento) {
        if (memento == null) {
            return;
        }

        String id = getSite().getId();
        Assert.isNotNull(id);
        IMemento child = memento.createChild(id);
        if (child == null) {
            return;
        }
        // set string value of type String
        child.putString("url", browser.getUrl());
    }

    /**
     * Called before createPartControl, so the memento is only kept until the browser exists.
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
        if (memento == null) {
            return;
        }
        String id = getSite().getId();

        IMemento child = memento.getChild(id);
        if (child == null) {
            return;
        }

        String url = child.getString("url");
        // Only values that start with "http" after trimming are restored, which covers https. The
        // untrimmed string is loaded.
        if (url != null && url.trim().startsWith("http")) {
            browser.setUrl(url);
        }
    }

    /**
     * @return the location as a URL when it is an http or https one with a host, else null
     */
    static URL webUrl(String location) {
        try {
            URL url = new URL(location);
            String protocol = url.getProtocol();
            if (("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol))
                    && url.getHost() != null && !url.getHost().isEmpty()) {
                return url;
            }
        } catch (MalformedURLException e) {
            // not a web URL
        }
        return null;
    }
}
