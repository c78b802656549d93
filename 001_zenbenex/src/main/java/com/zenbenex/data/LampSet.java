package com.zenbenex.data;

import com.zenbenex.data.parser.IParser;
import com.zenbenex.exceptions.ParserException;
import com.zenbenex.util.Constants;
import com.zenbenex.util.NumberOutput;

/**
 * A lamp set describes one light, several of those are used to form a set of lights. Each lamp in the set must be described by
 * the type attribute, the other attributes describe a lamp set in general terms.
 *
 *
 */
public class LampSet implements ILampSet {

    private static final int PRIME = 31;
    private static final int BITS = 32;
    /**
     * Amount of identical fixtures.
     */
    private int aantal;
    /**
     * Color rendering index.
     */
    private String colorRendering;
    /**
     * Color temperature.
     */
    private String colorTemp;
    /**
     * power used by this lamp set.
     */
    private double powerUsed;

    /**
     * Total lumen output of lamp set.
     */
    private double totalLumen;

    /**
     * Type of lamp, or lamp set.
     */
    private String type;

    /**
     * Parses a lamp set using the supplied parser.
     *
     * @param pParser to use when parsing the file
     * @return {@code LampSet}
     * @throws ParserException if the {@code pParser} encounters any problems.
     */
    static final LampSet readLamp(final IParser pParser) throws ParserException {
        // Fields are read in the order count, type (must be non-empty), total lumen, color
        // temperature, color rendering, power. Reordering these calls changes which token lands in
        // which field.
        final LampSet ret_reference = new LampSet();
        ret_reference.setAantal(pParser.expectInteger());
        ret_reference.setType(pParser.expectStringNotZeroLen().intern());
        ret_reference.setTotalLumen(pParser.expectDouble());
        ret_reference.setColorTemp(pParser.expectString().intern());
        ret_reference.setColorRendering(pParser.expectString().intern());
        ret_reference.setPowerUsed(pParser.expectDouble());

        return ret_reference;
    }

    LampSet() {

    }

    /**
     * intern() is called on each string, so a null type, colorTemp or colorRendering throws
     * NullPointerException here.
     */
    LampSet(final int pAantal, final String pType, final double pTotalLumen, final String pColorTemp, final String pColorRendering, final double pPowerUsed) {
        aantal = pAantal;
        type = pType.intern();
        totalLumen = pTotalLumen;
        colorTemp = pColorTemp.intern();
        colorRendering = pColorRendering.intern();
        powerUsed = pPowerUsed;
    }

    /**
     * Copies field values from any read-only lamp set. The strings pass through the constructor
     * above and are interned again.
     */
    LampSet(final ILampSetRO pLampSet) {
        this(pLampSet.getAantal(), pLampSet.getType(), pLampSet.getTotalLumen(), pLampSet.getColorTemp(), pLampSet.getColorRendering(), pLampSet.getPowerUsed());
    }


    /**
     *
     * @return true if all fields pair are the same, or the passed in {@code Object} is a similar reference.
     */
    @Override
    public final boolean equals(Object pObject) {
        // Reads this instance's string fields without null checks, so they must be set first, for
        // example by readLamp or the full constructor.
        if (this == pObject) return true;
        if (pObject == null || !(pObject instanceof LampSet)) return false;

        final LampSet other = (LampSet) pObject;
        return equalValue(other) && type.equals(other.type) && colorTemp.equals(other.colorTemp)
                && colorRendering.equals(other.colorRendering);
    }


    @Override
    public final boolean equalValue(ILampSetRO pLampSet) {
        // Doubles are compared by bit pattern, as hashCode does. NaN therefore equals NaN, while
        // 0.0 and -0.0 differ. The string fields are ignored here, so two sets with different
        // types can still be equal in value.
        return Double.doubleToLongBits(totalLumen) == Double.doubleToLongBits(pLampSet.getTotalLumen()) &&
                Double.doubleToLongBits(powerUsed) == Double.doubleToLongBits(pLampSet.getPowerUsed()) &&
                aantal == pLampSet.getAantal();
    }

    /**
     * @return the amount of lamps of this type.
     */
    @Override
    public final int getAantal() {
        return aantal;
    }

    /**
     * @return the color rendering index.
     */
    @Override
    public final String getColorRendering() {
        return colorRendering;
    }

    /**
     * @return the color temperature.
     */
    @Override
    public final String getColorTemp() {
        return colorTemp;
    }

    /**
     * @return the power used by this lamp set.
     */
    @Override
    public final double getPowerUsed() {
        return powerUsed;
    }

    /**
     * @return the total lumen output of the lamp set.
     */
    @Override
    public final double getTotalLumen() {
        return totalLumen;
    }

    /**
     * @return the type of lamp, or lamp set.
     */
    @Override
    public final String getType() {
        return type;
    }

    @Override
    public final int hashCode() {
        // Hashes the same six fields that equals compares, so equal objects always hash alike.
        // Null strings count as 0.
        final int prime = PRIME;
        int result = 1;
        result = prime * result + aantal;
        result = prime * result + ((colorRendering == null) ? 0 : colorRendering.hashCode());
        result = prime * result + ((colorTemp == null) ? 0 : colorTemp.hashCode());
        long temp;
        temp = Double.doubleToLongBits(powerUsed);
        // Folds the 64-bit pattern into 32 bits by XORing the high half into the low half.
        result = prime * result + (int) (temp ^ (temp >>> BITS));
        temp = Double.doubleToLongBits(totalLumen);
        result = prime * result + (int) (temp ^ (temp >>> BITS));
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }


    @Override
    public final void setAantal(final int pAantal) {
        this.aantal = pAantal;
    }

    @Override
    public final void setColorRendering(final String pRender) {
        this.colorRendering = pRender;
    }

    @Override
    public final void setColorTemp(final String pTemp) {
        this.colorTemp = pTemp;
    }

    @Override
    public final void setPowerUsed(final double pUsed) {
        this.powerUsed = pUsed;
    }

    @Override
    public final void setTotalLumen(final double pLumen) {
        this.totalLumen = pLumen;
    }

    /**
     * Sets the type of the light source used in the luminaire.
     */
    @Override
    public final void setType(final String pType) {
        this.type = pType;
    }

    /**
     * @return aantal, type, total lumen, color temp, color rendering and power used, each followed by a newline.
     */
    @Override
    public final String toString() {
        // Each of the six fields is followed by a newline. Lumen and power pass through the same
        // two-digit formatting.
        final StringBuffer lampdesc = new StringBuffer();
        lampdesc.append(aantal);
        lampdesc.append(Constants.NEWLINE);
        lampdesc.append(type);
        lampdesc.append(Constants.NEWLINE);
        lampdesc.append(NumberOutput.digits(totalLumen, 2));
        lampdesc.append(Constants.NEWLINE);
        lampdesc.append(colorTemp);
        lampdesc.append(Constants.NEWLINE);
        lampdesc.append(colorRendering);
        lampdesc.append(Constants.NEWLINE);
        lampdesc.append(NumberOutput.digits(powerUsed, 2));
        lampdesc.append(Constants.NEWLINE);
        return lampdesc.toString();
    }
}
