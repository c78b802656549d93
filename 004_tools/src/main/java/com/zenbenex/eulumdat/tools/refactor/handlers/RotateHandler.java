/*
 * Rotates the active editor's data by 90° clockwise, 90° counter-clockwise or 180°, as chosen by
 * the rotation command parameter. The command is enabled only while the cached symmetry is NONE.
 */
package com.zenbenex.eulumdat.tools.refactor.handlers;

import com.zenbenex.data.EulumdatRefactory;
import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.data.Symmetry;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IParameterValues;

public class RotateHandler extends AbstractEulumdatRefactorHandler implements IParameterValues {
	
	/**
	 * Maps each menu label to its parameter value; each label joins the angle, a degree sign and,
	 * for the 90° entries, the direction.
	 */
	private static Map<String, String> parameterValues = new HashMap<>();

	private static final String ROTATION = "com.zenbenex.eulumdat.tools.refactor.rotation";
	
	private static final String ROT90CW = "ROT90CW";
	private static final String ROT90CCW = "ROT90CCW";
	private static final String ROT180 = "ROT180";
	
	static {
		parameterValues.put("90" + "°" + " clockwise", ROT90CW);
		parameterValues.put("90" + "°" + " counter-clockwise", ROT90CCW);
		parameterValues.put("180" + "°", ROT180);
	}

    @Override
    public Map<String, String> getParameterValues() {
        return parameterValues;
    }
    
	@Override
	public boolean isEnabled() {
		if (symmetry == null) {
			// No symmetry has been cached yet, so the base handler's enabled state decides.
			return super.isEnabled();
		}
		
		// only allow rotation when there is no current symmetry
		return Symmetry.NONE.equals(symmetry);
	}

	@Override
	protected IEulumdatRO performRefactoring(ExecutionEvent event, IEulumdatRO src) {
		var rotation = event.getParameter(ROTATION);
		IEulumdatRO eu = src;
		switch (rotation) {
			case ROT90CW:
				eu = EulumdatRefactory.rotate90CW(src);
				break;
			case ROT90CCW:
				eu = EulumdatRefactory.rotate90CCW(src);
				break;
			case ROT180:
				eu = EulumdatRefactory.rotate180(src);
				break;
			default:
				// Any other value, such as a misspelt one, ends here; execute catches it, logs it
				// and leaves the editor's data as it was.
				throw new IllegalArgumentException("Unknown rotation parameter received, got '" + rotation + "'");
		}
		return eu;
	}

}
