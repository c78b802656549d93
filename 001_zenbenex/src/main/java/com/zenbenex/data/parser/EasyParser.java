package com.zenbenex.data.parser;

import com.zenbenex.exceptions.ParserException;

import java.io.BufferedReader;

/**
 * This reader loosens the restrictions on the input.
 * Some producers use data that isn't valid.
 */
class EasyParser extends Parser {

  public EasyParser(BufferedReader in, String fullpath) {
    super(in,fullpath);
  }

  /**
   * {@inheritDoc }
   *
   * Allow trimmed values in input.
   *
   * @return {@inheritDoc }
   *
   * @throws ParserException {@inheritDoc }
   */
  @Override
  public String expectString() throws ParserException {
    // Lines are trimmed, so a line of only spaces counts as empty.
    return super.expectString().trim();
  }

  /**
   * {@inheritDoc }
   *
   * Accept empty string.
   *
   * @return {@inheritDoc }
   *
   * @throws ParserException {@inheritDoc }
   */
  @Override
  public String expectStringNotZeroLen() throws ParserException {
    // An empty line yields the placeholder "undefined" instead of an exception.
    String s = expectString();
    if (0 == s.length()) {
      return UNDEFINED;
    }
    return s;
  }

  private static final String UNDEFINED = "undefined";
  /**
   * {@inheritDoc }
   *
   * @param expected {@inheritDoc }
   *
   * @return {@inheritDoc }
   *
   * @throws ParserException {@inheritDoc }
   */
  @Override
  public int expectEOF(int expected) throws ParserException {
    // Accept EOF even when there is superfluous input
    return 0;
  }

  /**
   * {@inheritDoc }
   *
   * @return {@inheritDoc }
   */
  @Override
  public double expectDouble() {
    try {
      // Accepts a decimal comma: "1,5" gives 1.5. A blank line, unparsable text or end of file
      // gives 0.0 instead of throwing.
      String scannedString = expectString().replace(',', '.').trim() ;
      if ("".equals(scannedString)) {
        return 0.0;
      }
      return Double.parseDouble(scannedString);
    } catch (NumberFormatException | ParserException ex) {
      return 0.0;
    }
  }

  /**
   * {@inheritDoc}
   * Accept integers as double.
   */
  @Override
  public int expectInteger() throws ParserException {
    double n = this.expectDouble();

    // Decimals are rounded: "2,6" gives 2.6 and then 3. Unreadable input gives 0.
    return (int)Math.round(n);
  }

  /**
   * {@inheritDoc }
   *
   * @return {@inheritDoc }
   */
  @Override
  public boolean isStrict() {
    return false;
  }

  /**
   * {@inheritDoc }
   *
   * @param expected {@inheritDoc }
   *
   * @return {@inheritDoc }
   *
   * @throws ParserException {@inheritDoc }
   */
  @Override
  public double expectDouble(int expected) throws ParserException {
    try {
      // Same leniency as expectDouble(): the end-of-file error naming the expected count is
      // swallowed and 0.0 is returned.
      String scannedString = expectString(expected).replace(',', '.').trim() ;
      if ("".equals(scannedString)) {
        return 0.0;
      }
      return Double.parseDouble(scannedString);
    } catch (NumberFormatException | ParserException ex) {
      return 0.0;
    }
  }

}
