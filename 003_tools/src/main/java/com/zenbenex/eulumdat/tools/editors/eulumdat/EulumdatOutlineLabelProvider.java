/*
 * Gives each outline entry a label made of the feature label and its line number in brackets.
 * Entries that are not editable also get a lock icon, loaded from the plug-in's icons folder.
 */
package com.zenbenex.eulumdat.tools.editors.eulumdat;

import com.zenbenex.eulumdat.tools.log.Logger;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

public class EulumdatOutlineLabelProvider extends LabelProvider {
	
	private ImageDescriptor descriptor;
	private Image image = null;
	
	public EulumdatOutlineLabelProvider() {		
		Bundle bundle = Platform.getBundle("com.zenbenex.eulumdat.tools");
		URL url = FileLocator.find(bundle, new Path("icons/locked.png"), null);
		// If the icon file is not found, descriptor stays null and no entry gets an icon.
		if(url == null){
			return;
		}
		descriptor = ImageDescriptor.createFromURL(url);
	}
	
	@Override
	public Image getImage(Object element) {
		if(!((LuminaireFeature)element).isEditable() && descriptor != null){
			// One image is created on first use and shared by every locked entry; dispose releases
			// it.
			if(image == null)image = descriptor.createImage();
			return image;
		}
		return null;
	}
	
	@Override
	public String getText(Object element) {
		if(element instanceof LuminaireFeature){			
			// For example, the Tilt entry reads "Tilt [25]".
			return ((LuminaireFeature)element).getLabel()+" ["+((LuminaireFeature)element).getLine()+"]";
		}else{
			if(Platform.inDevelopmentMode())Logger.logInfo("Label wanted for "+element.getClass().getName());
		}
		return "<null>";
	}

	@Override
	public void dispose() {
		if(image != null){
			image.dispose();
		}
		super.dispose();
	}
}
