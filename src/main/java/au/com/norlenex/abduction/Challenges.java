/*
 * Lists the game's challenges in six sets of nine, lets the player pick a set from a gallery and a
 * challenge from the list, and launches the game activity for the chosen row. The selected gallery
 * position becomes mType, which indexes both the challenges array and the stored progress type
 * code. changeChallengeSet merges stored progress from DbAdaptor into the array, marks completed
 * rows, unlocks the row after the highest completed one and rebuilds the list. A click packs the
 * row's settings into an Intent whose request code encodes set and row; onActivityResult decodes
 * it, records a win, grants a one-time unlockable for finishing a set's last row and refreshes the
 * list. Unlock dialogs go through managed dialog 0, whose image comes from mUnlockResource.
 */
package au.com.norlenex.abduction;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Acts as its own listener for both list clicks and gallery selection, so the two widgets share
 * mType and the challenges array directly.
 */
public class Challenges extends Activity implements OnItemClickListener, OnItemSelectedListener {
	
	/**
	 * Opened and closed around each use in onCreate, changeChallengeSet and onActivityResult, so
	 * it is never left open between calls.
	 */
	private DbAdaptor mdb; //database
	
	ListView mList;
	
	/**
	 * mType is the index of the set on screen and equals the last gallery position selected;
	 * mCharacter is the active profile's character, read once in onCreate and sent with every
	 * launch.
	 */
	private int mType, mCharacter;
	/**
	 * Drawable id shown by the unlock dialog; it must be set before showDialog(0), and
	 * onActivityResult resets it to -1 to mean nothing new was unlocked.
	 */
	private int mUnlockResource;
	
	/**
	 * Indexed as [set][row]: the set index is the gallery position and stored type code, the row
	 * index is the list position and stored subtype code. Each set holds nine rows, and rows
	 * unlock in array order, so reordering rows changes both unlock order and which stored
	 * progress maps to which challenge. Statuses and bests are rewritten in place by
	 * changeChallengeSet, and as an instance field the array is rebuilt with each new activity
	 * instance.
	 */
	GameSettings[][] challenges = new GameSettings[][] {
			{ //0 is TIME TRIAL
					new GameSettings("Rainy Day Race", 1, 23, 26, 30, "Reach the top in less than 30 seconds", 0, 2, 0, 3000, 1, 10, 1, 1, 1, 0, R.drawable.one_l, R.drawable.one, R.drawable.one_t, false, false, false),
					new GameSettings("Outback Overtime", 1, 34, 38, 44, "Reach the top in less than 44 seconds", 1, 0, 2, 4000, 1, 15, 1, 1, 1, 0, R.drawable.two_l, R.drawable.two, R.drawable.two_t, false, false, false),
					new GameSettings("Chilly Chase", 1, 45, 49, 55, "Reach the top in less than 55 seconds", 2, 0, 4, 5500, 1, 20, 0.8, 1, 1, 0, R.drawable.three_l, R.drawable.three, R.drawable.three_t, false, false, false),
					new GameSettings("Jungle Jaunt", 1, 49, 52, 60, "Reach the top in less than 60 seconds", 3, 0, 9, 6000, 2, 20, 0.6, 1, 1, 0, R.drawable.four_l, R.drawable.four, R.drawable.four_t, false, false, false),
					new GameSettings("Savanna Sprint", 1, 58, 62, 70, "Reach the top in less than 70 seconds", 5, 0, 7, 6000, 2, 20, 0.8, 2, 1, 0, R.drawable.five_l, R.drawable.five, R.drawable.five_t, false, false, false),
					new GameSettings("Desert Dash", 1, 64, 72, 82, "Reach the top in less than 82 seconds", 1, 0, 2, 7000, 5, 10, 0.8, 1, 1, 0, R.drawable.six_l, R.drawable.six, R.drawable.six_t, false, false, true),
					new GameSettings("Cherry-Blossom Champ", 1, 68, 72, 85, "Reach the top in less than 85 seconds", 4, 0, 11, 6500, 5, 10, 0.6, 2, 1, 0, R.drawable.seven_l, R.drawable.seven, R.drawable.seven_t, false, false, true),
					new GameSettings("Cool Runnings", 1, 80, 90, 100, "Reach the top in less than 100 seconds", 2, 2, 5, 9000, 5, 17, 0.5, 2, 1, 0, R.drawable.eight_l, R.drawable.eight, R.drawable.eight_t, false, false, false),
					new GameSettings("Mountain Marathon", 1, 73, 78, 83, "Reach the top in less than 83 seconds", 6, 0, 6, 8000, 5, 17, 0.2, 1, 1, 0, R.drawable.nine_l, R.drawable.nine, R.drawable.nine_t, false, false, true),
					
			},
			{ //1 is HIGH SCORE
					new GameSettings("Piece of cake", 2, 11000, 10000, 8000, "Score more than 8,000 points", 0, 0, 0, 6000, 1, 20, 1, 1, 1, 0, R.drawable.one_l, R.drawable.one, R.drawable.one_t, false, true, false),
					new GameSettings("Aussie Heat", 2, 12500, 11000, 9000, "Score more than 9,000 points", 1, 0, 2, 6300, 1, 20, 1, 1, 1, 0, R.drawable.two_l, R.drawable.two, R.drawable.two_t, false, true, true),
					new GameSettings("Icy Limit", 2, 15000, 13000, 10000, "Score more than 10,000 points", 2, 2, 5, 8000, 10, 20, 1, 1, 1, 0, R.drawable.three_l, R.drawable.three, R.drawable.three_t, false, true, false),
					new GameSettings("Congo Capers", 2, 14000, 13000, 12000, "Score more than 12,000 points", 3, 0, 9, 6500, 5, 20, 1, 1, 1, 0, R.drawable.four_l, R.drawable.four, R.drawable.four_t, false, true, false),
					new GameSettings("Fuji Heights", 2, 19000, 17500, 15000, "Score more than 15,000 points", 4, 0, 11, 8000, 1, 20, 0.9, 1, 1, 0, R.drawable.five_l, R.drawable.five, R.drawable.five_t, false, true, false),
					new GameSettings("African Aim", 2, 20000, 18000, 16000, "Score more than 16,000 points", 5, 0, 8, 8500, 1, 20, 0.8, 1, 1, 0, R.drawable.six_l, R.drawable.six, R.drawable.six_t, false, true, false),
					new GameSettings("Pasture Points", 2, 17000, 15000, 12000, "Score more than 12,000 points", 0, 2, 1, 8000, 1, 18, 0.3, 1, 0.995, 0, R.drawable.seven_l, R.drawable.seven, R.drawable.seven_t, false, true, true),
					new GameSettings("Mountain Max", 2, 23000, 21000, 19000, "Score more than 19,000 points", 6, 0, 6, 10000, 4, 18, 0.6, 1, 1, 0, R.drawable.eight_l, R.drawable.eight, R.drawable.eight_t, false, true, true),
					new GameSettings("Sunset Score", 2, 25000, 23500, 22000, "Score more than 22,000 points", 5, 0, 7, 11000, 2, 18, 0.4, 1, 1, 0, R.drawable.nine_l, R.drawable.nine, R.drawable.nine_t, false, true, true),
					
			},
			{ //2 is MOST FRIENDS
					new GameSettings("Bovine Buddies", 3, 6, 5, 4, "Collect at least 4 of your buddies", 0, 2, 0, 4000, 1, 15, 1, 1, 1, 0, R.drawable.one_l, R.drawable.one, R.drawable.one_t, false, true, false),
					new GameSettings("Aussie Mates", 3, 7, 6, 5, "Collect at least 5 'roos", 1, 0, 2, 5000, 1, 20, 0.8, 1, 1, 0, R.drawable.two_l, R.drawable.two, R.drawable.two_t, false, true, false),
					new GameSettings("Frostbitten Friends", 3, 8, 7, 6, "Collect at least 6 seals", 2, 0, 4, 6000, 5, 20, 0.6, 2, 1, 0, R.drawable.three_l, R.drawable.three, R.drawable.three_t, false, true, false),
					new GameSettings("Gorilla Grab", 3, 10, 9, 7, "Collect at least 7 falling gorillas", 3, 0, 9, 7000, 5, 18, 0.2, 2, 1, 0, R.drawable.four_l, R.drawable.four, R.drawable.four_t, false, true, false),
					new GameSettings("Wandering Wombats", 3, 11, 10, 8, "Collect at least 8 wombats", 1, 0, 3, 7500, 6, 20, 0.2, 1, 1, 0, R.drawable.five_l, R.drawable.five, R.drawable.five_t, false, true, false),
					new GameSettings("Sheep Saviour", 3, 12, 11, 9, "Collect at least 9 parachuting sheep", 0, 0, 1, 7500, 1, 20, 0.8, 1, 1, 0, R.drawable.six_l, R.drawable.six, R.drawable.six_t, false, true, false),
					new GameSettings("Penguin Pals", 3, 13, 12, 10, "Collect at least 10 penguins", 2, 0, 5, 9000, 1, 20, 0.6, 1, 1, 0, R.drawable.seven_l, R.drawable.seven, R.drawable.seven_t, false, true, true),
					new GameSettings("Gather the Goats", 3, 16, 14, 12, "Collect at least 12 goats", 6, 0, 6, 10000, 1, 20, 1, 1, 1, 0, R.drawable.eight_l, R.drawable.eight, R.drawable.eight_t, false, true, true),
					new GameSettings("Noah's Ark", 3, 20, 18, 15, "Collect at least 15 of your buddies", 0, 0, 0, 12000, 5, 20, 1, 1, 1, 0, R.drawable.nine_l, R.drawable.nine, R.drawable.nine_t, false, true, true),
					
			},
			{ //3 is MAYHEM
					new GameSettings("Shrunken Savanna", 4, 2, 2, 2, "Get your mini-me to the top", 5, 0, 0, 5000, 3, 18, 0.6, 1, 1, 0, R.drawable.one_l, R.drawable.one, R.drawable.one_t, false, false, true),
					new GameSettings("Gravity Weighing Down", 4, 3, 3, 3, "Reach the top with high gravity", 2, 0, 0, 5000, 1, 9, 0.8, 1, 1, 0, R.drawable.two_l, R.drawable.two, R.drawable.two_t, false, false, false),
					new GameSettings("Constant Crumble", 4, 4, 4, 4, "Putting on some weight? Reach the top...", 3, 0, 0, 7000, 5, 16, 0.7, 1, 1, 0, R.drawable.three_l, R.drawable.three, R.drawable.three_t, false, false, false),
					new GameSettings("Super Jump", 4, 8, 8, 8, "Weeeeeeeeeeeeeee!", 1, 0, 0, 30000, 1, 20, 1, 1, 1, 0, R.drawable.four_l, R.drawable.four, R.drawable.four_t, false, false, false),
					new GameSettings("Small Platforms", 4, 6, 6, 6, "Reach the top with mini platforms", 4, 2, 0, 6000, 1, 16, 0.8, 1, 1, 0, R.drawable.five_l, R.drawable.five, R.drawable.five_t, false, false, false),
					new GameSettings("Allergies", 4, 5, 5, 5, "Reach the top without picking up any presents or friends", 5, 0, 0, 5500, 1, 10, 0.8, 1, 1, 0, R.drawable.six_l, R.drawable.six, R.drawable.six_t, true, true, false),
					new GameSettings("Right's Alright", 4, 7, 7, 7, "You are suddenly averse to turning left", 6, 2, 0, 4500, 1, 10, 1, 1, 1, 0, R.drawable.seven_l, R.drawable.seven, R.drawable.seven_t, false, false, false),
					new GameSettings("Reversed!", 4, 1, 1, 1, "Reach the top without getting confused", 0, 0, 0, 6000, 1, 16, 1, 1, 1, 0, R.drawable.eight_l, R.drawable.eight, R.drawable.eight_t, false, false, false),
					new GameSettings("Eh?", 4, 9, 9, 9, "It's all gone weird!", 10, 0, 0, 6000, 1, 20, 1, 1, 1, 0, R.drawable.nine_l, R.drawable.nine, R.drawable.nine_t, false, true, true),
					
			},
			{ //4 is HEAD TO HEAD
					new GameSettings("Bull run", 0, 1, 2, 2, "Beat the computer to progress", 0, 0, 0, 4000, 3, 18, 1, 1, 1, 1, R.drawable.one_l, R.drawable.one, R.drawable.one_t, false, false, false),
					new GameSettings("Down Under Dash", 0, 1, 3, 3, "Wombats are slow right? Get to the top first!", 1, 0, 3, 5000, 5, 19, 1, 1, 1, 1, R.drawable.two_l, R.drawable.two, R.drawable.two_t, false, false, false),
					new GameSettings("Seal Of Approval", 0, 1, 4, 4, "Can you beat the seal to the top?", 2, 0, 4, 6000, 5, 20, 0.8, 1, 1, 2, R.drawable.three_l, R.drawable.three, R.drawable.three_t, false, false, false),
					new GameSettings("Rhino Run", 0, 2, 8, 8, "Race the rhino to the top", 5, 0, 8, 4500, 3, 18, 1, 1, 1, 2, R.drawable.four_l, R.drawable.four, R.drawable.four_t, false, false, false),
					new GameSettings("Penguin Pace", 0, 2, 6, 6, "Beat the penguin to the top", 2, 2, 5, 6000, 3, 19, 0.8, 1, 1, 2, R.drawable.five_l, R.drawable.five, R.drawable.five_t, false, false, false),
					new GameSettings("Deer Stalker", 0, 2, 5, 5, "Get to the top before the deer", 4, 0, 11, 6500, 1, 20, 0.6, 1, 1, 2, R.drawable.six_l, R.drawable.six, R.drawable.six_t, false, false, false),
					new GameSettings("Pig Trotter", 0, 2, 7, 7, "Reach the top before the pig", 0, 2, 16, 6500, 1, 16, 1, 1, 1, 3, R.drawable.seven_l, R.drawable.seven, R.drawable.seven_t, false, false, false),
					new GameSettings("Tiger Trail", 0, 3, 1, 1, "Beat the tiger to win", 3, 0, 14, 7500, 1, 18, 0.8, 1, 1, 3, R.drawable.eight_l, R.drawable.eight, R.drawable.eight_t, false, false, false),
					new GameSettings("Walrus Wace", 0, 3, 1, 1, "Beat Wally to win", 2, 0, 17, 8500, 1, 20, 0.5, 1, 1, 3, R.drawable.nine_l, R.drawable.nine, R.drawable.nine_t, false, false, false),
					
			},
			{ //5 is SPACE MODE
					new GameSettings("New World", 0, 1, 2, 2, "Reach the top", 8, 0, 19, 4000, 3, 14, 1, 1, 1, 1, R.drawable.one_l, R.drawable.one, R.drawable.one_t, false, false, true),
					new GameSettings("Moo-n", 3, 8, 7, 6, "Save at least 6 lost cows", 8, 0, 0, 5000, 5, 14, 1, 1, 1, 1, R.drawable.two_l, R.drawable.two, R.drawable.two_t, false, true, false),
					new GameSettings("Moon Minute", 1, 49, 54, 60, "Reach the top in under 60 seconds", 8, 0, 19, 3200, 5, 14, 0.8, 1, 1, 2, R.drawable.three_l, R.drawable.three, R.drawable.three_t, true, false, false),
					new GameSettings("Sky High Score", 2, 21000, 18000, 15000, "Score more than 15,000 points", 8, 0, 19, 7500, 3, 14, 1, 1, 1, 2, R.drawable.four_l, R.drawable.four, R.drawable.four_t, true, true, false),
					new GameSettings("Space Goat", 5, 3, 6, 6, "Beat the extraterrestrial ungulate", 8, 0, 6, 4500, 3, 14, 0.8, 1, 1, 2, R.drawable.five_l, R.drawable.five, R.drawable.five_t, false, false, false),
					new GameSettings("Crater Countdown", 1, 49, 54, 60, "Reach the top in under 60 seconds", 8, 0, 19, 3200, 1, 14, 0.8, 1, 1, 2, R.drawable.six_l, R.drawable.six, R.drawable.six_t, true, false, true),
					new GameSettings("Lunar Limit", 2, 10000, 9000, 7000, "Score more than 7,000 points", 8, 0, 19, 5000, 1, 14, 1, 1, 1, 3, R.drawable.seven_l, R.drawable.seven, R.drawable.seven_t, true, true, true),
					new GameSettings("Low Gravity Run", 5, 3, 1, 1, "Beat the Space Camel to win", 8, 0, 19, 6000, 1, 14, 0.8, 1, 1, 3, R.drawable.eight_l, R.drawable.eight, R.drawable.eight_t, false, false, false),
					new GameSettings("Camel Catch", 3, 14, 12, 10, "Save 10 Space Camels", 8, 0, 19, 8500, 1, 14, 0.5, 1, 1, 3, R.drawable.nine_l, R.drawable.nine, R.drawable.nine_t, false, true, false),
					
			},
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The title feature must be requested before setContentView, so this runs ahead of the
		// layout being set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Starts on set 0 to match the list filled below.
		mType = 0;

		//get profile data
		mdb = new DbAdaptor(this);
		mdb.open();
		// Only the character is taken from the profile here; progress is applied later by
		// changeChallengeSet.
		Profile p = mdb.getActiveProfile();

		mCharacter = p.getCharacter();
		mdb.close();
		
		// Opaque black behind the layout.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(255, 0, 0, 0)));
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.challenges);
		
		mList = (ListView) this.findViewById(R.id.challengelistview);
		// This first fill shows set 0 with the statuses the rows were built with; stored progress
		// is merged only when changeChallengeSet runs from onItemSelected or onActivityResult.
		ListAdapter adapter = new ChallengeAdaptor(this, challenges[0]);
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(this);
		
		// Selecting a gallery item drives onItemSelected, which swaps the list to that set.
		Gallery g = (Gallery) findViewById(R.id.modegallery);
        g.setAdapter(new ChallengeChoiceAdaptor(this));
        g.setOnItemSelectedListener(this);
	}

	/**
	 * Nothing to release here, since every method that opens mdb closes it before returning.
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();		
	}

	/**
	 * position is both the list row and the row index into challenges[mType], so the adapter must
	 * present rows in array order. Shared settings go out as extras on every launch, then one
	 * group of targets chosen by set, and the outcome returns to onActivityResult under the
	 * encoded request code.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// locked challenges can't be started
		if(challenges[mType][position].getStatus() != GameSettings.STATUS_LOCKED) {

			GameSettings cs = challenges[mType][position];
			
			// MotionControl is addressed by explicit package and class name, so renaming or moving
			// it breaks this launch.
			Intent myIntent = new Intent();
			myIntent.setClassName("au.com.norlenex.abduction", "au.com.norlenex.abduction.MotionControl");
			
			myIntent.putExtra("au.com.norlenex.height", cs.getHeight());
			myIntent.putExtra("au.com.norlenex.fromdensity", cs.getFromDensity());
			myIntent.putExtra("au.com.norlenex.todensity", cs.getToDensity());
			// The character comes from the player's profile, not from the row.
			myIntent.putExtra("au.com.norlenex.character", mCharacter);
			myIntent.putExtra("au.com.norlenex.movementspeed", cs.getMovementSpeed());
			myIntent.putExtra("au.com.norlenex.movement", cs.getMovement());
			myIntent.putExtra("au.com.norlenex.randommovement", cs.getRandomMovement());
			// The same value is sent again as the opponent for versus rows below.
			myIntent.putExtra("au.com.norlenex.dropcharacter", cs.getDropChar());
			myIntent.putExtra("au.com.norlenex.presents", cs.isPresents());
			myIntent.putExtra("au.com.norlenex.bonuses", cs.isFriends());
			myIntent.putExtra("au.com.norlenex.bombs", cs.isBombs());
			myIntent.putExtra("au.com.norlenex.theme", cs.getTheme());
			myIntent.putExtra("au.com.norlenex.weather", cs.getWeather());
			
			// Each branch sends one group of targets. In space mode (type 5) the row's own mode
			// picks the group: time, score, mates or versus. A space row with an unspecified mode
			// gets none of these extras.
			if(mType == 0 | (mType == 5 & cs.getMode() == GameSettings.MODE_TIME)) { //lowest time
				myIntent.putExtra("au.com.norlenex.timerG", cs.getAimGold());
				myIntent.putExtra("au.com.norlenex.timerS", cs.getAimSilver());
				myIntent.putExtra("au.com.norlenex.timerB", cs.getAimBronze());
			}
			else if(mType == 1 | (mType == 5 & cs.getMode() == GameSettings.MODE_SCORE)) { //highest score
				myIntent.putExtra("au.com.norlenex.scoreG", cs.getAimGold());
				myIntent.putExtra("au.com.norlenex.scoreS", cs.getAimSilver());
				myIntent.putExtra("au.com.norlenex.scoreB", cs.getAimBronze());
			}
			else if(mType == 2 | (mType == 5 & cs.getMode() == GameSettings.MODE_FRIENDS)) { //most mates
				myIntent.putExtra("au.com.norlenex.matesG", cs.getAimGold());
				myIntent.putExtra("au.com.norlenex.matesS", cs.getAimSilver());
				myIntent.putExtra("au.com.norlenex.matesB", cs.getAimBronze());
			}
			else if(mType == 3)
				myIntent.putExtra("au.com.norlenex.mayhem", cs.getAimGold());
			else if(mType == 4 | (mType == 5 & cs.getMode() == GameSettings.MODE_CPURACE)){
				// Versus rows send the difficulty and reuse the drop character as the opponent.
				myIntent.putExtra("au.com.norlenex.vs", cs.getVsDiff());
				myIntent.putExtra("au.com.norlenex.opponent", cs.getDropChar());
			}


			// Encodes set and row as set*1000 + row, for example set 2 row 4 gives 2004; decoding
			// in onActivityResult relies on every set having fewer than 1000 rows.
			startActivityForResult(myIntent, mType*1000
					+position); //for gameover with result
		}
	}
	
	/**
	 * The gallery position is taken as the set index, so the gallery's item order must match the
	 * order of the challenges array.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		 mType = position;
		 changeChallengeSet();
	}

	/**
	 * Merges every stored progress record into the array, then finds n, the highest completed row
	 * in the set on screen, starting from -1 when none is complete. Example: completed rows 0, 1
	 * and 3 give n = 3, so row 4 is unlocked; with no progress n stays -1 and row 0 is unlocked.
	 * It also grants the bull unlockable once when every row outside set 3 reports gold.
	 */
	private void changeChallengeSet() {
		GameProgress[] gp = null;
		// Stays open through the unlock check below and is closed before the list is rebuilt.
		mdb.open();
		Profile profile = mdb.getActiveProfile();
		// With no active profile gp stays null, no progress is applied and n stays -1.
		if(profile != null)
			gp = mdb.getGameProgress(profile);
		int n = -1;
		if(gp != null){
			for(int i = 0; i<gp.length; i++) {
				// Type codes outside 0 to 5 have no set in the array and are skipped.
				if(gp[i].getLevelTypeCode() >= 0 && gp[i].getLevelTypeCode() <=5) {
					challenges[gp[i].getLevelTypeCode()][gp[i].getLevelSubTypeCode()].setBest(gp[i].getBest());
					// Any row with recorded progress is complete, whatever set is on screen.
					challenges[gp[i].getLevelTypeCode()][gp[i].getLevelSubTypeCode()].setStatus(GameSettings.STATUS_COMPLETE);
					
					// Only rows of the set on screen move n; another set gets its next row
					// unlocked when it is selected.
					if(gp[i].getLevelTypeCode() == mType)
						if (gp[i].getLevelSubTypeCode() > n)
							n = gp[i].getLevelSubTypeCode();
				}
			}
		}
		//gold on every challenge outside mayhem unlocks the bull
		boolean allGold = true;
		// Runs after the progress loop so it sees the bests and statuses just loaded; set 3 is
		// skipped, so its medals never affect the bull.
		for(int i = 0; i<challenges.length; i++) {
			if(i != 3)
				for(int j = 0; j<challenges[i].length; j++) {
					if(challenges[i][j].getMedal() != GameSettings.MEDAL_GOLD)
						allGold = false;
				}
		}
		if(allGold) {
			ArrayList<Integer> unlocks = mdb.getUnlockablesList(profile);
			// Checking the stored unlocks keeps the bull from being granted, and its dialog shown,
			// more than once.
			if(!unlocks.contains(18)){
				// Set before showDialog because onCreateDialog reads it.
				mUnlockResource = R.drawable.bullr;
				mdb.submitUnlockable(profile, 18);
				// Managed dialogs are cached after first creation; removing dialog 0 first forces
				// onCreateDialog to run again with the current image.
				removeDialog(0);
    			showDialog(0);
			}
		}
		mdb.close();
		//open up the next challenge
		if(n<8)
			challenges[mType][n+1].setStatus(GameSettings.STATUS_UNLOCKED);
		
		// A fresh adapter makes the list show the new statuses and bests.
		ListAdapter adapter = new ChallengeAdaptor(this, challenges[mType]);
		mList.setAdapter(adapter);
		// Scrolls to the highest completed row of this set.
		mList.setSelection(n);
	}

	/**
	 * Leaves mType at the last selected set.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// not implemented
	}

	/**
	 * requestCode is the set*1000 + row value built in onItemClick. A launch counts as a win only
	 * when resultCode is positive, data is present and its success extra is not false; a missing
	 * extra counts as true. Win or lose, the shown set is refreshed through changeChallengeSet,
	 * which reloads progress and unlocks the next row.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//result code > 0 if success
		//requestCode = type and subtype
		mUnlockResource = -1;
		// Example: 2004 gives type 2 and subtype 2004 - 2*1000 = 4.
		int type = requestCode/1000;
		int subtype = requestCode-(requestCode/1000)*1000;

		if(resultCode > 0 && data != null && data.getBooleanExtra("success", true)){ //win
			mdb.open();
			Profile p = mdb.getActiveProfile();
			// Progress is stored under the encoded request code with resultCode as the outcome
			// value; with no profile nothing is recorded.
			if(p != null)
				mdb.submitGameProgress(p, requestCode, resultCode);
			// With nine rows per set, only row 8 triggers the set's reward.
			if(subtype == challenges[type].length-1) {//last one
				ArrayList<Integer> unlocks = mdb.getUnlockablesList(p);
				// Each set grants its own unlockable id once; an id already in the list leaves
				// mUnlockResource at -1 and no dialog is shown.
				switch(type){
				case 0: if(!unlocks.contains(3)) {
							mUnlockResource = R.drawable.wombatr; 
							mdb.submitUnlockable(p, 3);}
					break;
				case 1: if(!unlocks.contains(5)) {
							mUnlockResource = R.drawable.penguinr; 
							mdb.submitUnlockable(p, 5);}
					break;
				case 2: if(!unlocks.contains(7)) {
							mUnlockResource = R.drawable.giraffer; 
							mdb.submitUnlockable(p, 7);}
					break;
				case 3: if(!unlocks.contains(13)) {
							mUnlockResource = R.drawable.crocr; 
							mdb.submitUnlockable(p, 13);}
					break;
				case 4: if(!unlocks.contains(17)) {
							mUnlockResource = R.drawable.walrus2r; 
							mdb.submitUnlockable(p, 17);}
					break;
				case 5: if(!unlocks.contains(19)) {
							mUnlockResource = R.drawable.camelr; 
							mdb.submitUnlockable(p, 19);}
					break;
				}
				
				// Dialog 0 is rebuilt so it shows this set's reward rather than a cached earlier
				// image.
				if(mUnlockResource != -1) {
					removeDialog(0);
	    			showDialog(0);
				}
			}
			else
				Toast.makeText(this, "Challenge Complete!", Toast.LENGTH_SHORT).show();
			mdb.close();
		}
		else { //lose
			// A loss writes nothing to the database.
			Toast.makeText(this, "Challenge Failed", Toast.LENGTH_SHORT).show();
		}
		// Runs after the database is closed here, since it opens its own connection; it can also
		// show the bull dialog if this win completed all gold.
		changeChallengeSet();
	}
	
	/**
	 * Every dialog id builds the same unlock dialog, showing the drawable in mUnlockResource at
	 * creation time; because managed dialogs are reused, callers remove id 0 before showing it so
	 * a new image is picked up.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

	        LayoutInflater factory = LayoutInflater.from(this);
	        // Inflated with no parent since the dialog hosts the view.
	        View unlockView = factory.inflate(R.layout.unlock, null);

            ImageView iv = (ImageView) unlockView.findViewById(R.id.unlockedItem);
            iv.setImageResource(mUnlockResource);
	        // The OK button has no listener, so pressing it just dismisses the dialog.
	        return new AlertDialog.Builder(Challenges.this)
	                .setIcon(android.R.drawable.ic_menu_info_details)
	                .setView(unlockView)
	                .setTitle("Congratulations!")
	                .setPositiveButton("OK", null)
	                .create();
	}

}
