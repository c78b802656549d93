/*
 * Property tester for EulumdatEditor receivers that compares the editor's parsed symmetry, as
 * text, with the expected value for the properties symmetry and symmetryNot.
 */
package com.zenbenex.eulumdat.tools.sandbox.refactor;

import com.zenbenex.eulumdat.tools.editors.eulumdat.EulumdatEditor;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.runtime.Assert;

public class EditorPropertyTester extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		Boolean result = false;

		
		// Other receivers and unknown properties yield false; an editor with no parsed data fails
		// the assertion instead.
		if ( receiver instanceof EulumdatEditor) {
			EulumdatEditor editor = (EulumdatEditor) receiver;
			Assert.isNotNull(editor.getEulumdat(), "Eulumdat not parsed yet in "+this.getClass().getName());
			// A non-String expected value never equals the text, so symmetry gives false and
			// symmetryNot gives true.
			if ("symmetry".equals(property)) {
				String symmetry = editor.getEulumdat().getIsym().toString();
				result = symmetry.equals(expectedValue);
			} else if ("symmetryNot".equals(property)){
				String symmetry = editor.getEulumdat().getIsym().toString();
				result = !symmetry.equals(expectedValue);
			}
		}
		return result;
	}

}
