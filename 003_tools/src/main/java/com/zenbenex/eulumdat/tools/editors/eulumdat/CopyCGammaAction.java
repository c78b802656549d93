/*
 * Copies the C-gamma table shown in a viewer to the clipboard as tab-separated text. The header is
 * "gamma" followed by the C-plane labels, and each following line is a row from the viewer's
 * content provider.
 */
package com.zenbenex.eulumdat.tools.editors.eulumdat;

import com.zenbenex.eulumdat.tools.utils.Utils;

import java.util.ArrayList;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TableViewer;

public class CopyCGammaAction extends AbstractCopyAction {

	TableViewer cgammaViewer;

	public CopyCGammaAction(EulumdatEditor editor, TableViewer viewer,
			String text, ImageDescriptor image) {
		super(text, image, editor);
		this.cgammaViewer = viewer;
	}

	public void run() {
		String text = cgammaToText();
		textToClipboard(text);
	}

	private String cgammaToText() {
		StringBuffer text = new StringBuffer("gamma\t");
		if (cgammaViewer != null) {
			TableViewer tv = cgammaViewer;
			assert tv != null;
			CGammaContentProvider cp = (CGammaContentProvider) tv
					.getContentProvider();
			assert cp != null;

			Object input = cgammaViewer.getInput();
			assert input != null;

			Object[] rows = cp.getElements(input);

			{
				int count = 0;
				// The labels come from the editor's data, not from the viewer. A tab follows each
				// label except the last, which ends the header line instead.
				ArrayList<String> cPlaneLabels = Utils.createCPlaneLabels(getEditor().eulumdat);
				for(String cPlaneLabel: cPlaneLabels){
					text.append(cPlaneLabel);
					if(count<cPlaneLabels.size()-1){
						text.append("\t");
						count++;
					}else{
						text.append(System.lineSeparator());
					}
				}	
			}
			
			if (rows != null) {
				for (Object rowElement : rows) {
					if (rowElement instanceof Object[]) {
						Object[] row = (Object[]) rowElement;
						// Only String cells are written. A tab follows every cell except the last,
						// which ends the line, e.g. cells a, b, c give "a TAB b TAB c" and then a
						// line break.
						for (int cplane = 0; cplane < row.length; cplane++) {
							Object object = row[cplane];
							if (object instanceof String) {
								text.append((String) object);
								if (cplane < row.length - 1) {
									text.append("\t");
								} else {
									text.append(System.lineSeparator());
								}
							}
						}
					}
				}
			}
		}
		return text.toString();
	}

}
