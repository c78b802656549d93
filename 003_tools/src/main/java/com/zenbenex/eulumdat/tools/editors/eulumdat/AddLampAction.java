/*
 * Adds a lamp set to the editor's data, then tells the editor its data changed. If a lamp set
 * exists, the first one is copied; otherwise a placeholder set is added.
 */
package com.zenbenex.eulumdat.tools.editors.eulumdat;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class AddLampAction extends Action{

	private final EulumdatEditor editor;

	public AddLampAction(EulumdatEditor editor, String text, ImageDescriptor image) {
		super(text, image);
		this.editor = editor;		
	}

	@Override
	public void run() {	
		if(editor.eulumdat.getNumberOfLampSets()>0){
			editor.eulumdat.addLamp(editor.eulumdat.getLampSetRO(0));
		}else{
			editor.eulumdat.addLamp(1, "NEW", 0.0, "ColorTemp", "CRI", 0.0);
		}
		// 26 is the outline line number of the lamp-option count.
		editor.eulumdatChanged(26);
	}
	
	@Override
	public boolean isEnabled() {
		// Disabled for absolute data, or once five lamp sets exist.
		if(editor.eulumdat.isAbsolute())return false;
		if(editor.eulumdat.getNumberOfLampSets()==5)return false;
		setEnabled(true);
		return super.isEnabled();
	}

}
