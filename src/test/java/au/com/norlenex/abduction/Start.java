package au.com.norlenex.abduction;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the game in its host, Robolectric, as a launcher would start it: `mvn -q test -Dtest=Start`.
 * An example to run, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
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
}
