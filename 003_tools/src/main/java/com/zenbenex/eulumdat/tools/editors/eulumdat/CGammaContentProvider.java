/*
 * Turns read-only photometric data into table rows, one row per gamma angle. Column 0 holds the
 * angle with one decimal, and each later column holds the raw intensity for one C-plane value.
 */
package com.zenbenex.eulumdat.tools.editors.eulumdat;

import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.eulumdat.tools.log.Logger;
import com.zenbenex.util.NumberOutput;

import java.text.DecimalFormat;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class CGammaContentProvider implements IStructuredContentProvider {

	private static final String UNDEFINED="undef";
	
	@Override
	public Object[] getElements(Object inputElement) {
		if(inputElement instanceof IEulumdatRO){
			IEulumdatRO cgamma = (IEulumdatRO) inputElement;
			Object[] result = new Object[cgamma.getNg()];
			for(int gammaIndex=0;gammaIndex<cgamma.getNg();gammaIndex++){
				Object row[] = new Object[cgamma.getNoCPlaneValues()+1];
				try{
					row[0]=NumberOutput.localDigits(cgamma.getAngleGamma(gammaIndex),1);
				} catch (IllegalArgumentException e1){
					Logger.logError("Problem creating row", e1);
					row[0] = UNDEFINED;					
				}
				for(int cIndex=0;cIndex<cgamma.getNoCPlaneValues();cIndex++){
					try{
						// Set first so that a failing lookup leaves "undef" in the cell instead of
						// null.
						row[cIndex+1] = UNDEFINED;
						double intensity= cgamma.getRawValue(cIndex,gammaIndex);
						// "#.####" keeps at most four decimals and drops trailing zeros, e.g.
						// 12.345678 gives 12.3457 and 5.0 gives 5.
						row[cIndex+1]= new DecimalFormat("#.####").format(intensity);
					}catch (IllegalArgumentException e) {
						Logger.logError("Problem creating row", e);					
					}
				}
				result[gammaIndex]=row;
			}
			return result;
		}
		// Any other input gives an empty table.
		return new Object[0];
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
