/*
 * Models a category node in a property tree that holds an ordered list of child elements. Children
 * are added through addEntry or through the list that getEntries returns, and getChildren hands
 * back an array snapshot of that list.
 */
package com.zenbenex.eulumdat.tools.views;

import java.util.ArrayList;
import java.util.List;

/**
 * Element that holds further property elements
 */
public class ProductPropertyCategory extends AbstractProductPropertyElement {

	/**
	 * List of properties
	 */
	private final List<AbstractProductPropertyElement> entries;

	public ProductPropertyCategory(AbstractProductPropertyElement parent) {
		super(parent);
		this.entries = new ArrayList<>();
	}

	public ProductPropertyCategory(AbstractProductPropertyElement parent, String name) {
		super(parent, name);
		this.entries = new ArrayList<>();
	}

	@Override
	public AbstractProductPropertyElement[] getChildren() {
		// Builds a new array from the list on each call, so elements added later do not show up in
		// an array a caller already holds.
		return entries.toArray(new AbstractProductPropertyElement[0]);
	}

	@Override
	public boolean hasChildren() {
		// Reports true even when the list is empty, so a category can always be expanded.
		return true;
	}

	/**
	 * @return the entries
	 */
	public List<AbstractProductPropertyElement> getEntries() {
		// Returns the live list rather than a copy, so changes made through it also show up in
		// getChildren.
		return entries;
	}

	public void addEntry(AbstractProductPropertyElement element) {
		entries.add(element);
	}

}
