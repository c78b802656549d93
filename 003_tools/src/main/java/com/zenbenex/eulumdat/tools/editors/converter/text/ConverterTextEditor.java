package com.zenbenex.eulumdat.tools.editors.converter.text;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * Editor for the tabular text converter file
 */
public class ConverterTextEditor extends TextEditor {

    private final ConverterTextEditorColorManager colorManager;

    /**
     * Nothing extra to release here. The colors belong to the theme color registry, not to this
     * editor.
     */
    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * cons. assigning the colormanager and setting the config.
     * for syntax and content assistence
     */
	public ConverterTextEditor() {
		super();
		this.colorManager = ConverterTextEditorColorManager.getInstance();
		// Configuration and provider must be set here, before the source viewer is created.
		setSourceViewerConfiguration(new ConverterSourceViewerConfig(colorManager));
        setDocumentProvider(new ConverterDocumentProvider());

	}
}
