/*
 * Lets the player pick a theme and an opponent from two spinners, start one of three versus games,
 * and record unlockables when the game returns. Each difficulty button builds an explicit Intent
 * for MotionControl. The Intent carries fixed extras, the current spinner positions and the active
 * profile's character, and is started with a request code equal to its difficulty value.
 * onActivityResult uses that request code and the spinners' current positions to choose which
 * unlockable id to submit through DbAdaptor. It stores the matching drawable in mUnlockResource,
 * which onCreateDialog shows in a congratulation dialog.
 */
package au.com.norlenex.abduction;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.ArrayList;

public class SelectVsGame extends Activity {
	/**
	 * Shared by onCreate and onActivityResult; each use opens it, reads or writes, and closes it
	 * again, so it stays closed between those calls.
	 */
	private DbAdaptor mdb;
	/**
	 * Drawable of the item unlocked by the latest game result, or -1 when nothing new was
	 * unlocked; onCreateDialog reads it, so it must be set before showDialog(0).
	 */
	private int mUnlockResource;
		
	public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      // The title feature has to be requested before setContentView, otherwise the framework
      // throws.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);          
      
      setContentView(R.layout.difficultyvs);
      
      mdb = new DbAdaptor(this);
      mdb.open();
      Profile p = mdb.getActiveProfile();
      // Read once and captured by all three click listeners, so every game started from this
      // screen uses the character the profile had when the screen was created.
      final int character = p.getCharacter();
      mdb.close();
      
      // The selected position, not the label, is sent as the theme extra and compared in
      // onActivityResult, so it follows the order of R.array.themes.
      Spinner themeSpinner = (Spinner) findViewById(R.id.theme);
		ArrayAdapter<CharSequence> themeAdapter = ArrayAdapter.createFromResource(
				this, R.array.themes, android.R.layout.simple_spinner_item);
		themeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		themeSpinner.setAdapter(themeAdapter);
		
		// As with the theme, the opponent is passed and checked by position in R.array.chars.
		Spinner opponentSpinner = (Spinner) findViewById(R.id.opponent);
		ArrayAdapter<CharSequence> opponentAdapter = ArrayAdapter.createFromResource(
				this, R.array.chars, android.R.layout.simple_spinner_item);
		opponentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		opponentSpinner.setAdapter(opponentAdapter);
		
      ImageButton easyButton = (ImageButton)findViewById(R.id.vseasygame);
      easyButton.setOnClickListener(new OnClickListener() { 
      	public void onClick(View v) { 
      		Intent myIntent = new Intent();
         	myIntent.setClassName("au.com.norlenex.abduction", 
         	"au.com.norlenex.abduction.MotionControl");
         	// The same 6000 is used as the request code below, which is how onActivityResult tells
         	// an easy game's result apart.
         	myIntent.putExtra("au.com.norlenex.difficulty", 
         			6000);
         	myIntent.putExtra("au.com.norlenex.vs", 1);
         	myIntent.putExtra("au.com.norlenex.height", 
         			6000);
         	myIntent.putExtra("au.com.norlenex.fromdensity", 
         			1);
         	myIntent.putExtra("au.com.norlenex.todensity", 15);
         	// Spinners are read when the button is pressed, so the game gets whatever is selected
         	// at that moment.
         	myIntent.putExtra("au.com.norlenex.opponent", ((Spinner) findViewById(R.id.opponent)).getSelectedItemPosition());				
         	myIntent.putExtra("au.com.norlenex.movementspeed", 1);
         	myIntent.putExtra("au.com.norlenex.movement", 1.0);
         	myIntent.putExtra("au.com.norlenex.character", character);
         	myIntent.putExtra("au.com.norlenex.randommovement", 1.0);
         	myIntent.putExtra("au.com.norlenex.dropcharacter", 0);
         	myIntent.putExtra("au.com.norlenex.presents", false);
         	myIntent.putExtra("au.com.norlenex.bonuses", false);
         	myIntent.putExtra("au.com.norlenex.bombs", false);
         	myIntent.putExtra("au.com.norlenex.theme", ((Spinner) findViewById(R.id.theme)).getSelectedItemPosition());
         	myIntent.putExtra("au.com.norlenex.weather", GameSettings.WEATHER_SUN);
         	startActivityForResult(myIntent, 6000);		
         } 
      }); 
     
      // Compared with easy: difficulty and height 10000, todensity 20 instead of 15, and movement
      // 0.6 instead of 1.0; request code 10000.
      ImageButton mediumButton = (ImageButton)findViewById(R.id.vsmediumgame);
      mediumButton.setOnClickListener(new OnClickListener() { 
      	public void onClick(View v) { 
      		Intent myIntent = new Intent();
         	myIntent.setClassName("au.com.norlenex.abduction", 
         	"au.com.norlenex.abduction.MotionControl");
         	myIntent.putExtra("au.com.norlenex.difficulty", 
         			10000);
         	myIntent.putExtra("au.com.norlenex.vs", 2);
         	myIntent.putExtra("au.com.norlenex.height", 
         			10000);
         	myIntent.putExtra("au.com.norlenex.fromdensity", 
         			1);
         	myIntent.putExtra("au.com.norlenex.todensity", 20);
         	myIntent.putExtra("au.com.norlenex.theme", ((Spinner) findViewById(R.id.theme)).getSelectedItemPosition());
         	myIntent.putExtra("au.com.norlenex.opponent", ((Spinner) findViewById(R.id.opponent)).getSelectedItemPosition());				
         	myIntent.putExtra("au.com.norlenex.movementspeed", 1);
         	myIntent.putExtra("au.com.norlenex.movement", 0.6);
         	myIntent.putExtra("au.com.norlenex.character", character);
         	myIntent.putExtra("au.com.norlenex.randommovement", 1.0);
         	myIntent.putExtra("au.com.norlenex.dropcharacter", 0);
         	myIntent.putExtra("au.com.norlenex.presents", false);
         	myIntent.putExtra("au.com.norlenex.bonuses", false);
         	myIntent.putExtra("au.com.norlenex.bombs", false);
         	myIntent.putExtra("au.com.norlenex.weather", GameSettings.WEATHER_SUN);
         	startActivityForResult(myIntent, 10000);		
         } 
      }); 
      
      // Compared with medium: difficulty and height 12000 and movement 0.2; request code 12000.
      ImageButton hardButton = (ImageButton)findViewById(R.id.vshardgame);
      hardButton.setOnClickListener(new OnClickListener() { 
      	public void onClick(View v) { 
      		Intent myIntent = new Intent();
         	myIntent.setClassName("au.com.norlenex.abduction", 
         	"au.com.norlenex.abduction.MotionControl");
         	myIntent.putExtra("au.com.norlenex.difficulty", 
         			12000);
         	myIntent.putExtra("au.com.norlenex.vs", 3);
         	myIntent.putExtra("au.com.norlenex.theme", ((Spinner) findViewById(R.id.theme)).getSelectedItemPosition());
         	myIntent.putExtra("au.com.norlenex.height", 
         			12000);
         	myIntent.putExtra("au.com.norlenex.fromdensity", 
         			1);
         	myIntent.putExtra("au.com.norlenex.todensity", 20);
         	myIntent.putExtra("au.com.norlenex.opponent", ((Spinner) findViewById(R.id.opponent)).getSelectedItemPosition());				
         	myIntent.putExtra("au.com.norlenex.movementspeed", 1);
         	myIntent.putExtra("au.com.norlenex.movement", 0.2);
         	myIntent.putExtra("au.com.norlenex.character", character);
         	myIntent.putExtra("au.com.norlenex.randommovement", 1.0);
         	myIntent.putExtra("au.com.norlenex.dropcharacter", 0);
         	myIntent.putExtra("au.com.norlenex.presents", false);
         	myIntent.putExtra("au.com.norlenex.bonuses", false);
         	myIntent.putExtra("au.com.norlenex.bombs", false);
         	myIntent.putExtra("au.com.norlenex.weather", GameSettings.WEATHER_SUN);
         	startActivityForResult(myIntent, 12000);		
         } 
      }); 
      
      ImageButton backButton = (ImageButton)findViewById(R.id.backfromvs);
      backButton.setOnClickListener(new OnClickListener() { 
      	public void onClick(View v) { 
      		// Ends this screen and returns to whatever activity started it.
      		SelectVsGame.this.finish();				
         } 
      }); 
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared on every result so a dialog only appears when this result actually unlocks
		// something new.
		mUnlockResource = -1;
		
		// Only positive result codes are handled; RESULT_CANCELED (0) and RESULT_OK (-1) both skip
		// all unlock logic.
		if (resultCode > 0) {
			// getBoolean returns false when the "success" key is missing, so a result without that
			// key is treated as a loss.
			if (data != null && data.getExtras() != null && data.getExtras().getBoolean("success")) { //won
				mdb.open();
				Profile p = mdb.getActiveProfile();
				ArrayList<Integer> unlocks = mdb.getUnlockablesList(p);
				
				// Each case submits its id only if the profile does not already have it, so
				// winning the same difficulty again submits nothing and shows no dialog.
				switch (requestCode) {
					case 6000:
						if (!unlocks.contains(15)) {
							mUnlockResource = R.drawable.bcowr;
							mdb.submitUnlockable(p, 15);
						}
						break;
					case 10000:
						if (!unlocks.contains(9)) {
							mUnlockResource = R.drawable.gorillar;
							mdb.submitUnlockable(p, 9);
						}
						break;
					case 12000:
						if (!unlocks.contains(12)) {
							mUnlockResource = R.drawable.narwhalr;
							mdb.submitUnlockable(p, 12);
						}
	            break;
				}
				
				// Checked after the switch and independent of difficulty; if both this and a
				// difficulty unlock happen, both ids are submitted but only this image reaches the
				// dialog.
				if (((Spinner) findViewById(R.id.opponent)).getSelectedItemPosition()
							== 20
							&&
						((Spinner) findViewById(R.id.theme)).getSelectedItemPosition() == 5) {
					if (!unlocks.contains(20)) {
						mUnlockResource = R.drawable.hippor;
						mdb.submitUnlockable(p, 20);
					}
				}
				
				if (mUnlockResource != -1) {
					// Managed dialogs are cached after the first onCreateDialog, so removing it
					// first forces a rebuild with the current mUnlockResource.
					removeDialog(0);
					showDialog(0);
				}
				
				// Closed only after showDialog; the dialog itself does not use the database.
				mdb.close();
			}
			else if (data != null && data.getExtras() != null && !data.getExtras().getBoolean("success")) { //lost
				mdb.open();
				Profile p = mdb.getActiveProfile();
				ArrayList<Integer> unlocks = mdb.getUnlockablesList(p);
				
				// Losing unlocks an item only for one opponent and theme pair, and only once per
				// profile.
				if (((Spinner) findViewById(R.id.opponent)).getSelectedItemPosition()
						== 21
						&&
					((Spinner) findViewById(R.id.theme)).getSelectedItemPosition() == 5) {
					if (!unlocks.contains(21)) {
						mUnlockResource = R.drawable.elephantr;
						mdb.submitUnlockable(p, 21);
					}
				}
				
				if (mUnlockResource != -1) {
					removeDialog(0);
					showDialog(0);
				}
				
				mdb.close();
			}
		}		
	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
    	LayoutInflater li = LayoutInflater.from(this);
      View unlockView = li.inflate(R.layout.unlock, null);
      ImageView iv = (ImageView)unlockView.findViewById(R.id.unlockedItem);
      // The image is fixed when the dialog is built, which is why onActivityResult removes the old
      // dialog before showing it again.
      iv.setImageResource(mUnlockResource);
 
    	return new AlertDialog.Builder(this)
    	.setIcon(android.R.drawable.ic_menu_info_details)
    	.setView(unlockView)
       .setTitle("Congratulations!")
       .setPositiveButton("OK", null)		
       .create();
    }
	
}
