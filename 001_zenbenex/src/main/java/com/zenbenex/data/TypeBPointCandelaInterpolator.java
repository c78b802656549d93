package com.zenbenex.data;

import com.zenbenex.util.Math2;
import com.zenbenex.util.Pair;

/**
 * Interpolate type B point sources.
 * <br><br>
 * The concept is this: For each of the vertical angles we interpolate the
 * horizontal angles. This gives us 3 points for each of the 3 vertical angle.
 * Using the original vertical angle we then take these 3 calculated points
 * and interpolate for that angle. 
 */
public class TypeBPointCandelaInterpolator extends AbstractCandelaInterpolator {
  
  public TypeBPointCandelaInterpolator(Ies data) {
    super(data);
    // Only photometric type 2 is accepted, so every later call works on type B data.
    if (2 != data.getPhotometricType()) {
      throw new IllegalArgumentException("TypeBPointCandelaInterpolator only works for Type B IES files");
    }
  }
  
  /**
   * {@inheritDoc }
   * @param h {@inheritDoc }
   * @param v {@inheritDoc }
   * @return {@inheritDoc }
   */
  @Override
  public final double getCandela(double h, double v) {
    double result = 0;
    double nh = h;
    double nv = v;
    if (2 == getData().getPhotometricType()) {
      // Angles are brought into the table's range before the index lookup.
      nh = IesUtils.normalizeBAngle(nh, getData().getHorizontalAngles());
      nv = IesUtils.normalizeBAngle(nv, getData().getVerticalAngles());
    }
    int ih = IesUtils.angle2index(nh, getData().getHorizontalAngles());
    int iv = IesUtils.angle2index(nv, getData().getVerticalAngles());
    // Edge indices move one step inward so that index - 1 and index + 1 stay inside the arrays.
    // Edges then use the nearest three rows. This needs at least three horizontal and three
    // vertical angles.
    if (0 == ih) ih++;
    else if (getData().getNrHorizontalAngles() - 1 ==ih) ih--;
    if (0 == iv) iv++;
    else if (getData().getNrVerticalAngles() -1  == iv) iv--;
    // interpolate over the horizontal angles with the current vertical angle fixed
    Pair p1 = new Pair(
            rad(getData().getHorizontalAngles()[ih-1]),
            getData().getCandela(ih-1, iv));
    Pair p2 = new Pair(
            rad(getData().getHorizontalAngles()[ih]),
            getData().getCandela(ih, iv));
    Pair p3 = new Pair(
            rad(getData().getHorizontalAngles()[ih+1]),
            getData().getCandela(ih+1, iv));
    // First pass: interpolate over the horizontal angle within row iv. The same is repeated for
    // rows iv - 1 and iv + 1.
    double val1 = Math2.interpolateKeepPositive(nh, p1, p2, p3);
    assert(val1>=0) : "val1 < 0 :" + val1;
    // the same for the fixed previous v angle
    Pair v2 = new Pair(rad(getData().getVerticalAngles()[iv]), val1);
    p1 = new Pair(
            rad(getData().getHorizontalAngles()[ih-1]),
            getData().getCandela(ih-1, iv-1));
    p2 = new Pair(
            rad(getData().getHorizontalAngles()[ih]),
            getData().getCandela(ih, iv-1));
    p3 = new Pair(
            rad(getData().getHorizontalAngles()[ih+1]),
            getData().getCandela(ih+1, iv-1));
    double val2 = Math2.interpolateKeepPositive(nh, p1, p2, p3);
    assert(val2>=0) : "val2 < 0 :" + val2;
    Pair v1 = new Pair(rad(getData().getVerticalAngles()[iv-1]), val2);
    // finally the same for the next v angle
    p1 = new Pair(
            rad(getData().getHorizontalAngles()[ih-1]),
            getData().getCandela(ih-1, iv+1));
    p2 = new Pair(
            rad(getData().getHorizontalAngles()[ih]),
            getData().getCandela(ih, iv+1));
    p3 = new Pair(
            rad(getData().getHorizontalAngles()[ih+1]),
            getData().getCandela(ih+1, iv+1));
    double val3 = Math2.interpolateKeepPositive(nh, p1, p2, p3);
    assert(val3>=0) : "val3 < 0 :" + val3;
    Pair v3 = new Pair(rad(getData().getVerticalAngles()[iv+1]), val3);
    // Second pass: interpolate the three row results over the vertical angle.
    result = Math2.interpolateKeepPositive(nv, v1, v2, v3);
    // The clamp runs even when assertions are disabled, so the result is never negative.
    result = result < 0 ? 0 : result;
    assert (result >=0) : "result < 0";
    return result;
  }
  
}
