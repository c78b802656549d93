package com.zenbenex.eulumdat.tools.views;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.dialogs.PatternFilter;

public class EulumdatPatternFilter extends PatternFilter {
	
	private String pattern;

	/** Forces a reset within the FilteredTree
	 * 
	 */
	public EulumdatPatternFilter() {
		// Goes straight to the superclass setter, because the override below only stores a
		// lowercase copy in this class and never reaches PatternFilter's own pattern.
		super.setPattern("buggy");
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.dialogs.PatternFilter#setPattern(java.lang.String)
	 */
	@Override
	public void setPattern(String patternString) {
		// Stored lowercased so that isLeafMatch is case-insensitive. A null pattern means no
		// filtering, and every leaf then matches.
		this.pattern = patternString == null ? null : patternString.toLowerCase();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.dialogs.PatternFilter#isLeafMatch(org.eclipse.jface.viewers.Viewer, java.lang.Object)
	 */
	@Override
	protected boolean isLeafMatch(Viewer viewer, Object element) {
		/*
		 * Convert the element into leaf types so we have the right string
		 * in place
		 */
		String label = ((AbstractProductPropertyElement)element).getName().toLowerCase();

		/* If we have a pattern ... check that this label contains
		 * the pattern
		 */
		if (pattern == null) return true;
		else if (-1 == label.indexOf(pattern)) {
			// Plain substring test, e.g. pattern "lin" matches "Type: LINEAR" once both are
			// lowercased.
			return false;
		} else {
			return true;
		}

	}
}
