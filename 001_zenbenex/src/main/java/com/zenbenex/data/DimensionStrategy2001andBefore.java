/*
 * Maps the width, length and height read from an Ies record onto a LuminaireSize in millimetres,
 * choosing a shape name from the signs of the three values. getSize picks the unit multiplier,
 * then dispatches on the sign of width to one of three helpers, which branch further on length and
 * height and write into the LuminaireSize that getSize created. A negative value is stored as its
 * magnitude by negating it before scaling. Combinations that match no rule are logged as warnings
 * and tagged with a non-standard shape instead of failing, so every returned size carries a shape
 * other than UNKNOWN.
 */
package com.zenbenex.data;

import com.zenbenex.exceptions.ConversionException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DimensionStrategy2001andBefore extends AbstractDimensionStrategy {

    private static final Logger LOGGER = Logger.getLogger(DimensionStrategy2001andBefore.class.getName());
    
    @Override
    public final LuminaireSize getSize(Ies ies) throws ConversionException {
        // Starts with zero dimensions; helpers only overwrite the fields that apply to the matched
        // shape, so a point source comes back as 0, 0, 0.
        LuminaireSize size = new LuminaireSize(0,0,0, "UNKNOWN");

        // Every unitsType other than 1 is treated as metres; with unitsType 1 a width of 2 becomes
        // 2 × 304.8 = 609.6 mm.
        double mult = 1000; // assume dimensions are in meters
        if (1 == ies.getUnitsType()) {
            mult = 304.8; // convert feet to mm
        }

        // The three sign tests cover every non-NaN width, so the final else, which logs and throws
        // ConversionException, is reached only when width is NaN.
        if (ies.getWidth() == 0) {
            doWidthIsZero(ies, size, mult);
        } else if (ies.getWidth() < 0) {
            doWidthLessThanZero(ies, size, mult);
        } else if (ies.getWidth() > 0) {
            doWidthGreaterThanZero(ies, size, mult);
        } else {
            LOGGER.log(Level.WARNING, "Non-conforming combination of W: {0}, L: {1}, H: {2} in : {3} - {4}\n", new Object[]{ies.getWidth(), ies.getLength(), ies.getHeight(), ies.getFilename(),
            ies.getFormat()});
            throw new ConversionException("Cannot handle combination of length, width and height [" + ies.getFormat() + "] : " + ies.getFilename());
        }
        return size;
    }

    /**
     * Positive width: a positive length with non-negative height is a rectangle; a zero length
     * yields the ERROR-prefixed circular and vertical cylinder shapes or a widthwise horizontal
     * cylinder; a negative length gives an ellipse or ellipsoid depending on the sign of height.
     */
    private static void doWidthGreaterThanZero(Ies ies, LuminaireSize size, double mult) {
        if (ies.getLength() > 0 && ies.getHeight() >= 0) {
            size.setShape("rectangle");
            size.setWidth(ies.getWidth() * mult);
            size.setLength(ies.getLength() * mult);
            size.setHeight(ies.getHeight() * mult);
        } else if (ies.getLength() == 0) {
            if (ies.getHeight() == 0) {
                size.setShape("ERROR:circular");
                size.setLength(ies.getWidth() * mult);
            } else if (ies.getHeight() > 0) {
                size.setShape("ERROR:vertical cylinder");
                size.setLength(ies.getWidth() * mult);
                size.setHeight(ies.getHeight() * mult);
            } else if (ies.getHeight() < 0) {
                size.setShape("horizontal cylinder widthwise");
                size.setWidth(ies.getWidth() * mult);
                // Length and height both take the magnitude of the negative height, so W=1, L=0,
                // H=-0.2 in metres gives width 1000, length 200 and height 200 mm.
                size.setLength(-ies.getHeight() * mult);
                size.setHeight(-ies.getHeight() * mult);
            } else {
                // Reached only when height is NaN, since the three comparisons above cover every
                // other value.
                size.setShape("non-standard length-width combination");
                LOGGER.log(Level.WARNING, "Non-conforming combination of W: {0}, L: {1}, H: {2} in : {3} - {4}\n", new Object[]{ies.getWidth(), ies.getLength(), ies.getHeight(), ies.getFilename(),
                ies.getFormat()});
            }
        } else if (ies.getLength() < 0) {
            if (ies.getHeight() > 0) {
                size.setShape("ellipse along luminaire length");
                size.setWidth(ies.getWidth() * mult);
                size.setLength(-ies.getLength() * mult);
                size.setHeight(ies.getHeight() * mult);
            } else if (ies.getHeight() < 0) {
                size.setShape("ellipsoid along luminaire length");
                size.setWidth(ies.getWidth() * mult);
                size.setLength(-ies.getLength() * mult);
                size.setHeight(-ies.getHeight() * mult);
            } else {
                size.setShape("non-standard length-width combination");
                LOGGER.log(Level.WARNING, "Non-conforming combination of W: {0}, L: {1}, H: {2} in : {3} - {4}\n", new Object[]{ies.getWidth(), ies.getLength(), ies.getHeight(), ies.getFilename(),
                ies.getFormat()});
            }
        } else {
            // Reached when length is NaN, or when length is positive but height is negative or
            // NaN.
            size.setShape("non-standard length-width combination");
            LOGGER.log(Level.WARNING, "Non-conforming combination of W: {0}, L: {1}, H: {2} in : {3} - {4}\n", new Object[]{ies.getWidth(), ies.getLength(), ies.getHeight(), ies.getFilename(),
            ies.getFormat()});
        }
    }

    /**
     * Handles a negative width.
     *
     * @param ies
     * @param size
     * @param mult
     */
    private static void doWidthLessThanZero(Ies ies, LuminaireSize size, double mult) {
        // Negative width splits on length: zero goes to the round shapes, positive to the ellipse
        // forms, and a negative or NaN length to the fallback below.
        if (ies.getLength() == 0) {
            doWidthLessThanZeroLengthEqualsZero(ies, size, mult);
        } else if (ies.getLength() > 0) {
            doWidthLessThanZeroLengthMoreThanZero(ies, size, mult);
        } else {
            LOGGER.log(Level.WARNING, "Non-conforming combination of W: {0}, L: {1}, H: {2} in : {3} - {4}\n", new Object[]{ies.getWidth(), ies.getLength(), ies.getHeight(), ies.getFilename(),
            ies.getFormat()});
            // Unlike the other fallbacks this one still stores magnitudes: width and length are
            // negated, and height is stored as its absolute value unless it is zero or NaN, in
            // which case it stays 0.
            size.setShape("non-standard length-width combination");
            size.setWidth(-ies.getWidth() * mult);
            size.setLength(-ies.getLength() * mult);
            if (ies.getHeight() < 0) {
                size.setHeight(-ies.getHeight() * mult);
            } else if (ies.getHeight() > 0) {
                size.setHeight(ies.getHeight() * mult);
            }
        }
    }

    private static void doWidthLessThanZeroLengthMoreThanZero(Ies ies, LuminaireSize size, double mult) {
        // Width carries the negative sign here, so its magnitude is stored; a zero or NaN height
        // matches neither shape and falls to the warning.
        if (ies.getHeight() < 0) {
            size.setShape("ellipsoid along luminaire width");
            size.setWidth(-ies.getWidth() * mult);
            size.setLength(ies.getLength() * mult);
            size.setHeight(-ies.getHeight() * mult);
        } else if (ies.getHeight() > 0) {
            size.setShape("ellipse along luminaire width");
            size.setWidth(-ies.getWidth() * mult);
            size.setLength(ies.getLength() * mult);
            size.setHeight(ies.getHeight() * mult);
        } else {
            size.setShape("non-standard length-width combination");
            LOGGER.log(Level.WARNING, "Non-conforming combination of W: {0}, L: {1}, H: {2} in : {3} - {4}\n", new Object[]{ies.getWidth(), ies.getLength(), ies.getHeight(), ies.getFilename(),
            ies.getFormat()});
        }
    }

    private static void doWidthLessThanZeroLengthEqualsZero(Ies ies, LuminaireSize size, double mult) {
        if (ies.getHeight() == 0) {
            size.setShape("circular");
            size.setLength(-ies.getWidth() * mult);
        } else if (ies.getHeight() < 0 && Double.doubleToLongBits(ies.getWidth()) == Double.doubleToLongBits(ies.getHeight())) {
            size.setShape("sphere");
            size.setLength(-ies.getWidth() * mult);
            size.setHeight(-ies.getHeight() * mult);
        } else if (ies.getHeight() > 0) {
            size.setShape("vertical cylinder");
            size.setLength(-ies.getWidth() * mult);
            size.setHeight(ies.getHeight() * mult);
        } else {
            // height < 0 and width not equal to height
            size.setShape("non-standard length-width combination");
            LOGGER.log(Level.WARNING, "Non-conforming combination of W: {0}, L: {1}, H: {2} in : {3} - {4}\n", new Object[]{ies.getWidth(), ies.getLength(), ies.getHeight(), ies.getFilename(),
            ies.getFormat()});
        }
    }

    /**
     * Zero width: a positive length with negative height is a lengthwise horizontal cylinder whose
     * width and height both come from the height's magnitude, and a positive length with zero
     * height is tagged ERROR:circular with only length set.
     */
    private static void doWidthIsZero(Ies ies, LuminaireSize size, double mult) {
        // A zero length and zero height give a point source.
        if (ies.getLength() == 0 && ies.getHeight() == 0) {
            size.setShape("point source");
        } else if (ies.getLength() > 0 && ies.getHeight() < 0) {
            size.setShape("horizontal cylinder lenghtwise");
            size.setWidth(-ies.getHeight() * mult);
            size.setLength(ies.getLength() * mult);
            size.setHeight(-ies.getHeight() * mult);
        } else if (ies.getLength() > 0 && ies.getHeight() == 0) {
            size.setShape("ERROR:circular");
            size.setLength(ies.getLength() * mult);
        } else {
            size.setShape("non-standard length-width combination");
            LOGGER.log(Level.WARNING, "Non-conforming combination of W: {0}, L: {1}, H: {2} in : {3} - {4}\n", new Object[]{ies.getWidth(), ies.getLength(), ies.getHeight(), ies.getFilename(),
            ies.getFormat()});
        }
    }
    
}
