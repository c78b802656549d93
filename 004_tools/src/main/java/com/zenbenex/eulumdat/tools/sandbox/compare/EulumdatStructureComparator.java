/*
 * Root node of the compare tree for one EULUMDAT file. It holds the parsed data and the file's
 * modification time and passes both to its single CGamma child. It returns the data's text as its
 * own content.
 */
package com.zenbenex.eulumdat.tools.sandbox.compare;

import com.zenbenex.data.Eulumdat2;
import com.zenbenex.eulumdat.tools.EulumdatToolsActivator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.eclipse.compare.IStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.IStructureComparator;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.graphics.Image;

public class EulumdatStructureComparator implements IStructureComparator, ITypedElement, IStreamContentAccessor {
	
	private Eulumdat2 eu;
	private long modification;

	public EulumdatStructureComparator(Eulumdat2 eu, long modification) {
		this.eu = eu;
		this.modification = modification;
	}

	@Override
	public Object[] getChildren() {
		// The only child is the CGamma node, built anew on each call.
		var items = new ArrayList<>();
		
		items.add(new CGammaStructureComparator(eu, modification));
		
		return items.toArray();
	}

	@Override
	public String getName() {
		return "Eulumdat";
	}

	@Override
	public Image getImage() {
		return EulumdatToolsActivator.getEulumdatIcon();
	}

	@Override
	public String getType() {
		return "txt";
	}

	@Override
	public InputStream getContents() throws CoreException {
		// The text is encoded with the platform default charset, because getBytes() takes no
		// argument.
		return new ByteArrayInputStream(eu.toString().getBytes());
	}

}
