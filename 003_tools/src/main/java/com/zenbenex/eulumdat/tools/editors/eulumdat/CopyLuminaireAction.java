/*
 * Copies the luminaire feature list to the clipboard, one "label TAB value" line per feature. It
 * asks the content provider of the luminaire viewer for the elements of the editor's current data.
 */
package com.zenbenex.eulumdat.tools.editors.eulumdat;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;

public class CopyLuminaireAction extends AbstractCopyAction {

	public CopyLuminaireAction(EulumdatEditor editor, TableViewer viewer, String text, ImageDescriptor image) {
		super(text, image, editor);
		setLuminaireViewer(viewer);
	}
	
	public void run() {
		String text = getLuminaireAsText();
		textToClipboard(text);
	}
	
	
	private String getLuminaireAsText() {					
		StringBuffer text = new StringBuffer("");
		IStructuredContentProvider cp = (IStructuredContentProvider)getLuminaireViewer().getContentProvider();		
	    // Elements are fetched for the editor's data rather than for the viewer's input. Entries
	    // that are not LuminaireFeature are skipped.
	    Object[] rows = cp.getElements(getEditor().eulumdat);
	    for (Object object : rows) {
	          if (object instanceof LuminaireFeature) {
	        	  LuminaireFeature row = (LuminaireFeature)object;
	              text.append(row.getLabel());
	              text.append("\t");
	              text.append(row.getValue());
	              text.append(System.lineSeparator());
	          }	        
	      }	    	
		
	    return text.toString();		
	}

	private TableViewer luminaireViewer;

	/**
	 * Final because the constructor calls it.
	 */
	public final void setLuminaireViewer(TableViewer luminaireViewer) {
		this.luminaireViewer = luminaireViewer;
	}

	public TableViewer getLuminaireViewer() {
		return luminaireViewer;
	}

}
