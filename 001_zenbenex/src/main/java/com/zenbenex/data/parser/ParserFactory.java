/*
 * Hands out IParser instances, picking the strict Parser or the lenient EasyParser by one static
 * flag shared across all callers; the flag starts as false, so parsing is lenient.
 */
package com.zenbenex.data.parser;

import java.io.BufferedReader;

public final class ParserFactory {
  
  private ParserFactory() {
    
  }
  
  private static boolean strict = false;
  
  public static boolean isStrict() {
    return ParserFactory.strict;
  }
  
  public static void setStrict(boolean val) {
    ParserFactory.strict = val;
  }
  
  /**
   * The flag is read on each call, so setStrict only affects parsers created afterwards.
   */
  public static IParser getParserInstance(BufferedReader in, String fullpath) {
    if (isStrict()) {
      return new Parser(in, fullpath);
    } else {
      return new EasyParser(in, fullpath);
    }
  }
}
