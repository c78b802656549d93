package com.zenbenex.eulumdat.tools.views;

import com.zenbenex.eulumdat.tools.log.Logger;
import com.zenbenex.eulumdat.tools.properties.EulumdatProperty;
import com.zenbenex.eulumdat.tools.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The content provider class is responsible for providing objects to the
 * view. It can wrap existing objects in adapters or simply return objects as
 * is. These objects may be sensitive to the current input of the view, or
 * ignore it and always show the same content (like Task List, for example).
 */

public class ProductPropertiesViewContentProvider implements ITreeContentProvider {
	
	/**
	 * Cap on files examined per getElements call. Files beyond the first 2000 in the input list
	 * are not shown.
	 */
	private static final int MAXITEMS = 2000;
	
	/**
	 * The boolean values need initialization and used to turn around the
	 * textual setup
	 */
	private boolean showLamps;
	private boolean showSymmetry;
	private boolean showType;

	/**
	 * This is the same list object the viewer received as input; dispose only drops this
	 * reference and leaves the list itself untouched.
	 */
	private List<IFile> contents;

	/**
	 * Always enabled; together with the flags above these produce
	 * product characteristics such as:
	 * Type: LINEAR
	 * Flux: 16504.8
	 * Symmetry/Gamma: ROTATION_INT
	 * Photometry: C
	 */
	private final boolean showFlux;
	/**
	 * Flux is fixed on. Photometry starts on in both constructors and can be turned off only
	 * through setShowPhotometry.
	 */
	private boolean showPhotometry;

	/**
	 * Constructor that takes in these simple three boolean flags
	 * @param showLamps
	 * @param showSymmetry
	 * @param showType
	 */
	public ProductPropertiesViewContentProvider(boolean showLamps, boolean showSymmetry, boolean showType) {
		super();
		this.showPhotometry = true;
		this.showLamps = showLamps;
		this.showSymmetry = showSymmetry;
		this.showType = showType;
		this.showFlux = true;
	}
	
	/**
	 * keyword default
	 */
	public ProductPropertiesViewContentProvider() {
		this.showPhotometry = true;
		this.showLamps = true;
		this.showSymmetry = true;
		this.showType = true;
		this.showFlux = true;
	}

	/**
	 * (non-Javadoc) empty function here
	 */
	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
	}

	/** (non-Javadoc) reset the content menu set if we have one
	 * 
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
		
		this.contents = null;
		return;
		
	}

	/**
	 * Create the top level element.
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object parent) {
		
		// Root category with a null parent. Its entries become the top-level product sets.
		ProductPropertyCategory properties = new ProductPropertyCategory(null);

		// Any input that is not a List, including the view site or null, gives an empty array.
		if (parent instanceof List<?>) {
			this.contents = (List<IFile>) parent;
			Iterator<IFile>each = this.contents.iterator();
			// The count rises for skipped resources too, so the cap counts files examined, not
			// sets shown.
			for (int count = 0; each.hasNext() && count < MAXITEMS; count++) {
				IResource res = each.next();
				AbstractProductPropertyElement property = this.getPropsFromResource(properties, res);
				if (property == null) continue;
				properties.addEntry(property);
			}
		}

		return properties.getEntries().toArray(); 
	}

	/**
	 * Builds the product property set from the session property of a resource.
	 * 
	 * @param properties - parent category; may be null
	 * @param res - resource to read from
	 * @return the product property set, or null if the resource has none
	 */
	private ProductPropertySet getPropsFromResource(ProductPropertyCategory properties, IResource res) {

		EulumdatProperty property;
		try {
			// Session properties are held only in memory. A null result means none has been set,
			// and the resource is skipped.
			property = (EulumdatProperty) res.getSessionProperty(EulumdatProperty.EULUMDAT_PROPKEY);
		} catch (CoreException e) {
			Logger.logError("Error reading properties from " + res.getName(), e);
			return null;
		}

		if (property == null) return null;
		String description;
		// For example, id "A12" with product "Spot" gives "A12 Spot". An empty id gives "Spot"
		// alone.
		description = "".equals(property.getId()) ? property.getProductname() : property.getId() + " " + property.getProductname();
		ProductPropertySet product = new ProductPropertySet(properties, description, res);
			// Entries are added in the order flux, lamps, photometry, symmetry, type. The viewer's
			// sorter then reorders them by label.
			if (this.showFlux) {
				StringBuilder sb = new StringBuilder();
				sb.append("Flux: ");
				sb.append(property.getFluxDistribution());
				product.addEntry(new ProductPropertyValue(product, sb.toString()));
			}
			if (this.showLamps) {
				// One entry per lamp, with a zero-based index that the label provider shows
				// one-based.
				for (int i = 0; i < property.getLampset().length; i++) {
					String lamp = property.getLampset()[i];
					product.addEntry(new ProductPropertyLamp(product, lamp, i));
				}
			}
		if (this.showPhotometry) {
			StringBuilder sb = new StringBuilder();
			sb.append("Photometry: ");
			sb.append(property.getPhotometryType());
			product.addEntry(new ProductPropertyValue(product, sb.toString()));
		}
			if (this.showSymmetry) {
				StringBuilder sb = new StringBuilder();
				sb.append("Symmetry/Gamma: ");
				sb.append(property.getSymmetry());
				// Symmetry and gamma are appended with no separator between them.
				sb.append(property.getGamma());
				product.addEntry(new ProductPropertyValue(product, sb.toString()));
			}
			if (this.showType) {
				StringBuilder sb = new StringBuilder();
				sb.append("Type: ");
				sb.append(property.getType());
				product.addEntry(new ProductPropertyValue(product, sb.toString()));
			}
		return product;
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object parentElement) {
		
		Object[] result = null;
		
		// Rebuilt on every call. A file without properties gets a placeholder set. The result
		// holds the set followed by its own entries at the same level.
		if (parentElement instanceof IFile) {
		
			List<AbstractProductPropertyElement> items = new ArrayList<>();
			IFile file = (IFile) parentElement;
			ProductPropertySet properties = this.getPropsFromResource(null, file);
			if (properties == null) properties = new ProductPropertySet(null, 
					"No properties defined yet", file);
			items.add(properties);
			List<AbstractProductPropertyElement>entries = properties.getEntries();
			if (entries != null) items.addAll(entries);
			result = items.toArray();
		
		} else if (parentElement instanceof ProductPropertyCategory) {
			
			ProductPropertyCategory category = (ProductPropertyCategory) parentElement;
			result = category.getEntries().toArray();
		
		} else {
			
			// Every other element is a leaf and gets the shared empty array.
			result = AbstractProductPropertyElement.NO_CHILDREN;
			
		}
		
		return result;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	public Object getParent(Object element) {
		
		if (element instanceof AbstractProductPropertyElement) {
			
			AbstractProductPropertyElement ppElement = (AbstractProductPropertyElement) element;
			return ppElement.getParent();
		
		} else return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	public boolean hasChildren(Object element) {
		boolean result = false;
		// A file has children only when it is an Eulumdat file carrying the session property. A
		// read error is logged and counts as none.
		if (element instanceof IFile && Utils.isEulumdat((IFile) element)) {
			Object property = null; 
			try {
				property = ((IFile) element).getSessionProperty(EulumdatProperty.EULUMDAT_PROPKEY);
			} catch (CoreException e) {
				Logger.logError("Error reading properties from " + ((IFile) element).getName(), e);
			}
			result = property != null;
		} else if (element instanceof ProductPropertyCategory) {
			ProductPropertyCategory category = (ProductPropertyCategory) element;
			// A category with a null parent reports no children, even when it holds entries.
			result = category.getParent() != null;
		}
		return result;
	}

	/**
	 * @param showLamps the showLamps to set
	 */
	public void setShowLamps(boolean showLamps) {
		// Takes effect on the next getElements or getChildren call, so callers refresh the viewer
		// afterwards.
		this.showLamps = showLamps;
	}

	/**
	 * @param showSymmetry the showSymmetry to set
	 */
	public void setShowSymmetry(boolean showSymmetry) {
		this.showSymmetry = showSymmetry;
	}

	/**
	 * @param showType the showType to set
	 */
	public void setShowType(boolean showType) {
		this.showType = showType;
	}

	/**
	 * @param showPhotometry the showPhotometry to set
	 */
	public void setShowPhotometry(boolean showPhotometry) {
		this.showPhotometry = showPhotometry;
	}
}
