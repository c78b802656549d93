/*
 * Reduces the active editor's data to a chosen symmetry, and is enabled only while the cached
 * symmetry is NONE. The menu offers four targets. Each parameter value is a Symmetry's string
 * form, which performRefactoring turns back into a Symmetry before calling
 * EulumdatRefactory.reduce.
 */
package com.zenbenex.eulumdat.tools.refactor.handlers;

import com.zenbenex.data.EulumdatRefactory;
import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.data.Symmetry;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IParameterValues;

public class ReduceHandler extends AbstractEulumdatRefactorHandler implements IParameterValues {
	
	private static final String DESIRED_SYMMETRY = "com.zenbenex.eulumdat.tools.refactor.desiredSymmetry";
	
	private static Map<String, String> parameterValues = new HashMap<>();

	static {
		parameterValues.put("Rotation", Symmetry.ROTATION.toString());
		parameterValues.put("Over C0-C180", Symmetry.C_0_180.toString());
		parameterValues.put("Over C90-C270", Symmetry.C_90_270.toString());
		parameterValues.put("Over C0-C180 and C90-C270", Symmetry.QUAD.toString());
	}

    @Override
    public Map<String, String> getParameterValues() {
        return parameterValues;
    }
    
	@Override
	public boolean isEnabled() {
		if (symmetry == null) {
			// Before any EulumdatEditor has been seen, the base handler's state applies.
			return super.isEnabled();
		}
		
		// only allow reduction when there is no current symmetry
		return Symmetry.NONE.equals(symmetry);
	}

	@Override
	protected IEulumdatRO performRefactoring(ExecutionEvent event, IEulumdatRO src) {
		var desiredSymmetry = event.getParameter(DESIRED_SYMMETRY);
		
		// This local shadows the cached field; it holds the target symmetry, not the current one.
		var symmetry = Symmetry.getSymmetry(Symmetry.symmetryFromString(desiredSymmetry));
		return EulumdatRefactory.reduce(src, symmetry);
	}

}
