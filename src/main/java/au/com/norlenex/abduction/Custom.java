/*
 * Lets the player build a one-off game and launches MotionControl with it. onCreate reads the
 * active profile's character once, fills the theme and falling-character spinners from array
 * resources, and wires the Start and Back buttons. Start turns each seek bar, spinner and toggle
 * into an intent extra, scaling bar positions into game values, so the game gets everything it
 * needs from the intent.
 */
package au.com.norlenex.abduction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ToggleButton;

/**
 * Custom game set-up. The player picks the theme, the falling friend, the pickups, the weather,
 * the height and the platforms, then plays. A custom game records no progress.
 */
public class Custom extends Activity {

	public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

      setContentView(R.layout.custom);

      // Opens the database only to read the character and closes it straight away. mCharacter is
      // final so the click listener can capture it; a profile change made while this screen is
      // open is not seen.
      DbAdaptor mdb = new DbAdaptor(this);
      mdb.open();
      final int mCharacter = mdb.getActiveProfile().getCharacter();
      mdb.close();

      // The spinner position, not its text, is what reaches the game, so reordering R.array.themes
      // changes which theme a choice starts.
      Spinner themeSpinner = (Spinner) findViewById(R.id.theme);
		ArrayAdapter<CharSequence> themeAdapter = ArrayAdapter.createFromResource(
				this, R.array.themes, android.R.layout.simple_spinner_item);
		themeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		themeSpinner.setAdapter(themeAdapter);

		Spinner dropSpinner = (Spinner) findViewById(R.id.dropchar);
		ArrayAdapter<CharSequence> dropAdapter = ArrayAdapter.createFromResource(
				this, R.array.chars, android.R.layout.simple_spinner_item);
		dropAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dropSpinner.setAdapter(dropAdapter);

      ImageButton startButton = (ImageButton)findViewById(R.id.newcustomgame);
      startButton.setOnClickListener(new OnClickListener() {
      	public void onClick(View v) {
      		Intent myIntent = new Intent();
         	myIntent.setClassName("au.com.norlenex.abduction",
         	"au.com.norlenex.abduction.MotionControl");
         	// The bars hold the height in thousands from 3000, the densities from 1, the platform
         	// speed from 1, and the moving platforms in tenths from none (movement 1.0).
         	myIntent.putExtra("au.com.norlenex.height", 3000 + progress(R.id.height) * 1000);
         	// The from and to densities are sent unchecked, so a from bar set above the to bar
         	// reaches the game in that order.
         	myIntent.putExtra("au.com.norlenex.fromdensity", progress(R.id.fromDensity) + 1);
         	myIntent.putExtra("au.com.norlenex.todensity", progress(R.id.toDensity) + 1);
         	// Dividing by 10.0 keeps the division in double: bar 3 gives 0.7 and bar 10 gives 0.0.
         	myIntent.putExtra("au.com.norlenex.movement", 1.0 - progress(R.id.platformMovement) / 10.0);
         	// Fixed at 1.0, because the screen has no control for it.
         	myIntent.putExtra("au.com.norlenex.randommovement", 1.0);
         	myIntent.putExtra("au.com.norlenex.movementspeed", progress(R.id.platformSpeed) + 1);
         	myIntent.putExtra("au.com.norlenex.theme", ((Spinner) findViewById(R.id.theme)).getSelectedItemPosition());
         	myIntent.putExtra("au.com.norlenex.weather", progress(R.id.weather));
         	myIntent.putExtra("au.com.norlenex.dropcharacter", ((Spinner) findViewById(R.id.dropchar)).getSelectedItemPosition());
         	// Custom games play as the active profile's character, not one chosen on this screen.
         	myIntent.putExtra("au.com.norlenex.character", mCharacter);
         	myIntent.putExtra("au.com.norlenex.presents", ((ToggleButton) findViewById(R.id.presents)).isChecked());
         	// The friends toggle feeds the bonuses extra.
         	myIntent.putExtra("au.com.norlenex.bonuses", ((ToggleButton) findViewById(R.id.friends)).isChecked());
         	myIntent.putExtra("au.com.norlenex.bombs", ((ToggleButton) findViewById(R.id.bombs)).isChecked());
         	startActivity(myIntent);
         }
      });

      ImageButton backButton = (ImageButton)findViewById(R.id.backfromcustom);
      backButton.setOnClickListener(new OnClickListener() {
      	public void onClick(View v) {
      		Custom.this.finish();
         }
      });
    }

	/**
	 * The id must name a SeekBar in the custom layout; any other id fails with ClassCastException
	 * or NullPointerException.
	 */
	private int progress(int seekBarId) {
		return ((SeekBar) findViewById(seekBarId)).getProgress();
	}
}
