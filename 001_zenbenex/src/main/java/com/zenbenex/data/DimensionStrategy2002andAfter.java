/*
 * Converts the Ies width, length and height into a millimetre LuminaireSize with a shape name,
 * storing negative values as their magnitudes and matching equal values by exact bit pattern.
 * getSize chooses the multiplier and first catches the all-zero point source, then dispatches on
 * the sign of width to helpers that branch on length and height and write into the LuminaireSize
 * it created. Unmatched combinations log a warning and get a non-standard shape; only getSize's
 * own final branch throws ConversionException.
 */
package com.zenbenex.data;

import com.zenbenex.exceptions.ConversionException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DimensionStrategy2002andAfter extends AbstractDimensionStrategy {

    private static final Logger LOGGER = Logger.getLogger(DimensionStrategy2002andAfter.class.getName());
    
    @Override
    public final LuminaireSize getSize(Ies ies) throws ConversionException {
        LuminaireSize size = new LuminaireSize(0,0,0, "UNKNOWN");

        // Any unitsType other than 1 scales by 1000, so 0.6 becomes 600 mm; unitsType 1 turns 2
        // into 609.6 mm.
        double mult = 1000; // assume dimensions are in meters
        if (1 == ies.getUnitsType()) {
            mult = 304.8; // convert feet to mm
        }

        // A point source needs all three values to be zero; its dimensions stay at 0.
        if (ies.getWidth() == 0 && ies.getLength() == 0 && ies.getHeight() == 0) {
            size.setShape("point source");
        } else if (ies.getWidth() < 0) {
            doWidthLessThanZero(ies, size, mult);
        } else if (ies.getWidth() > 0) {
            doWidthGreaterThanZero(ies, size, mult);
        } else {
            // Reached when width is zero while length or height is not, or when width is NaN, so
            // such files fail conversion.
            LOGGER.log(Level.WARNING, "Non-conforming combination of W: {1}, L: {0}, H: {2} in : {3} - {4}\n", new Object[]{ies.getWidth(), ies.getLength(), ies.getHeight(), ies.getFilename(), ies.getFormat()});
            throw new ConversionException("Cannot handle combination of length, width and height [" + ies.getFormat() + "] : " + ies.getFilename());
        }
        return size;
    }

    private static void doWidthGreaterThanZero(Ies ies, LuminaireSize size, double mult) {
        if (ies.getLength() > 0 && ies.getHeight() >= 0) {
            size.setShape("rectangle");
            size.setWidth(ies.getWidth() * mult);
            size.setLength(ies.getLength() * mult);
            size.setHeight(ies.getHeight() * mult);
        } else if (ies.getLength() < 0 && (ies.getHeight() < 0 && Double.doubleToLongBits(ies.getLength()) == Double.doubleToLongBits(ies.getHeight()))) {
            size.setShape("horizontal cylinder widthwise");
            size.setWidth(ies.getWidth() * mult);
            size.setLength(-ies.getHeight() * mult);
            size.setHeight(-ies.getHeight() * mult);
        } else if (ies.getLength() < 0 && ies.getHeight() < 0) {
            size.setShape("ellipsoid along luminaire length");
            size.setWidth(ies.getWidth() * mult);
            size.setLength(-ies.getLength() * mult);
            size.setHeight(-ies.getHeight() * mult);
        } else {
            size.setShape("non-standard length-width combination");
            LOGGER.log(Level.WARNING, "Non-conforming combination of W: {1}, L: {0}, H: {2} in : {3} - {4}\n", new Object[]{ies.getWidth(), ies.getLength(), ies.getHeight(), ies.getFilename(), ies.getFormat()});
        }
    }

    private static void doWidthLessThanZero(Ies ies, LuminaireSize size, double mult) {
        // A zero length with a non-positive height, or a NaN length, matches none of these
        // branches, so getSize returns the initial UNKNOWN size with zero dimensions.
        if (ies.getLength() == 0 && ies.getHeight() > 0) {
            size.setShape("ERROR:vertical cylinder");
            size.setLength(-ies.getWidth() * mult);
            size.setHeight(ies.getHeight() * mult);                
        } else if (ies.getLength() < 0) {
            doWidthAndLengthLessThanZero(ies, mult, size);
        } else if (ies.getLength() > 0) {
            doWidthLessAndLengthMoreThanZero(ies, mult, size);
        }
    }

    private static void doWidthLessAndLengthMoreThanZero(Ies ies, double mult, LuminaireSize size) {
        // A height equal to width bit for bit gives a lengthwise cylinder whose width and height
        // both take the height's magnitude; any other negative height gives the ellipsoid.
        if (ies.getHeight() < 0 && Double.doubleToLongBits(ies.getWidth()) == Double.doubleToLongBits(ies.getHeight())) {
            size.setShape("horizontal cylinder lenghtwise");
            size.setWidth(-ies.getHeight() * mult);
            size.setLength(ies.getLength() * mult);
            size.setHeight(-ies.getHeight() * mult);
        } else if (ies.getHeight() < 0) {
            size.setShape("ellipsoid along luminaire width");
            size.setWidth(-ies.getWidth() * mult);
            size.setLength(ies.getLength() * mult);
            size.setHeight(-ies.getHeight() * mult);
        } else {
            size.setShape("non-standard length-width combination");
            LOGGER.log(Level.WARNING, "Non-conforming combination of W: {1}, L: {0}, H: {2} in : {3} - {4}\n", new Object[]{ies.getWidth(), ies.getLength(), ies.getHeight(), ies.getFilename(), ies.getFormat()});
        }
    }

    private static void doWidthAndLengthLessThanZero(Ies ies, double mult, LuminaireSize size) {
        // With zero height, equal width and length give a circle whose diameter goes into length,
        // so W=L=-0.4 gives length 400 mm and width 0; unequal ones give an ellipse with both set.
        if (ies.getHeight() == 0 && Double.doubleToLongBits(ies.getWidth()) == Double.doubleToLongBits(ies.getLength())) {
            size.setShape("circular");
            size.setLength(-ies.getWidth() * mult);
        } else if (ies.getHeight() == 0 && Double.doubleToLongBits(ies.getWidth()) != Double.doubleToLongBits(ies.getLength())) {
            size.setShape("ellipse");
            size.setWidth(-ies.getWidth() * mult);
            size.setLength(-ies.getLength() * mult);
        } else if (ies.getHeight() < 0 && Double.doubleToLongBits(ies.getWidth()) == Double.doubleToLongBits(ies.getHeight()) && Double.doubleToLongBits(ies.getLength()) == Double.doubleToLongBits(ies.getHeight())) {
            // Reached only when width, length and height are all bit-identical negatives; the
            // diameter is stored in length and height.
            size.setShape("sphere");
            size.setLength(-ies.getWidth() * mult);
            size.setHeight(-ies.getHeight() * mult);
        } else if (ies.getHeight() > 0) {
            // Any positive height gives a vertical cylinder whether or not width equals length;
            // only width's magnitude and height are stored.
            size.setShape("vertical cylinder");
            size.setLength(-ies.getWidth() * mult);
            size.setHeight(ies.getHeight() * mult);
        } else {
            // Reached by a negative height that does not equal both width and length, or by a NaN
            // height.
            size.setShape("non-standard length-width combination");
            LOGGER.log(Level.WARNING, "Non-conforming combination of W: {1}, L: {0}, H: {2} in : {3} - {4}\n", new Object[]{ies.getWidth(), ies.getLength(), ies.getHeight(), ies.getFilename(), ies.getFormat()});
        }
    }
}
