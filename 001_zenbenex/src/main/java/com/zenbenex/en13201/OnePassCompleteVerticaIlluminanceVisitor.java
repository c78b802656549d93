/*
 * Supplies the vertical illuminance that one luminaire gives at one grid point; only the luminaire
 * method called differs from the horizontal variant.
 */
package com.zenbenex.en13201;

import com.zenbenex.direct.AbstractOnePassVisitor;
import com.zenbenex.direct.PointOfCalculation;
import com.zenbenex.pos3d.LuminairePosition;

public final class OnePassCompleteVerticaIlluminanceVisitor extends AbstractOnePassVisitor {

    /**
     * Default constructor
     * 
     * @see AbstractOnePassVisitor#AbstractOnePassVisitor()
     */
    public OnePassCompleteVerticaIlluminanceVisitor() {
        super();
    }

    /**
     * 
     * @param depreciation used during calculation (applied to single point)
     */
    public OnePassCompleteVerticaIlluminanceVisitor(double depreciation) {
        super(depreciation);
    }

    @Override
    protected double calculateOnePoint(PointOfCalculation pt, LuminairePosition lum) {
        // Depreciation is not applied here; it is only handed to the superclass constructor.
        return lum.calcVerticalIlluminanceAt(pt);
    }
}
