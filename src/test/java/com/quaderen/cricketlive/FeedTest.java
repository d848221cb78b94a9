/*
 * Before each test, starts an HTTP server over a new temporary folder and makes it the app's
 * proxy. A request for any feed URL is then answered with the file at that URL's path, and the
 * server is stopped after the test. Subclasses write feeds with serve, even in mid-test, to change
 * what the next request returns.
 */
package com.quaderen.cricketlive;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import feedserver.FeedServer;

/** Serves each test's own feeds through the feed stand-in, which the app reaches as its proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class FeedTest {
	/**
	 * Paths of the two feeds the main screen requests; a test that serves no file at one of them
	 * sees that request fail.
	 */
	static final String LIVE_PATH = "/j2me/1.0/livematches.xml";
	static final String SCHEDULE_PATH = "/j2me/1.0/sch_calender.xml";

	/**
	 * A new folder for each test, deleted afterwards, so no test sees another's feeds.
	 */
	@Rule
	public TemporaryFolder feeds = new TemporaryFolder();
	private HttpServer server;

	@Before
	public void startFeeds() throws IOException {
		server = FeedServer.start(feeds.getRoot());
		FeedServer.useAsProxy(server);
		// The device's auto-rotate setting, on as a device most often has it.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 1);
	}

	@After
	public void stopFeeds() {
		server.stop(0);
	}

	void serve(String path, String xml) throws IOException {
		File file = new File(feeds.getRoot(), path);
		// The path begins with "/", but File takes it relative to the root folder. Missing folders
		// are created and an existing file is overwritten.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}

	static void idleFor(long millis) {
		// Advances the main looper's clock and runs whatever falls due, so delayed posts such as
		// polling timers fire without real waiting. A value of 0 runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
