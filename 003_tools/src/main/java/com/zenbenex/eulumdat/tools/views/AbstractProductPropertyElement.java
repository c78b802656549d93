package com.zenbenex.eulumdat.tools.views;

/**
 * Base node of the product properties tree. Each node keeps a link to its parent, so callers such
 * as findSet can walk upward from any entry.
 */
public abstract class AbstractProductPropertyElement {

	/**
	 * Shared zero-length array handed out for leaf nodes, so callers get an empty array rather
	 * than null.
	 */
	public static final AbstractProductPropertyElement[] NO_CHILDREN = {};

	/** reference to the parent element */
	private AbstractProductPropertyElement parent;

	/** a cached copy of the name (if any) to display */
	private String name;

	/** constructor for the property name element
	 * 
	 * @param parent - reference to the parent
	 */
	public AbstractProductPropertyElement(AbstractProductPropertyElement parent) {
		// This form leaves the name null, and getName returns null until setName is called.
		this.parent = parent;
	}

	/** constructor for the property entry
	 * 
	 * @param parent - reference to the parent
	 * @param name - name of this entry
	 */
	public AbstractProductPropertyElement(AbstractProductPropertyElement parent,
			String name) {
		this.parent = parent;
		this.name = name;
	}

	/** standard getter
	 * 
	 * @return the parent element of this one
	 */
	public AbstractProductPropertyElement getParent() {
		return parent;
	}

	/** pure virtual routine - implemented by callers.
	 * Must assess the hasChildren method first
	 * 
	 * @return array of any children; may be null though
	 */
	public abstract AbstractProductPropertyElement [] getChildren();

	/** Pure virtual boolean call by callers
	 * 
	 * @return true if this node has children; false if none.
	 */
	public abstract boolean hasChildren();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
