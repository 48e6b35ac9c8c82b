/*
 * Shows the adventure map: a gallery of the levels in mLevels and a character marker placed over
 * per-level map coordinates. Stored progress decides which levels are complete and which one next
 * level is open. changeLevelSet rebuilds this state and runs again after each successful game.
 * Clicking an open level starts MotionControl with that level's settings and request code 100000
 * plus its index. onActivityResult stores the result under that code, grants any unlockable tied
 * to the level, and shows an unlock or completion dialog.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

public class AdventureMap extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	private DbAdaptor mdb;
	private Gallery mLevelList;
	/**
	 * Level table in which the array index is the level number, so order matters. The index forms
	 * the request code (100000+index) and the stored level code, indexes mLevelLocs, and picks the
	 * cases in onActivityResult's unlock switch, where 21 is the last entry. changeLevelSet sets
	 * best scores and statuses on these objects in place.
	 */
	GameSettings[] mLevels =
		{new GameSettings("A gentle start", 0   , 40		,40			,40 	      ,""		,0	,0, 0	,3000	, 1,10, 1.0, 1	, 1.0, 0, R.drawable.one_l,R.drawable.one,R.drawable.one_t, true, true, false),
		 new GameSettings("Sheep too?"   , 0   , 45      ,45         ,45       ,""     ,0  ,0, 1  ,4000  , 1,12, 1.0, 1 , 1.0, 0, R.drawable.two_l,R.drawable.two,R.drawable.two_t, true, true, false),
		 new GameSettings("Moo-ving platforms" ,0 , 60   , 60        ,60       ,""     ,0   ,2, 0  ,5000  , 1, 14, 0.8, 1,  1.0, 0, R.drawable.three_l,R.drawable.three,R.drawable.three_t, true, true, false),
		 new GameSettings("Walkabout"    ,0   , 8000     ,1       ,1             ,""     ,1   ,0 , 2  ,5000  , 1,15, 1.0, 1	, 1.0, 0, R.drawable.one_l,R.drawable.one,R.drawable.one_t, true, true, false),
		 new GameSettings("Heart of the desert", 0,1        ,1       ,1             ,""     ,1   ,0, 2   ,6000  , 1, 16, 1.0,1, 1.0, 0, R.drawable.two_l, R.drawable.two, R.drawable.two_t, true, true,false),
		 new GameSettings("Wild wombats",0    ,20000      , 1  ,1        ,"" ,1   ,0 ,3 ,6000 ,1 ,17 ,1.0 , 1,  1.0 , 0 ,R.drawable.three_l,R.drawable.three,R.drawable.three_t, true,true, false),
		 new GameSettings("Icy reception"  ,0   ,5 , 5         ,5         ,""   ,2  ,0,5 ,6000    ,1 ,18 , 1.0     ,1, 1.0 ,   0  ,R.drawable.one_l,R.drawable.one,R.drawable.one_t, true,true, false),
		 new GameSettings("Save the seals" ,0   ,6 , 6         ,6         ,""  ,2  ,0, 4 ,6000    ,1 ,18     ,1.0  ,1  ,1.0  , 0,R.drawable.two_l,R.drawable.two,R.drawable.two_t, true, true, false),
		 new GameSettings("Bomb alert!"    ,0   ,6 , 6         ,6         ,""  ,2  ,0, 4 ,4500 ,1   ,16  , 1.0 ,1   ,1.0    ,0 ,R.drawable.three_l,R.drawable.three,R.drawable.three_t,true,true,true), 
		 new GameSettings("Foothills",0 ,1,1,1,""  ,6,0,0,6000,1,20,1.0,1,1.0,0,R.drawable.one_l,R.drawable.one,R.drawable.one_t, true,true, false),
		 new GameSettings("Alpine trek",0,2,2,2,"",6,2,6,9000,1,12,1.0,1,1.0,0, R.drawable.two_l,R.drawable.two, R.drawable.two_t, true, true, false),
		 new GameSettings("Rocky road",0,3,3,3,""  ,6,0,6,5500,1,16,1.0,1,1.0,0,R.drawable.three_l,R.drawable.three,R.drawable.three_t, true,true, true),
		 new GameSettings("Plain plains",0,2,2,2,""  ,5,0,7,7000,1,20,0.8,1,1.0,0,R.drawable.one_l,R.drawable.one,R.drawable.one_t, true,true, false),
		 new GameSettings("Random rhinos",0,3,3,3,""  ,5,0,8,6000,1,10,0.6,1,0.99,0,R.drawable.two_l,R.drawable.two,R.drawable.two_t, true,true, true),
		 new GameSettings("Quick-step"    ,0,1,1,1,""  ,5,0,7,4000,1,17,0.5,2,1.0,0,R.drawable.three_l,R.drawable.three,R.drawable.three_t,true,true,false),
		 new GameSettings("Japanese Jump",0,1,1,1,"",  4,2,11,7000,1,20,0.8,2,1.0,0,R.drawable.one_l,R.drawable.one,R.drawable.one_t, true,true, false),
		 new GameSettings("Mt Fuji",0,2,2,2,""  ,4,0,11,6000,1,18,0.6,2,1.0,0,R.drawable.two_l,R.drawable.two,R.drawable.two_t, true,true, true),
		 new GameSettings("Sumo stage",0,3,3,3,""  ,4,0,11,5000,1,15,0.0,1,1.0,0,R.drawable.three_l,R.drawable.three,R.drawable.three_t, true,true, true),
		 new GameSettings("Jungle boogie",0,1,1,1,"",  3,0,9,7000,1,20,0.8,1,1.0,0,R.drawable.one_l,R.drawable.one,R.drawable.one_t, true,true, false),
		 new GameSettings("Tiger test",0,2,2,2,"",  3,2,10,6000,1,20,0.6,1,1.0,0,R.drawable.two_l,R.drawable.two,R.drawable.two_t, true,true, true),
		 new GameSettings("Almost there",0,3,3,3,""  ,3,0,10,8000,1,10,0.6,1,1.0,0,R.drawable.three_l,R.drawable.three,R.drawable.three_t, true,true, true),
		 new GameSettings("The final frontier",0,3,3,3,""  ,7,0,10,12000,1,18,0.0,1,1.0,0,R.drawable.one_l,R.drawable.one,R.drawable.one_t, true,false,true)
	 };
	/**
	 * Map pixel position {x, y} of each level's spot, by level index, used to centre the marker
	 * and to hit-test touches; only the first mLevels.length entries are read.
	 */
	int[][] mLevelLocs = {{51,376},{83,336},{128,342},{180,326},{203,292},{228,280},{246,244},{206,255},{167,254},{123,243},{95,230},{84,220},{68,180},{92,156},{112,168},{150,155},{188,170},{212,173},{242,151},{216,122},{181,107},{152,26},{1,1},{1,1}};
	private int mCharacter;
	private ImageView mCharLoc;
	/**
	 * Drawable shown by the unlock dialog; -1 means the last game unlocked nothing.
	 */
	private int mUnlockResource=-1;
	/**
	 * True from launching a game until its result arrives, and it blocks new launches and map
	 * touch selection in between.
	 */
	private boolean started;
	/**
	 * Index of the highest open level, set by changeLevelSet; onItemSelected moves the marker only
	 * up to it.
	 */
	private int max;

    /** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.map);
        
        // The active profile is read here only to learn which character to draw as the marker; the
        // database is closed right away and reopened by each later method that needs it.
        mdb = new DbAdaptor(this);
        mdb.open();
        Profile p = mdb.getActiveProfile();
        mCharacter = p.getCharacter();
        mdb.close();
        
        mLevelList = (Gallery)findViewById(R.id.levelistgallery);
        mLevelList.setOnItemClickListener(this);
        mLevelList.setOnItemSelectedListener(this);
        
        //Black window background
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(255, 0, 0, 0)));
        
        mCharLoc = (ImageView)findViewById(R.id.playermarker);
        mCharLoc.setImageResource(CharacterChoiceAdaptor.getCharacterImage(mCharacter));
        
        changeLevelSet();
    }

    /**
     * Rebuilds level status from stored progress: each stored level is complete, and the level
     * after the highest completed one is open. With no progress, max goes from -1 to 0, so the
     * first level is always open.
     */
    private void changeLevelSet() {
        //Look up current scores
    	GameProgress[] gp = null;
        mdb.open();
        Profile p = mdb.getActiveProfile();
        if(p != null) {
        	gp = mdb.getGameProgress(p);
        }
        max = -1;
        if(gp!=null) {
        	for(int i=0; i<gp.length; i++) {
        		// Only codes of 100000 and up are adventure levels, and the code minus 100000 is
        		// the mLevels index, so code 100004 marks level 4 complete; lower codes are
        		// skipped.
        		if(gp[i].getLevelCode()>=100000) {
        			mLevels[gp[i].getLevelCode()-100000].setBest(gp[i].getBest()); //set best score
        			mLevels[gp[i].getLevelCode()-100000].setStatus(GameSettings.STATUS_COMPLETE); //set complete
        			if(gp[i].getLevelCode()-100000>max) {
        				max = gp[i].getLevelCode()-100000;
        			}
        		}
        	}
        }
        mdb.close();
        // When the last level is complete, max stays at its index and no further level opens.
        if(max<mLevels.length-1) {
        	max++;
        	mLevels[max].setStatus(GameSettings.STATUS_UNLOCKED); //Open next level
        }
        
        // A new adapter each time makes the gallery redraw every level with the statuses and best
        // scores just set.
        mLevelList.setAdapter(new LevelAdaptor(this, mLevels));
        mLevelList.setSelection(max, true);
        
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mCharLoc.getLayoutParams();
        // Centres the marker on the spot using half the drawable's intrinsic size: for spot
        // {51,376} and a 32x32 image, x=35 and y=360.
        lp.x=mLevelLocs[max][0]-(mCharLoc.getDrawable().getIntrinsicWidth()/2);
        lp.y=mLevelLocs[max][1]-(mCharLoc.getDrawable().getIntrinsicHeight()/2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Locked levels ignore clicks.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//Start a new game
  		//Unless level is not unlocked yet!
		if(!started && mLevels[position].getStatus()!=GameSettings.STATUS_LOCKED) {
			// Each setting goes to MotionControl as an intent extra, and the key strings must
			// match the ones that activity reads.
			GameSettings g = mLevels[position];
    		Intent myIntent = new Intent();
        	myIntent.setClassName("au.com.norlenex.abduction","au.com.norlenex.abduction.MotionControl");
        	myIntent.putExtra("au.com.norlenex.height",g.getHeight());
        	myIntent.putExtra("au.com.norlenex.fromdensity",g.getFromDensity());
        	myIntent.putExtra("au.com.norlenex.todensity",g.getToDensity());
        	myIntent.putExtra("au.com.norlenex.character", mCharacter);
        	myIntent.putExtra("au.com.norlenex.dropcharacter", g.getDropChar());
        	myIntent.putExtra("au.com.norlenex.movementspeed",g.getMovementSpeed());
           	myIntent.putExtra("au.com.norlenex.movement",g.getMovement());
          	myIntent.putExtra("au.com.norlenex.randommovement",g.getRandomMovement());
           	myIntent.putExtra("au.com.norlenex.theme",g.getTheme());
           	myIntent.putExtra("au.com.norlenex.weather",g.getWeather());
           	myIntent.putExtra("au.com.norlenex.presents",g.isPresents());
           	myIntent.putExtra("au.com.norlenex.bonuses",g.isFriends());
           	myIntent.putExtra("au.com.norlenex.bombs", g.isBombs());
           	// Set before launching so a second tap cannot start another game until
           	// onActivityResult clears it.
           	started = true;
        	// The request code carries the level: position 3 is sent as 100003 and comes back to
        	// onActivityResult, which stores progress under that code and subtracts 100000 to get
        	// the level.
        	startActivityForResult(myIntent,100000+position);
		}
  	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Doesn't matter which start we did - get code back and submit
        mUnlockResource=-1;
		// Both are reset on every return, so no earlier unlock image is shown again and the map
		// accepts taps once more.
		started=false;
		// A game counts as won only if its result extras carry success=true. Progress is then
		// submitted only when the result code is positive, with that code as the level's result,
		// stored under the request code.
		if(data!=null && data.getExtras() != null && data.getExtras().getBoolean("success")) {
			if(resultCode>0) {
				int level = requestCode-100000;
				mdb.open();
				Profile p = mdb.getActiveProfile();
				if(p!=null) mdb.submitGameProgress(p,requestCode,resultCode);
				// Existing unlockables are checked before each grant, so an animal is unlocked and
				// announced once per profile and replaying a level shows nothing new.
				ArrayList<Integer> unlocks = mdb.getUnlockablesList(p);
				switch(level) {
				case 20: //Unlock tiger
					if(!unlocks.contains(10)) {
						mUnlockResource=R.drawable.tigerr;
						mdb.submitUnlockable(p,10);
					}
					break;
				case 17: //Unlock deer
					if(!unlocks.contains(11)) {
						mUnlockResource=R.drawable.deerr;
						mdb.submitUnlockable(p,11);
					}
					break;
				case 14: //Unlock rhino
					if(!unlocks.contains(8)) {
						mUnlockResource=R.drawable.rhinor;
						mdb.submitUnlockable(p,8);
					}	
					break;
				// Level 11 first grants the goat. After that, levels 9, 10 and 11 grant the white
				// tiger (item 14), but only to a profile playing as character 10, the id level 20
				// unlocks.
				case 11: //Unlock goat, or white tiger when playing as the tiger
				case 10:
				case 9:
					if(level==11 && !unlocks.contains(6)) {
						mUnlockResource=R.drawable.goatr;
						mdb.submitUnlockable(p,6);
					} else if(p.getCharacter()==10 && !unlocks.contains(14)) {
						mUnlockResource=R.drawable.whitetigerr;
						mdb.submitUnlockable(p,14);
					}
					break;
				case 8: //Unlock seal
					if(!unlocks.contains(4)) {
						mUnlockResource=R.drawable.sealr;
						mdb.submitUnlockable(p,4);
					}
					break;
				case 5: //Unlock kangaroo
					if(!unlocks.contains(2)) {
						mUnlockResource=R.drawable.kandaroor;
						mdb.submitUnlockable(p,2);
					}
					break;
				case 2: //Unlock sheep
					if(!unlocks.contains(1)) {
						mUnlockResource=R.drawable.sheepr;
						mdb.submitUnlockable(p,1);
					}
					break;
				case 21: //Final level completed
					// Level 21 is the last table entry; it shows the completion dialog (id 1)
					// instead of an unlock.
					showDialog(1);
					break;
				default: break;
				}
				
				if(mUnlockResource!=-1) {
					// Activity keeps each dialog made by onCreateDialog, and the unlock image is
					// set only when it is built; removing it first forces a rebuild with the
					// current mUnlockResource.
					removeDialog(0);
					showDialog(0);
				}
				Toast.makeText(this, "Level Complete!", Toast.LENGTH_SHORT).show();
				mdb.close();
			}
			
			// Refreshes statuses so the next level opens and the marker moves. It runs for any
			// success, even one with a non-positive result code.
			changeLevelSet();
		} else if(data!=null && data.getExtras() != null && data.getExtras().getBoolean("missedfinal")) {
    		mdb.open();
    		Profile p = mdb.getActiveProfile();
    		if(p!=null) mdb.submitGameProgress(p,requestCode,resultCode);
			
			ArrayList<Integer> unlocks = mdb.getUnlockablesList(p);
			if(!unlocks.contains(16)) {
				mUnlockResource=R.drawable.pigr;
				mdb.submitUnlockable(p,16);
			}
			
			if(mUnlockResource!=-1) {
				removeDialog(0);
				showDialog(0);
			}
			mdb.close();
    		Toast.makeText(this, "Level Failed", Toast.LENGTH_SHORT).show();
    	
		} else {
			Toast.makeText(this, "Level Failed", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		LayoutInflater factory = LayoutInflater.from(this);
		AlertDialog dialog = null;
    	
		// Id 1 is the completion dialog, and any other id builds the unlock dialog.
		switch(id) {
		case 1:
			final View finalView = factory.inflate(R.layout.complete, null);
			dialog=new AlertDialog.Builder(AdventureMap.this)
				.setIcon(android.R.drawable.ic_menu_info_details)
				.setView(finalView)
				.setTitle("Congratulations!")
				.setPositiveButton("OK",null)
				.create(); 
			break;
		default:
			final View unlockView = factory.inflate(R.layout.unlock, null);
			ImageView iv = (ImageView)unlockView.findViewById(R.id.unlockedItem);
			// The image is fixed from mUnlockResource when the dialog is built.
			iv.setImageResource(mUnlockResource);
			
			dialog=new AlertDialog.Builder(AdventureMap.this)
				.setIcon(android.R.drawable.ic_menu_info_details)
				.setView(unlockView)
				.setTitle("Congratulations!")
				.setPositiveButton("OK",null)
				.create(); 
			break;
		}
		
		return dialog;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
		// Locked levels can be browsed in the gallery, but the marker moves only to open ones,
		// those with index up to max.
		if(position<=max) {
    		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mCharLoc.getLayoutParams();
    		// Centres on the spot using the view's current size: with a 32x32 marker, level 2 at
    		// {128,342} gives x=112 and y=326.
    		lp.x=mLevelLocs[position][0]-(mCharLoc.getWidth()/2);
    		lp.y=mLevelLocs[position][1]-(mCharLoc.getHeight()/2);
    		mCharLoc.setLayoutParams(lp);
    	}
	}

	public void onNothingSelected(AdapterView<?> parent) {
		//Do nothing
	}

	/**
	 * Only touches above screen y 400 count as map taps while no game runs; they are consumed even
	 * when no spot is hit.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//Touching a level spot on the map selects that level
		if(!started && event.getRawY()<400) {
			for(int i=0; i<mLevels.length;i++) {
				// The hit box reaches 20 pixels either side of the spot, edges excluded, in view
				// coordinates, and the first level in table order wins: a tap at (60,370) selects
				// level 0. The gallery selection then lets onItemSelected move the marker if that
				// level is open.
				if(event.getY()>mLevelLocs[i][1]-20 && event.getY()<mLevelLocs[i][1]+20 && event.getX()>mLevelLocs[i][0]-20 && event.getX()<mLevelLocs[i][0]+20) {
					mLevelList.setSelection(i, true);
					break;
				}
			}
		
			return true;
		}
		
		return super.onTouchEvent(event);
	}	   
}
