package com.zenbenex.eulumdat.tools.wizards;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Content of the file list: the input is a list of files (or null for none).
 */
public class EulumdatFileContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof List<?> list) {
			return list.toArray();
		}
		return new Object[0];
	}
}
