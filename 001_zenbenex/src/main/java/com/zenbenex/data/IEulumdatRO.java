package com.zenbenex.data;

import com.zenbenex.exceptions.NotYetImplementedException;

/**
 * Read only representation of the Eulumdat file format.
 * Note that in Eulumdat structure source of data might be different from what GUI
 * wants to present to user. These issues should be fixed on UI level by calling convenience functions
 *
 */
public interface IEulumdatRO extends ICGamma, ILuminaire {

    /**
     * Convenience function to not let implementers worry about symmetry
     * @param calpha 
     * @param galpha 
     * @return  RealIntensity
     */
    double getIntensity(double calpha, double galpha);

    /**
     * Defined as percentage of total luminous flux.
     *
     * @param k the room index
     * @return the direct flux factor
     */
    double getDirectFluxFactor(int k);

    /**
     * Redeclared from ICGamma and ILuminaire with the same contracts. One implementing method
     * satisfies both declarations.
     */
    double getDc();
    double getDg();
    
    double getAngleC(int i);
    double getAngleGamma(int j);
    
    int getNg();
    int getNoCPlanes();
    int getNoCPlaneValues();

    double getDownwardFluxPercentage();
    double getTilt();
    double getOpticalConversionFactor();
    
    int getNumberOfLampSets();
    
    double getWidth();
    double getHeight();
    double getLength();
    
    /**
     * Name of the luminaire.
     */
    String getProductName();
    
    /**
     * Identifier the lamp-reflector-combo
     */
    String getProductCode();
    
    double getEfficacy();
    
    /**
     * The EULUMDAT filename
     */
    String getFileName();
    
    /**
     * Creation Date of original file
     */
    String getDateUser();
    
    String getProductBrand();
    
    /**
     * The Isym of the original Eulumdat
     */
    Symmetry getIsym();
    
    /**
     * GUI components need displays Ityp.toString
     */
    Source getItyp();

    double getLuminousWidth();
    double getLuminousHeightC0();
    double getLuminousHeightC180();
    double getLuminousHeightC270();
    double getLuminousHeightC90();
    double getLuminousLength();

    String getProtocol();
        
    /**
     * @param id: index of the lampSet
     * @return luminous flux in kilolumen
     */
    double getLuminaireKiloLumen(int id);
    
     /**
     * Calculate the projected area seen from the given direction.
     *
     * @param c the C plane, in radians
     * @param gamma the gamma angle, in radians
     * @return projected area
     */
    double projectedArea(double c, double gamma);
        
    double getUpwardFluxFactor();
    
    double getWallFluxFactor(int i);
    
    /**
     * NotYetImplementedException is checked, so every caller must catch or declare it.
     */
    double getLuminance(double gamma) throws NotYetImplementedException;
    
    /**
     * Declared in ILuminaire as telling whether luminance calculations can be performed.
     */
    boolean isAbsolute();
    
    /**
     * These take plane and gamma indices, not the angles that getIntensity takes.
     */
    double getRawValue(int c, int g);
    double[] getRawValueCPlane(int c);
    
    /**
     * @return true if there is a 360 degrees plane
     */
    boolean hasCplane360(); 
}
