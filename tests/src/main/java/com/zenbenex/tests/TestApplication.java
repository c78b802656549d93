/*
 * Runs this bundle's JUnit 5 tests inside a live Eclipse IDE. start launches the IDE workbench
 * application with this object set as test harness, and the workbench calls runTests once it is
 * up. runTests waits for the splash editor, runs the selected *Test classes on the UI thread and
 * stores the failure count, which start turns into the exit code after the IDE returns.
 */
package com.zenbenex.tests;

import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.testing.ITestHarness;
import org.eclipse.ui.testing.TestableObject;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.DiscoverySelector;
import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Starts the Eclipse IDE application and, once its workbench is up, runs every *Test class of this bundle on the UI
 * thread with JUnit 5 (env TESTS: a regular expression on the class names). The exit code is 0 only when all passed.
 */
public class TestApplication implements IApplication, ITestHarness {

	private TestableObject testable;
	/**
	 * Stays -1 when runJUnit threw or never ran, so start then returns 1.
	 */
	private long failed = -1;

	@Override
	public Object start(IApplicationContext context) throws Exception {
		// Finds the class of the IDE workbench application in the extension registry and creates
		// it. The first configuration element and its first run child must exist, or the array
		// index throws.
		IConfigurationElement run = Platform.getExtensionRegistry()
				.getExtension(Platform.PI_RUNTIME, Platform.PT_APPLICATIONS, "org.eclipse.ui.ide.workbench")
				.getConfigurationElements()[0].getChildren("run")[0];
		IApplication ide = (IApplication) run.createExecutableExtension("class");
		testable = PlatformUI.getTestableObject();
		// The harness is set before ide.start, because the workbench calls runTests on it while it
		// starts.
		testable.setTestHarness(this);
		Object result = ide.start(context);
		// Exit code 0 needs both zero failures and EXIT_OK from the IDE. With 0 failures but any
		// other IDE result, it still returns 1.
		return failed == 0 && EXIT_OK.equals(result) ? EXIT_OK : Integer.valueOf(1);
	}

	@Override
	public void stop() {
	}

	@Override
	public void runTests() {
		// The product's start-up opens its splash once the news-feed fetch has ended, up to 20 s after the workbench;
		// the tests begin after that, so that it does not open in the middle of one.
		for (int i = 0; i < 250 && !splashOpen(); i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		testable.testingStarting();
		// An exception from runJUnit is only printed, so failed stays -1.
		testable.runTest(() -> {
			try {
				failed = runJUnit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		testable.testingFinished();
	}

	private static boolean splashOpen() {
		boolean[] open = new boolean[1];
		// syncExec runs the check on the UI thread, and the one-element array carries its result
		// out of the lambda. Only the first workbench window's active page is looked at.
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> open[0] = PlatformUI.getWorkbench().getWorkbenchWindows()[0]
				.getActivePage().findEditors(null, "com.zenbenex.eulumdat.blog.editors.EulumdatSplashEditor",
						IWorkbenchPage.MATCH_ID).length > 0);
		return open[0];
	}

	private long runJUnit() throws ClassNotFoundException {
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		String tests = System.getenv("TESTS");
		// An unset or empty TESTS gives ".", which find matches in any class name. Since find is
		// used, a fragment such as "blog" selects every class whose name contains it.
		Pattern filter = Pattern.compile(tests == null || tests.isEmpty() ? "." : tests);
		List<DiscoverySelector> selectors = new ArrayList<>();
		Enumeration<URL> entries = bundle.findEntries("/", "*Test.class", true);
		while (entries != null && entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			// Strips the leading slash and ".class" and turns slashes into dots. For example,
			// "/com/zenbenex/tests/TestApplication.class" becomes
			// "com.zenbenex.tests.TestApplication".
			String name = path.substring(1, path.length() - ".class".length()).replace('/', '.');
			if (filter.matcher(name).find())
				selectors.add(DiscoverySelectors.selectClass(bundle.loadClass(name)));
		}
		// With auto-registration off, only the Jupiter engine given here runs.
		Launcher launcher = LauncherFactory.create(LauncherConfig.builder().enableTestEngineAutoRegistration(false)
				.addTestEngines(new JupiterTestEngine()).build());
		SummaryGeneratingListener summary = new SummaryGeneratingListener();
		TestExecutionListener progress = new TestExecutionListener() {
			@Override
			public void executionFinished(TestIdentifier test, TestExecutionResult result) {
				if (test.isTest())
					System.out.println(result.getStatus() + " " + test.getUniqueId());
			}
		};
		launcher.execute(LauncherDiscoveryRequestBuilder.request().selectors(selectors).build(), summary, progress);
		TestExecutionSummary result = summary.getSummary();
		// Each failure's stack trace is cut to 25 lines.
		result.printFailuresTo(new PrintWriter(System.out, true), 25);
		long failures = result.getTotalFailureCount();
		System.out.println(result.getTestsSucceededCount() + " passed, " + failures + " failed");
		return failures;
	}
}
