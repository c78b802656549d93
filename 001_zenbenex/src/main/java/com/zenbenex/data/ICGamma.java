package com.zenbenex.data;

/**
 *Interface assumes a first C plane (index 0) at c=0 and a last C (index mC)
 plane at 360 degrees. If the last is at zero degrees: nC=mC+1 else nC=mC
 */

public interface ICGamma {
    
    void setIntensityCalculatorStrategy(IntensityCalculator ic);
    
   
    /**
     * EulumdatRefactory reduces and rotates only data whose symmetry is Symmetry.NONE, and its
     * unroll returns that symmetry.
     */
    Symmetry getIsym();

    /**
     * Distance between C planes in degrees, the value set through IEulumdat.setDc.
     */
    double getDc();
    
    double getDg();

    /**
     * Obtains the angle in degrees 0..360 for the C plane index j.
     *
     * @param j
     * @return the angle in degrees
     */
    double getAngleC(int j);

     /**
     * Get the number of C angles in the Eulumdat file
     * @return the number of C angles
     */
    int getAnglesCNumber();
    
    /**
     * Obtains gamma angle in degrees
     *
     * @param j index of the gamma angle
     * @return degrees
     */
    double getAngleGamma(int j);

    /**
     * Number of gamma values defined in the Eulumdat file
     *
     * @return Number of gamma values
     */
    int getAnglesGammaNumber();

    /**
     * Get cplanes in file, what number of C planes is stored
     * @return number of C planes
     */
    int getNoCPlanes();

    /**
     * Get the number of values in each C plane
     * @return number of values per C plane
     */
    int getNoCPlaneValues();

    /**
     * Get gamma values in each C plane
     * @return number of value per C plane (gamma values/angles)
     */
    int getNg();

    /**
     * Get the Eulumdat value at the given C plane and gamma index
     *
     * @param c C plane index
     * @param g Gamma index
     * @return Eulumdat value
     */
    double getValue(int c, int g);

    /**
     * The values in the given C plane.
     * 
     * @param c C plane index
     * @return one C plane
     */
    double[] getValueCPlane(int c);

    /** 
     * @param g Gamma value index
     * @return the average value for that gamma index
     */
    double getAverageValueForGamma(int g);

    /**
     * Gives the gamma angle at which the intensity falls to half of the
     * center beam value.
     * @param cPlane the C plane, in radians
     * @return the corresponding gamma angle in radians
     */
    double getHalfIntensityAngle(double cPlane);

    /**
     * Gives the gamma angle at which the illuminance falls to half
     * of the center beam value, see {@link #getCenterBeamLux(int)}
     *
     * @param cPlane the C plane, in radians
     * @return the gamma angle in radians
     */
    double getHalfIlluminanceAngle(double cPlane);

    /**
     * @param lampindex the lamp set whose flux is used
     * @return the illuminance in the center beam
     */
    double getCenterBeamLux(int lampindex);

    /**
     * Get real C angle.
     * Convenience function, not presentation neutral
     * @param calpha the C angle
     * @return the real C angle
     */
    double realQuadrant(double calpha);

    /**
     * Return the C plane index corresponding to the angle input.
     *
     * @param c: in degrees
     * @return index in the range [0..mC]
     */
    int findCPlaneIndex(double c);
}
