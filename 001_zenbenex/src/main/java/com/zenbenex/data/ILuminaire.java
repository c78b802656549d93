package com.zenbenex.data;

public interface ILuminaire {

    /**
     * Defined as percentage of total luminous flux.
     */
    public double getDownwardFluxPercentage();
    
    public double getTilt();
    
    public double getOpticalConversionFactor();
    
    public int getNumberOfLampSets();
    
    public double getWidth();
    public double getHeight();
    public double getLength();
    
    /**
     * Name of the luminaire.
     */
    public String getProductName();
    
    /**
     * Identifier the lamp-reflector-combo
     */
    public String getProductCode();
    
    public double getEfficacy();
    
    /**
     * The EULUMDAT filename
     */
    public String getFileName();
    
    /**
     * Creation Date of original file
     */
    public String getDateUser();
    
    public String getProductBrand();
    
    /**
     * The Isym of the original Eulumdat
     */
    public Symmetry getIsym();
    
    /**
     * GUI components need displays Ityp.toString
     */
    public Source getItyp();
    
    /**
     * Return a lamp set
     * @param n: index of the lamp set
     * @return 
     */
    public ILampSet getLampSet(int n);
    
    /**
     * Read-only counterpart of getLampSet. ILampSet extends ILampSetRO, so the writable result
     * also fits here.
     */
    public ILampSetRO getLampSetRO(int n);
    
    public double getLuminousLength();
    public double getLuminousWidth();
    /**
     * One luminous height for each side named by the C0, C90, C180 and C270 planes.
     */
    public double getLuminousHeightC0();
    public double getLuminousHeightC90();
    public double getLuminousHeightC180();
    public double getLuminousHeightC270();

    /**
     * Returned as a plain string, matching IEulumdat.setProtocol.
     */
    public String getProtocol();

    /**
     * Whether luminance calculations can be performed
     */
    public boolean isAbsolute();
}
