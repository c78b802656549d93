/*
 * Provides a five-page workbench editor for Eulumdat photometric files: a text source page, three
 * table pages (luminaire data, lamp sets, C-gamma intensities) and a diagram page. The text
 * document and a parsed Eulumdat2 model are kept in step both ways. Text edits reparse into the
 * model through a document listener, while model edits from the table pages are rendered back into
 * the text by updateTextFromEulumdat. Page switches, saves and undo/redo callbacks decide which
 * side is refreshed. The constructor registers a workspace listener that closes the editor when
 * its project closes; dispose removes it. Saved page state is held until createPages has built
 * every page.
 */
package com.zenbenex.eulumdat.tools.editors.eulumdat;

import com.zenbenex.data.Eulumdat2;
import com.zenbenex.data.EulumdatFactory;
import com.zenbenex.data.ICGamma;
import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.data.parser.ParserFactory;
import com.zenbenex.eulumdat.tools.editors.eulumdat.text.EulumdatDocumentProvider;
import com.zenbenex.eulumdat.tools.editors.graph.PhotometricDiagramViewer;
import com.zenbenex.eulumdat.tools.lamps.ILampSuggester;
import com.zenbenex.eulumdat.tools.lamps.LampManagerPool;
import com.zenbenex.eulumdat.tools.log.Logger;
import com.zenbenex.eulumdat.tools.preferences.RegistrationController;
import com.zenbenex.eulumdat.tools.utils.MenuUtils;
import com.zenbenex.eulumdat.tools.utils.Utils;
import com.zenbenex.exceptions.ParserException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableEditor;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.TextFileDocumentProvider;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IGotoMarker;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * Acts as the IGotoMarker target for markers, as the workspace listener for project closing and as
 * a persistable part that remembers its active page.
 */
public class EulumdatEditor extends MultiPageEditorPart implements IGotoMarker, IResourceChangeListener, IPersistableEditor {

	private static final String NON_EXISTENT_PAGE = "Non existent page!";

	/**
	 * These indices must match the order in which createPages adds the pages. Inserting or
	 * reordering an addPage call shifts every page after it and breaks setFocus, pageChange and
	 * setEulumdat.
	 */
	private static final int SOURCEPAGE = 0;
	private static final int LUMINAIREPAGE = SOURCEPAGE+1;
	private static final int LAMPSPAGE = LUMINAIREPAGE+1;
	private static final int CGAMMAPAGE = LAMPSPAGE+1;
	private static final int DIAGRAMPAGE = CGAMMAPAGE+1;

	/** File editor input */
	IFile file;

	/** Text editor used in page 0 */
	private EulumdatTextEditor textEditor;

	/** TableViewer und corresponding Menu items in page 1 */
	private TableViewer luminaireViewer;
	private AbstractCopyAction copyLuminaireAction;
	private TableColumn labelColumn;
	private TableColumn valueColumn;
	protected static final String LABEL_COLUMN_ID = "labels";
	protected static final String VALUE_COLUMN_ID = "values";
	private RemoveLampAction removeInLuminaireAction;
	private IAction addLampAction;
	
	/** TableViewer und corresponding Menu items in page 2 */
	private TableViewer lampsViewer;
	protected static final String LAMPID_COLUMN_ID = "lampID";
	protected static final String LAMPQTY_COLUMN_ID = "lampQty";
	protected static final String LAMPTYPE_COLUMN_ID = "lampType";
	protected static final String LAMPLUMEN_COLUMN_ID = "lampLumen";
	protected static final String LAMPCOLORTEMP_COLUMN_ID = "lampColorTemp";
	protected static final String LAMPCRI_COLUMN_ID = "lampCri";
	protected static final String LAMPWATTAGE_COLUMN_ID = "lampWattage";
	private RemoveLampAction removeInLampsAction;
	
	/** TableViewer und corresponding Menu items in page 3 */
	private TableViewer cgammaViewer;
	private CopyCGammaAction copyCGammaAction;

	/** Photometric Diagram view in page 4 */
	private PhotometricDiagramViewer diagramComposite;

	/** Internal model of Eulumdat, held in this editor, not the associated documentProvider */
	protected Eulumdat2 eulumdat;

	/** Outline page provided by the source page */ 
	private EulumdatOutlinePage outlinePage;

	/** Lamp Suggester, only available for files inside a project */
	protected ILampSuggester suggester;
	
	/** is this eulumdat from a file in a project? */
	private boolean inProject;

	/** undo context so multiple Editors get individual lists of undo operations **/
	private final IUndoContext eulumdatUndoContext;
	/** Operation history supporting various undo contexts **/
	private IOperationHistory operationHistory;
	
	/** memento kept from restoreState until the pages have been created */ 
	private IMemento savedMemento;
	
	/**
	 * The listener is registered for the whole life of the part and is removed again in dispose.
	 */
	public EulumdatEditor() {
		super();
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
		// Keying the undo context on this instance keeps each open editor's operations apart, even
		// though all editors share one operation history.
		eulumdatUndoContext = new ObjectUndoContext(this);
	}

	protected void createPages() {
		// The suggester must run first because it sets file and suggester, which createSourcePage
		// reads. After that, each table page is built, given its actions, editors and content, and
		// then its context menu, since the menus add actions that must already exist.
		createLampSuggester();
		
		createSourcePage();

		createLuminairePage();
		createLuminaireActions();
		initLuminaireEditors();
		initLuminaireContent();
		createLuminaireContextMenu();

		createLampsPage();
		createLampsActions();
		initLampsEditors();
		initLampsContent();
		createLampsContextMenu();

		createCGammaPage();
		createCGammaActions();
		initCGammaContent();
		createCGammaContextMenu();

		createDiagramPage();
		initDiagramContent();
		createDiagramContextMenu();

		updateTitle();
		// The model is parsed only after every viewer exists. The earlier setInput calls therefore
		// receive a null model on first opening, and the async refreshes queued by the init
		// methods load the parsed model later.
		parseEulumdat();
		// Page state from restoreState can only be applied here, once all pages exist and
		// setActivePage has a valid target.
		restoreFromMemento(savedMemento);
	}

	private void createDiagramContextMenu() {
	}

	private void initDiagramContent() {
	}

	private void initLampsEditors() {
		// Column properties follow the column order in createLampsPage, so the cell-editor array
		// below lines up by index.
		lampsViewer.setColumnProperties(new String[] {
				LAMPID_COLUMN_ID,
				LAMPQTY_COLUMN_ID,
				LAMPTYPE_COLUMN_ID,
				LAMPLUMEN_COLUMN_ID,
				LAMPCOLORTEMP_COLUMN_ID,
				LAMPCRI_COLUMN_ID,
				LAMPWATTAGE_COLUMN_ID });
		TextCellEditor lampsCellEditor = new TextCellEditor(lampsViewer.getTable());
		// The id column gets no cell editor and is read-only. All six other columns share one
		// TextCellEditor instance, which works because only one cell is edited at a time.
		lampsViewer.setCellEditors(new CellEditor[] {
				null,
				lampsCellEditor,
				lampsCellEditor,
				lampsCellEditor,
				lampsCellEditor,
				lampsCellEditor,
				lampsCellEditor
		});
		lampsViewer.setCellModifier(new LampsEditorCellModifier(this));
	}

	private void initLampsContent() {
		LampsContentProvider lampContentProvider = new LampsContentProvider();
		lampsViewer.setContentProvider(lampContentProvider);
		lampsViewer.setLabelProvider(new LampsLabelProvider());
		lampsViewer.setInput(eulumdat);
		// The refresh is deferred to the UI event loop, so it runs after createPages has finished,
		// and at that point the model can be parsed and shown.
		lampsViewer.getTable().getDisplay().asyncExec(() -> {
			parseEulumdat();
			updateLampsFromEulumdat(eulumdat);
		});
		
	}

	private void updateLampsFromEulumdat(Eulumdat2 eu) {
		// Guards against a call before createLampsPage has built the viewer.
		if (lampsViewer!=null) {
			lampsViewer.setInput(eu);
		}
	}

	private void createLampsPage() {
		lampsViewer = new TableViewer(getContainer(), SWT.MULTI | SWT.FULL_SELECTION);
		Table table = lampsViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		TableColumn lampIdColumn = new TableColumn(table, SWT.NONE);
		lampIdColumn.setText("#");
		lampIdColumn.setWidth(50);

		TableColumn lampQtyColumn = new TableColumn(table, SWT.NONE);
		lampQtyColumn.setText("Number");
		lampQtyColumn.setWidth(100);

		TableColumn lampTypeColumn = new TableColumn(table, SWT.NONE);
		lampTypeColumn.setText("Type");
		lampTypeColumn.setWidth(300);

		TableColumn lampLumenColumn = new TableColumn(table, SWT.NONE);
		lampLumenColumn.setText("Total Lumen");
		lampLumenColumn.setWidth(100);

		TableColumn lampColorTempColumn = new TableColumn(table, SWT.NONE);
		lampColorTempColumn.setText("Color Temp");
		lampColorTempColumn.setWidth(100);

		TableColumn lampCriColumn = new TableColumn(table, SWT.NONE);
		lampCriColumn.setText("CRI");
		lampCriColumn.setWidth(100);

		TableColumn lampWattageColumn = new TableColumn(table, SWT.NONE);
		lampWattageColumn.setText("Total Power");
		lampWattageColumn.setWidth(100);

		// addPage returns the new page's index. Because pages are added in a fixed order, this
		// index equals LAMPSPAGE.
		int index = addPage(lampsViewer.getControl());
		setPageText(index, "Lamps");
	}

	private void createLampSuggester() {
		// When the registration check fails, the method returns before file and suggester are set.
		// Both stay null, and the text editor is then created without a suggester.
		if (!RegistrationController.isOKToUse(false)) return;
		
		IEditorInput input = getEditorInput();

		//Retrieve a file and a manager from it
		if (input instanceof FileEditorInput) {
			// Only workspace inputs have an IFile, and the lamp manager comes from that file's
			// project.
			file = ((FileEditorInput) input).getFile();
			suggester = LampManagerPool.getManager(file.getProject());
		} else {
			// tell the user that the Lamp Suggester is not available
			MessageDialog dialog = new MessageDialog(getSite().getShell(), "Opening file from outside project", null, 
					"When opening a file from outside a project, the Lamp Suggester is not available", 
					MessageDialog.WARNING, new String[] { "OK" }, 0);
			// open blocks until the user dismisses the modal dialog, so close runs afterwards.
			dialog.open();
			dialog.close();		
		}
	}

	private void createLuminaireContextMenu() {
		MenuManager luminairePopupMgr = new MenuManager("#LuminairePopupMenu");
		// With setRemoveAllWhenShown the menu is emptied before each display, and the listener
		// refills it from the current actions every time it opens.
		luminairePopupMgr.setRemoveAllWhenShown(true);
		luminairePopupMgr.addMenuListener(manager -> { fillLuminaireContextMenu(manager); });
		Table table = luminaireViewer.getTable();
		Menu luminaireMenu = luminairePopupMgr.createContextMenu(table);
		table.setMenu(luminaireMenu);
		// Registering with the site lets contributions from other plugins join at the additions
		// separator.
		getSite().registerContextMenu(luminairePopupMgr, luminaireViewer);
	}

	private void createCGammaContextMenu() {
		MenuManager cgammaPopupMgr = new MenuManager("#CGammaPopupMenu");
		cgammaPopupMgr.setRemoveAllWhenShown(true);
		cgammaPopupMgr.addMenuListener(manager -> { fillCGammaContextMenu(manager); });
		Table table = cgammaViewer.getTable();
		Menu cgammaMenu = cgammaPopupMgr.createContextMenu(table);
		table.setMenu(cgammaMenu);
		getSite().registerContextMenu(cgammaPopupMgr, cgammaViewer);
	}

	private void createLampsContextMenu() {
		MenuManager lampPopupMgr = new MenuManager("#LampsPopupMenu");
		lampPopupMgr.setRemoveAllWhenShown(true);
		lampPopupMgr.addMenuListener(manager -> { fillLampsContextMenu(manager); });
		Table table = lampsViewer.getTable();
		Menu lampsMenu = lampPopupMgr.createContextMenu(table);
		table.setMenu(lampsMenu);
		getSite().registerContextMenu(lampPopupMgr, lampsViewer);
	}	

	protected void fillLampsContextMenu(IMenuManager manager) {
		// addLampAction is the same instance that the luminaire menu uses, so eulumdatChanged
		// enables or disables it on both pages at once.
		manager.add(addLampAction);
		manager.add(removeInLampsAction);
		manager.add(new Separator("additions"));
	}
	
	protected void fillCGammaContextMenu(IMenuManager manager) {
		manager.add(copyCGammaAction);
		manager.add(new Separator("additions"));
	}

	protected void fillLuminaireContextMenu(IMenuManager manager) {
		manager.add(copyLuminaireAction);
		manager.add(new Separator());
		manager.add(addLampAction);
		manager.add(removeInLuminaireAction);
		manager.add(new Separator("additions"));
	}

	private void createCGammaActions() {
		ImageDescriptor copyImage = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_COPY);
		copyCGammaAction = new CopyCGammaAction(this, cgammaViewer, "Copy CGamma", copyImage);
	}

	private void createLampsActions() {
		ImageDescriptor removeImage = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE);
		removeInLampsAction = new RemoveLampAction(this, lampsViewer, "Remove Lamp Set", removeImage);
	}

	private void createLuminaireActions() {
		ImageDescriptor addImage = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD);
		ImageDescriptor removeImage = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE);
		ImageDescriptor copyImage = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_COPY);
		addLampAction = new AddLampAction(this, "Add Lamp Set", addImage);
		removeInLuminaireAction = new RemoveLampAction(this, luminaireViewer, "Remove Lamp Set", removeImage);
		copyLuminaireAction = new CopyLuminaireAction(this, luminaireViewer, "Copy Luminaire Description", copyImage);
	}

	/**
	 * Creates page 0 of the multi-page editor, which contains the text editor.
	 */
	private void createSourcePage() {
		try {
			// Workspace files use the Eulumdat document provider and mark the editor as
			// in-project. Files opened from the file system use a plain text-file provider, and
			// inProject stays false, which later makes isDirty report false.
			if (getEditorInput() instanceof IFileEditorInput) {
				
				if (this.file!=null) {
					// A missing validator nature is logged and reported, but the editor still
					// opens.
					if (!this.file.getProject().hasNature("com.zenbenex.eulumdat.tools.validator.eulumdatValidatorProjectNature")) {
						Logger.logError("Project should have Eulumdat Validator Nature", null);
						// The warning is queued on the UI thread so it appears after the editor
						// has finished building rather than during page creation.
						Display.getDefault().asyncExec(() -> {
							Shell shell = Display.getCurrent().getActiveShell();
							MessageDialog.openWarning(shell, "Eulumdat Validator Nature Not Set", 
									"This project doesn't have the Eulumdat Validator Nature set.\n" +
									"Therefor the Lamp Suggester will not be available.");					
						});
					}
				}
				
				textEditor = new EulumdatTextEditor(new EulumdatDocumentProvider(), suggester);
				inProject = true;
			} else if (getEditorInput() instanceof FileStoreEditorInput)  {
				textEditor = new EulumdatTextEditor(new TextFileDocumentProvider(), suggester);
				inProject = false;
			}
			int index = addPage(textEditor, getEditorInput());
			setPartName(textEditor.getTitle());
			setPageText(index, "Source");
			// The listener is attached to the document owned by the page's provider, so it sees
			// every text change, including those written by updateTextFromEulumdat.
			IDocument document = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
			document.addDocumentListener(new IDocumentListener() {
				public void documentChanged(DocumentEvent event) {
					// Each text change replaces the model with a fresh parse. The menus are then
					// refreshed using the model's symmetry value as a string.
					parseEulumdat();
					if (eulumdat != null) MenuUtils.performRefresh(eulumdat.getIsym().toString());
				}
				public void documentAboutToBeChanged(DocumentEvent event) { }
			});
		} catch (CoreException e) {
			Logger.logError("Problem creating Eulumdat Editor", e);
		}
	}

	/**
	 * Creates page for Luminaire information page
	 */
	private void createLuminairePage() {
		luminaireViewer = new TableViewer(getContainer(), SWT.MULTI | SWT.FULL_SELECTION);
		Table table = luminaireViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		labelColumn = new TableColumn(table, SWT.NONE);
		labelColumn.setText("Description");
		labelColumn.setWidth(300);

		valueColumn = new TableColumn(table, SWT.NONE);
		valueColumn.setText("Value");
		valueColumn.setWidth(400);

		int index = addPage(luminaireViewer.getControl());
		setPageText(index, "Luminaire");
	}

	private void initLuminaireEditors() {
		luminaireViewer.setColumnProperties(new String[] { LABEL_COLUMN_ID, VALUE_COLUMN_ID });
		TextCellEditor valueEditor = new TextCellEditor(luminaireViewer.getTable());
		luminaireViewer.setCellEditors(new CellEditor[] { null, valueEditor });
		luminaireViewer.setCellModifier(new LuminaireEditorCellModifier(this));
	}

	@SuppressWarnings("unused")
	private IContentProposalProvider getLampProposalProvider() {	
		// The lambda suggests lamps from the text before the caret. For contents "T5 2" with
		// position 2, it asks for suggestions for "T5". Each proposal inserts the full suggested
		// name and puts the cursor at its end.
		return (String contents, int position) -> {
				// The manager is looked up again on each request from the file's project, so this
				// provider depends on file being set.
				ILampSuggester lampSuggester = LampManagerPool.getManager(file.getProject());
				List<String> suggestions = lampSuggester.suggest(contents.substring(0, position));
				IContentProposal[] proposals = new IContentProposal[suggestions.size()];
				int index = 0;
				for(String suggestedLamp : suggestions) {
					proposals[index] = new IContentProposal() {

						public String getContent() { return suggestedLamp; }

						public String getLabel() { return suggestedLamp; }

						public String getDescription() { return null; }

						public int getCursorPosition() { return suggestedLamp.length(); }
					};
					index++;
				}
				return proposals;
			};
	}

	/**
	 * Section of code for the C Gamma page
	 */
	private void createCGammaPage() {
		cgammaViewer = new TableViewer(getContainer(), SWT.MULTI | SWT.FULL_SELECTION);
		Table table = cgammaViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		int index =addPage(cgammaViewer.getControl());
		setPageText(index, "C Gamma");
	}

	/**
	 * Replaces the columns by one gamma column and one column per C plane.
	 */
	private void updateCGammaHeaders() {
		// Without a model there is nothing to size the columns from, so the existing headers are
		// left alone.
		if (eulumdat==null) return;
		while (cgammaViewer.getTable().getColumnCount()>0) cgammaViewer.getTable().getColumn(0).dispose();
		ICGamma cgamma = eulumdat;
		TableLayout layout = new TableLayout();
		// Every column, gamma included, gets an equal share of 100 through integer division. With
		// 23 C-plane values each weight is 100/24 = 4, and the 70-pixel minimum keeps the narrow
		// columns readable.
		int weight = 100/(cgamma.getNoCPlaneValues()+1);
		layout.addColumnData(new ColumnWeightData(weight, 70, true));
		TableColumn column = new TableColumn(cgammaViewer.getTable(), SWT.RIGHT);
		column.setText("gamma");
		// One header is added per label returned for the model's C planes, to the right of the
		// gamma column.
		ArrayList<String> cLabels = Utils.createCPlaneLabels(cgamma);
		for (String label : cLabels) {
			layout.addColumnData(new ColumnWeightData(weight, 70, true));
			column = new TableColumn(cgammaViewer.getTable(), SWT.CENTER);
			column.setText(label);
		}
		cgammaViewer.getTable().setLayout(layout);
		// Forcing the layout makes the new weights take effect at once. The refresh then fills the
		// rows against the new column set.
		cgammaViewer.getTable().layout(true, true);
		cgammaViewer.refresh();
	}

	void updateTitle() {
		// The name and tooltip come from the source page's input, so after a Save As the title
		// follows the new file.
		IEditorInput input = textEditor.getEditorInput();
		setPartName(input.getName());
		setTitleToolTip(input.getToolTipText());
	}

	/**
	 * Creates page to show the Photometric Diagram
	 */
	private void createDiagramPage() {
		diagramComposite = new PhotometricDiagramViewer(getContainer());
		int index = addPage(diagramComposite);
		setPageText(index, "Diagrams");
	}

	/*
	 * (non-Javadoc)
	 * Method declared on IWorkbenchPart
	 */
	public void setFocus() {
		switch (getActivePage()) {
		case SOURCEPAGE:
			textEditor.setFocus();
			break;
		case LUMINAIREPAGE:
			luminaireViewer.getTable().setFocus();
			break;
		case LAMPSPAGE:
			lampsViewer.getTable().setFocus();
			break;
		case CGAMMAPAGE:
			cgammaViewer.getTable().setFocus();
			break;
		case DIAGRAMPAGE:
			// The diagram is handed the current model each time it gains focus, because it holds
			// no link to the editor's model field.
			diagramComposite.setEulumdat(eulumdat);
			diagramComposite.setFocus();
			break;
		default:
			Logger.logError(NON_EXISTENT_PAGE, new IllegalStateException());
		break;
		}
		// The menus are refreshed on every focus change using the model's symmetry value, but only
		// once a model exists.
		if (eulumdat==null) return;
		MenuUtils.performRefresh(eulumdat.getIsym().toString());
	}

	/* (non-Javadoc)
	 * IGoToMarker method
	 * @see org.eclipse.ui.ide.IGotoMarker#gotoMarker(org.eclipse.core.resources.IMarker)
	 */
	@Override
	public void gotoMarker(IMarker marker) {
		// Markers point into the text, so the source page is activated first and the marker is
		// delegated to the text editor's own IGotoMarker adapter.
		setActivePage(SOURCEPAGE);
		textEditor.getAdapter(IGotoMarker.class).gotoMarker(marker);
	}

	/*
	 * (non-Javadoc)
	 * Method declared on ISaveablePart.
	 */
	public boolean isSaveAsAllowed() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * Method declared on ISaveablePart.
	 */

	public void doSave(IProgressMonitor monitor) {
		// Edits made on a table page exist only in the model until they are written into the
		// document. Saving the source editor persists the document, so the document must be
		// updated first.
		if (getActivePage()!=SOURCEPAGE) updateTextFromEulumdat();
		// Only the source page is saved. The other pages have no storage of their own.
		getEditor(SOURCEPAGE).doSave(monitor);
		updateTitle();
	}

	public void doSaveAs() {
		IEditorPart editor = getEditor(SOURCEPAGE);
		editor.doSaveAs();
		// The multi-page part takes the text editor's new input so that later saves and the title
		// refer to the file chosen in the dialog.
		setInput(editor.getEditorInput());
		updateTitle();
	}

	@Override
	public void dispose() {
		// This removes the listener added in the constructor, before super.dispose tears down the
		// pages.
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		if (diagramComposite!=null) diagramComposite.dispose();
		super.dispose();
	}

	@Override
	public void init(IEditorSite site, IEditorInput editorInput) throws PartInitException {
		super.init(site, editorInput);
	}

	private void initLuminaireContent() {
		LuminaireContentProvider luminaireContentProvider = new LuminaireContentProvider();
		luminaireViewer.setContentProvider(luminaireContentProvider);
		luminaireViewer.setLabelProvider(new LuminaireLabelProvider());
		luminaireViewer.setInput(eulumdat);
		// Like the lamps page, the first real content arrives through this deferred parse once
		// createPages is done.
		luminaireViewer.getTable().getDisplay().asyncExec(() -> {
			parseEulumdat();
			updateLuminairePage(eulumdat);
		});
	}

	private void initCGammaContent() {
		CGammaContentProvider cgammaContentProvider = new CGammaContentProvider();
		cgammaViewer.setContentProvider(cgammaContentProvider);
		cgammaViewer.setLabelProvider(new CGammaLabelProvider());
		cgammaViewer.setInput(eulumdat);
		// The deferred call rebuilds the headers once the model is available, because the table
		// was created with no columns.
		cgammaViewer.getTable().getDisplay().asyncExec(() -> updateCGammaFromEulumdat(false));
	}

	/**
	 * @param clearTable	<code>true</code> if the table should be redisplayed (usually because the # of C Planes has changed) 
	 */
	private void updateCGammaFromEulumdat(boolean clearTable) {
		// A full clear is used when the C-plane layout may have changed. initCGammaContent then
		// resets the providers and queues another update with false, which builds the new headers.
		if (clearTable) {
			Table table = cgammaViewer.getTable();
			// Redraw is turned off while the columns are disposed one by one, so the table
			// repaints once instead of once per column.
			table.setRedraw(false);
			while(table.getColumnCount()>0) table.getColumn(0).dispose();
			table.setRedraw(true);
			initCGammaContent();
		} else {
			cgammaViewer.setInput(eulumdat);
			updateCGammaHeaders();
		}
	}

	private void updateLuminairePage(Eulumdat2 eu) {
		if (luminaireViewer!=null) {
			luminaireViewer.setInput(eu);
			// Packing resizes both columns to their new content after each model change.
			labelColumn.pack();
			valueColumn.pack();
		}
	}

	protected void updateTextFromEulumdat() {
		if (eulumdat!=null) {
			IDocument document = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
			String newText = eulumdat.toString();
			// make sure document is actually different before updating.  
			if (!document.get().equals(newText)) {
				document.set(newText);
			}
		}
	}

	@Override
	protected void pageChange(int newPageIndex) {
		super.pageChange(newPageIndex);
		switch (newPageIndex) {
		case SOURCEPAGE:
			// The model is re-read from the document. If the editor is dirty, the text is then
			// re-rendered from the model, but only when the rendering differs from the current
			// text.
			parseEulumdat();
			if (isDirty()) updateTextFromEulumdat();
			break;
		case CGAMMAPAGE:
			// A clean editor's model already matches its text, so reparsing is only needed when
			// unsaved edits may exist. When dirty, the C-gamma table is also fully rebuilt,
			// because the number of C planes may have changed.
			if (isDirty()) parseEulumdat();
			updateCGammaFromEulumdat(isDirty());
			break;
		case LUMINAIREPAGE:
			if (isDirty()) parseEulumdat();
			updateLuminairePage(eulumdat);
			break;
		case LAMPSPAGE:
			if (isDirty()) parseEulumdat();
			updateLampsFromEulumdat(eulumdat);
			break;
		case DIAGRAMPAGE:
			// The diagram holds no link to the model, so it is given the current model and
			// repainted on every visit.
			diagramComposite.setEulumdat(eulumdat);
			diagramComposite.redraw();
			break;
		default:
			Logger.logError(NON_EXISTENT_PAGE, null);
			break;
		}
	}

	public ITextEditor getSourceEditor() {
		return textEditor;
	}

	/**
	 * Closes the editor if the project containing this file is closed.
	 * 
	 * @param event The Resource Change Event that just occurred
	 */
	public void resourceChanged(final IResourceChangeEvent event){
		// Only PRE_CLOSE is handled. For that event the resource is the project about to close.
		if(event.getType() == IResourceChangeEvent.PRE_CLOSE) {
			// The work is posted to the UI thread because it closes editors through workbench
			// pages.
			Display.getDefault().asyncExec(() -> {
				IWorkbenchPage[] pages = getSite().getWorkbenchWindow().getPages();
				for (IWorkbenchPage page : pages) {
					// Only a workspace input has a project. Editors opened from outside a project
					// are never closed by this listener.
					if(textEditor.getEditorInput() instanceof FileEditorInput input && input.getFile().getProject().equals(event.getResource())) {
						IEditorPart editorPart = page.findEditor(textEditor.getEditorInput());
						// Passing true asks the workbench to save the contents if required before
						// the editor closes.
						page.closeEditor(editorPart, true);
					}
				}
			});
		}
	}

	private void parseEulumdat () {
		// A clean editor's current model is pushed to the outline before reparsing.
		if (eulumdat!=null && !isDirty()) updateOutlinePage();
		IDocumentProvider docProvider = textEditor.getDocumentProvider();
		IEditorInput editorInput = textEditor.getEditorInput();
		String editorText = null;
		// The global strict flag is saved and lenient parsing is forced, so that a partly edited
		// file still yields a model. The finally block restores the flag even when parsing throws.
		boolean strict = ParserFactory.isStrict();
		try {
			ParserFactory.setStrict(false);
			if (editorInput instanceof IFileEditorInput) {			
				editorText = docProvider.getDocument(editorInput).get();
				// An empty or missing document leaves the previous model in place instead of
				// clearing it.
				if(editorText!=null && editorText.length() > 0){
					eulumdat = EulumdatFactory.eulumdatFromBufferedReader(new BufferedReader(new StringReader(editorText)), editorInput.getName());
				}
			} else if (editorInput instanceof FileStoreEditorInput) {
				FileStoreEditorInput fsInput = (FileStoreEditorInput)editorInput;
				// Plus signs are escaped before decoding because URLDecoder turns a raw "+" into a
				// space. For example, a raw path "/a+b.ldt" decodes to "/a+b.ldt" and not "/a
				// b.ldt".
				String name = URLDecoder.decode(fsInput.getURI().getRawPath().replace("+", "%2B"),"UTF-8");
				// External files are read from disk by path, not from the document, so unsaved
				// text on the source page is not seen here.
				IEulumdatRO eu = EulumdatFactory.eulumdatROFromFilename(name);
				// Only an Eulumdat2 result replaces the model. Any other type leaves the previous
				// model in place.
				if (eu instanceof Eulumdat2) {
					eulumdat = (Eulumdat2) eu;
				}
			}
			// On an IOException or ParserException the model keeps its last good value and the
			// error is only logged.
			if (eulumdat!=null) updateOutlinePage();
		} catch (IOException e) {
			Logger.logError("Problem reading Eulumdat", e);
		} catch (ParserException e) {
			Logger.logError("Problem parsing Eulumdat", e);
		} finally {
			ParserFactory.setStrict(strict);
		}
	}

	private void updateOutlinePage() {
		// The outline page exists only after getAdapter has created it from the source page.
		if(outlinePage!=null) outlinePage.setInput(eulumdat);
	}

	/**
	 * Should be called whenever the model is changed (typically during undo/redo operations)
	 * @param line line in file where edit was performed
	 */
	public void eulumdatChanged(int line) {
		// Undo and redo operations call this after changing the model. A null model means there is
		// nothing to propagate.
		if (eulumdat==null) {
			Logger.logError("Problem updating from EULUMDAT", null);
			return;
		}
		// Adding a lamp set is disabled once five or more lamp sets exist and re-enabled below
		// that.
		if(eulumdat.getNumberOfLampSets() >= 5){ //disable if 5 lamp sets exists
			addLampAction.setEnabled(false);
		}
		else{
			addLampAction.setEnabled(true);
		}
		updateTextFromEulumdat();
		if (line < 36+6*eulumdat.getNumberOfLampSets()) {
			updateLuminairePage(eulumdat);
			updateLampsFromEulumdat(eulumdat);			
		} else {
			updateCGammaFromEulumdat(false);
		}
		// Firing PROP_DIRTY makes the workbench query isDirty again, so the save state shows the
		// model edit.
		firePropertyChange(IEditorPart.PROP_DIRTY);
		updateTitle();
	}

	/**
	 * Only enable "save" option when project open.
	 */
	@Override
	public boolean isDirty() {
		// Editors on files outside a project always report clean, so the workbench never offers to
		// save them.
		if (super.isDirty() && inProject) 
			return true;
		else return false;
	}

	public Eulumdat2 getEulumdat() {
		return eulumdat;
	}
	
	/**
	 * @return the undo context of this editor
	 */
	public IUndoContext getEulumdatUndoContext() {
		return eulumdatUndoContext;
	}
	
	/**                                                                           
	 * @return the {@link IOperationHistory} for all Eulumdat3D editors               
	 */            
	public IOperationHistory getOperationHistory() {                    
		// The history is fetched lazily on first use. It is the workbench-wide history from the
		// factory, and each editor's operations stay separate through getEulumdatUndoContext.
		if (operationHistory==null) {                            
			operationHistory = OperationHistoryFactory.getOperationHistory();                
		}          
		return operationHistory;                                
	}

	/**
	 * @param ro set new data in this editor
	 */
	public void setEulumdat(IEulumdatRO ro) {
		// Only Eulumdat2 input is accepted, and any other implementation is rejected with an
		// exception.
		if (!(ro instanceof Eulumdat2)) throw new IllegalArgumentException("input should be Eulumdat2 for now");
		// A full C-gamma rebuild is needed only when a previous model exists and either the
		// symmetry or the number of C planes changes. Both affect which columns the table shows.
		boolean redraw = (eulumdat!=null && 
				(!ro.getIsym().equals(eulumdat.getIsym()) || ro.getNoCPlanes()!=eulumdat.getNoCPlanes()));
		// the editor works on its own copy of the given data
		eulumdat = EulumdatFactory.eulumdatCopy(ro);
		// Only the visible page is refreshed immediately. Hidden pages catch up in pageChange when
		// they are next shown.
		switch (getActivePage()) {
		case SOURCEPAGE:
			break;
		case CGAMMAPAGE:
			updateCGammaFromEulumdat(redraw);  // refresh the view
			cgammaViewer.refresh();
			break;
		case LUMINAIREPAGE:
			updateLuminairePage(eulumdat);
			break;
		case LAMPSPAGE:
			updateLampsFromEulumdat(eulumdat);
			break;
		case DIAGRAMPAGE:
			diagramComposite.setEulumdat(eulumdat);
			diagramComposite.redraw();
			break;
		default:
			Logger.logError(NON_EXISTENT_PAGE, null);
			break;
		}
		// The text and outline are updated whatever page is active, so the source page and outline
		// always show the new model.
		updateTextFromEulumdat();  // refresh the view
		updateOutlinePage();
	}
	
	/* (non-Javadoc)
	 * Method declared on IAdaptable
	 */
	@Override
	public <T> T getAdapter(Class<T> required) {
		if (IContentOutlinePage.class.equals(required)) {
			// The outline is taken from the text editor only while the source page is active and
			// only once. Later requests, or requests from other pages, return null.
			if (getActivePage()==SOURCEPAGE && outlinePage==null) {	// the outline is only taken from the source page
				outlinePage = (EulumdatOutlinePage)getActiveEditor().getAdapter(required);
				return (T) outlinePage;
			}
			return null;
		}
		if (IEulumdatRO.class.equals(required)) {
			// The live model object is returned, not a copy, so adapters see later edits to it.
			if (eulumdat!=null) return (T) eulumdat;
			return null;
		}
		return super.getAdapter(required);
	}

	/**
	 * Switches to the lamps page.
	 */
	public void selectLampEditor() {
		setActivePage(LAMPSPAGE);
	}

	@Override
	public void saveState(IMemento memento) {
		if (memento == null) return;
		// The state is stored under a child named after the editor's site id. restoreFromMemento
		// looks it up by the same key.
		final String id = getSite().getId();
		IMemento child = memento.createChild(id);
		if (child == null) return;
		// The active page index is saved alongside the text editor's own state, in the same child.
		child.putInteger("page", this.getActivePage());
		this.textEditor.saveState(child);
	}	
	
	@Override
	public void restoreState(IMemento memento) {
		// The workbench can call this before createPages, when no page exists yet to activate.
		savedMemento = memento;
		// applied later in createPages
	}	

	public void restoreFromMemento(IMemento memento) {
		if (memento == null) return;
		final String id = getSite().getId();
		System.out.println(id);
		IMemento child = memento.getChild(id);
		if (child == null) return;
		Integer val = child.getInteger("page");
		// A memento without a page entry falls back to the source page.
		int mementoActivePage = val!=null?val.intValue():SOURCEPAGE;
		this.setActivePage(mementoActivePage);
		// The text editor's state is restored from the same child that saveState wrote it to.
		this.textEditor.restoreState(child);
	}
}
