package com.zenbenex.data;

/**
 * Callers pass the C-plane angle first, then the gamma angle.
 */
public interface CandelaInterpolator {
    /**
     * Get candela value, given angles theta, phi where
     * {@code theta} is a horizontal (C plane) angle
     * {@code phi} is a vertical angle (gamma)
     * @param theta
     * @param phi
     * @return candela
     */
    public double getCandela(double theta, double phi);
}
