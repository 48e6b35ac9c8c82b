/*
 * Title screen that routes to other activities by explicit class name. startOnClick gives three
 * buttons a listener that starts the named class. The instructions button shows dialog 0, which
 * onCreateDialog builds from the instructions layout. The options menu holds a single Weekly
 * Challenge item, handled in onOptionsItemSelected.
 */
package au.com.norlenex.abduction;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

/**
 * Title screen. Its buttons start the mode select, the quick game menu and the options, and show
 * the instructions. The options menu opens the weekly challenge.
 */
public class EntryPoint extends Activity {

	/**
	 * Item id for the weekly challenge; onOptionsItemSelected matches on it.
	 */
	private static final int MENU_ITEM_WEEKLY = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        						WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.title);

        startOnClick(R.id.newgame, "au.com.norlenex.abduction.GameType");
        startOnClick(R.id.quickgame, "au.com.norlenex.abduction.SelectGame");
        startOnClick(R.id.options, "au.com.norlenex.abduction.Options");

        ImageButton instructionsButton = (ImageButton) findViewById(R.id.instructions);
        instructionsButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// This is a managed dialog: the activity builds it through onCreateDialog on first
	        	// use and reuses it on later clicks.
	        	showDialog(0);
	        }
        });
    }

    /**
     * className is final so the listener can capture it; each button gets its own listener that
     * holds its own target.
     */
    private void startOnClick(int buttonId, final String className) {
        ImageButton button = (ImageButton) findViewById(buttonId);
        button.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	Intent myIntent = new Intent();
	        	// Uses package and class strings rather than a class literal, so a renamed
	        	// activity only shows up at run time, when startActivity finds no such component.
	        	myIntent.setClassName("au.com.norlenex.abduction", className);
	        	startActivity(myIntent);
	        }
        });
    }

	@Override
	protected Dialog onCreateDialog(int id) {
		LayoutInflater factory = LayoutInflater.from(this);
		final View instrView = factory.inflate(R.layout.instructions, null);
		return new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_menu_help)
				.setView(instrView)
				.setTitle("Instructions")
				.setPositiveButton("OK", null)
				.create();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_ITEM_WEEKLY, 0, "Weekly Challenge");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_ITEM_WEEKLY) {
			Intent myIntent = new Intent();
			myIntent.setClassName("au.com.norlenex.abduction", "au.com.norlenex.abduction.WeeklyChallenge");
			startActivity(myIntent);
			return true;
		}
		// Any other item falls through to the default handling.
		return super.onOptionsItemSelected(item);
	}
}
