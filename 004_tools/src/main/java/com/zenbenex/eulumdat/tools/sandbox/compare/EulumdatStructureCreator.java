/*
 * Builds compare trees for EULUMDAT files. getStructure parses the stream of a ResourceNode into
 * data and wraps it in an EulumdatStructureComparator. That node's CGamma child yields the C-plane
 * items, whose text getContents hands to the compare engine.
 */
package com.zenbenex.eulumdat.tools.sandbox.compare;

import com.zenbenex.data.EulumdatFactory;
import com.zenbenex.exceptions.ParserException;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.compare.ResourceNode;
import org.eclipse.compare.structuremergeviewer.IStructureComparator;
import org.eclipse.compare.structuremergeviewer.IStructureCreator;
import org.eclipse.core.runtime.CoreException;

public class EulumdatStructureCreator implements IStructureCreator {

	@Override
	public String getName() {
		return "EULUMDAT Structure Compare";
	}

	@Override
	public IStructureComparator getStructure(Object input) {
		System.out.println("EulumdatStructureCreator.getStructure() " + input);
		
		// Only ResourceNode inputs are parsed; any other input gives a null structure.
		if (input instanceof ResourceNode node) {
			// Try-with-resources closes the stream after parsing, also when parsing fails.
			try (InputStream contents = node.getContents()) {
				var eu = EulumdatFactory.eulumdatFromInputStream(contents, node.getName());
				
				return new EulumdatStructureComparator(eu, node.getModificationDate());
			} catch (ParserException | IOException | CoreException e) {
				// A file that cannot be read or parsed is reported on standard error and yields a
				// null structure.
				e.printStackTrace();
			}
		}
		
		return null;
	}

	@Override
	public IStructureComparator locate(Object path, Object source) {
		System.out.println("EulumdatStructureCreator.locate() " + path + ", " + source);
		return null;
	}

	@Override
	public String getContents(Object node, boolean ignoreWhitespace) {
		System.out.println("EulumdatStructureCreator.getContents() " + node);
		// The values of a C plane are compared; the nodes above the planes have no content of their own.
		return node instanceof CPlaneCompareItem item ? item.getContent() : null;
	}

	@Override
	public void save(IStructureComparator node, Object input) {
		System.out.println("EulumdatStructureCreator.save() " + node + ", " + input);
		
	}

}
