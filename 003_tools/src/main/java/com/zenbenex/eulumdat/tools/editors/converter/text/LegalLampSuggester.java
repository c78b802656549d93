package com.zenbenex.eulumdat.tools.editors.converter.text;

import com.zenbenex.eulumdat.tools.lamps.ILampSuggester;
import com.zenbenex.eulumdat.tools.lamps.LampManager;
import com.zenbenex.eulumdat.tools.log.Logger;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.jface.text.IDocument;

/**
 * suggest LEGAL lamp names according to contained in the document itself
 */
public class LegalLampSuggester implements ILampSuggester {

	/**
	 * Sorted set, built once on the first suggestion and never refreshed. Later document edits do
	 * not change the suggestions.
	 */
	private TreeSet<String> legal;
    private final IDocument doc;

	/**
	 * cons. has to know where to go look
	 * @param doc document to parse
	 */
	public LegalLampSuggester(IDocument doc) {
        this.doc = doc;
	}

	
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
        // With no document the result is an empty list, and an error is logged on every call.
        if (getDoc() == null) {
            return suggestions;
        }
        if (legal == null) {
            initLegalLamps(getDoc().get());
        }
        // Matches names with lampStart as a proper prefix, in alphabetical order. An empty
        // lampStart returns every name. lampEnd is not consulted.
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
	        Logger.logError("Conversion document not initialzied", null);
	    }
	    return doc;
	}
}
