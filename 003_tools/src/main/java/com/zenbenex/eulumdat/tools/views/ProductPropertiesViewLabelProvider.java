package com.zenbenex.eulumdat.tools.views;

import com.zenbenex.eulumdat.tools.EulumdatToolsActivator;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IDecoratorManager;
import org.eclipse.ui.PlatformUI;

/**
 *  Label provider for the product properties tree. Product sets get the
 *  Eulumdat icon, decorated through the workbench decorator manager.
 */

public class ProductPropertiesViewLabelProvider  extends LabelProvider implements ITableLabelProvider, ILabelProvider {

	/**
	 * Fetched once at construction, so the workbench must already be running when this provider is
	 * created.
	 */
	private final IDecoratorManager manager = PlatformUI.getWorkbench().getDecoratorManager();

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	public String getColumnText(Object obj, int index) {
		switch (index) {
		case 0:
			// Column 0 uses getText, and any other column falls back to toString.
			return this.getText(obj);
		default:
			return obj.toString();
		}
	}

	/** 
	 * retrieve the text on the tree for this node
	 * 
	 * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element) {
		if (element instanceof ProductPropertyCategory) {
			return ((ProductPropertyCategory) element).getName();
		} else if (element instanceof ProductPropertyLamp) {
			StringBuilder sb = new StringBuilder();
			sb.append("Lamp [");
			// The index is stored zero-based and shown one-based. For example, index 0 with name
			// "T5" reads "Lamp [1] T5".
			sb.append(1 + ((ProductPropertyLamp) element).getIndex());
			sb.append("] ");
			sb.append(((ProductPropertyLamp) element).getName());
			return sb.toString();
		} else if (element instanceof ProductPropertyValue) {
			return ((ProductPropertyValue) element).getName();
		} else {
			return element.toString();
			}
	}

	/** fetch the image for this node
	 * 
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	public Image getColumnImage(Object obj, int index) {
		
		// Only categories get an image, and only in column 0.
		if (obj instanceof ProductPropertyCategory) {
			switch (index) {
			case 0:
				return getImage(obj);
			default:
				return null;
			}
		} else return null;

	}

	/**
	 * fetch the image for this node; only product sets have one
	 */
	public Image getImage(Object obj) {
		
		Image icon = EulumdatToolsActivator.getEulumdatIcon();
	
		/* For a base set of product properties, we want to get a decorated icon.
		 * If it was there, we would return this back as the image generated.
		 * If nothing, then it is just the standard icon.
		 * 
		 *  NOTE:  All other elements return back NULL images; their information
		 *  is shown as text.
		 */
		if (obj instanceof ProductPropertySet) {
			// A null result means no decorator changed the icon, and the plain Eulumdat icon is
			// used instead.
			Image decorated = manager.decorateImage(icon, ((ProductPropertySet) obj).getFile());
			return decorated != null ? decorated : icon;
		} else if (obj instanceof ProductPropertyLamp) {
			return null;
		} else if (obj instanceof ProductPropertyValue) {
			return null;
		} else {
			return null;
		}
	}
}
