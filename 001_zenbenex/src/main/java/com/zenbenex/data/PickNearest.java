package com.zenbenex.data;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Picks the candela value(s) which are closest to the requested angles,
 * without interpolating between neighbors. The amount of data returned will
 * always be limited to be number of vertical and horizontal angles in the IES.
 * 
 */
public final class PickNearest extends AbstractIntensityCalculatorStrategy
        {

    /**
     * Private logger reference.
     */
    private static final Logger LOGGER = Logger.getLogger(PickNearest.class
            .getName());

    /**
     *
     * @param cGamma to use as data source
     */
    public PickNearest(ICGamma cGamma) {
        super(cGamma);
	}

	/**
	 * Returns the value at the C-plane and gamma angle nearest to the
	 * requested angles.
	 */
	@Override
	public double getIntensity(double calpha, double cbeta) {
        // Each angle snaps to a single index, so the result is always a stored value and never a
        // blend of neighbours.
        int indexC = angle2CIndex(calpha);
        int indexGamma = angle2GammaIndex(cbeta);
        // The level check avoids building the message string when FINE logging is off.
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("double, double - indexC=" + indexC +", indexGamma="+indexGamma);
        }
        return getCGamma().getValue(indexC, indexGamma);
	}


}
