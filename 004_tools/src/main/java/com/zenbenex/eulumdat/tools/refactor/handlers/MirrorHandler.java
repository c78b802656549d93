/*
 * Mirrors the active editor's data over the C0-C180 or the C90-C270 plane, as chosen by the mirror
 * command parameter. The command is enabled only while the cached symmetry is NONE.
 */
package com.zenbenex.eulumdat.tools.refactor.handlers;

import com.zenbenex.data.EulumdatRefactory;
import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.data.Symmetry;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IParameterValues;

public class MirrorHandler extends AbstractEulumdatRefactorHandler implements IParameterValues {
	
	private static final String MIRROR = "com.zenbenex.eulumdat.tools.refactor.mirror";
	
	private static final String MIRRORC0C180 = "MIRRORC0C180";
	private static final String MIRRORC90C270 = "MIRRORC90C270";
	
	/**
	 * Maps each menu label to the parameter value that performRefactoring switches on.
	 */
	private static Map<String, String> parameterValues = new HashMap<>();

	static {
		parameterValues.put("Mirror over C0-C180", MIRRORC0C180);
		parameterValues.put("Mirror over C90-C270", MIRRORC90C270);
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
		
		// only allow mirroring when there is no current symmetry
		return Symmetry.NONE.equals(symmetry);
	}

	@Override
	protected IEulumdatRO performRefactoring(ExecutionEvent event, IEulumdatRO src) {
		var mirror = event.getParameter(MIRROR);
		
		IEulumdatRO eu = src;
		switch (mirror) {
			case MIRRORC0C180:
				eu = EulumdatRefactory.mirrorC0C180(src);
				break;
			case MIRRORC90C270:
				eu = EulumdatRefactory.mirrorC90C270(src);
				break;
			default:
				// Reached for any parameter value not in the map above; execute logs it and leaves
				// the editor unchanged.
				throw new IllegalArgumentException("Unknown mirror parameter received, got '" + mirror + "'");
		}
		return eu;
	}

}
