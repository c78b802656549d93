package com.zenbenex.data.parser;

import com.zenbenex.exceptions.ParserException;
import com.zenbenex.util.EncodingUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

/**
 * Class for parsing IES files in lots of different formats and irregular ones.
 */
public class IesParser extends Parser {

  private static final String UNKNOWN_IES_FORMAT = "Unknown IES format '";
  private static final String IO_ERROR_OCCURRED = "IO Error occurred";


  private static final Logger LOGGER = Logger.getLogger(IesParser.class.getName());

  private static final int EOF = -1;
  private static final int LOOKAHEADBUFFER = 100;


  /**
   * The comma string, used because it occurs a lot.
   */
  private static final String COMMA = ",";
  /**
   * The IESNA1986 identifier.
   */
  public static final String IES1986 = "IESNA1986";

  /**
   * The IESNA91 identifier.
   */
  public static final String IES1991 = "IESNA91";
  /**
   * The IESNA:LM-63-1995 identifier.
   */
  public static final String IES1995 = "IESNA:LM-63-1995";
  /**
   * The IESNA:LM-63-2001 identifier.
   */
  public static final String IES2001 = "IESNA:LM-63-2001";
  /**
   * The IESNA:LM-63-2002 identifier.
   */
  public static final String IES2002 = "IESNA:LM-63-2002";

  /**
   * The known ies formats. 
   */
  private static final String KNOWN[] = {IES1991, IES1995, IES2001, IES2002};

  /**
   * The known ies formats in string format. This is an implementation detail.
   */
  public static final String KNOWNSTRING = IES1991 + COMMA + IES1995 + COMMA + IES2001 + COMMA + IES2002;

  /**
   *  Construct the parser based on a {@code Reader}.
   *
   *  @param in the BufferedReader
   *  @param path the full path to the file we're parsing
   *  @param silent if set to true it will try to guess the type of ies file
   *  @see java.io.BufferedReader
   *
   */
  public IesParser(final BufferedReader in, final String path, final boolean silent) {
    super(in, path);
    this.silent = silent;
  }

  /**
   * This one tries to match against the known ies formats.
   *
   * The UTF BOM is ignored when matching, sometimes IES files start with it.
   *
   * In silent mode it logs bad formats but allows the input
   * and assumes the best file version.
   *
   * If the search isn't possible, it throws {@link ParserException}.
   *
   * @param value A string to match
   * @return The key of the known part
   * @throws ParserException if it cannot find a match
   * @see com.zenbenex.util.EncodingUtils
   */
  public final String matchIES(final String value)
                                  throws ParserException {
    String format = EncodingUtils.stripUTF8BOM(value);
    // The check ignores surrounding whitespace, and a known format is returned without its BOM
    // or surrounding whitespace.
    if (!isKnownFormat(format)) {
      // Colons in the reported value become underscores.
      String message = UNKNOWN_IES_FORMAT + format.replace(":", "_") + "'";
      if (this.silent) {
        String assumption = IES1986;
        // The first matching year wins. A value with no year hint falls back to IES1986, which is
        // not in the known list.
        if (format.contains("2002")) {
          assumption = IES2002;
        } else if (format.contains("2001")) {
          assumption = IES2001;
        } else if (format.contains("95")) {
          assumption = IES1995;
        } else if (format.contains("91")) {
          assumption = IES1991;
        }
        LOGGER.warning(message + ". Assuming " + assumption + " in " + fullpath);
        return assumption;
      }
      // Strict mode rejects the value and reports the current line number.
      throw new ParserException(message, null, fullpath, lineno);
    }
    return format.trim();
  }


  /**
   *  @return the next char from the input or -1 if the end of the file is reached.
   *  @throws ParserException when an IOException has been thrown.
   */
  private int next()
                      throws ParserException {
    int i;
    try {
      i = this.input.read();
    } catch (IOException e) {
      throw new ParserException("Next parse error", e, fullpath, this.lineno);
    }
    // Only a line feed advances lineno. Characters read here do not add to bytecount.
    if (10 == i) {
      this.lineno++;
    }
    return i;
  }

  /**
   * The token.
   * @param delim the delimiter
   * @return the found string
   * @throws ParserException If any.
   */
  public final String token(final String delim)
                               throws ParserException {
    // Skips leading delimiters, then collects characters up to the next delimiter, which is
    // consumed. With delim " ,", input " ,ab,c" returns "ab". At end of file it returns "".
    StringBuffer sb = new StringBuffer();
    int token;
    do {
      token = next();
    } while (-1 != token && delim.indexOf(token) >= 0);
    if (-1 != token) { // characters to read and not at the end
      do {
        sb.append((char)token);
        token = next();
      } while (-1 != token && -1 == delim.indexOf(token));
    }
    return sb.toString();
  }

  /**
   * The token.
   * @param before Leave these chars alone.
   * @param after The chars to return
   * @return the found string
   * @throws ParserException If any.
   */
  public final String token(final String before, final String after)
                               throws ParserException {
    // Like token(delim), but with one set for the characters to skip and another for the
    // characters that stop the token.
    StringBuffer sb = new StringBuffer();
    int token;
    do {
      token = next();
    } while (-1 != token && before.indexOf(token) >= 0);
    if (-1 != token) { // characters to read and not at the end
      do {
        sb.append((char)token);
        token = next();
      } while (-1 != token && -1 == after.indexOf(token));
    }
    return sb.toString();
  }

  /**
   * Detect the format, it it's known this will return true.
   *
   * This method does not throw an exception.
   *
   * @param format the format of the IES file.
   *
   * @return true if the format has been detected successfully.
   */
  public static boolean isKnownFormat(final String format) {
    // After trimming and removing a BOM the match is exact and case-sensitive. IES1986 never
    // counts as known.
    String trimmed = EncodingUtils.stripUTF8BOM(format.trim());
    return IES1991.equals(trimmed)
      || IES1995.equals(trimmed)
      || IES2001.equals(trimmed)
      || IES2002.equals(trimmed);
  }

  /**
   * Return string until the first non-digit character.
   * This method by definition recognizes negative numbers.
   * @return a string with an integer number as prefix
   * @param in the string to be stripped
   */
  public static final String stripInteger(final String in) {
    // Leading non-digits are skipped, and the first run of digits and '-' is kept. "abc-12x3"
    // gives "-12", and text with no digit gives "".
    StringBuffer sb = new StringBuffer();
    boolean started = false;
    char[] cs = in.toCharArray();
    for (char c : cs) {
      Character ch = Character.valueOf(c);
      if (Character.isDigit(ch) || ch.equals('-')) {
         started = true;
         sb.append(ch);
      } else {
        if (started) {
          break;
        }
      }
    }
    return sb.toString();
  }

  /**
   * Return string until the first character that doesn't belong to a decimal number.
   * This method by definition recognizes negative numbers.
   * @return a string with a decimal number as prefix
   * @param in the string to be stripped
   */
  public static final String stripDouble(final String in) {
    // A single '.' is kept only after a digit or '-' has started the run. "x-3.25.1" gives
    // "-3.25".
    StringBuffer sb = new StringBuffer();
    boolean started = false;
    boolean decimal = false;
    char[] cs = in.toCharArray();
    for (char c : cs) {
      Character ch = Character.valueOf(c);
      if (Character.isDigit(ch) || ch.equals('-')) {
         started = true;
         sb.append(ch);
      } else if (ch.equals('.') && started && !decimal) {
        decimal = true;
        sb.append(ch);
      } else {
        if (started) {
          break;
        }
      }
    }
    return sb.toString();
  }

  /**
   * A multiline string.
   * @return a string
   * @throws ParserException if an io error occurs or the end of the file is reached
   */
  public final String expectMultilineString()
                   throws ParserException {
    // The first line is counted here, and every joined continuation line is counted again below.
    lineno++;
    StringBuilder sb = new StringBuilder();

    String line;
    try {
      line = this.input.readLine(); // could be null, but nbd
      if (null != line) {
        sb.append(line);
        clearLeadingWhitespace(sb);
        boolean done = false;
        // Lines are joined with one space until "TILT=" appears, or the next non-blank character
        // is '[' or 'T', or the input ends.
        while (!done && !sb.toString().contains("TILT=")) {
          // If more than this many whitespace characters come before the next real character,
          // reset may fail and surface as an IO error.
          this.input.mark(LOOKAHEADBUFFER);
          int lookahead = input.read();
          // 0xA0, the non-breaking space, is not whitespace for Character.isWhitespace, so it is
          // skipped explicitly.
          while (Character.isWhitespace(lookahead) || 0xA0 == lookahead) {
            lookahead = input.read();
          }
          if (-1 == lookahead
                || '[' == lookahead
                || 'T' == lookahead) {
            done = true;
            // Rewinds so the next read starts at that line, including its leading whitespace.
            this.input.reset();
          } else {
            this.input.reset();
            lineno++;
            sb.append(' ');
            // The lookahead found a non-blank character, so this read returns a line.
            line = this.input.readLine(); // could be null, but nbd
            sb.append(line);
          }
        }
      }
    } catch (IOException e) {
      throw new ParserException(IO_ERROR_OCCURRED, e, fullpath, getLineno());
    }

    final String s = sb.toString().trim();

    return checkResult(line, s);
  }

  /**
   * Check the return values.
   * If nothing was read and the end of the file was reached,
   * we conclude that the file is incomplete.
   *
   * @param line tha data line we read the string from
   * @param s the resulting string
   * @return the s
   * @throws ParserException if the input is wrong
   */
  private String checkResult(final String line, final String s)
                   throws ParserException {
    // Only a missing line throws. A line that exists but is blank returns "".
    if (s.length() == 0 && line == null) {
      throw new ParserException("Expected more lines but found end-of-file", null, fullpath, getLineno());
    }
    return s;
  }

  private static void clearLeadingWhitespace(final StringBuilder sb) {
    while (sb.length() > 0 && (Character.isWhitespace(sb.charAt(0)) || 0xA0 == sb.charAt(0))) {
      sb.deleteCharAt(0);
    }
  }

  /**
   * Return an unmodifiable version of the list of known formats.
   * @return The list of known formats
   */
  public static List<String> getKnown() {
      // IES1986 is not included, even though matchIES can return it.
      return Collections.unmodifiableList(Arrays.asList(KNOWN));
  }

  /**
   * Whether unknown formats are guessed and logged instead of rejected.
   */
  private final boolean silent;

}
