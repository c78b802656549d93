package com.zenbenex.data;

/**
 * Writable lamp set. equalValue repeats the ILampSetRO declaration with the same meaning.
 */
public interface ILampSet extends ILampSetRO {
    
    void setAantal(int totalNumberOfLamps);
    
    void setColorRendering(String CRI);
    
    void setColorTemp(String ColorTemp);
    
    void setPowerUsed(double totalSystemWatts);
    
    void setTotalLumen(double totalLightOutput);
    
    void setType(String name);
    
    /**
     * convenience function
     *
     * @param iL the lamp set to compare with
     * @return true if the values are equal
     */
    	public boolean equalValue(ILampSetRO iL);

}
