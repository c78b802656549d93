package com.zenbenex.data;

import com.zenbenex.exceptions.ConversionException;

/**
 * Implement to provide Luminaire Dimension Information from IES file data.
 *
 */
public interface DimensionStrategy {

    /**
     * The implementations shown here return dimensions in millimetres, or throw for combinations
     * they cannot handle.
     */
    public LuminaireSize getSize(Ies ies) throws ConversionException;
}
