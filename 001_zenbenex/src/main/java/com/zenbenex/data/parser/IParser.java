package com.zenbenex.data.parser;

import com.zenbenex.exceptions.ParserException;

/**
 * Common interface for the parsers.
 */
public interface IParser {

  /**
   * Read a string.
   * @return the string
   * @throws ParserException if any io error occurs or the end of the file is reached
   */
  public abstract String expectString() throws ParserException;

  /**
   * Read a string.
   * @param maxlen the maximum length
   * @return the string
   * @throws ParserException if any io error occurs or the string is too long
   */
  public abstract String expectStringMaxLength(int maxlen)
    throws ParserException;

  /**
   * Read a string that's not empty.
   * @return the string
   * @throws ParserException if any io error occurs
   */
  public abstract String expectStringNotZeroLen()
    throws ParserException;

  /**
   * Read a single integer number.
   * @return the value of the integer number
   * @throws ParserException if any io error occurs or the line is no integer
   */
  public abstract int expectInteger()
    throws ParserException;

  /**
   * Expect the EOF.
   * @param expected the number of lines expected
   * @return the number of extra lines if there were any
   * @throws ParserException if any io error occurs
   */
  public int expectEOF(int expected)
    throws ParserException;

  /**
   * Read a single floating point number.
   * @return the value of the number
   * @throws ParserException if any io error occurs or
   * there are too few double's in the text
   */
  public abstract double expectDouble()
    throws ParserException;

  /**
   * Retrieve the current line number this parser is scanning.
   * @return the current line number.
   */
  public abstract int getLineno();

  /**
   * Is the parser running in strict mode?
   * @return true if the parser is running in strict mode
   */
  public boolean isStrict();

  /**
   * Read a single floating point number.
   * @param expected the number of lines we expect to be in the text
   * @return the value of the number
   * @throws ParserException if any io error occurs or
   * there are too few double's in the text
   */
  public abstract double expectDouble(int expected)
    throws ParserException;

  /**
   * Read a string.
   * @param expected the number of lines we expect to be in the text
   * @return the string
   * @throws ParserException if any io error occurs or the end of the file is reached
   */
  public abstract String expectString(int expected)
    throws ParserException;

  /**
   * count the number of bytes processed.
   * @return the bytes sofar.
   */
  public int getBytecount();
}
