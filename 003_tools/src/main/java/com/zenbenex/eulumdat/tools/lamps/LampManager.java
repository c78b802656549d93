package com.zenbenex.eulumdat.tools.lamps;

import com.zenbenex.eulumdat.tools.log.Logger;
import com.zenbenex.util.EncodingUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import net.jcip.annotations.ThreadSafe;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Main model for handling all lamps data (correct, skip or to-be-corrected)
 */
@ThreadSafe
public final class LampManager implements ILampVerifier {

    private IProject project;
    /**
     * Source lamp name to replacement. The value "skip" in any case marks a name to skip, and ""
     * marks an empty replacement.
     */
    private Map<String, String> synonyms;
    /**
     * All replacement names except the skip marker, sorted so suggest() walks them in alphabetical
     * order.
     */
    private SortedSet<String> legalLamps;
    /**
     * Modification stamp of converter.lamps at the last successful read; makeUpToDate() compares
     * against it.
     */
    private long timestamp;

    private static final String CONVERTER_LAMPS = "/converter.lamps";
    private LampManager() {
        // hide
    }

    public LampManager(IProject project) {
        this.project = project;
        init();
    }


    /**
     * Reads converter.lamps from the project root. With no file nothing is loaded and isInited()
     * stays false. On a read error the stamp is not updated, so the next query tries again.
     */
    public void init() {

        IFile converter = project.getFile(CONVERTER_LAMPS);

        if (converter.exists()) {
            // A fresh set, so names removed from the file disappear on reload.
            SortedSet<String> lamps = new TreeSet<>();
            InputStreamReader converterReader = null;
            try (BufferedInputStream stream = new BufferedInputStream(converter.getContents())) {
                // The encoding is guessed from the same buffered stream the reader then consumes,
                // so the file is opened only once.
                String charsetName = EncodingUtils.guessCharEncoding(stream, converter.getName());
                converterReader = new InputStreamReader(stream, charsetName);
                // Read whole first, so a read error reaches the catch below before anything is replaced.
                StringWriter text = new StringWriter();
                converterReader.transferTo(text);
                synonyms = readLampConversions(new BufferedReader(new StringReader(text.toString())), lamps);
                legalLamps = lamps;
                timestamp = converter.getModificationStamp();
            } catch (CoreException | IOException e) {
                Logger.logError("Problem reading 'converter.lamps' in project " + project.getName(), e);
            }
        }
        return;
    }

    @Override
    public boolean isInited() {
        if ((synonyms == null) || (legalLamps == null))
            return false;
        else
            return true;
    }
    /**
     * Read data model information (conversion and/or legal lamps' data).
     * 
     * @param inputStreamReader stream to read data from
     * @param legalSet the set containing all legal lamps which is updated with lamp names as they are being read
     * @return a map of key, values of the lamps in the conversion file.
     */
    public static Map<String, String> readLampConversions(InputStreamReader inputStreamReader, SortedSet<String> legalSet) {
        BufferedReader in = new BufferedReader(inputStreamReader);
        return readLampConversions(in, legalSet);
    }

    /**
     * Read data model information (conversion and/or legal lamps' data).
     * 
     * @param in stream to read data from
     * @param legalSet the set containing all legal lamps which is updated with lamp names as they are being read
     * @return a map of key, values of the lamps in the conversion file.
     */
    public static Map<String, String> readLampConversions(BufferedReader in, SortedSet<String> legalSet) {
        // One "from => to" entry per line, with either part optionally quoted. Lines starting with
        // "#", blank lines and lines without "=>" are ignored. A repeated source name keeps its last replacement, e.g.
        // A => B then A => C maps A to C.
        Map<String, String> cSynonyms = new HashMap<>();
        try {
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.startsWith("#") && line.trim().length() != 0 && line.contains("=>")) { //$NON-NLS-1$
                    String from = fromPart(line).intern();
                    String to = toPart(line).intern();
                    cSynonyms.put(from, to);
                    // The skip marker is not a lamp name, so it never becomes legal. An empty
                    // replacement is still added.
                    if (legalSet != null && !to.equalsIgnoreCase("skip")) { //$NON-NLS-1$
                        legalSet.add(to);
                    }
                    // An empty replacement stays in the map; it is only reported.
                    if (to.length() == 0) {
                        Logger.logError("'converter.lamps' contains empty replacement:" + from,
                                new Exception("Lamp '" + from + "' has replacement with length == 0"));
                    }
                }
            }
        } catch (FileNotFoundException e) {
            Logger.logError("Cannot find 'converter.lamps'", e);
        } catch (IOException e) {
            Logger.logError("Problem reading 'converter.lamps'", e);
        }
        return cSynonyms;
    }

    /**
     * Splits at the first "=>", so a replacement containing "=>" keeps the rest of the line.
     */
    private static String toPart(String line) {
        return unquote(line.substring(line.indexOf("=>") + 2)); //$NON-NLS-1$
    }

    private static String fromPart(String line) {
        return unquote(line.substring(0, line.indexOf("=>"))); //$NON-NLS-1$
    }

    /**
     * Parts are trimmed first, so quotes count only when they are the first and last non-blank
     * characters. A lone leading double quote is also dropped. Example: "\"TL 36 \"" gives "TL
     * 36".
     */
    private static String unquote(String s) {
        s = s.trim();
        if (s.startsWith("\'") && s.endsWith("\'")) { //$NON-NLS-1$ //$NON-NLS-2$
            return s.substring(1, s.length() - 1).trim();
        }
        if (s.startsWith("\"") && s.endsWith("\"")) { //$NON-NLS-1$ //$NON-NLS-2$
            return s.substring(1, s.length() - 1).trim();
        }
        if (s.startsWith("\"")) { //$NON-NLS-1$
            return s.substring(1, s.length()).trim();
        }
        return s.trim();
    }

    @Override
    public boolean legal(String lamp) {
        makeUpToDate();
        return legalLamps.contains(lamp);
    }

    @Override
    public boolean known(String lamp) {
        makeUpToDate();
        return synonyms.containsKey(lamp);
    }

    @Override
    public boolean replaceable(String lamp) {
        makeUpToDate();
        // Only the empty string counts as having no replacement.
        return synonyms.containsKey(lamp) && !synonyms.get(lamp).equalsIgnoreCase(""); //$NON-NLS-1$
    }

    @Override
    public boolean skip(String lamp) {
        makeUpToDate();
        // The marker is case-insensitive: "SKIP", "Skip" and "skip" all match.
        return synonyms.containsKey(lamp) && synonyms.get(lamp).equalsIgnoreCase("skip"); //$NON-NLS-1$
    }

    /**
     * After this, isInited() returns false.
     */
    public void dispose() {

        if (synonyms != null) {
            synonyms.clear();
            synonyms = null;
        }

        if (legalLamps != null) {
            legalLamps.clear();
            legalLamps = null;
        }
    }

    @Override
    public List<String> suggest(String lamp) {
        return suggest(lamp, "");
    }

    /**
     * Skips the exact name lamp+extension. A name starting with lamp alone is appended. A name
     * containing lamp+extension goes to the front. Otherwise the match is tested
     * case-insensitively, then again with blanks removed. Example: lamp "tl 36" with extension ""
     * finds "TL36W" only in the last test ("TL36" in "TL36W").
     */
    @Override
    public List<String> suggest(String lamp, String extension) {
        makeUpToDate();
        List<String> l = new ArrayList<>();
        for (String s : legalLamps) {
            if (s.equals(lamp + extension)) {
                // Do not add the same string
            } else if (s.startsWith(lamp)) {
                l.add(s);
            } else if (s.contains(lamp + extension)) {
                // Inserting at index 0 leaves these matches in reverse alphabetical order, ahead
                // of all others.
                l.add(0, s);
            } else {
                String scaps = s.toUpperCase();
                String lampPlusExt = lamp + extension;
                String scapsNoBlanks = scaps.replace(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$
                lampPlusExt = lampPlusExt.toUpperCase();
                if (scaps.contains(lampPlusExt)) {
                    l.add(s);
                } else if (scapsNoBlanks.contains(lampPlusExt.replace(" ", ""))) { //$NON-NLS-1$ //$NON-NLS-2$
                    l.add(s);
                }
            }
        }
        return l;

    }

    @Override
    public String correct(String lamp) {
        // Reads the map as last loaded, without the reload check the other queries make. Returns
        // "" both for unknown names and for empty replacements.
        Object result = synonyms.get(lamp);
        return (result == null) ? "" : (String)result;
    }

    /**
     * Reloads only when the file exists and its stamp has changed; a deleted file leaves the last
     * loaded data in place.
     */
    private void makeUpToDate() {
        IFile converter = project.getFile(CONVERTER_LAMPS);
        // reload when the conversion file was modified since the last read
        if (converter.exists()) {
            if (timestamp != converter.getModificationStamp())
                this.init();
        }
    }

}
