/*
 * Proxy visitor that counts the files a CountingTester accepts. It descends through containers and
 * stops as soon as the monitor reports cancellation.
 */
package com.zenbenex.eulumdat.tools.validator.visitor;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceProxy;
import org.eclipse.core.resources.IResourceProxyVisitor;
import org.eclipse.core.runtime.IProgressMonitor;

public class CountingResourceVisitor implements IResourceProxyVisitor {

	private int count;
	private final IProgressMonitor monitor;
	private final CountingTester tester;

	public CountingResourceVisitor(IProgressMonitor progress, CountingTester tester) {
		this.monitor = progress;
		this.tester = tester;
	}

	@Override
	public boolean visit(IResourceProxy resource) {

		// The monitor must not be null here. After cancellation, returning false stops descent,
		// and the count keeps the value reached so far.
		if (monitor.isCanceled())
			return false;

		if (IResource.FILE != resource.getType())
			return true;

		if (tester.include(resource)) {
			count++;
		}
		return false;
	}

	/**
	 * @return the number of files accepted by the tester
	 */
	public int getCount() {
		return count;
	}
}
