/*
 * At workbench startup, schedules a UI job 300 ms later that shows the splash editor without
 * holding up startup. The job returns early when a full license validates, except in debug mode.
 * Otherwise it starts the feed fetch once; while that is pending, it registers a callback that
 * reschedules the job and returns. On the run after completion, it opens the splash editor with
 * the entries. Errors are logged, and the elapsed time is logged on every run.
 */
package com.zenbenex.eulumdat.blog.startup;

import com.zenbenex.eulumdat.blog.Logger;
import com.zenbenex.eulumdat.blog.editors.EulumdatSplashEditor;
import com.zenbenex.eulumdat.blog.reader.BlogEntry;
import com.zenbenex.eulumdat.blog.reader.EulumdatBlogReader;
import com.zenbenex.eulumdat.blog.reader.SplashEditorInput;
import com.zenbenex.eulumdat.tools.preferences.RegistrationController;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class Startup implements IStartup {
	
	public Startup()
	{
	}
	
	@Override
	public void earlyStartup()
	{
		/* make small job to not block startup of workbench for loading and display of spash editor */
		final Job splashJob = new UIJob( "EulmdatTools Splash" ) {

			// Kept in the job so a rescheduled run reuses the same fetch instead of starting
			// another.
			private CompletableFuture<List<BlogEntry>> futureEntries;

			@Override
			public IStatus runInUIThread( IProgressMonitor monitor )
			{
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				long startTime = System.nanoTime();
				try {
					// In debug mode the license check is skipped, so the splash always opens.
					if ( !Platform.inDebugMode() )
						if ( RegistrationController.isValidFullLicense( false ) )
							return Status.OK_STATUS;
					
					if ( futureEntries == null )
						futureEntries = EulumdatBlogReader.getInstance().fetchEntries();
					if ( !futureEntries.isDone() ) {
						// When the fetch finishes, the job is scheduled again and then finds
						// isDone true.
						futureEntries.whenComplete( ( r, e ) -> schedule() );
						return Status.OK_STATUS;
					}
					// Does not block because the future is done; a failed fetch has already become
					// an empty list.
					List<BlogEntry> entries = futureEntries.get();
					page.openEditor( 	new SplashEditorInput( entries ), 
										EulumdatSplashEditor.ID );
				} catch ( CoreException e ) {
					Logger.logError( "Cannot Open Splash Editor", e );
				} catch ( Throwable t ) {
					IStatus status =
							Logger.createStatus( IStatus.ERROR, 1, 
												  "Error in Splash startup", 
												  t );
						
					Logger.log( status );
				} finally {
					// Runs on the early returns too, so runs that are still waiting also log a
					// time.
					Logger.logInfo( String.format( "Open splash Editor takes %d ms", ( System.nanoTime() - startTime ) / 1000000 ) );
				}
				return Status.OK_STATUS;
			}

		};
		splashJob.schedule( 300 );
		
	}

}
