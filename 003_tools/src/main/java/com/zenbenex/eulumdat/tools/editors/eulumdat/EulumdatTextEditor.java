/*
 * Text editor for Eulumdat documents. It uses the given document provider and a source viewer
 * configuration built from the shared color manager and a lamp suggester. It offers an outline
 * page through getAdapter.
 */
package com.zenbenex.eulumdat.tools.editors.eulumdat;

import com.zenbenex.eulumdat.tools.editors.eulumdat.text.EulumdatSourceViewerConfig;
import com.zenbenex.eulumdat.tools.editors.eulumdat.text.EulumdatTextEditorColorManager;
import com.zenbenex.eulumdat.tools.lamps.ILampSuggester;
import com.zenbenex.eulumdat.tools.log.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public class EulumdatTextEditor extends TextEditor {
	private IContentOutlinePage outlinePage;
	private final EulumdatTextEditorColorManager colorManager;

	public EulumdatTextEditor(IDocumentProvider documentProvider, ILampSuggester lampSuggester) {
		colorManager = EulumdatTextEditorColorManager.getInstance();
		// The configuration and the document provider are set in the constructor so they are in
		// place before the editor creates its viewer.
		setSourceViewerConfiguration(new EulumdatSourceViewerConfig(getPreferenceStore(), colorManager, lampSuggester));
		setDocumentProvider(documentProvider);
	}

	public void dispose() {
		super.dispose();
	}
	
	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> required) {
		if (IContentOutlinePage.class.equals(required)) {
			// The outline page is created on the first request, and the same instance is returned
			// afterwards.
			if (outlinePage == null) {
				if(Platform.inDevelopmentMode())Logger.logInfo("Outline Page requested for " + getClass().getName());
				outlinePage = new EulumdatOutlinePage(this);		
			}
			return (T) outlinePage;
		}
		return super.getAdapter(required);
	}	
}
