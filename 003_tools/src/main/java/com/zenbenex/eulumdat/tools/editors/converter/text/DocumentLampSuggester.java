/*
 * Proposes lamp names drawn from the conversion document being edited. It registers itself as a
 * listener on that document and builds a sorted set of names by passing the text to
 * LampManager.readLampConversions. The set is built lazily on the first suggest call and rebuilt
 * after every document change, so suggestions follow the edits.
 */
package com.zenbenex.eulumdat.tools.editors.converter.text;

import com.zenbenex.eulumdat.tools.lamps.ILampSuggester;
import com.zenbenex.eulumdat.tools.lamps.LampManager;
import com.zenbenex.eulumdat.tools.log.Logger;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;

/**
 * suggest LEGAL lamp names according to contained in the document itself
 */
public class DocumentLampSuggester implements ILampSuggester,
		IDocumentListener {

	/**
	 * Sorted set of names; null until the first suggest call or document change.
	 */
	private TreeSet<String> legal;
    private IDocument doc;

    /**
     * block default cons.
     */
	private DocumentLampSuggester() {
		super();
	}
	
	/**
	 * cons. has to know where to go look
	 * @param doc document to parse
	 */
	public DocumentLampSuggester(IDocument doc) {
		this();
        this.doc = doc;
        doc.addDocumentListener(this);
	}

	
	/**
	 * Replaces the set entirely, so names deleted from the document disappear from the
	 * suggestions.
	 */
	private void initLegalLamps(String content) {
	    legal = new TreeSet<String>();
        BufferedReader in = new BufferedReader(new StringReader(content));
        LampManager.readLampConversions(in, legal);
	}
	
	@Override
	public List<String> suggest(String lamp) {
		return suggest(lamp, "");
	}

    @Override
    public List<String> suggest(String lampStart, String lampEnd) {
        List<String> suggestions = new ArrayList<String>();
        if (getDoc() == null) {
            return suggestions;
        }
        if (legal == null) {
            initLegalLamps(getDoc().get());
        }
        for (String l : legal) {
            if (l.startsWith(lampStart) && !l.equals(lampStart)) {
                suggestions.add(l);
            }
        }
        return suggestions;
    }

    /**
     * get the document to parse
     * @return doc to parse
     */
	protected IDocument getDoc() {
	    if (doc == null) {
	        Logger.logError("Conversion document not initialized", null);
	    }
	    return doc;
	}

    @Override
    public void documentAboutToBeChanged(DocumentEvent event) {        
    }

    @Override
    public void documentChanged(DocumentEvent event) {
        
        // The whole text is re-read on every edit, however small.
        initLegalLamps(getDoc().get());
        if (Platform.inDevelopmentMode()) {
            Logger.logInfo("Conversion document re-initialzied");
        }
    }
}
