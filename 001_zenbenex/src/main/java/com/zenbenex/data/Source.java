package com.zenbenex.data;

/**
 * A closed set of instances for the EULUMDAT Ityp (line 2): 1 point source, 2 linear source, 3
 * other. getSource maps each int code to its shared instance, and any unknown code maps to UNDEF,
 * which keeps the code it was read with so that it is written back unchanged.
 */
public final class Source {

    private static final int PRIME = 31;
    public static final int POINT_INT = 1;
    public static final int LINEAR_INT = 2;
    public static final int OTHER_INT = 3;

    public static final Source POINT = new Source(POINT_INT, "POINT");
    public static final Source LINEAR = new Source(LINEAR_INT, "LINEAR");
    public static final Source OTHER = new Source(OTHER_INT, "OTHER");

    private final int type;
    private final String name;

    private Source(final int type, final String name) {
        this.type = type;
        this.name = name;
    }

    public static Source getSource(final int val) {
        switch (val) {
            case POINT_INT:
                return POINT;
            case LINEAR_INT:
                return LINEAR;
            case OTHER_INT:
                return OTHER;
            default:
                return new Source(val, "UNDEFINED_SOURCE");
        }
    }

    public int getType() {
        return this.type;
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public int hashCode() {
        return PRIME * this.name.hashCode() + this.type;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Source))
            return false;
        final Source other = (Source) obj;
        return this.type == other.type && this.name.equals(other.name);
    }
}
