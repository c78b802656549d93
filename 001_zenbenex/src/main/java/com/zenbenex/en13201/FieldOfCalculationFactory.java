package com.zenbenex.en13201;

import com.zenbenex.direct.FieldOfCalculation;
import com.zenbenex.direct.PointOfCalculation;

import java.util.ArrayList;
import java.util.List;

public final class FieldOfCalculationFactory {

    /**
     * Minimum number of points in longitudinal direction
     */
    private static final int MIN_POINTS_LONGITUDINAL = 10;

    /**
     * Up to 30 m spacing, 10 points are used; beyond that the points stay at most 3 m apart, e.g.
     * 40 m gives 14 points.
     */
    private static final int getMinPointsOfCalculationLongitudinal(double spacing) {
        return (spacing <= 30) ? MIN_POINTS_LONGITUDINAL : (int) Math.ceil(spacing/3);
    }
    /**
     * Keeps transverse points at most 1.5 m apart, e.g. 7 m gives ceil(4.67) = 5 points, 1.4 m
     * apart.
     */
    private static final int getMinPointsOfCalculationTransverse(double width) {
        return (int) Math.ceil(width/(1.5));
    }

    /**
     * Only static factory methods; no instances.
     */
    private FieldOfCalculationFactory() {
    };

    /**
     * Define some points where to calculate the illumination.<br>
     * The result of this method may be cached if the performance is an issue.
     * 
     * @param width in [m]
     * @param spacing in [m]
     * @return points for evaluation
     * 
     * @see PointOfCalculation
     */
    public static FieldOfCalculation getPointsOfCalculation(double width, double spacing) {
        List<PointOfCalculation> calculationPoints = new ArrayList<PointOfCalculation>();

        int longitudinalPoints = getMinPointsOfCalculationLongitudinal(spacing);
        int transversePoints = getMinPointsOfCalculationTransverse(width);

        // Points cover one spacing interval, from 0 to spacing, each in the middle of its
        // sub-interval.
        double ds = spacing / longitudinalPoints;
        double dsh = ds / 2d;

        double ws = width / transversePoints;
        double wsh = ws / 2d;

        // now we're finally prepared to place the points
        for (int j = 0; j < transversePoints; j++) {
            for (int i = 0; i < longitudinalPoints; i++) {
                // Rows run from y = width downwards; all points lie in the plane z = 0.
                PointOfCalculation calcPoint = new PointOfCalculation(dsh + i * ds, width - wsh - j * ws, 0d);
                calculationPoints.add(calcPoint);
            }
        }

        return new FieldOfCalculation(calculationPoints, longitudinalPoints, transversePoints);
    }

    /**
     * Define some points where to calculate the illumination.<br>
     * The result of this method may be cached if the performance is an issue
     * 
     * @param carriagewayWidth in [m]
     * @param spacing in [m]
     * @return points for evaluation
     * 
     * @see PointOfCalculation
     */
    public static FieldOfCalculation getAdjoiningPointsOfCalculation(double carriagewayWidth, double spacing) {
        List<PointOfCalculation> calculationPoints = new ArrayList<PointOfCalculation>();

        int longitudinalPoints = getMinPointsOfCalculationLongitudinal(spacing);
        int transversePoints = 4;

        double ds = spacing / longitudinalPoints; // spacing between points in longitudinal direction
        double dsh = ds / 2d; // "halve" the interval to place the points exactly in the middle

        // prepare the four transverse lines

        // outside the carriageway
        for (int i = 0; i < longitudinalPoints; i++) {
            // Lines at 0.75 m and 2.25 m from each edge are the centres of two 1.5 m strips on
            // each side. Rows are added from high y to low y.
            PointOfCalculation calcPoint = new PointOfCalculation(dsh + i * ds, carriagewayWidth + 2.25, 0d);
            calculationPoints.add(calcPoint);
        }

        // adjoining to the edge of the road
        for (int i = 0; i < longitudinalPoints; i++) {
            PointOfCalculation calcPoint = new PointOfCalculation(dsh + i * ds, carriagewayWidth + 0.75, 0d);
            calculationPoints.add(calcPoint);
        }

        // adjoining to the edge of the road
        for (int i = 0; i < longitudinalPoints; i++) {
            // The negative y side lies beyond the carriageway edge at y = 0.
            PointOfCalculation calcPoint = new PointOfCalculation(dsh + i * ds, -0.75, 0d);
            calculationPoints.add(calcPoint);
        }

        // outside the carriageway
        for (int i = 0; i < longitudinalPoints; i++) {
            PointOfCalculation calcPoint = new PointOfCalculation(dsh + i * ds, -2.25, 0d);
            calculationPoints.add(calcPoint);
        }

        return new FieldOfCalculation(calculationPoints, longitudinalPoints, transversePoints);
    }

}
