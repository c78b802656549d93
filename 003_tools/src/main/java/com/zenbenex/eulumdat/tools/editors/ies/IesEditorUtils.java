/*
 * Turns IES text into Ies objects for the editors, either from the file behind an editor input or
 * from the text of a document. Both methods log read and parse errors and return null instead of
 * throwing, so callers must check for null.
 */
package com.zenbenex.eulumdat.tools.editors.ies;

import com.zenbenex.data.Ies;
import com.zenbenex.data.IesFactory;
import com.zenbenex.eulumdat.tools.log.Logger;
import com.zenbenex.exceptions.ParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URLDecoder;

import lombok.SneakyThrows;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.ide.FileStoreEditorInput;

final public class IesEditorUtils {

	@SneakyThrows
	public static Ies parseIes(IEditorInput editorInput) {
		// Stays null for input types other than workspace files and file-store files, and after
		// any logged error.
		Ies ies = null;
		if (editorInput instanceof IFileEditorInput) {
			IFile file = ((IFileEditorInput) editorInput).getFile();
			// try-with-resources closes the workspace stream even when parsing fails.
			try (InputStream stream = file.getContents() ) {
				boolean silent = IesFactory.isSilent();
				ies = IesFactory.iesDataFromStream(stream, file.getName());
				IesFactory.setSilent(silent);
			} catch (IOException | ParserException | CoreException e) {
				Logger.logError("Problem reading IES in workspace", e);
			}
		} else if (editorInput instanceof FileStoreEditorInput) {
			FileStoreEditorInput input2 = (FileStoreEditorInput) editorInput;
			final String name;
			try {
				// The raw URI path is percent-encoded; decoding turns "%20" into a space and keeps a
				// literal "+".
				name = URLDecoder.decode(input2.getURI().getRawPath().replace("+", "%2B"), "UTF-8");
				ies = IesFactory.iesDataFromString(name);
			} catch (IOException | ParserException e) {
				Logger.logError("Problem reading IES in file system", e);
			}
		}
		return ies;
	}

	/**
	 * Parses the IES text of a document, e.g. the unsaved text of an editor.
	 */
	public static Ies parseIes(IDocument document, String name) {
		try {
			// document.get() returns the whole current text, so unsaved edits are parsed; name is
			// passed along with the text.
			return IesFactory.iesDataFromReader(new StringReader(document.get()), name);
		} catch (ParserException e) {
			Logger.logError("Problem reading IES in editor", e);
			return null;
		}
	}

}
