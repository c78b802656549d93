package com.zenbenex.en12464;

import com.zenbenex.direct.FieldOfCalculation;
import com.zenbenex.direct.PointOfCalculation;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculation grids for indoor areas (EN12464).
 */
public class FieldOfCalculationFactory {

    /**
     * Define some points where to calculate the illumination.<br>
     * The result of this method may be cached if the performance is an issue.
     * The spacing of the points depends on the relevant dimension of the area.
     * 
     * @param width in [m]
     * @param length in [m]
     * @param workplaneHeight in meters
     * @param excludeEdge if true, a border of 0.5 m along the edges is left out
     * @return points for evaluation
     * 
     * @see PointOfCalculation
     */
    public static FieldOfCalculation getPointsOfCalculationHorizontalPlane(double width, double length, double workplaneHeight,
            boolean excludeEdge) {

        List<PointOfCalculation> calculationPoints = new ArrayList<PointOfCalculation>();

    	// With excludeEdge a 0.5 m strip is dropped on every side, so each grid dimension shrinks
    	// by 1.0 m in total.
    	double edge = (excludeEdge)?0.5:0.0;
    	
        // If a side is 1 m or less with excludeEdge, this becomes zero or negative and
        // calculateSpacing throws.
        double calcLength = length - edge - edge;
        double calcWidth = width - edge - edge;

        double ratio = calcLength/calcWidth;
        
        double spacing = 0;
        // An area where one side is more than twice the other takes its spacing from the width;
        // otherwise the longer side decides.
        if ((ratio > 2) || (ratio < 0.5)) {
        	// non uniform surface
        	spacing = calculateSpacing(calcWidth);
        } else {
        	spacing = calculateSpacing(Math.max(calcLength, calcWidth));
        }

        // Rounding up keeps the actual point distance at or below the computed spacing, e.g. 10 m
        // at spacing 1.0 gives 10 points.
        int longitudinalPoints = (int) Math.ceil(calcLength / spacing);
        int transversePoints = (int) Math.ceil(calcWidth / spacing);

        double ds = calcLength / longitudinalPoints;
        double dsh = ds / 2d;

        double ws = calcWidth / transversePoints;
        double wsh = ws / 2d;

        // now we're finally prepared to place the points
        for (int j = 0; j < transversePoints; j++) {
            // Rows start at the far side (high y) and step down, each point in the centre of its
            // cell.
            double y = width - edge - wsh - j * ws;
            for (int i = 0; i < longitudinalPoints; i++) {
                double x = edge + dsh + i * ds;
                PointOfCalculation calcPoint = new PointOfCalculation(x, y, workplaneHeight);
                calculationPoints.add(calcPoint);
            }
        }

        // Points are stored row by row, x increasing within each row.
        return new FieldOfCalculation(calculationPoints, longitudinalPoints, transversePoints);
    }

    /**
     * Compute the spacing for a given area. 0.2*5^log(x).
     * 
     * @param relevantDimension is the longer side of a rectangle or the diameter of a circle
     * @return the distance the points to be placed in both x and y directions.
     */
    public static double calculateSpacing(double relevantDimension) {
        // log10 is undefined for zero and negative values, so those are rejected here.
        if (relevantDimension <= 0) {
            throw new IllegalArgumentException("relevant dimension should be positive");
        }
        // Example: 10 m gives 0.2 * 5^1 = 1.0 m, and 100 m gives 0.2 * 25 = 5.0 m.
        return 0.2d * Math.pow(5d, Math.log10(relevantDimension));
    }
}
