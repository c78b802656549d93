package com.zenbenex.en13201;

import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.pos3d.LuminaireList;
import com.zenbenex.pos3d.LuminairePosition;
import com.zenbenex.pos3d.Point3D;

public final class PoleLayoutFactory {

    /**
     * Poles further than 5 times the pole height beyond the evaluated interval are not placed.
     */
    private static final int SPACING_THRESHOLD = 5;

    private PoleLayoutFactory( ) {
    };

    /**
     * Automatic placement of luminaires
     * 
     * @param name of the luminaires
     * @param sidewalk in [m]
     * @param poleHeight in [m]
     * @param spacing in [m]
     * @param width in [m]
     * @param placementType describes how the poles are placed
     * @param eulumdat the light distribution of the luminaires
     * @return the placed luminaires
     */
    @Deprecated
    public static LuminaireList createPoleLayoutEulumdat(String name,
                                                         double sidewalk,
                                                         double poleHeight,
                                                         double spacing,
                                                         double width,
                                                         PoleLayoutType placementType,
                                                         IEulumdatRO eulumdat) {
        // The sidewalk distance places the two pole lines outside the carriageway, at -sidewalk
        // and width + sidewalk, with no tilt.
        return createPoleLayoutEulumdat(name, -sidewalk, width + sidewalk, poleHeight, spacing, width, placementType, 0.0, 
                                      eulumdat);
    }

    /**
     * Automatic placement of symmetric luminaires (does not set luminaire symmetry).
     * Be aware that luminaires may be placed outside the given width since the spacing (and the pole height) are taking into account.
     * 
     * @param name of the luminaires
     * @param trans1 in [m]
     * @param trans2 in [m]
     * @param poleHeight in [m]
     * @param spacing in [m]
     * @param width in [m]
     * @param type describes how trans1 and trans2 are interpreted
     * @param eulumdat the light distribution of the luminaires
     * @return the placed luminaires
     * 
     * @see PoleLayoutType
     */
    @Deprecated
    public static LuminaireList createPoleLayoutEulumdat(String name,
                                                         double trans1,
                                                         double trans2,
                                                         double poleHeight,
                                                         double spacing,
                                                         double width,
                                                         PoleLayoutType type,
                                                         IEulumdatRO eulumdat) {
        // Same as the full method with a tilt of 0.
        return createPoleLayoutEulumdat(name, trans1, trans2, poleHeight, spacing, width, type, 0.0,  eulumdat);
    }

    /**
     * Automatic placement of luminaires (does not set luminaire symmetry).
     * Be aware that luminaires may be placed outside the given width since the spacing (and the pole height) are taking into account.
     * 
     * @param name of the luminaires
     * @param trans1 in [m]
     * @param trans2 in [m]
     * @param poleHeight height of the luminaires above the measurement plane in [m]
     * @param spacing in [m]
     * @param width in [m]
     * @param type describes how trans1 and trans2 are interpreted
     * @param tilt the tilt angle for the luminaires in [rad]
     * @param eulumdat the light distribution of the luminaires
     * @return the placed luminaires
     * 
     * @see PoleLayoutType
     */
    public static LuminaireList createPoleLayoutEulumdat(String name,
                                                         double trans1,
                                                         double trans2,
                                                         double poleHeight,
                                                         double spacing,
                                                         double width,
                                                         PoleLayoutType type,
                                                         double tilt,
                                                         IEulumdatRO eulumdat) {
        LuminaireList luminaires = new LuminaireList( );

        // anything outside 5 times the pole height (relative to the measurement plane) is not considered relevant
        double threshold = SPACING_THRESHOLD * poleHeight;

        // Example: pole height 10 m and spacing 30 m give threshold 50 m, start -1 and end 2, so
        // poles sit at -30, 0, 30 and 60 m.
        int start = -(int) Math.floor(threshold / spacing);
        // The extra spacing covers the interval from 0 to spacing itself, so the threshold applies
        // beyond both of its ends.
        int end = (int) Math.floor((spacing + threshold) / spacing);

        // Both start and end are inclusive.
        for (int i = start; i <= end; i += 1) {
            switch (type) {
            case ONESIDE:
                Point3D pt = new Point3D(i * spacing, trans1, poleHeight);
                LuminairePosition pos = new LuminairePosition(pt, 0.0, tilt, 0.0, name, eulumdat);
                luminaires.add(pos);
                break;

            case ALTERNATING:
                // Java's % gives -1 for negative odd indices, so negative odd i also goes to the
                // trans2 side.
                if (even(i)) {
                    Point3D pt1 = new Point3D(i * spacing, trans1, poleHeight);
                    LuminairePosition pos1 = new LuminairePosition(pt1, 0.0, tilt, 0.0, name, eulumdat);
                    luminaires.add(pos1);
                } else {
                    Point3D pt2 = new Point3D(i * spacing, trans2, poleHeight);
                    // A rotation of PI turns the luminaires on the trans2 side to face the
                    // opposite direction.
                    LuminairePosition pos2 = new LuminairePosition(pt2, Math.PI, tilt, 0.0, name, eulumdat);
                    luminaires.add(pos2);
                }
                break;

            case PAIRS:
                // simply add both sides at the "same" transversal position
                Point3D pt1 = new Point3D(i * spacing, trans1, poleHeight);
                // Both luminaires share the same longitudinal position; the one at trans2 is
                // turned by PI.
                LuminairePosition pos1 = new LuminairePosition(pt1, 0.0, tilt, 0.0, name, eulumdat);
                luminaires.add(pos1);

                Point3D pt2 = new Point3D(i * spacing, trans2, poleHeight);
                LuminairePosition pos2 = new LuminairePosition(pt2, Math.PI, tilt, 0.0, name, eulumdat);
                luminaires.add(pos2);
                break;

            default:
                // A null type throws NullPointerException at the switch and never gets here.
                throw new IllegalArgumentException("Unknown placement type " + type);
            }
        }

        return luminaires;
    }

    private static boolean even(int i) {
        return (i % 2) == 0;
    }

}
