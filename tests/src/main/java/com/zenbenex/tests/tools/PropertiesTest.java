/*
 * Checks what the plug-in contributes around .ldt files: the Resource tab of the Properties view,
 * the property tester, the Project Explorer label decorators and the Product Properties view.
 * Files are built with Tools.ldt, and for the project with the validator nature the test joins the
 * plug-in's job family first, because tester, decorators and views read what the builder stored on
 * the files. Decorated labels appear asynchronously, so Tools.waitFor polls them.
 */
package com.zenbenex.tests.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.ExpressionConverter;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.views.properties.PropertySheet;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

import com.zenbenex.eulumdat.tools.preferences.EulumdatToolsPreferences;
import com.zenbenex.eulumdat.tools.views.ProductPropertiesView;
import com.zenbenex.tests.editor.EditorTestSupport;

/** Properties view, property tester, label decorators and the Product Properties view on .ldt files. */
class PropertiesTest {

	/**
	 * Depth-first in tree order; an item that matches is returned before its own children are
	 * looked at, and null comes back when nothing matches.
	 */
	static TreeItem find(TreeItem[] items, String prefix) {
		for (TreeItem item : items) {
			if (item.getText().startsWith(prefix))
				return item;
			TreeItem found = find(item.getItems(), prefix);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Formats as Arrays.toString does, e.g. "[A1 Luminaire A1, B2 Luminaire B2]".
	 */
	static String texts(TreeItem[] items) {
		return Arrays.toString(Arrays.stream(items).map(TreeItem::getText).toArray());
	}

	/**
	 * Builds a core expressions test element in the plug-in's property namespace and evaluates it
	 * with the file as the default variable; only EvaluationResult.TRUE counts, so FALSE and
	 * NOT_LOADED both give false.
	 */
	static boolean test(IFile file, String property, String value) throws Exception {
		String xml = "<test property='com.zenbenex.eulumdat.tools." + property + "' value='" + value + "'/>";
		org.w3c.dom.Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		return ExpressionConverter.getDefault().perform(element)
				.evaluate(new EvaluationContext(null, file)) == EvaluationResult.TRUE;
	}

	@Test
	void propertiesViewShowsProduct() throws Exception {
		IProject p = Tools.project("properties1", false);
		IFile file = Tools.file(p, "A1.ldt", Tools.ldt("A1", "LED"));
		// showView returns a PropertySheet for this ID, whose current page holds the trees
		// searched below.
		PropertySheet sheet = (PropertySheet) Tools.page().showView(IPageLayout.ID_PROP_SHEET);
		Tools.select(file);
		// the Project Explorer's tabbed sheet shows the property source on its Resource tab
		TreeItem product = Tools.all(sheet.getCurrentPage().getControl(), Tree.class).stream()
				.map(tree -> find(tree.getItems(), "Product")).filter(item -> item != null).findFirst().orElseThrow();
		assertEquals("[Flux Distribution, Gamma, Lamp Sets, Photometry Type, Product Code, Product Name, Symmetry, Type]",
				texts(product.getItems()));
		// Column 1 holds the property value, column 0 its name.
		assertEquals("A1", find(product.getItems(), "Product Code").getText(1));
		assertEquals("LED", find(product.getItems(), "Lamp Sets").getText(1));
	}

	@Test
	void validatedFileIsDecoratedAndListed() throws Exception {
		IProject p = Tools.project("properties2", true);
		IFile a1 = Tools.file(p, "A1.ldt", Tools.ldt("A1", "LED"));
		IFile b2 = Tools.file(p, "B2.ldt", Tools.ldt("B2", "LED"));
		// Waits for all jobs in the plug-in's family, so the validation has run before the tester
		// and decorators are queried.
		Job.getJobManager().join("com.zenbenex.eulumdat.tools", null);
		Tools.select(a1);

		// tester and decorators read the property the validator builder stored
		assertTrue(test(a1, "isEulumdat", "") && test(a1, "fluxDistribution", "semi-direct"));
		assertFalse(test(a1, "fluxDistribution", "direct") || test(a1, "isIes", ""));
		Tree explorer = ((CommonNavigator) Tools.page().findView(IPageLayout.ID_PROJECT_EXPLORER)).getCommonViewer()
				.getTree();
		TreeItem project = find(explorer.getItems(), "properties2");
		// Tools.waitFor flushes up to 50 times until the label carries the decorator's bracket.
		Tools.waitFor(() -> find(project.getItems(), "A1.ldt").getText().contains("]"));
		assertEquals("A1.ldt (semi-direct) [Luminaire A1]", find(project.getItems(), "A1.ldt").getText());

		// the label follows the Decorators preference page
		PreferenceDialog dialog = PreferencePagesTest.open("com.zenbenex.eulumdat.tools.preferences.DecoratorPreferencePage");
		Tools.press(Tools.button(dialog.getShell(), "Lamps"));
		PreferencePagesTest.ok(dialog);
		Tools.waitFor(() -> find(project.getItems(), "A1.ldt").getText().endsWith("[LED]"));
		// Reset before the assertion, so a failure cannot leave the Lamps choice for later tests.
		EulumdatToolsPreferences.getStore().setToDefault("LabelDecorator");
		assertEquals("A1.ldt (semi-direct) [LED]", find(project.getItems(), "A1.ldt").getText());

		// the Product Properties view starts with the explorer's selection and follows it
		ProductPropertiesView view = (ProductPropertiesView) Tools.page().showView(ProductPropertiesView.VIEW_ID);
		Tools.flush();
		// The view's tree is picked out among all trees of the window by its single column header.
		Tree products = Tools.all(view.getViewSite().getShell(), Tree.class).stream()
				.filter(t -> t.getColumnCount() == 1 && "Selected Product Name".equals(t.getColumn(0).getText()))
				.findFirst().orElseThrow();
		assertEquals("[A1 Luminaire A1]", texts(products.getItems()));
		// The view follows the new selection without a flush.
		Tools.select(a1, b2);
		assertEquals("[A1 Luminaire A1, B2 Luminaire B2]", texts(products.getItems()));

		// once closed, the view no longer follows the selection
		Tools.page().hideView(view);
		// An error logged while the explorer selection changes after the view is hidden would show
		// that a listener of the closed view still ran.
		List<IStatus> errors = EditorTestSupport.errorsLoggedDuring(() -> {
			Tools.select(a1);
			Tools.flush();
			return null;
		});
		assertTrue(errors.isEmpty(), errors.toString());
	}
}
