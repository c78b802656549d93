package com.zenbenex.data;

/**
 * Writable counterpart of IEulumdatRO. Changing the symmetry with setIsym decides which
 * EulumdatRefactory operations accept the data.
 */
public interface IEulumdat extends IEulumdatRO {
    
    /**
     * Distance between C planes in degrees
     * @param d 
     */
    void setDc(double d);
    void setDg(double d);
    
    void setNoCPlanes(int e);
    void setNg(int e);
    void setProductBrand(String e);
    
    /**
     * The Isym of the original Eulumdat
     * @param e
     */
    void setIsym(Symmetry e);
    void setItyp(Source e);
    void setProtocol(String e);
    
    /**
     * Percentage of Downward Flux
     * @param d 
     */
    void setDownWardFluxPercentage(double d);
    
    /**
     * Direct ratios needed for luminance calculations
     * @param i
     * @param d 
     */
    void setDirectFluxFactor(int i, double d); 

    /**
     * The intensity value at C,Gamma from the C,Gamma matrix
     * @param firstd C plane index
     * @param secondd gamma index
     * @param dc the value
     */
    void setIntensityValue(int firstd, int secondd, double dc);
}
