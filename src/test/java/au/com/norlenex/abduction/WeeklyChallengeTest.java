/*
 * Tests the weekly challenge screen by pointing the JVM's HTTP proxy settings at a local
 * HttpServer and reading what lands in the lastwinner view. shown writes the page to a temporary
 * file and serves it; openThrough sets the proxy and builds the activity; textOnceLoaded polls the
 * main looper until text appears. The server field is shared, so each test must leave it holding
 * the latest live server or null for stop to close it.
 */
package au.com.norlenex.abduction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import challengeserver.WeeklyChallengeServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeeklyChallengeTest {
	private static final String ERROR = "Error retrieving weekly challenge details. Please try again later.";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;

	@After
	public void stop() {
		// Null when a test has already stopped its server and cleared the field.
		if (server != null) server.stop(0);
		// Proxy properties are JVM-wide, so clearing them keeps a later test from routing through
		// a dead port.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Serves the page through the stand-in server and opens the screen with the proxy set to it. */
	private String shown(String page) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), page.getBytes("UTF-8"));
		// Port 0 lets the system pick a free port, read back from the server's address.
		server = WeeklyChallengeServer.start(0, file.toPath());
		return shownThrough(server.getAddress().getPort());
	}

	private static String shownThrough(int port) throws InterruptedException {
		return textOnceLoaded(openThrough(port));
	}

	private static WeeklyChallenge openThrough(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return Robolectric.buildActivity(WeeklyChallenge.class).setup().get();
	}

	/** The screen fetches beside its own thread; the text shows once the main looper runs what the fetch posts. */
	private static String textOnceLoaded(WeeklyChallenge screen) throws InterruptedException {
		TextView text = (TextView) screen.findViewById(R.id.lastwinner);
		// Up to 200 rounds of 50 ms, about ten seconds; if nothing arrives, an empty string is
		// returned and the assertion fails.
		for (int i = 0; i < 200 && text.length() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return text.getText().toString();
	}

	@Test
	public void showsTheTextBetweenTheMarkers() throws Exception {
		assertEquals("Climb 5000 as the pig", shown("<html>**start**Climb 5000 as the pig**end**</html>"));
	}

	@Test
	public void theScreenOpensWhileTheServerIsStillAnswering() throws Exception {
		CountDownLatch answer = new CountDownLatch(1);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			try {
				// Holds the answer until countDown, or five seconds, so the screen is built before
				// any text can arrive.
				answer.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			byte[] body = "**start**Late news**end**".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		WeeklyChallenge screen = openThrough(server.getAddress().getPort());
		assertEquals("", ((TextView) screen.findViewById(R.id.lastwinner)).getText().toString());
		answer.countDown();
		assertEquals("Late news", textOnceLoaded(screen));
	}

	@Test
	public void missingMarkersAndAnUnreachableServer() throws Exception {
		// With only the start marker, the text from the marker on is expected and the leading
		// "head" is dropped.
		assertEquals("**start**No end yet", shown("head**start**No end yet"));
		// Stopped before shown replaces the field, which would otherwise leave this server
		// running.
		server.stop(0);
		assertEquals("Just the page", shown("Just the page"));
		// Nothing listens on this port once it stops, so the fetch fails and the error message is
		// expected.
		int closedPort = server.getAddress().getPort();
		server.stop(0);
		server = null;
		assertEquals(ERROR, shownThrough(closedPort));
	}
}
