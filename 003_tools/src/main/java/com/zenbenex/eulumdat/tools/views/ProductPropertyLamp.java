/*
 * Models a leaf node in the property tree that stores an int index beside its name and never has
 * children.
 */
package com.zenbenex.eulumdat.tools.views;

public class ProductPropertyLamp extends AbstractProductPropertyElement {

	/**
	 * Stays 0 when the parent-only constructor is used, until setIndex is called.
	 */
	private int index;

	public ProductPropertyLamp(AbstractProductPropertyElement parent) {
		super(parent);
	}

	public ProductPropertyLamp(AbstractProductPropertyElement result, String name, int index) {
		super(result, name);
		this.index = index;
	}

	@Override
	public AbstractProductPropertyElement[] getChildren() {
		return NO_CHILDREN;
	}

	@Override
	public boolean hasChildren() {
		return false;
	}

	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @param index the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}

}
