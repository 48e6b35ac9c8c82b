package au.com.norlenex.abduction;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the game in its host, Robolectric, as a launcher would start it: `mvn -q test -Dtest=Start`.
 * With -Dscreen=NAME it opens that screen instead and prints its text. An example to run, not a
 * test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws ClassNotFoundException, InterruptedException {
		String screen = System.getProperty("screen");
		if (screen != null) {
			Class<? extends Activity> type = Class.forName("au.com.norlenex.abduction." + screen).asSubclass(Activity.class);
			Activity shown = Robolectric.buildActivity(type).setup().get();
			// A screen that fetches on its own thread shows what it fetched once the main looper runs.
			Thread.sleep(2000);
			shadowOf(Looper.getMainLooper()).idle();
			printTexts(shown.getWindow().getDecorView());
			return;
		}
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity intro = Robolectric.buildActivity(Intro.class, launch).setup().get();
		System.out.println("Started " + intro.getLocalClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
		Intent next = shadowOf(intro).getNextStartedActivity();
		System.out.println(intro.getLocalClassName() + " handed over to " + next.getComponent().getShortClassName());
		Activity title = Robolectric.buildActivity(EntryPoint.class, next).setup().get();
		ViewGroup buttons = (ViewGroup) title.findViewById(R.id.newgame).getParent();
		for (int i = 0; i < buttons.getChildCount(); i++) {
			View v = buttons.getChildAt(i);
			if (v instanceof ImageButton) {
				System.out.println("Title screen button: " + title.getResources().getResourceEntryName(v.getId()));
			}
		}
	}

	private static void printTexts(View view) {
		if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
