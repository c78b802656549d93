/*
 * Editor part that shows the blog in an embedded browser above a table of blog entries, split by a
 * sash the "Show Posts" checkbox collapses. Selecting an entry, in the table or the outline page,
 * loads its link over https. A location listener filters every navigation: blog http links are
 * reissued as https, listed ad, share and about: locations are cancelled, and allow-listed host
 * and path prefixes load in place. Other web locations are cancelled and, unless they contain
 * "google", opened in the system browser. The current URL is saved to a memento; restoreState only
 * stores it, and createPartControl applies it after building the controls.
 */
package com.zenbenex.eulumdat.blog.editors;

import com.zenbenex.eulumdat.blog.Logger;
import com.zenbenex.eulumdat.blog.reader.BlogEntry;
import com.zenbenex.eulumdat.blog.reader.SplashEditorInput;
import com.zenbenex.eulumdat.tools.preferences.RegistrationController;

import java.net.URL;
import java.util.Locale;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationAdapter;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableEditor;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Blog Browser Editor to show the blog documents with an SWT {@link Browser} widget.
 * 
 */
public class EulumdatBlogEditor extends EditorPart implements IPersistableEditor {

    public static final String ID = "com.zenbenex.eulumdat.blog.editors.EulumdatBlogEditor"; //$NON-NLS-1$

    protected static final String EULUMDAT_BLOG = "luxnotes.blog";

    private Table table;
    private Browser browser;
    private TableViewer tableViewer;
    /**
     * Created lazily by getAdapter and then reused, so each editor has at most one outline page.
     */
    private Object outlinePage;
    private Composite viewerComposite;
    /**
     * Holds the memento handed to restoreState until createPartControl can apply it to the
     * browser.
     */
    private IMemento savedMemento;
    private EulumdatSplashEditor eulumdatSplashEditor;
    /**
     * Sash weights in child order, browser then table: {5, 0} gives the table no height, and {5,
     * 1} gives the browser five sixths of it.
     */
    private static final int[] HIDDEN = { 5, 0 };
    private static final int[] VISIBLE = { 5, 1 };

    /**
     * Create the editor
     * 
     * @param eulumdatSplashEditor
     */
    public EulumdatBlogEditor(EulumdatSplashEditor eulumdatSplashEditor) {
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
        setPartName("luxnotes.blogger.example");
        container.setBackground(SWTResourceManager.getColor(SWT.COLOR_DARK_CYAN));
        final GridLayout gl_container = new GridLayout(1, false);
        gl_container.horizontalSpacing = 10;
        gl_container.verticalSpacing = 10;
        gl_container.marginWidth = 10;
        gl_container.marginHeight = 10;
        container.setLayout(gl_container);
        //
        Composite buttons = new Composite(container, SWT.NONE);
        buttons.setBackground(SWTResourceManager.getColor(SWT.COLOR_DARK_CYAN));
        buttons.setLayout(new GridLayout(2, false));
        buttons.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        //
        Button openInBrowser = new Button(buttons, SWT.NONE);
        openInBrowser.setText("Open in External Browser");
        openInBrowser.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Hands the page currently shown in the embedded browser to the system's default
                // program for that location.
                Program.launch(browser.getUrl());
            }
        });
        // Button to toggle blog content table
        Button btnCheckButton = new Button(buttons, SWT.CHECK);
        btnCheckButton.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        btnCheckButton.setText("Show Posts");
        // Starts checked to match the VISIBLE weights applied after the sash is filled.
        btnCheckButton.setSelection(true);

        SashForm sashForm = new SashForm(container, SWT.VERTICAL | SWT.BORDER | SWT.SMOOTH);
        sashForm.setSashWidth(3);
        sashForm.setBackground(SWTResourceManager.getColor(SWT.COLOR_DARK_CYAN));
        sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        // Publishes the user agent from RegistrationController as a JVM system property before the
        // browser widget is created.
        System.setProperty("httpclient.useragent", RegistrationController.getUserAgent());
        // The browser is the sash's first child and the table composite its second; the weight
        // arrays depend on this order.
        browser = new Browser(sashForm, SWT.EDGE | SWT.BORDER);
        //
        viewerComposite = new Composite(sashForm, SWT.BORDER);
        TableColumnLayout tcl_composite = new TableColumnLayout();
        viewerComposite.setLayout(tcl_composite);
        //
        tableViewer = new TableViewer(viewerComposite, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
        table = tableViewer.getTable();
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        // blog post title column
        TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
        TableColumn tblclmnTitle = tableViewerColumn.getColumn();
        // Weight 5 against the date column's 1 splits the spare width 5:1, with each column at
        // least 200 pixels wide and resizable.
        tcl_composite.setColumnData(tblclmnTitle, new ColumnWeightData(5, 200, true));
        tblclmnTitle.setText("Blog Post Title");
        // blog post published date column
        TableViewerColumn tableViewerColumn_1 = new TableViewerColumn(tableViewer, SWT.NONE);
        TableColumn tblclmnNewColumn = tableViewerColumn_1.getColumn();
        tcl_composite.setColumnData(tblclmnNewColumn, new ColumnWeightData(1, 200, true));
        tblclmnNewColumn.setText("Published");
        tableViewer.setContentProvider(new BlogContentProvider());
        tableViewer.setLabelProvider(new BlogLabelProvider());
        tableViewer.addSelectionChangedListener(event -> {
            selectionChanged(event);
        });
        // Making the table the site's selection provider is what the outline page subscribes to in
        // its createControl.
        getSite().setSelectionProvider(tableViewer);
        // Requires the input set in init to be a SplashEditorInput; the same entry list feeds the
        // outline page.
        tableViewer.setInput(((SplashEditorInput) getEditorInput()).getEntries());

        // Default start page; restoreFromMemento runs later and replaces it when a saved http URL
        // exists.
        browser.setUrl("https://luxnotes.blogspot.example/");
        sashForm.setWeights(VISIBLE);
        /*
         * Adding Browser Listener to filter locations
         */
        browser.addLocationListener(new LocationAdapter() {

            @Override
            public void changing(final LocationEvent event) {
                if (event.location.contains("http://" + EULUMDAT_BLOG)) {
                    // use secure HTTPS connections
                    browser.setUrl(event.location.replaceFirst("http://", "https://"));
                    event.doit = false;
                } else {
                    showFiltering(event);
                    // Plain substring tests on the whole location, so a match anywhere in the
                    // query string also cancels the load; "about:" covers about:blank.
                    if (event.location.contains("/googleads.g.doubleclick.net/") ||
                        event.location.contains("sharethis.com") ||
                        event.location.contains("www.blogger.com/navbar.g") ||
                        event.location.contains("about:")) {
                        event.doit = false;
                    } else {
                        redirectNonBlogUrls(event);
                    }
                }
            }

            // The allow list is matched against the start of the host and path. Anything outside it
            // is cancelled; http and https URLs are handed to the system browser, except URLs
            // containing "google", which are only dropped.
            private void redirectNonBlogUrls(LocationEvent event) {
                // webUrl returns null for locations that are not http or https or have no host,
                // such as mailto: or javascript:.
                URL url = EulumdatOnYoutubeEditor.webUrl(event.location);
                String hostAndPath = url == null ? null : url.getHost().toLowerCase(Locale.ROOT) + url.getPath();
                // Prefix tests on the host, so "luxnotes.blogspot.example/" also starts with
                // "luxnotes.blog" and the default start page loads in place. A null hostAndPath
                // never matches and is cancelled.
                if (!(hostAndPath != null && (hostAndPath.startsWith(EULUMDAT_BLOG) ||
                        hostAndPath.startsWith("consent.google.com/") ||
                        hostAndPath.startsWith("www.youtube.com/embed") ||
                        hostAndPath.startsWith("www.blogger.com/") ||
                        hostAndPath.startsWith("tpc.googlesyndication.com/") ||
                        hostAndPath.startsWith("platform.twitter.com/widgets") ||
                        hostAndPath.startsWith("feedproxy.google.com/~r/EulumdatTools/~3")))) {
                    event.doit = false; // open location in external browser
                    if (Platform.inDevelopmentMode()) {
                        System.out.println("BL BLOCKING  : " + event.location);
                    }
                    // Locations with no web host are cancelled without being launched, as are web
                    // locations containing "google".
                    if (hostAndPath != null && !event.location.contains("google")) {
                        // Program.launch reports false when the system cannot open the location;
                        // that case is only logged.
                        boolean result = Program.launch(event.location);
                        if (!result) {
                            Logger.logError("Failed to launch external browser for " + event.location, null);
                        }
                    }
                }
            }

            private void showFiltering(final LocationEvent event) {
                if (Platform.inDevelopmentMode()) {
                    System.out.println("BL FILTERING : " + event.location);
                }
            }
        });
        browser.addAuthenticationListener(event -> {
            // always cancel authentication
            event.doit = false;
        });
        btnCheckButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Reapplies the weights matching the checkbox state, collapsing or restoring the
                // table's share of the sash.
                if (btnCheckButton.getSelection()) {
                    sashForm.setWeights(VISIBLE);
                } else {
                    sashForm.setWeights(HIDDEN);
                }
                container.redraw();
            }
        });
        //
        restoreFromMemento(savedMemento);
    }

    /**
     * Requires createPartControl to have run, since table is only assigned there.
     */
    @Override
    public void setFocus() {
        // Set the focus
        table.setFocus();
    }

    /**
     * Never requested in practice, since isDirty is constantly false and isSaveAsAllowed reports
     * no save-as.
     */
    @Override
    public void doSave(IProgressMonitor monitor) {
    }

    @Override
    public void doSaveAs() {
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
     * Answers only the outline adapter type itself; every other type goes to the superclass.
     */
    @SuppressWarnings("rawtypes")
    public Object getAdapter(Class adapter) {
        if (IContentOutlinePage.class.equals(adapter)) {
            if (outlinePage == null) {
                if (Platform.inDevelopmentMode()) {
                }
                outlinePage = new BlogOutlinePage(this);
            }
            return outlinePage;
        }
        return super.getAdapter(adapter);
    }

    /**
     * Called by the table's listener and by the outline page. Only the first selected element
     * counts, and it must be a BlogEntry, or the cast fails.
     */
    public void selectionChanged(SelectionChangedEvent event) {
        if (event.getSelection() instanceof IStructuredSelection) {
            IStructuredSelection ss = (IStructuredSelection) event.getSelection();
            BlogEntry post = (BlogEntry) ss.getFirstElement();
            if (post != null) {
                // use secure HTTPS connections
                browser.setUrl(post.getLink().replaceFirst("http://", "https://"));
                // Only a selection from outside the table is copied into the table. Copying the
                // table's own selection back into it would refire this listener without end.
                if (!event.getSource().equals(tableViewer)) {
                    tableViewer.setSelection(ss, true);
                }
            }
        }
    }

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        // Stores the site and input without checking the input type; the SplashEditorInput cast
        // comes later, in createPartControl.
        setSite(site);
        setInput(input);
    }

    /**
     * Nests the current browser URL under a child keyed by the site id, which restoreFromMemento
     * later looks up.
     */
    @Override
    public void saveState(IMemento memento) {
        if (memento == null) {
            return;
        }

        String id = getSite().getId();
        // Assert.isNotNull throws an AssertionFailedException when the site has no id, before any
        // child is created.
        Assert.isNotNull(id);
        IMemento child = memento.createChild(id);
        if (child == null) {
            return;
        }
        // set string value of type String
        child.putString("url", browser.getUrl());
    }

    /**
     * Applied only through restoreFromMemento at the end of createPartControl, so a memento that
     * arrives after the controls exist is stored but not shown.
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
        // A null memento or a missing child leaves the default start page in place.
        if (memento == null) {
            return;
        }
        String id = getSite().getId();

        IMemento child = memento.getChild(id);
        if (child == null) {
            return;
        }

        String url = child.getString("url");
        // Only values starting with "http" after trimming are loaded, which includes https; the
        // browser receives the untrimmed string.
        if (url != null && url.trim().startsWith("http")) {
            browser.setUrl(url);
        }
    }
}
