/*
 * Creates two EULUMDAT files whose values differ only where the lambda's first argument is 90,
 * runs the workbench's CompareAction on the pair as the Compare With > Each Other menu would, and
 * then gathers the text of every tree item in the workbench window. The action is given a part and
 * a selection by hand before it runs, and Ldt.settle() is called before the compare editor is
 * searched.
 */
package com.zenbenex.tests.sandbox;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.compare.internal.CompareAction;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/** Compare With > Each Other on two EULUMDAT files shows the C planes that differ in the structure pane. */
class StructureCompareTest {

	@Test
	void compareWithEachOtherShowsCPlanes() throws Exception {
		IProject p = Ldt.project("compare");
		Object a = Ldt.file(p, "A.ldt", Ldt.ldt("A", 0, 24, 15, (c, g) -> 100 + g));
		Object b = Ldt.file(p, "B.ldt", Ldt.ldt("B", 0, 24, 15, (c, g) -> c == 90 ? 50 : 100 + g));
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// showView activates the view, so page.getActivePart() below returns a part to hand to
		// setActivePart.
		page.showView("org.eclipse.ui.views.ProblemView");

		// The empty Action receives the enabled state CompareAction computes from the selection
		// and is the action passed to run.
		Action proxy = new Action() {
		};
		CompareAction compare = new CompareAction();
		compare.setActivePart(proxy, page.getActivePart());
		compare.selectionChanged(proxy, new StructuredSelection(new Object[] { a, b }));
		assertTrue(proxy.isEnabled());
		compare.run(proxy);
		Ldt.settle();

		IEditorPart editor = page.getActiveEditor();
		List<String> items = new ArrayList<>();
		// The search starts at the window's shell, so trees of every part count, not only the
		// compare editor's; the assertions must hold for all of them.
		collect(editor.getSite().getShell(), items);
		// only the plane whose values differ is listed
		assertTrue(items.containsAll(List.of("CGamma", "C90.0")), items.toString());
		assertFalse(items.contains("C0.0") || items.contains("C345.0"), items.toString());
		// Closes without save prompts so the compare editor does not stay open for later tests.
		page.closeAllEditors(false);
	}

	/** Texts of all tree items below parent. */
	private static void collect(Composite parent, List<String> texts) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Tree tree)
				for (TreeItem item : tree.getItems())
					collect(tree, item, texts);
			// A Tree is itself a Composite, so its child controls are searched too, besides its
			// items.
			if (c instanceof Composite comp)
				collect(comp, texts);
		}
	}

	/**
	 * Adds texts depth-first, each parent before its children; a child with empty text is skipped
	 * together with its whole subtree.
	 */
	private static void collect(Tree tree, TreeItem item, List<String> texts) {
		texts.add(item.getText());
		for (TreeItem child : item.getItems())
			if (!child.getText().isEmpty())
				collect(tree, child, texts);
	}
}
