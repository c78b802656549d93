/*
 * Implements IProblemReporter by formatting each problem into one text line and logging it through
 * java.util.logging at a level picked by severity; pathname, id and expected are not used.
 */
package com.zenbenex.ies.parser;

import com.zenbenex.errors.IProblemReporter;

import java.util.logging.Logger;

public class NullReporter implements IProblemReporter {

 private static final Logger LOGGER =
     Logger.getLogger(NullReporter.class.getName());
 
 @Override
 public void report(String pathname, String message, int lineNumber,
                    int charStart, int charEnd, int severity,
                    String id, Object expected) {

  String msg =
   new StringBuilder("line ")
    .append(lineNumber)
    .append(":")
    .append(charStart)
    .append(":")
    .append(charEnd)
    .append("-")
    .append(message).toString();

  // severity: 0 = info, 1 = warning, 2 = error; anything else is not logged
  switch(severity) {
   case 0:
    LOGGER.info(msg);
    break;
   case 1:
    LOGGER.warning(msg);
    break;
   case 2:
    LOGGER.severe(msg);
    break;
  }

 } 
}
