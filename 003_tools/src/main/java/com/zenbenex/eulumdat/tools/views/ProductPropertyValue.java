/*
 * Models a leaf node in the property tree that holds one key or value as its name and reports no
 * children.
 */
package com.zenbenex.eulumdat.tools.views;

/**
 * A key or a value
 * 
 *
 */
public class ProductPropertyValue extends AbstractProductPropertyElement {

	public ProductPropertyValue(AbstractProductPropertyElement parent) {
		super(parent);
	}

	public ProductPropertyValue(AbstractProductPropertyElement parent, String name) {
		super(parent, name);
	}

	@Override
	public AbstractProductPropertyElement[] getChildren() {
		return NO_CHILDREN;
	}

	@Override
	public boolean hasChildren() {
		return false;
	}

}
