/*
 * Fetches blog entries through the reader singleton and waits for them under a busy cursor. It
 * then opens the splash editor with those entries. Editor-open and other failures are logged, and
 * the elapsed time is logged in every case.
 */
package com.zenbenex.eulumdat.handler;

import com.zenbenex.eulumdat.blog.Logger;
import com.zenbenex.eulumdat.blog.reader.BlogEntry;
import com.zenbenex.eulumdat.blog.reader.EulumdatBlogReader;
import com.zenbenex.eulumdat.blog.reader.SplashEditorInput;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class OpenSplash extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPage page = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		long t1 = System.nanoTime();
		try {
			CompletableFuture<List<BlogEntry>> futureEntries = EulumdatBlogReader
					.getInstance().fetchEntries();
			// The fetch is awaited off the UI thread, so the workbench keeps running meanwhile.
			PlatformUI.getWorkbench().getProgressService().busyCursorWhile(monitor -> futureEntries.join());
			// By this point the wait above has completed the future, so get does not block.
			List<BlogEntry> entries = futureEntries.get();

			page.openEditor(new SplashEditorInput(entries),
					"com.zenbenex.eulumdat.blog.editors.EulumdatSplashEditor");
		} catch (CoreException ce) {
			Logger.logError("Cannot Open Splash Editor",ce);
		} catch (Throwable e) {
			IStatus status = Logger.createStatus(4, 1,
					"Error in Splash startup", e);
			Logger.log(status);
		} finally {
			// Dividing the nanosecond difference by 1,000,000 gives whole milliseconds, e.g.
			// 1,234,567,890 ns logs 1234 ms.
			long t2 = System.nanoTime();
			Logger.logInfo(String.format("Open splash Editor takes %d ms",((t2-t1)/1000000L)));
		}
		
		return null;
	}
}
