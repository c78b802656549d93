package com.zenbenex.eulumdat.tools.views;

import com.zenbenex.eulumdat.tools.EulumdatToolsActivator;
import com.zenbenex.eulumdat.tools.editors.eulumdat.EulumdatEditor;
import com.zenbenex.eulumdat.tools.log.Logger;
import com.zenbenex.eulumdat.tools.utils.Rebuilder;
import com.zenbenex.eulumdat.tools.utils.Utils;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ViewPart;

/**
* This Product Properties view shows the properties of a
* given product with respect to a photometric definition.
*
*/

public class ProductPropertiesView extends ViewPart {

	/** id of this Product Properties view */
	public static final String VIEW_ID = "com.zenbenex.eulumdat.tools.views.ProductPropertiesView";

	/**
	 * Ids of the explorer views whose selections drive this view, alongside the Project Explorer
	 * id used inline.
	 */
	public static final String PACKAGE_EXPLORER = "org.eclipse.jdt.ui.PackageExplorer";
	public static final String NAVIGATOR_VIEW = "org.eclipse.ui.navigator.CommonNavigator";

	private static final String PRODUCT_PROPERTIES = "product";

	/** boolean settings ; need to be strings for the memento */
	private static final String FALSE = "FALSE";
	/**
	 * Only FALSE is tested on restore, so any other stored value, or a missing key, leaves a flag
	 * at its default of true.
	 */
	private static final String TRUE = "TRUE";

	/** keys for extracting values from the memento */
	private static final String SHOWTYPE_KEY = "showtype";
	private static final String SHOWSYM_KEY = "showsym";
	/**
	 * All three keys live in one child memento named by PRODUCT_PROPERTIES.
	 */
	private static final String SHOWLAMP_KEY = "showlamp";

	/**
	 * Files last shown. It stays null until initListener reads the Project Explorer selection.
	 */
	private List<IFile> contents = null;
	
	/**
	 * Default to true. init may clear them from the memento before createPartControl hands them to
	 * the content provider.
	 */
	boolean showLamps = true;
	boolean showSymmetry = true;
	boolean showType = true;
	
	private TreeViewer viewer;
	private ProductPropertiesViewContentProvider contentProvider;
	
	private TreeColumn keyColumn;

	private Action expandAllAction;
	private Action collapseAllAction;
	// boolean settings
	private Action toggleLampsAction;
	private Action toggleSymmetryAction;
	private Action toggleTypeAction;

	private Action doubleClickAction;

	private ISelectionListener selectionListener;

	/**
	 * Simple name sorter; uses the default comparison.
	 */
	private static class NameSorter extends ViewerComparator {

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ViewerComparator#compare(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
		 */
		@Override
		public int compare(Viewer viewer, Object e1, Object e2) {
			// Delegates to ViewerComparator, which orders siblings by the label provider's text,
			// so entry order follows labels rather than insertion order.
			return super.compare(viewer, e1, e2);
		}

	}

	/**
	 * Initialize the page and create the viewer - firing off requests to deal
	 * with default selections of items on the package explorer (or navigator)
	 * display
	 * 
	 * @param - the parent to attach this treeviewer to
	 */
	public void createPartControl(Composite parent) {
		
		Composite container = new Composite(parent, SWT.NONE);
		FormLayout form = new FormLayout();
		container.setLayout(form);
		
		// Attached at 0 and 100 percent on every side so the filtered tree fills the whole
		// container.
		FormData list = new FormData();
		list.top = new FormAttachment(0);
		list.left = new FormAttachment(0);
		list.right = new FormAttachment(100);
		list.bottom = new FormAttachment(100);
		
		/* Create the filtered tree with an Eulumdat additional filter on top
		 */	
		FilteredTree treeview = new FilteredTree(container, 
				SWT.MULTI | SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL, 
				new EulumdatPatternFilter(), true, true);
		treeview.setLayoutData(list);
		viewer = treeview.getViewer();
		// The flags must already be restored by init here, because the provider copies them at
		// construction.
		contentProvider = new ProductPropertiesViewContentProvider(showLamps, showSymmetry, showType);
		viewer.setContentProvider(contentProvider);
		viewer.setLabelProvider(new ProductPropertiesViewLabelProvider());
		viewer.setComparator(new NameSorter());
		// A non-list input gives an empty top level. setContentsAsync replaces this input with the
		// file list.
		viewer.setInput(getViewSite());

		Tree tree = viewer.getTree();
		tree.setHeaderVisible(true);
		keyColumn = new TreeColumn(tree, SWT.NONE);
		keyColumn.setText("Selected Product Name");
		keyColumn.setWidth(300);
		
		// The actions must exist before the menu, toolbar and double-click hooks add or run them.
		makeActions();
		hookContextMenu();
		hookDoubleClickAction();
		contributeToActionBars();
		
		// Must precede setContentsAsync: initListener fills contents from the current Project
		// Explorer selection, and the field's value at this point is what gets passed on.
		initListener();
		setContentsAsync(contents);
	
	}

	/**
	 * Setup an initial listener for any selection changes. This listener will
	 * also setup the tree viewer initially - all based on first foundation
	 * reads as you would expect.
	 */
	private void initListener() {
		
		IWorkbenchPage page = getSite().getPage();
		// getSelection gives null when that view has no selection to offer, and
		// selectionToContents turns a null selection into null contents.
		IStructuredSelection selection = (IStructuredSelection) page
			.getSelection("org.eclipse.ui.navigator.ProjectExplorer");
		contents = selectionToContents(selection);
		
		ISelectionListener sl = (part, sel) -> {

			// If the rebuilder has not run, then we have no properties
			// on the project.
			if (!Rebuilder.hasRunOnce("com.zenbenex.eulumdat.tools.validator.eulumdatValidatorProjectNature")) return;

			String id = part.getSite().getId();
			// Only these explorers drive the view. Selections in any other part, including this
			// view, leave the contents unchanged.
			if ("org.eclipse.ui.navigator.ProjectExplorer".equals(id) ||
				PACKAGE_EXPLORER.equals(id) ||
				NAVIGATOR_VIEW.equals(id)) {

				if (sel instanceof IStructuredSelection) {
					// A resource in a closed project, or in one without the nature, empties the
					// view and ends processing. A CoreException is logged, and that resource does
					// not block the update.
					for (Object selected : ((StructuredSelection) sel).toArray()) {
						if (selected instanceof IResource) {
							IProject project = ((IResource) selected).getProject();
							try {
								if (!project.isOpen()
										|| !project
												.hasNature("com.zenbenex.eulumdat.tools.validator.eulumdatValidatorProjectNature")) {
									setContentsAsync(null);
									return;
								}
							} catch (CoreException e) {
								Logger.logError("Error reading from project "
										+ project.getName(), e);
							}
						}
					}
					// Elements that are not resources skip the project check and are still passed
					// to selectionToContents.
					contents = selectionToContents(sel);		
					setContentsAsync(contents);
					return;
				}
			} else {
				if (Platform.inDevelopmentMode()) {
					Platform.inDevelopmentMode();
				}
			}

		};

		page.addSelectionListener(sl);
		selectionListener = sl;
		
	}

	/**
	 * Function to set the contents as an async operation for consistent
	 * re-display
	 * 
	 * @param contents - the files to display; may be null
	 */
	private void setContentsAsync(List<IFile> contents) {
		/*
		 * Re-update the input onto the tree viewer
		 */
		Display.getDefault().asyncExec(() -> {
			// Runs later on the UI thread with the list captured at call time. The tree is hidden
			// while the input is swapped and shown again with only the top level expanded.
			if (viewer.getTree().isDisposed()) return;
			viewer.getTree().setVisible(false);
			viewer.setInput(contents);
			viewer.refresh();
			viewer.expandToLevel(1);
			viewer.getTree().setVisible(true);
		});
	}

	/**
	 * Setup the action set for the context menu
	 */
	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied and refilled by fillContextMenu each time it opens.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(manager -> {
			fillContextMenu(manager);
			});
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registration lets other contributions appear at the MB_ADDITIONS group added by
		// fillContextMenu.
		getSite().registerContextMenu(menuMgr, viewer);
	}

	/**
	 * Contribute to the action bars
	 */
	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	private void fillLocalPullDown(IMenuManager manager) {
		manager.add(expandAllAction);
		manager.add(collapseAllAction);
		manager.add(new Separator());
		manager.add(toggleSymmetryAction);
		manager.add(toggleTypeAction);
		manager.add(toggleLampsAction);
	}

	/**
	 * Fill out the context menu information.
	 * 
	 * @param manager - IMenuManager
	 */
	private void fillContextMenu(IMenuManager manager) {
		
		manager.add(expandAllAction);
		manager.add(collapseAllAction);
		manager.add(new Separator());
		manager.add(toggleSymmetryAction);
		manager.add(toggleTypeAction);
		manager.add(toggleLampsAction);
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
	
	}

	/**
	 * Fill out the local toolbar information
	 * 
	 * @param manager - IToolbarManager to populate
	 */
	private void fillLocalToolBar(IToolBarManager manager) {
		
		manager.add(toggleSymmetryAction);
		manager.add(toggleTypeAction);
		manager.add(toggleLampsAction);
		manager.add(new Separator());
		manager.add(expandAllAction);
		manager.add(collapseAllAction);
		
	}

	/**
	 * Setup the various actions in support of the view
	 */
	private void makeActions() {
		
		// EXPAND _ALL ACTION
		expandAllAction = new Action() {
			
			@Override
			public void run() {
				viewer.expandAll();
			}
		};
		expandAllAction.setText("Expand All");
		expandAllAction.setToolTipText("Expand all Product Properties");
		expandAllAction.setImageDescriptor(EulumdatToolsActivator
				.getImageDescriptor("icons/expandall.png"));

		// COLLAPSE ALL ACTION
		collapseAllAction = new Action() {
			
			@Override
			public void run() {
				viewer.collapseAll();
			}
		};
		collapseAllAction.setText("Collapse All");
		collapseAllAction.setToolTipText("Collapse All Product properties");
		collapseAllAction.setImageDescriptor(EulumdatToolsActivator
				.getImageDescriptor("icons/collapseall.png"));

		// SHOW TYPE ACTION
		toggleTypeAction = new Action() {

			@Override
			public void run() {
				// Each toggle follows the same order: flip the field, sync the check mark, push
				// the flag to the provider, and then refresh so the entries are rebuilt. The field
				// is also what saveState writes.
				showType = !showType;
				toggleTypeAction.setChecked(showType);
				contentProvider.setShowType(showType);
				viewer.refresh();
				// Re-expands after the refresh so the changed entries are visible.
				viewer.expandAll();
			}

		};
		toggleTypeAction.setText("Show Source Type");
		toggleTypeAction.setChecked(showType);
		toggleTypeAction.setToolTipText("POINT_VERTICAL_SYM, LINEAR, POINT_OTHER_SYM");
		toggleTypeAction.setImageDescriptor(EulumdatToolsActivator
				.getImageDescriptor("icons/type.png"));

		// SHOW LAMPS ACTION
		toggleLampsAction = new Action() {

			@Override
			public void run() {
				showLamps = !showLamps;
				toggleLampsAction.setChecked(showLamps);
				contentProvider.setShowLamps(showLamps);
				viewer.refresh();
				viewer.expandAll();
			}
		};
		toggleLampsAction.setText("Show Lamps");
		toggleLampsAction.setChecked(showLamps);
		toggleLampsAction.setImageDescriptor(EulumdatToolsActivator
				.getImageDescriptor("icons/lamps.png"));

		// SHOW SYMMETRY ACTION
		toggleSymmetryAction = new Action() {

			@Override
			public void run() {
				showSymmetry = !showSymmetry;
				toggleSymmetryAction.setChecked(showSymmetry);
				contentProvider.setShowSymmetry(showSymmetry);
				viewer.refresh();
				viewer.expandAll();
			}
		};
		toggleSymmetryAction.setText("Show Symmetry");
		toggleSymmetryAction.setChecked(showSymmetry);
		toggleSymmetryAction.setToolTipText("ROTATION_INT, C0-180, C90_270, QUAD_INT, NONE_INT");
		toggleSymmetryAction.setImageDescriptor(EulumdatToolsActivator
				.getImageDescriptor("icons/symmetry.png"));

		// Lamp product double click per lamp ; notify of any issues
		doubleClickAction = new Action() {
			@Override
			public void run() {
				// Only the first selected element is used. Any others in a multiple selection are
				// ignored.
				ISelection selection = viewer.getSelection();
				Object obj = ((IStructuredSelection) selection)
						.getFirstElement();
				// Climbs from a lamp or value entry to its product set, which holds the file to
				// open.
				ProductPropertySet match = findSet(obj);
				if (match == null) {
					showMessage("Cannot resolve " + obj.toString());
					return;
				}
				IResource parent = match.getFile();
				if (parent == null) {
					showMessage("Cannot open " + obj.toString());
					return;
				}
				// The set's resource is taken to be a file.
				IFile file = (IFile) parent;
				IWorkbenchPage page = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getActivePage();
				try {
					// Opens the file in the active window's page and activates the editor.
					IEditorPart part = IDE.openEditor(page, file, true);
					if (part instanceof EulumdatEditor
							&& obj instanceof ProductPropertyLamp) {
					}
				} catch (PartInitException e) {
					Logger.logError("Error opening editor for "
							+ file.getName(), e);
				}
			}
		};
	}

	/**
	 * Walks up the parents of the given object to find the product set
	 * that contains it.
	 * 
	 * @param obj - element to start from
	 * @return the containing product set, or null if none
	 */
	protected static ProductPropertySet findSet(Object obj) {

		// Objects outside the element hierarchy, such as an IFile, give null.
		if (obj instanceof AbstractProductPropertyElement) {

			AbstractProductPropertyElement current = (AbstractProductPropertyElement) obj;
			// The walk ends at the root, whose parent is null.
			while (current != null) {
				if (current instanceof ProductPropertySet)
					return (ProductPropertySet) current;
				current = current.getParent();
			}
			return null;
		} else
			return null;
	}

	/**
	 * Single hook for the double click event.
	 */
	private void hookDoubleClickAction() {
		viewer.addDoubleClickListener(event -> {
			doubleClickAction.run();
		});
	}

	/**
	 * Utility call to show a simple message box dialog
	 * 
	 * @param message - message text to show
	 */
	private void showMessage(String message) {
		MessageDialog.openInformation(viewer.getControl().getShell(),
				"Luminous Distribution", message);
	}

	/**
	 * Set focus on this resource
	 */
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		if (selectionListener != null) {
			getSite().getPage().removeSelectionListener(selectionListener);
			selectionListener = null;
		}
		super.dispose();
	}

	// -- memento support

	/**
	 * Interface
	 */
	@Override
	public void init(IViewSite site, IMemento memento)
			throws PartInitException {
		super.init(site, memento);

		// The memento is null when there is no saved state, and the flags keep their defaults.
		if (memento != null) {
			// With several child nodes present, a FALSE in any one of them clears the flag.
			for (IMemento mem : memento.getChildren(PRODUCT_PROPERTIES)) {
				if (mem.getString(SHOWTYPE_KEY) != null && FALSE.equals(mem.getString(SHOWTYPE_KEY))) {
					showType = false;
				}
				if (mem.getString(SHOWSYM_KEY) != null && FALSE.equals(mem.getString(SHOWSYM_KEY))) {
					showSymmetry = false;
				}
				if (mem.getString(SHOWLAMP_KEY) != null && FALSE.equals(mem.getString(SHOWLAMP_KEY))) {
					showLamps = false;
				}
			}
		}
	}
	
	
	/** interface
	 * 
	 */
	@Override
	public void saveState(IMemento memento) {
		super.saveState(memento);
		// Writes every flag as TRUE or FALSE, which init reads back.
		IMemento mem = memento.createChild(PRODUCT_PROPERTIES);
		mem.putString(SHOWTYPE_KEY, showType ? TRUE : FALSE);
		mem.putString(SHOWSYM_KEY, showSymmetry ? TRUE : FALSE);
		mem.putString(SHOWLAMP_KEY, showLamps ? TRUE : FALSE);

	}
	
	/**
	 * Convert selections over to IResource items for expansion and any new
	 * display that may be needed (or useful)
	 * 
	 * @param sel - the selection to expand; may be null
	 * @return the Eulumdat files in the selection, or null
	 */
	private static List<IFile>selectionToContents(ISelection sel) {
		List<IFile> result = null;
		// A null selection yields null contents. setInput(null) then gives an empty top level.
		if (sel == null) return result;
		try {
			// The cast assumes a structured selection. A CoreException is logged, and null is
			// returned.
			result = Utils.expandSelection(((IStructuredSelection) sel).toArray(), Utils.EULUMDAT);
		} catch (CoreException e) {
			Logger.logError("Error expanding selection in Product Properties", e);
		}
		return result;
	}
}
