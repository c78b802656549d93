/*
 * Checks the blog splash editor against posts served by the feed server that FeedStandIn starts
 * and sets as the JVM's HTTP proxy. Each test closes any open splash editor first, then opens one
 * by command or through the blog plug-in's startup extension. Tests that need a dead or silent
 * feed repoint http.proxyPort and restore the server afterwards. All waiting is done by spinning
 * the display loop on the UI thread.
 */
package com.zenbenex.tests.blog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationAdapter;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.zenbenex.eulumdat.blog.editors.BlogOutlinePage;
import com.zenbenex.eulumdat.blog.editors.EulumdatSplashEditor;
import com.zenbenex.eulumdat.tools.preferences.RegistrationController;

/** the splash editor with the posts of the feed stand-in, at start (unregistered) and by the command. */
class SplashEditorTest {

	@TempDir
	static Path posts;
	static FeedStandIn feed;

	@BeforeAll
	static void startFeed() throws Exception {
		Files.writeString(posts.resolve("a.txt"), "Title: First post\n"
				+ "Link: http://luxnotes.blogspot.example/2026/01/first.html\nDate: 2026-01-05\n\n<p>one</p>\n");
		// The second post has the later date and a time part. So it is expected first in table and
		// outline, with only its day shown in the date column.
		Files.writeString(posts.resolve("b.txt"), "Title: Second post\n"
				+ "Link: http://luxnotes.blogspot.example/2026/02/second.html\nDate: 2026-02-10T23:30\n\n<p>two</p>\n");
		feed = new FeedStandIn(posts);
	}

	@AfterAll
	static void stopFeed() {
		feed.stop();
		closeSplash();
	}

	@Test
	void openSplashListsPostsAndSelectionDrivesBrowser() throws Exception {
		EulumdatSplashEditor editor = openByCommand();
		assertEquals("blog.example has 2 posts", editor.getTitleToolTip());
		TableViewer viewer = (TableViewer) ((IEditorPart) editor.getSelectedPage()).getSite().getSelectionProvider();
		Table table = viewer.getTable();
		assertEquals("Second post|2026-02-10", table.getItem(0).getText(0) + "|" + table.getItem(0).getText(1));
		assertEquals("First post|2026-01-05", table.getItem(1).getText(0) + "|" + table.getItem(1).getText(1));

		// Each tab is checked by its text and by whether a Browser lies somewhere below its
		// control.
		CTabFolder folder = (CTabFolder) ancestor(table, CTabFolder.class);
		List<String> pages = new ArrayList<>();
		for (CTabItem item : folder.getItems())
			pages.add(item.getText() + (find((Composite) item.getControl(), Browser.class) != null ? "+browser" : ""));
		assertEquals(List.of("luxnotes.blogger.example+browser", "EulumdatTools on Youtube+browser",
				"EulumdatTools User Questionnaire+browser"), pages);

		BlogOutlinePage outline = (BlogOutlinePage) editor.getAdapter(IContentOutlinePage.class);
		Tree tree = (Tree) outline.getControl();
		assertEquals("Second post,First post", tree.getItem(0).getText() + "," + tree.getItem(1).getText());

		// The browser taken is the one in the same page as the table, two parents up.
		Browser browser = (Browser) find(table.getParent().getParent(), Browser.class);
		List<String> locations = new ArrayList<>();
		browser.addLocationListener(new LocationAdapter() {
			@Override
			public void changing(LocationEvent event) {
				locations.add(event.location);
			}
		});
		// Selecting the older post in the outline must select table row 1 and send the browser to
		// that post's link in https form.
		outline.setSelection(new StructuredSelection(tree.getItem(1).getData()));
		assertEquals(1, table.getSelectionIndex());
		String link = "https://luxnotes.blogspot.example/2026/01/first.html";
		// spinUntil gives up after 25 s without failing. The assertion after it then reports the
		// locations seen.
		spinUntil(() -> locations.contains(link));
		assertTrue(locations.contains(link), locations::toString);
		// the location filter turns plain http links to the blog into https ones
		browser.setUrl("http://luxnotes.blogspot.example/2026/02/second.html");
		spinUntil(() -> locations.contains("https://luxnotes.blogspot.example/2026/02/second.html"));
		assertTrue(locations.contains("https://luxnotes.blogspot.example/2026/02/second.html"), locations::toString);
	}

	@Test
	void splashOpensWithEmptyListWhenFeedIsStopped() throws Exception {
		// Nothing listens on the new port, so the fetch fails and the editor opens with no posts.
		// The finally block points the proxy back at the server for later tests.
		feed.proxyToStoppedServer();
		try {
			EulumdatSplashEditor editor = openByCommand();
			assertEquals("blog.example has 0 posts", editor.getTitleToolTip());
			TableViewer viewer = (TableViewer) ((IEditorPart) editor.getSelectedPage()).getSite().getSelectionProvider();
			assertEquals(0, viewer.getTable().getItemCount());
		} finally {
			feed.proxyToServer();
		}
	}

	@Test
	void commandLeavesTheWorkbenchRunningWhileTheFeedIsSilent() throws Exception {
		// The socket is bound but never accepts, so the fetch waits for an answer that never comes
		// until the timer closes the socket.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
		try {
			// the fetch fails once this timer, run while the command waits, closes the socket
			Display.getCurrent().timerExec(1000, () -> {
				try {
					silent.close();
				} catch (IOException e) {
				}
			});
			long start = System.currentTimeMillis();
			EulumdatSplashEditor editor = openByCommand();
			assertTrue(System.currentTimeMillis() - start < 5000); // not waiting for the feed's 20 s timeout
			assertEquals("blog.example has 0 posts", editor.getTitleToolTip());
		} finally {
			// Closing an already closed ServerSocket does nothing. This close covers a failure
			// before the timer ran.
			silent.close();
			feed.proxyToServer();
		}
	}

	@Test
	void startupOpensSplashWhenUnregistered() throws Exception {
		// Makes sure the test runs in the unregistered state its name refers to.
		assertFalse(RegistrationController.isValidFullLicense(false));
		IWorkbenchPage page = closeSplash();
		startup().earlyStartup();
		// The splash may open after earlyStartup returns, so the test spins until it appears.
		spinUntil(() -> splashEditors(page).length == 1);
		assertEquals(1, splashEditors(page).length);
	}

	@Test
	void startupLeavesTheWorkbenchRunningWhileTheFeedIsSilent() throws Exception {
		IWorkbenchPage page = closeSplash();
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			startup().earlyStartup();
			boolean[] ticked = new boolean[1];
			// The timer firing shows the display loop still dispatches while the fetch hangs, and
			// the splash must not be open yet.
			Display.getCurrent().timerExec(1000, () -> ticked[0] = true);
			long start = System.currentTimeMillis();
			spinUntil(() -> ticked[0]);
			assertTrue(System.currentTimeMillis() - start < 5000); // not waiting for the feed's 20 s timeout
			assertEquals(0, splashEditors(page).length);
		} finally {
			feed.proxyToServer();
		}
		// Try-with-resources has closed the silent socket by now, so the pending fetch fails and
		// the splash opens.
		spinUntil(() -> splashEditors(page).length == 1); // opens once the fetch fails
		assertEquals(1, splashEditors(page).length);
	}

	static IStartup startup() throws Exception {
		// Takes the first org.eclipse.ui.startup contribution of the blog plug-in and creates a
		// new instance of its class. get throws if there is none.
		IConfigurationElement startup = Arrays
				.stream(Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.startup"))
				.filter(e -> e.getContributor().getName().equals("com.zenbenex.eulumdat.blog")).findFirst().get();
		return (IStartup) startup.createExecutableExtension("class");
	}

	static EulumdatSplashEditor openByCommand() throws Exception {
		IWorkbenchPage page = closeSplash();
		IWorkbenchWindow window = page.getWorkbenchWindow();
		window.getService(IHandlerService.class).executeCommand("com.zenbenex.eulumdat.blog.commands.openSplash", null);
		IEditorReference[] editors = splashEditors(page);
		// The command must have opened exactly one splash editor by the time it returns.
		// getEditor(true) restores that editor if needed.
		assertEquals(1, editors.length);
		return (EulumdatSplashEditor) editors[0].getEditor(true);
	}

	static IWorkbenchPage closeSplash() {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// false closes the editors without asking to save.
		page.closeEditors(splashEditors(page), false);
		return page;
	}

	static IEditorReference[] splashEditors(IWorkbenchPage page) {
		return page.findEditors(null, EulumdatSplashEditor.ID, IWorkbenchPage.MATCH_ID);
	}

	static void spinUntil(BooleanSupplier condition) {
		Display display = Display.getCurrent();
		// Spins for at most 25 s and does not fail on timeout, so callers assert the condition
		// again.
		long end = System.currentTimeMillis() + 25000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			if (!display.readAndDispatch()) {
				// An empty 100 ms timer wakes display.sleep, so the condition is polled at least
				// that often even without events.
				display.timerExec(100, () -> {
				});
				display.sleep();
			}
	}

	static Control ancestor(Control control, Class<?> type) {
		// Returns the control itself when it has the type already, or null when no ancestor has
		// it.
		while (control != null && !type.isInstance(control))
			control = control.getParent();
		return control;
	}

	/**
	 * Depth-first in child order: the first match wins, and null means nothing below the parent
	 * matches.
	 */
	static Control find(Composite parent, Class<?> type) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child))
				return child;
			Control found = child instanceof Composite ? find((Composite) child, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
