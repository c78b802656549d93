/*
 * Action that rewrites the editor's text from its current data by calling updateTextFromEulumdat
 * on the editor.
 */
package com.zenbenex.eulumdat.tools.editors.eulumdat;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class FormatEulumdatTextAction extends Action{

	private final EulumdatEditor editor;

	public FormatEulumdatTextAction(EulumdatEditor editor, String text, ImageDescriptor image) {
		super(text, image);
		this.editor = editor;		
	}

	@Override
	public void run() {	
		editor.updateTextFromEulumdat();
	}

}
