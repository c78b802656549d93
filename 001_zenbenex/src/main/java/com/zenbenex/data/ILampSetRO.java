package com.zenbenex.data;

public interface ILampSetRO {
    /**
     * 
     * @return The human readable types
     */
    @Override
    public String toString();

    /**
     * Total number of lamps in a luminaire e.g. number of groups multiplied by lamps in a group
     */
    public int getAantal();

    /**
     * Color rendering and temperature are kept as strings, matching the String setters of
     * ILampSet.
     */
    public String getColorRendering();

    public String getColorTemp();

    /**
     * Watts of the complete luminaire
     */
    public double getPowerUsed();

    /**
     * Read back as set through ILampSet.setTotalLumen.
     */
    public double getTotalLumen();

    /**
     * @return a non localized name
     */
    public String getType();
    
    /**
     * convenience function
     *
     * @param iL the lamp set to compare with
     * @return true if the values are equal
     */
    public boolean equalValue(ILampSetRO iL);
}
