package com.zenbenex.data;

import com.zenbenex.exceptions.ConversionException;
import com.zenbenex.exceptions.ParserException;

import java.io.IOException;

/**
 * Implements LiTG conversion algorithm.
 *
 * Upward flux is only calculated for the gammas of at least 90 degrees.
 * Flux integration uses the average intensity value per gamma.
 */
public class AlgorithmLiTG35 implements AlgorithmLiTG {

    /**
     * Upper bound of the gamma range in degrees; the upward sums cover gammas from LOWER_END up to
     * this value.
     */
    private static final double UPPER_END = 180.0D;
  
    /**
     * Gamma in degrees that splits the lower hemisphere from the upper one.
     */
    private static final double LOWER_END = 90.0D;
    /**
     * global const, 2.5 degrees in radians
     */
    private static final double EU_2_5_DEG = 0.04363323129985824D;
    /**
     * Percentages below MINTHRESHOLD are reported as this value.
     */
    private static final double MINPERCENT = 0.0D;
    private static final double MINTHRESHOLD = 0.01D;
    
    /**
     * Cache some values for performance
     */
    double downflux = -1.0D; 
    /**
     * Cached fluxes; -1 means not yet computed. A cached positive value is returned whatever
     * luminaire is passed later, so use one instance per luminaire. A zero result is not kept and
     * is recomputed on every call.
     */
    double upflux = -1.0D;
    
    /**
     * Downward Flux percentage
     * @return 
     */
    @Override
    public final double calculateDownwardFluxPerc(final IEulumdatRO eu) throws ParserException, IOException, ConversionException {
        double percent = 100.0D * (this.calculateDownwardFluxRatio(eu));
        // Rounds to one decimal place. For example, 87.46 becomes 874.6, rint gives 875, and the
        // result is 87.5.
        percent = 0.1D * Math.rint(percent * 10.0D);
        return percent<MINTHRESHOLD?MINPERCENT:percent;
    }
    
    /**
     * Downward flux ratio distribution calculation
     * @param eu
     * @return
     * @throws ParserException
     * @throws IOException
     * @throws ConversionException
     */
    @Override
    public final double calculateDownwardFluxRatio(final IEulumdatRO eu) throws ParserException, IOException, ConversionException {
        
        // Works on the rotationally symmetric form of the luminaire.
        final IEulumdatRO sym = EulumdatFactory.eulumdatRORotSym(eu);
        
        final double down = this.calculateDownFlux(sym);
        final double up = this.calculateUpFlux(sym);
        // Both fluxes zero would give 0/0, which is NaN, so an exception is thrown instead.
        if (down == 0.0 && up == 0.0){
            throw new ConversionException("Cannot calculate Downward Flux Ration -- no flux -- NaN");
        }
        return (down) / (down+up);   
    }
    
    @Override
    public final double calculateLORL(final IEulumdatRO eu) {
        
        final IEulumdatRO sym;
        // Data that is already rotationally symmetric is used as is; anything else is converted
        // first.
        if (eu.getIsym() ==  Symmetry.ROTATION) {
            sym = eu;
        } else {
            sym = EulumdatFactory.eulumdatRORotSym(eu);
        }
        
        // These locals shadow the cache fields, but the calls still fill the cache.
        final double downflux = this.calculateDownFlux(sym);
        final double upflux = this.calculateUpFlux(sym);
        
        // Rounds the total flux, then divides by ten. For example, 1234.6 rounds to 1235 and gives
        // 123.5.
        return Math.round(downflux + upflux)/10D; 
    }
    
     @Override
    public final double calculateDownFlux(final IEulumdatRO eu) {
        // calculate downflux
        if (downflux > 0.0D) {
            // A cached zero is not treated as cached, so a luminaire with no downward flux is
            // integrated again on every call.
            return downflux;
        }
        
        downflux = AlgorithmLiTG35.integrateDownFluxVariableGamma(eu);
        return downflux;
    }
    
    
    /**
     * Sums slices from the first gamma up to and including the first gamma at or above 90 degrees,
     * or the last gamma if none reaches 90.
     */
    static final double integrateDownFluxFixedGamma(final IEulumdatRO eu) {
        double flux = 0.0D;
        
        final double[] slices = SphereUtils.calcSlices(eu, LOWER_END);
        final int lastIndex = eu.getAnglesGammaNumber() - 1;

        for (int i = 0; i < eu.getAnglesGammaNumber(); i++) {
            // The slice at the first gamma at or above 90 is still added before the loop stops.
            final boolean last = eu.getAngleGamma(i) >= LOWER_END || i == lastIndex;

            // calculates a segment of the surface of a sphere
            final double sr = 2.0D * Math.PI * slices[i];

            // calculates down flux in this segment
            final double dflux = sr * getAverageIntensity(eu, i);
            flux += dflux;

            if (last) {
                break;
            }
        }
        return flux;
    }    
    
    /**
     * Calculates downward flux for the lower hemisphere
     * Calculates average intensity value per gamma
     * @param eu
     * @return
     */
    static final double integrateDownFluxVariableGamma(final IEulumdatRO eu) {
        double flux = 0.0D;

        final double[] slices = SphereUtils.calcSlices(eu, LOWER_END);
        final int lastIndex = eu.getAnglesGammaNumber() - 1;

        for (int i = 0; i < eu.getAnglesGammaNumber(); i++) {
            // A gamma of exactly 90 is counted here and again in the upward sum. The two sums take
            // their slice weights from separate calcSlices calls.
            final boolean last = eu.getAngleGamma(i) >= LOWER_END || i == lastIndex;
            // calculates a segment of the surface of a sphere
            final double sr = 2.0D * Math.PI * slices[i];
            // calculates down flux in this segment
            final double averageIntensity = getAverageIntensity(eu, i);
            // Assertions only run when the JVM is started with -ea.
            assert averageIntensity >= 0.0D : "Average intensity cannot be negative";
            final double dflux = sr * averageIntensity;
            flux += dflux;

            if (last) {
                break;
            }
        }
        return flux;
    }    

    /**
     * Needs at least one gamma angle; with none, the last-index lookup uses index -1.
     */
    @Override
    public final double calculateUpFlux(final IEulumdatRO eu) {

        // calculate upflux
        if (upflux <= 0.0D) {
            // upflux is zero if luminaire has no gammas greater than 90.0D
            if (eu.getAngleGamma(eu.getAnglesGammaNumber() - 1) <= LOWER_END) {
                // No gamma above 90 degrees means no upper-hemisphere data, so upward flux is
                // zero.
                upflux = 0.0D;
            } else {
            	final double flux = AlgorithmLiTG35.integrateUpFluxVariableGamma(eu);
                upflux = flux;
            }
        }
        return upflux;
    }
    
    /**
     * calculates upwardflux for the upper hemisphere
     * @param eu
     * @return
     */
    static final double integrateUpFluxVariableGamma(final IEulumdatRO eu) {
        double flux = 0.0D;

        // an upper hemisphere is divided from gamma 90.0 to gamma 180.0
        final double[] slices = SphereUtils.calcSlices(eu, LOWER_END, UPPER_END);
        final int lastIndex = eu.getAnglesGammaNumber() - 1;

        // upflux is zero if luminaire has no gammas greater than 90.0D
        if (eu.getAngleGamma(lastIndex) <= LOWER_END) {
            return 0.0D;
        }
        
        // Gammas below 90 are skipped. Unlike the fixed-gamma version, this loop stops only at the
        // last index, not at 180.
        for (int i = 0; i < eu.getAnglesGammaNumber(); i++) {
            if (eu.getAngleGamma(i) < LOWER_END) {
                continue;
            }
            final boolean last = i == lastIndex;
            // calculates a segment of the surface of a sphere
            final double sr = 2.0D * Math.PI * slices[i];
            // calculates up flux in this segment
            final double dflux = sr * getAverageIntensity(eu, i);
            flux += dflux;
            if (last) {
                break;
            }
        }
        return flux;
    }    
    
    static final double integrateUpFluxFixedGamma(final IEulumdatRO eu) {
        double flux = 0.0D;

        // an upper hemisphere is divided from gamma 90.0 to gamma 180.0
        final double[] slices = SphereUtils.calcSlices(eu, LOWER_END, UPPER_END);
        final int lastIndex = eu.getAnglesGammaNumber() - 1;

        // upflux is zero if luminaire has no gammas greater than 90.0D
        if (eu.getAngleGamma(lastIndex) <= LOWER_END) {
            return 0.0D;
        }

        for (int i = 0; i < eu.getAnglesGammaNumber(); i++) {
            if (eu.getAngleGamma(i) < LOWER_END) {
                continue;
            }
            // Also stops at the first gamma at or above 180, so any data beyond it is ignored.
            final boolean last = eu.getAngleGamma(i) >= UPPER_END || i == lastIndex;
            // calculates a segment of the surface of a sphere
            final double sr = 2.0D * Math.PI * slices[i];
            // calculates up flux in this segment            
            final double dflux = sr * getAverageIntensity(eu, i);
            flux += dflux;
            if (last) {
                break;
            }
        }
        return flux;
    }    
    
    /**
     * Get the average intensity for the given gamma index.
     * @param eu
     * @param gammaIndex
     * @return 
     */
    private static double getAverageIntensity(final IEulumdatRO eu, final int gammaIndex) {
        // The average value for one gamma index; the asserts require it to be non-negative and
        // finite.
        final double averageValue = eu.getAverageValueForGamma(gammaIndex);
        assert averageValue >= 0.0D : "Negative intensity [" + gammaIndex + "] is impossible";
        assert !Double.isInfinite(averageValue) : "Intensity[" + gammaIndex + "] is infinite";
        return averageValue;
    }

    /**
     * Calculate DFF (direct flux fractions).
     */
    @Override
    public final double[] calculateDFF(final IEulumdatRO eu) {

        // Holds one fraction per room index. RoomIndex.NUMBER_OF must not exceed 10, or the array
        // write fails.
        final double[] ds = new double[10];
        
        final IEulumdatRO sym = EulumdatFactory.eulumdatRORotSym(eu);
        // The intensity strategy must be set before the getIntensity calls in the loop below.
        final IntensityCalculator calculator = new ThreePoints(sym);
        sym.setIntensityCalculatorStrategy(calculator);
        
        // total flux of the luminaire
        final double totalFlux = this.calculateUpFlux(sym) + this.calculateDownFlux(sym);
        
        // stop calculations when total flux is zero
        if (totalFlux == 0.0D) {
            // luminaire emits no light at all
            return ds;
        }

        // Calculation of the Direct Flux Fractions
        for (int k = 0; k < RoomIndex.NUMBER_OF; k++) {
            double direct = 0.0D; // differential

            // carrier for gamma values
            double gamma = EU_2_5_DEG;
            int index = 0;
            // approximate integration in 5 degree steps
            for (; gamma < Math.PI / 2.0D; gamma += 2.0D * EU_2_5_DEG, index++) {
                // get the factor for room index k and this gamma step
                final double fz = LTGFZN.getFz(k, index);

                // The C angle is fixed at 0 because the data has been made rotationally symmetric.
                final double intensity = sym.getIntensity(0.0D, gamma);

                // calculates the slice of the sphere for the segment between 2 gammas
                final double sr = Math.cos(gamma - EU_2_5_DEG) - Math.cos(gamma + EU_2_5_DEG);
                // add intensity for gamma step
                direct += intensity * fz * sr;
            }

            // Multiplying by 2π turns the band sums into flux, which is then divided by total flux
            // to give a fraction.
            ds[k] = (2.0D * Math.PI * direct) / totalFlux;
        }

        return ds;
    }

        @Override
    public final double calculateFlux(final IEulumdatRO eulumdat) {
        // Uses the data as given, with no symmetry conversion, and shares the same cached values.
        return this.calculateDownFlux(eulumdat) + this.calculateUpFlux(eulumdat);
    }

}
