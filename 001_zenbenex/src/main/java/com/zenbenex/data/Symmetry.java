/*
 * Represents a data set's symmetry type as one of six fixed instances, each pairing an int code
 * with a name. getSymmetry(int) and symmetryFromString convert codes and names, falling back to
 * UNDEF or UNDEF_INT for anything unrecognised. equals and hashCode compare both fields.
 */
package com.zenbenex.data;

import java.util.Objects;

public final class Symmetry {

    // /////////////
    // Constants
    // /////////////
    private static final int PRIME = 31;
    private static final String UNDEFINED_SYM = "UNDEFINED_SYM";
    private static final String NONE_STRING = "NONE";
    private static final String ROTATION_STRING = "ROTATION";
    private static final String C_0_180_STRING = "C_0_180";
    private static final String C_90_270_STRING = "C_90_270";
    private static final String QUAD_STRING = "QUAD";
    // /////////////
    // Instances
    // /////////////
    public static final Symmetry UNDEF = new Symmetry(Symmetry.UNDEF_INT,
            UNDEFINED_SYM);
    /**
     * The int codes used here are compile-time constants declared below, so they already hold
     * their values when these instances are built. The constructor is private, so these six are
     * the only instances this class creates.
     */
    public static final Symmetry NONE = new Symmetry(Symmetry.NONE_INT,
            NONE_STRING);
    public static final Symmetry ROTATION = new Symmetry(Symmetry.ROTATION_INT,
            ROTATION_STRING);
    public static final Symmetry C_0_180 = new Symmetry(Symmetry.C_0_180_INT,
            C_0_180_STRING);
    public static final Symmetry C_90_270 = new Symmetry(Symmetry.C_90_270_INT,
            C_90_270_STRING);
    public static final Symmetry QUAD = new Symmetry(Symmetry.QUAD_INT,
            QUAD_STRING);
    public static final int UNDEF_INT = -1;
    public static final int NONE_INT = 0;
    public static final int ROTATION_INT = 1;
    public static final int C_0_180_INT = 2;
    public static final int C_90_270_INT = 3;
    public static final int QUAD_INT = 4;
    // /////////////
    // Values
    // /////////////
    private final String name;
    private final int symmetry;

    // /////////////
    // Constructors
    // /////////////
    private Symmetry(final int type, final String name) {
        this.symmetry = type;
        this.name = name;
    }

    /**
     * Any code other than 0 to 4, including UNDEF_INT, returns UNDEF.
     */
    public static Symmetry getSymmetry(final int val) {
        switch (val) {
            case Symmetry.NONE_INT:
                return Symmetry.NONE;
            case Symmetry.ROTATION_INT:
                return Symmetry.ROTATION;
            case Symmetry.C_0_180_INT:
                return Symmetry.C_0_180;
            case Symmetry.C_90_270_INT:
                return Symmetry.C_90_270;
            case Symmetry.QUAD_INT:
                return Symmetry.QUAD;
            default:
                return Symmetry.UNDEF;
        }
    }

    public int getSymmetry() {
        return this.symmetry;
    }

    /**
     * Exact, case-sensitive match against the names; null, lower-case text or "UNDEFINED_SYM" all
     * give UNDEF_INT. The toString of each of the other five instances converts back to its own
     * code here.
     */
    public static int symmetryFromString(final String s) {
        if (Symmetry.NONE_STRING.equals(s)) {
            return Symmetry.NONE_INT;
        }
        if (Symmetry.ROTATION_STRING.equals(s)) {
            return Symmetry.ROTATION_INT;
        }
        if (Symmetry.C_0_180_STRING.equals(s)) {
            return Symmetry.C_0_180_INT;
        }
        if (Symmetry.C_90_270_STRING.equals(s)) {
            return Symmetry.C_90_270_INT;
        }
        if (Symmetry.QUAD_STRING.equals(s)) {
            return Symmetry.QUAD_INT;
        }
        return Symmetry.UNDEF_INT;
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public int hashCode() {
        // Combines name and code in the prime-31 pattern, covering the same two fields that equals
        // checks, so equal instances hash alike.
        int result = 1;
        result = PRIME * result
                + ((this.name == null) ? 0 : this.name.hashCode());
        result = PRIME * result + this.symmetry;
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        // Requires the exact same class, then equal names and equal codes.
        if (this == obj)
            return true;
        if (null == obj)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final Symmetry other = (Symmetry) obj;
        if (!Objects.equals(this.name, other.name))
            return false;
        if (this.symmetry != other.symmetry)
            return false;
        return true;
    }
}
