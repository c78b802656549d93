package com.zenbenex.data.parser;

import com.zenbenex.exceptions.ParserException;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Parse an IES file line by line.
 */
class Parser implements IParser {

  /**
   * Common error message.
   */
  private static final String EXPECTED_FLOATING_POINT_NUMBER = "Expected floating point number (";

  /**
   * Common error message.
   */
  private static final String EXPECTED_INTEGER_NUMBER = "Expected integer number (";

  /**
   * Common error message.
   */
  private static final String EXPECTED_NON_EMPTY_LINE = "Expected non-empty line";

  /**
   * Common error message.
   */
  private static final String CHARS = " chars:";

  /**
   * Common error message.
   */
  private static final String EXPECTED_MAXIMUM_LENGTH = "Expected maximum length ";

  /**
   * Common error message.
   */
  private static final String EXPECTED_MORE_LINES_BUT_FOUND_END_OF_FILE = "Expected more lines but found end-of-file";

  /**
   * Common error message.
   */
  private static final String EXPECTED = "Expected ";

  /**
   * Common error message.
   */
  private static final String LINES_BUT_FOUND_END = "lines but found end-of-file at line ";

  /**
   * Common error message.
   */
  private static final String IO_ERROR_OCCURRED = "IO Error occurred";

  /**
   * Common error message.
   */
  private static final String CLOSING_BRACKET = ")";

  /**
   * The keeper of lines we're reading.
   */
  protected BufferedReader input;

  /**
   * The path to the file we are parsing.
   */
  protected final String fullpath;

  /**
   * The number of the lines we've read.
   * Used for error messages.
   */
  protected int lineno = 0;

  /**
   * The number of bytes processed.
   */
  protected int bytecount = 0;

  /**
   * Get the number of bytes processed.
   * @return the bytes processed.
   */
  public int getBytecount() {
      return bytecount;
  }

  /**
   *  Construct the parser based on a {@code Reader}.
   *  @param in the BufferedReader
   *  @param fp the full path to the file we're parsing
   *  @see java.io.BufferedReader
   */
  public Parser(final BufferedReader in, final String fp ) {
    input = in;
    this.fullpath = fp;
  }
  

  @Override
  public int expectEOF(final int expected)
                        throws ParserException {
    // lineno is incremented before the read, so errors report the 1-based number of the line being
    // read.
    lineno++;
    try {
      // Returns the number of lines left: 0 at end of file, otherwise every remaining line is
      // consumed and counted. The expected count is not used.
      String s = input.readLine();
      if (s == null) {
        return 0;
      }
      // Line terminators are not counted, so bytecount counts characters rather than bytes.
      this.bytecount += s.length();
      int superfluous = 1;
      while (null != (s = input.readLine())) {
        this.bytecount += s.length();
        superfluous++;
      }
      return superfluous;
    } catch (IOException e) {
      throw new ParserException(IO_ERROR_OCCURRED, e, fullpath,getLineno());
    }
  }

  @Override
  public String expectString() throws ParserException {
    lineno++;
    try {
      // Line terminators are not counted, so bytecount counts characters rather than bytes.
      String s = input.readLine();
      if (s == null) {
        throw new ParserException(EXPECTED_MORE_LINES_BUT_FOUND_END_OF_FILE, null, fullpath, getLineno());
      }
      this.bytecount += s.length();
      return s;
    } catch (IOException e) {
      throw new ParserException(IO_ERROR_OCCURRED, e, fullpath, getLineno());
    }
  }

  @Override
  public String expectStringMaxLength(final int maxlen) throws ParserException {
    String s = expectString();
    // The line is consumed even when it is too long.
    if (s.length() > maxlen) {
      throw new ParserException(EXPECTED_MAXIMUM_LENGTH + maxlen + CHARS, null, fullpath, getLineno());
    }
    return s;
  }

  @Override
  public String expectStringNotZeroLen() throws ParserException {
    String s = expectString();
    if (0 == s.length()) {
      throw new ParserException(EXPECTED_NON_EMPTY_LINE, null, fullpath, getLineno());
    }
    return s;
  }

  @Override
  public double expectDouble()
                        throws ParserException {
    try {
      // Double.parseDouble accepts surrounding whitespace but not a decimal comma, so "1,5" fails.
      return Double.parseDouble(expectString());
    } catch (NumberFormatException nfe) {
      throw new ParserException(EXPECTED_FLOATING_POINT_NUMBER
                              + nfe.getMessage() + CLOSING_BRACKET, nfe, fullpath, getLineno());
    }
  }

  @Override
  public int expectInteger()
                        throws ParserException {
    try {
      // Integer.parseInt rejects spaces and decimals, so "12 " and "12.0" both fail.
      return Integer.parseInt(expectString());
    } catch (NumberFormatException nfe) {
      throw new ParserException(EXPECTED_INTEGER_NUMBER
                              + nfe.getMessage() + CLOSING_BRACKET, nfe, fullpath, getLineno());
    }
  }


  /**
   * Return the line we're processing.
   * @return the line number.
   */
  @Override
  public final int getLineno() {
    return lineno;
  }

  /**
   * If you can't trust the source, you can run in non-strict mode.
   *
   * @return {@code true} for strict formatting
   */
  @Override
  public boolean isStrict() {
    return true;
  }

  @Override
  public double expectDouble(int expected)
                      throws ParserException {
    try {
      return Double.parseDouble(expectString(expected));
    } catch (NumberFormatException nfe) {
      throw new ParserException(EXPECTED_FLOATING_POINT_NUMBER + nfe.getMessage() + CLOSING_BRACKET, nfe, fullpath, getLineno());
    }
  }

  @Override
  public String expectString(final int expected) throws ParserException {
      // Same as expectString(), but the end-of-file message names the expected line count.
      lineno++;
      try {
        String s = input.readLine();
        if (s == null) {
          throw new ParserException(EXPECTED + expected + LINES_BUT_FOUND_END + lineno, null, fullpath, getLineno());
        }
        this.bytecount += s.length();
        return s;
      } catch (IOException e) {
        throw new ParserException(IO_ERROR_OCCURRED, e, fullpath, getLineno());
      }
  }


}
