package au.com.norlenex.abduction;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import challengeserver.WeeklyChallengeServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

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
		if (server != null) server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Serves the page through the stand-in server and opens the screen with the proxy set to it. */
	private String shown(String page) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), page.getBytes("UTF-8"));
		server = WeeklyChallengeServer.start(0, file.toPath());
		return shownThrough(server.getAddress().getPort());
	}

	private static String shownThrough(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		WeeklyChallenge screen = Robolectric.buildActivity(WeeklyChallenge.class).setup().get();
		return ((TextView) screen.findViewById(R.id.lastwinner)).getText().toString();
	}

	@Test
	public void showsTheTextBetweenTheMarkers() throws Exception {
		assertEquals("Climb 5000 as the pig", shown("<html>**start**Climb 5000 as the pig**end**</html>"));
	}

	@Test
	public void missingMarkersAndAnUnreachableServer() throws Exception {
		assertEquals("**start**No end yet", shown("head**start**No end yet"));
		server.stop(0);
		assertEquals("Just the page", shown("Just the page"));
		int closedPort = server.getAddress().getPort();
		server.stop(0);
		server = null;
		assertEquals(ERROR, shownThrough(closedPort));
	}
}
