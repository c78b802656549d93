/*
 * Gives the lamp sets of a data set as table elements, in index order, fetched with getLampSet.
 * Any other input gives an empty table.
 */
package com.zenbenex.eulumdat.tools.editors.eulumdat;

import com.zenbenex.data.Eulumdat2;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class LampsContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {	
		if(inputElement instanceof Eulumdat2){
			Eulumdat2 eulumdat = (Eulumdat2)inputElement;
			// The array is sized by the lamp-set count, so data with no lamp sets also gives an
			// empty table.
			Object[] result = new Object[eulumdat.getNumberOfLampSets()];
			for(int i=0;i<eulumdat.getNumberOfLampSets();i++){
				result[i] = eulumdat.getLampSet(i);
			}
			return result;
		}
		return new Object[0];
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
