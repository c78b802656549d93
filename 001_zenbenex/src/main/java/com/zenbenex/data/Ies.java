/*
 * Declares the read and write contract for an IES photometric data set: header fields such as
 * lamp, luminaire and test data, the horizontal and vertical angle arrays with their counts,
 * candela values with a multiplier, and a collection of named properties. Candela values can be
 * read by angle, by a pair of indices or by a single index, and an interpolator can be attached
 * for lookups.
 */
package com.zenbenex.data;

import java.util.Collection;

/**
 * IES standard file format for electronic transfer of photometric data.
 */
public interface Ies {
    
    public Ies asTypeC();
    
    public void addProperty(String key, String val);
    
    public double getBallastFactor();
    
    /**
     * Candela value at the given angles.
     * 
     * @param c
     * @param g
     * @return 
     */
    public double getCandela(double c, double g);
    
    /**
     * Takes a pair of angle indices as ints, where the overload above takes angle values as
     * doubles.
     */
    public double getCandela(int c, int g);
    
    public double getCandelaMult();
    /**
     * Single-index access into the candela values, alongside getCandelaSize.
     */
    public double getCandela(int i);
    public int getCandelaSize();
    
    /**
     * The date of the photometric test.
     */
    public String getDate();
    
    public String getFilename();
    public String getFormat();
    public double getFuture();
    public double getHeight();
    public double[] getHorizontalAngles();
    public double getInputWatts();
    public CandelaInterpolator getInterpolator();
    public String getLamp();
    public String getLampcat();
    public double getLength();
    public String getLumcat();
    public double getLumensPerLamp();
    public String getLuminaire();
    public String getManufacturer();
    public int getNoLamps();
    public int getNrHorizontalAngles();
    public int getNrVerticalAngles();
    public int getPhotometricType();
    public String getTest();
    public String getTestlab();
    public String getType();    
    public int getUnitsType();
    public double[] getVerticalAngles();
    public double getWidth();
    public boolean isAbsolute();
    
    public void setBallastFactor(double d);
    public void setCandelaMult(double d);
    public void setCandelas(double[] value);
    public void setDate(String s);
    public void setFuture(double d);
    public void setHeight(double d);
    public void setHorizontalAngles(double[] value);
    public void setInputWatts(double d);
    public void setInterpolator(CandelaInterpolator value);
    public void setLamp(String type);
    public void setLampcat(String type);
    public void setLength(double d);
    public void setLumcat(String type);
    public void setLumensPerLamp(double d);
    public void setLuminaire(String s);
    public void setManufacturer(String s);
    public void setNoLamps(int no);
    public void setNrHorizontalAngles(int i);
    public void setNrVerticalAngles(int i);
    public void setPhotometricType(int value);
    public void setTest(String s);
    public void setTestlab(String s);
    public void setType(String s);
    public void setUnitsType(int value);
    public void setVerticalAngles(double[] value);
    public void setWidth(double value);

    public boolean isVerticalSym();
    public boolean isHorizontalSym();
    public void setInterpolator();
    /**
     * Properties are added by key and value strings and checked by key string, but are removed and
     * replaced as IesParameterEntry objects; the boolean results of these calls report the
     * outcome.
     */
    public Collection<IesParameterEntry> getProperties();
    public boolean removeProperty(IesParameterEntry ipe);
    public boolean replaceProperty(IesParameterEntry ipe, IesParameterEntry ipe1);
    public boolean hasProperty(String s);
}
