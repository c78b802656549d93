package com.zenbenex.tests.blog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;

/**
 * Starts the news-feed stand-in stubs/feed/FeedServer.java on a free loopback port and points the JVM's HTTP proxy
 * at it, as a run of the IDE does with -Dhttp.proxyHost/-Dhttp.proxyPort.
 */
final class FeedStandIn {

	private static final String HOST = "http.proxyHost", PORT = "http.proxyPort";
	private final String oldHost = System.getProperty(HOST), oldPort = System.getProperty(PORT);
	private final Process server;
	private final int port;

	FeedStandIn(Path posts) throws IOException {
		File stubs = FileLocator.getBundleFile(Platform.getBundle("stubs")).getParentFile().getParentFile();
		port = freePort();
		server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				new File(stubs, "feed/FeedServer.java").getPath(), posts.toString(), String.valueOf(port))
				.redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		if (line == null || !line.startsWith("feed stand-in"))
			throw new IOException("feed stand-in did not start: " + line);
		proxyToServer();
	}

	void proxyToServer() {
		proxy(port);
	}

	/** Points the proxy at a loopback port where nothing listens, as if the stand-in were stopped. */
	void proxyToStoppedServer() throws IOException {
		proxy(freePort());
	}

	void stop() {
		server.destroy();
		restore(HOST, oldHost);
		restore(PORT, oldPort);
	}

	private static void proxy(int port) {
		System.setProperty(HOST, "127.0.0.1");
		System.setProperty(PORT, String.valueOf(port));
	}

	private static void restore(String key, String value) {
		if (value == null)
			System.clearProperty(key);
		else
			System.setProperty(key, value);
	}

	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}
}
