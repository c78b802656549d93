package com.zenbenex.data;

import com.zenbenex.exceptions.ConversionException;
import com.zenbenex.exceptions.ParserException;

import java.io.IOException;

/**
 * This interface describes photometric routines on eulumdat data.
 *
 */
public interface AlgorithmLiTG {
	/**
	 * 
	 * Calculates the ratio of downward flux to total flux from an eulumdat file.
	 */
	public abstract double calculateDownwardFluxRatio(IEulumdatRO eulumdat) throws ParserException, IOException, ConversionException;

	/**
	 * Calculates the percentage of downward flux to total flux from an eulumdat file.
	 */
	public abstract double calculateDownwardFluxPerc(IEulumdatRO eulumdat) throws ParserException, IOException, ConversionException;

	/**
	 * 
	 * Light output ratio of the lower hemisphere.
	 * 
	 * @param density
	 * @return the LORL ratio
	 */
	public abstract double calculateLORL(IEulumdatRO density);

	/**
	 * Calculate the downward flux fractions.
	 */
	public double[] calculateDFF(IEulumdatRO eulumdat);

	/**
	 * Calculate (total) flux of a density
	 * 
	 * @param eulumdat
	 * @return
	 */
	public double calculateFlux(IEulumdatRO eulumdat);

	/**
	 * Calculate (down ) flux of a density
	 * 
	 * @param eulumdat
	 * @return
	 */
	public double calculateDownFlux(IEulumdatRO eulumdat);

	/**
	 * Calculate (up) flux of a density.
	 * 
	 * @param eulumdat
	 * @return
	 */
	public double calculateUpFlux(IEulumdatRO eulumdat);

}
