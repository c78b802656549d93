/*
 * Decides, for each file proxy, whether CountingResourceVisitor counts it.
 */
package com.zenbenex.eulumdat.tools.validator.visitor;

import org.eclipse.core.resources.IResourceProxy;

public interface CountingTester {

	boolean include(IResourceProxy proxy);
}
