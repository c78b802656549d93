package com.zenbenex.data;

import com.zenbenex.exceptions.ConversionException;

/**
 * Api for data model classes which will determine the size of the luminaire (height, width, length) for one
 * luminaire.
 *
 */
public abstract class AbstractDimensionStrategy implements DimensionStrategy {

	public static final String CANNOT_HANDLE_COMBINATION_OF_LENGTH_WIDTH_AND_HEIGHT = "Cannot handle combination of length, width and height [";
	/**
	 * Placeholder indices differ from print order: width is {1}, length {0}, height {2}.
	 */
	public static final String NON_CONFORMING_COMBINATION = "Non-conforming combination of W: {1}, L: {0}, H: {2} in : {3} - {4}\n";
	public static final String ERROR = "ERROR:";

	/**
	 * Get the size of the luminaire.
	 * 
	 * @param data
	 * @return the luminaire size
	 * @throws ConversionException
	 *             may raise this conversion exception
	 */
	@Override
	public abstract LuminaireSize getSize(Ies data) throws ConversionException;

}
