/*
 * Maps a validation marker to the quick fixes offered for it, using the checker id stored in the
 * marker's "check" attribute. getResolutions builds new fixer objects for each of seventeen known
 * ids, and most of those fixers receive the marker so they can read its attributes later.
 * hasResolutions gives the yes/no answer for the same seventeen ids without building anything. The
 * two if-chains are written separately, so an id added to one must also be added to the other for
 * the two answers to agree. An id outside the list yields an empty array and false.
 */
package com.zenbenex.eulumdat.tools.validator.fixer;

import com.zenbenex.data.Eulumdat2;
import com.zenbenex.eulumdat.tools.validator.EulumdatValidatorLogger;
import com.zenbenex.eulumdat.tools.validator.visitor.ReplaceProductCodeVisitor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IMarkerResolutionGenerator;
import org.eclipse.ui.IMarkerResolutionGenerator2;

public class EulumdatProblemResolutionGenerator implements IMarkerResolutionGenerator, IMarkerResolutionGenerator2 {

    /**
     * Reads the marker's "message" attribute and falls back to an empty string when it is absent,
     * so callers can use String methods on the result without a null check.
     */
    public static String getCheckerMessage(IMarker marker) {
        return marker.getAttribute("message", "");
    }

    /**
     * Reads the checker id stored under "check". A marker without one yields an empty string,
     * which matches none of the ids compared below, so it gets no fixes.
     */
    public static String getCheckerName(IMarker marker) {
        return marker.getAttribute("check", "");
    }

    @Override
    public IMarkerResolution[] getResolutions(IMarker marker) {
        // Fixers are collected in the order they are added. Where one id gets several fixers, for
        // example four for an unknown lamp type, the returned array keeps that order.
        List<AbstractToolsProblemFixer> resolutions = new ArrayList<AbstractToolsProblemFixer>();
        String checkerId = getCheckerName(marker);
        EulumdatValidatorLogger.logInfo("Resolve problem for " + checkerId + " " + marker.toString());

        // Each branch compares against a fixed id string. Several ids share one checker class and
        // differ only in the suffix after the class name, such as .unknown, .missing or .converted
        // for LampTypeKnown, and each suffix gets its own set of fixes.
        if (checkerId.equals("com.zenbenex.eulumdat.tools.validator.checker.FilenameMatchCheck")) {
            resolutions.add(new ChangeFieldToFileName(marker));
            resolutions.add(new ChangeFileNameToField(marker));
        } else if (checkerId.equals("com.zenbenex.eulumdat.tools.validator.checker.FieldLengthCheck")) {
            // TruncateField, like CreateConverterFix and SetSymmetryToRotation below, is built
            // without the marker, so it cannot read the marker's attributes through a stored
            // reference.
            resolutions.add(new TruncateField());
        } else if (checkerId.equals("com.zenbenex.eulumdat.tools.validator.checker.LampTypeKnown.unknown")) {
            resolutions.add(new AddLampAndEdit(marker));
            resolutions.add(new AddLampAsLegal(marker));
            resolutions.add(new AddLampAsSkip(marker));
            resolutions.add(new AddLampAsGenericLED(marker));
        } else if (checkerId.equals("com.zenbenex.eulumdat.tools.validator.checker.LampTypeKnown.missing")) {
            resolutions.add(new CreateConverterFix());
        } else if (checkerId.equals("com.zenbenex.eulumdat.tools.validator.checker.LampTypeKnown.whitespace")) {
            resolutions.add(new FormatEulumdat());
        } else if (checkerId.equals("com.zenbenex.eulumdat.tools.validator.checker.LampTypeKnown.converted")) {
            resolutions.add(new ExecuteReplacement(marker));
            resolutions.add(new EditLamp(marker));
        } else if (checkerId.equals("com.zenbenex.eulumdat.tools.validator.checker.LampTypeKnown.undefined")) {
            resolutions.add(new EditLamp(marker));
        } else if (checkerId.equals("com.zenbenex.eulumdat.tools.validator.checker.LampTypeKnown.skipped")) {
            resolutions.add(new EditLamp(marker));
        } else if (checkerId.equals(Eulumdat2.class.getName())) {
            String msg = marker.getAttribute("message", "");
            // A message beginning with "Symmetry is not ROTATION" gets the symmetry fix. Every
            // other Eulumdat2 message falls back to the reformat fix.
            if (msg != null && msg.startsWith("Symmetry is not ROTATION")) {
                resolutions.add(new SetSymmetryToRotation());
            } else {
                resolutions.add(new FormatEulumdat());
            }
        } else if (checkerId.equals("com.zenbenex.eulumdat.tools.validator.checker.LightOutputRatioChecker.lor")) {
            resolutions.add(new ReplaceLOR(marker));
        } else if (checkerId.equals("com.zenbenex.eulumdat.tools.validator.checker.LightOutputRatioChecker.downflux")) {
            resolutions.add(new ReplaceDownWardFluxPercent(marker));
        } else if (checkerId.equals("com.zenbenex.eulumdat.tools.validator.checker.LightOutputRatioChecker.values")) {
            resolutions.add(new ReplaceDFF(marker));
        } else if (checkerId.equals("com.zenbenex.eulumdat.tools.validator.checker.ManufacturerCheck")) {
            resolutions.add(new ReplaceManufacturerName(marker));
        } else if (checkerId.equals("com.zenbenex.eulumdat.tools.validator.checker.MultipleValuesNadirCheck.nadir")) {
            resolutions.add(new AverageNadirValues(marker));
        } else if (checkerId.equals("com.zenbenex.eulumdat.tools.validator.checker.MultipleValuesNadirCheck.zenith")) {
            resolutions.add(new AverageZenithValues(marker));
        } else if (checkerId.equals("com.zenbenex.eulumdat.tools.validator.checker.ProductCodeCheck")) {
            // A product code problem gets three choices: take the value from the file name, take
            // it from the product name, or overwrite it with the expected pattern carried by the
            // marker.
            resolutions.add(new ReplaceProductCodeWithAlternative(marker, ReplaceProductCodeVisitor.ReplaceWith.Filename));
            resolutions.add(new ReplaceProductCodeWithAlternative(marker, ReplaceProductCodeVisitor.ReplaceWith.Productname));
            resolutions.add(new OverwriteProductCodeWithPattern(marker));
        } else if (checkerId.equals("com.zenbenex.eulumdat.tools.validator.checker.ProtocolCheck")) {
            resolutions.add(new OverwriteProtocolWithPattern(marker));
        }

        // The target array is sized to the list, so the result has exactly one slot per fixer. An
        // unmatched id returns a zero-length array, not null.
        return resolutions.toArray(new IMarkerResolution[resolutions.size()]);
    }

    @Override
    public boolean hasResolutions(IMarker marker) {

        // Returns true only for ids that getResolutions answers with at least one fixer. Every
        // branch there adds one or more fixers, and the two chains match id for id.
        String checkerName = getCheckerName(marker);
        boolean result = false;

        if (checkerName.equals("com.zenbenex.eulumdat.tools.validator.checker.FilenameMatchCheck")) {
            result = true;
        } else if (checkerName.equals("com.zenbenex.eulumdat.tools.validator.checker.FieldLengthCheck")) {
            result = true;
        } else if (checkerName.equals(Eulumdat2.class.getName())) {
            result = true;
        } else if (checkerName.equals("com.zenbenex.eulumdat.tools.validator.checker.LampTypeKnown.converted")) {
            result = true;
        } else if (checkerName.equals("com.zenbenex.eulumdat.tools.validator.checker.LampTypeKnown.missing")) {
            result = true;
        } else if (checkerName.equals("com.zenbenex.eulumdat.tools.validator.checker.LampTypeKnown.skipped")) {
            result = true;
        } else if (checkerName.equals("com.zenbenex.eulumdat.tools.validator.checker.LampTypeKnown.whitespace")) {
            result = true;
        } else if (checkerName.equals("com.zenbenex.eulumdat.tools.validator.checker.LampTypeKnown.undefined")) {
            result = true;
        } else if (checkerName.equals("com.zenbenex.eulumdat.tools.validator.checker.LampTypeKnown.unknown")) {
            result = true;
        } else if (checkerName.equals("com.zenbenex.eulumdat.tools.validator.checker.LightOutputRatioChecker.values")) {
            result = true;
        } else if (checkerName.equals("com.zenbenex.eulumdat.tools.validator.checker.LightOutputRatioChecker.downflux")) {
            result = true;
        } else if (checkerName.equals("com.zenbenex.eulumdat.tools.validator.checker.LightOutputRatioChecker.lor")) {
            result = true;
        } else if (checkerName.equals("com.zenbenex.eulumdat.tools.validator.checker.ManufacturerCheck")) {
            result = true;
        } else if (checkerName.equals("com.zenbenex.eulumdat.tools.validator.checker.MultipleValuesNadirCheck.nadir")) {
            result = true;
        } else if (checkerName.equals("com.zenbenex.eulumdat.tools.validator.checker.MultipleValuesNadirCheck.zenith")) {
            result = true;
        } else if (checkerName.equals("com.zenbenex.eulumdat.tools.validator.checker.ProductCodeCheck")) {
            result = true;
        } else if (checkerName.equals("com.zenbenex.eulumdat.tools.validator.checker.ProtocolCheck")) {
            result = true;
        }

        // Stays false for an empty or unknown checker id.
        return result;
    }

}
