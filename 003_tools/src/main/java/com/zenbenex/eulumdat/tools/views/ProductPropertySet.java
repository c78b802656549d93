package com.zenbenex.eulumdat.tools.views;

import org.eclipse.core.resources.IResource;

/**
 * 
 * A group of properties associated with the actual file resource
 * 
 *
 */
public class ProductPropertySet extends ProductPropertyCategory {

	/**
	 * Null when built with the one-argument constructor, so getFile callers must handle null.
	 */
	private IResource file;

	public ProductPropertySet(AbstractProductPropertyElement parent, String fn, IResource file) {
		super(parent, fn);
		this.file = file;
	}

	public ProductPropertySet(AbstractProductPropertyElement parent) {
		super(parent);
	}

	/**
	 * @return the file
	 */
	public IResource getFile() {
		return file;
	}

}
