/*
 * Supplies the horizontal illuminance that one luminaire gives at one grid point, as the per-point
 * step of the one-pass visitor it extends.
 */
package com.zenbenex.en13201;

import com.zenbenex.direct.AbstractOnePassVisitor;
import com.zenbenex.direct.PointOfCalculation;
import com.zenbenex.pos3d.LuminairePosition;

public final class OnePassCompleteHorizontaIlluminanceVisitor extends AbstractOnePassVisitor {

    public OnePassCompleteHorizontaIlluminanceVisitor() {
        super();
    }

    /**
     * 
     * @param depreciation used during calculation (applied to single point)
     */
    public OnePassCompleteHorizontaIlluminanceVisitor(double depreciation) {
        super(depreciation);
    }

    @Override
    protected double calculateOnePoint(PointOfCalculation pt, LuminairePosition lum) {
        // No depreciation is applied here; that factor is only passed to the superclass
        // constructor.
        return lum.calcHorizontalIlluminanceAt(pt);
    }

}
