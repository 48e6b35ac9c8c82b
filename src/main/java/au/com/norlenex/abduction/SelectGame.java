/*
 * Serves as the difficulty menu: each game button starts MotionControl with a fixed set of extras
 * and a request code that stands for the difficulty, and the high-scores button opens HighScores.
 * When a game returns, onActivityResult maps request codes 1 and 2 to -1 and -2 and treats a
 * result code of at least 1000 as the score. It then asks DbAdaptor whether that score ranks
 * locally, builds a ScoreNinjaAdapter for the difficulty, and rebuilds and shows dialog 0. The
 * dialog's buttons save the name and score through DbAdaptor or pass the score to the adapter,
 * while results for other request codes go to the adapter's own onActivityResult. The score,
 * difficulty, name, place and mode fields carry state from the result handler to the dialog, and
 * across recreation through the saved-instance bundle.
 */
package au.com.norlenex.abduction;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.scoreninja.adapter.ScoreNinjaAdapter;

public class SelectGame extends Activity {
	
	/**
	 * Built for one difficulty after a game result or a restore and null before that, so each use
	 * below checks it for null.
	 */
	private ScoreNinjaAdapter scoreNinjaAdapter;
	/**
	 * Opened and closed around each group of queries rather than held open for the activity's
	 * life.
	 */
	private DbAdaptor mdb;
	/**
	 * Last score, taken directly from the game's result code.
	 */
	private int mScore;
	/**
	 * Difficulty key: 6000, 12000 or 18000, or -1 and -2 for the two infinite modes; it picks the
	 * local score key and the adapter.
	 */
	private int mDifficulty;
	private String mName;
	/**
	 * Ordinal text such as "3rd", set only when the score places locally.
	 */
	private String mPlace;
	/**
	 * 0 means the score did not place locally and 1 means it placed; it picks which dialog
	 * onCreateDialog builds.
	 */
	private int mMode;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps what the dialog needs so it can be rebuilt after recreation; the adapter is not
		// stored here and is rebuilt on restore.
		super.onSaveInstanceState(outState);
		outState.putString("mName", this.mName);
		outState.putString("mPlace", this.mPlace);
        outState.putInt("mDifficulty", this.mDifficulty);
		outState.putInt("mScore", this.mScore);
		outState.putInt("mMode", this.mMode);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mName = savedInstanceState.getString("mName");
		mPlace = savedInstanceState.getString("mPlace");
		mDifficulty = savedInstanceState.getInt("mDifficulty");
		mScore = savedInstanceState.getInt("mScore");
		mMode = savedInstanceState.getInt("mMode");
		
		// The adapter is not in the bundle, so it is recreated from the restored difficulty; any
		// other value leaves it null.
		if(this.mDifficulty == 6000) {
			this.scoreNinjaAdapter = new ScoreNinjaAdapter( this, "YOUR_EASY_APP_ID", "YOUR_EASY_SECRET" );
		} else if(this.mDifficulty == 12000) {
			this.scoreNinjaAdapter = new ScoreNinjaAdapter( this, "YOUR_MEDIUM_APP_ID", "YOUR_MEDIUM_SECRET" );
		} else if(this.mDifficulty == 18000) {
			this.scoreNinjaAdapter = new ScoreNinjaAdapter( this, "YOUR_HARD_APP_ID", "YOUR_HARD_SECRET" );
		} else if(this.mDifficulty == -1) {
			this.scoreNinjaAdapter = new ScoreNinjaAdapter( this, "YOUR_INFINITE_APP_ID", "YOUR_INFINITE_SECRET" );
		} else if(this.mDifficulty == -2) {
			this.scoreNinjaAdapter = new ScoreNinjaAdapter( this, "YOUR_EVIL_APP_ID", "YOUR_EVIL_SECRET" );
		}
		
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or Android rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
	                              WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.difficulty);
        
        // Only constructed here; each query below opens and closes it.
        mdb = new DbAdaptor(this);
        
        // Request code 9876 is none of the score keys, so this game's result goes to the adapter
        // branch and never shows the score dialog.
        ImageButton button = (ImageButton) findViewById(R.id.newkidsgame);
        
        button.setOnClickListener(new View.OnClickListener() {
			
        	public void onClick(View v) {
        		Intent myIntent = new Intent();
    			myIntent.setClassName("au.com.norlenex.abduction", "au.com.norlenex.abduction.MotionControl");
    			myIntent.putExtra("au.com.norlenex.height", 6000);
    			myIntent.putExtra("au.com.norlenex.fromdensity", 1);
    			myIntent.putExtra("au.com.norlenex.todensity", 15);
    			myIntent.putExtra("au.com.norlenex.character", 0);
    			myIntent.putExtra("au.com.norlenex.movementspeed", 0);
    			myIntent.putExtra("au.com.norlenex.movement", 1.0);
    			myIntent.putExtra("au.com.norlenex.randommovement", 1.0);
    			myIntent.putExtra("au.com.norlenex.theme", 0);
    			myIntent.putExtra("au.com.norlenex.kids", 1);
    			startActivityForResult(myIntent,9876);
        	}
			
		});
        
        // Request code 6000 also serves as the difficulty key for local scores and for choosing
        // the adapter.
        button = (ImageButton) findViewById(R.id.neweasygame);
        
        button.setOnClickListener(new View.OnClickListener() {
			
        	public void onClick(View v) {
        		Intent myIntent = new Intent();
    			myIntent.setClassName("au.com.norlenex.abduction", "au.com.norlenex.abduction.MotionControl");
    			myIntent.putExtra("au.com.norlenex.height", 7000);
    			myIntent.putExtra("au.com.norlenex.fromdensity", 1);
    			myIntent.putExtra("au.com.norlenex.todensity", 20);
    			myIntent.putExtra("au.com.norlenex.character", 0);
    			myIntent.putExtra("au.com.norlenex.movementspeed", 0);
    			myIntent.putExtra("au.com.norlenex.movement", 1.0);
    			myIntent.putExtra("au.com.norlenex.randommovement", 1.0);
    			myIntent.putExtra("au.com.norlenex.theme", 0);
    			startActivityForResult(myIntent,6000);
        	}
			
		});
        
        button = (ImageButton) findViewById(R.id.newmediumgame);
        
        button.setOnClickListener(new View.OnClickListener() {
			
        	public void onClick(View v) {
        		Intent myIntent = new Intent();
    			myIntent.setClassName("au.com.norlenex.abduction", "au.com.norlenex.abduction.MotionControl");
    			myIntent.putExtra("au.com.norlenex.height", 13000);
    			myIntent.putExtra("au.com.norlenex.fromdensity", 1);
    			myIntent.putExtra("au.com.norlenex.todensity", 20);
    			myIntent.putExtra("au.com.norlenex.character", 0);
    			myIntent.putExtra("au.com.norlenex.movementspeed", 1);
    			myIntent.putExtra("au.com.norlenex.movement", 0.8);
    			myIntent.putExtra("au.com.norlenex.randommovement", 1.0);
    			myIntent.putExtra("au.com.norlenex.theme", 0);
    			startActivityForResult(myIntent,12000);
        	}
			
		});
        
        // Differs from medium in height, a movement of 0.6 and the bombs flag.
        button = (ImageButton) findViewById(R.id.newhardgame);
        
        button.setOnClickListener(new View.OnClickListener() {
			
        	public void onClick(View v) {
        		Intent myIntent = new Intent();
    			myIntent.setClassName("au.com.norlenex.abduction", "au.com.norlenex.abduction.MotionControl");
    			myIntent.putExtra("au.com.norlenex.height", 20000);
    			myIntent.putExtra("au.com.norlenex.fromdensity", 1);
    			myIntent.putExtra("au.com.norlenex.todensity", 20);
    			myIntent.putExtra("au.com.norlenex.character", 0);
    			myIntent.putExtra("au.com.norlenex.movementspeed", 1);
    			myIntent.putExtra("au.com.norlenex.movement", 0.6);
    			myIntent.putExtra("au.com.norlenex.randommovement", 1.0);
    			myIntent.putExtra("au.com.norlenex.theme", 0);
    			myIntent.putExtra("au.com.norlenex.bombs",true);
    			startActivityForResult(myIntent,18000);
        	}
			
		});
        
        // Request codes must be non-negative for a result to come back, so code 1 is sent and
        // onActivityResult turns it back into difficulty -1.
        button = (ImageButton) findViewById(R.id.infinitegame);
        
        button.setOnClickListener(new View.OnClickListener() {
			
        	public void onClick(View v) {
        		Intent myIntent = new Intent();
    			myIntent.setClassName("au.com.norlenex.abduction", "au.com.norlenex.abduction.MotionControl");
    			myIntent.putExtra("au.com.norlenex.height", -1);
    			myIntent.putExtra("au.com.norlenex.fromdensity", 1);
    			myIntent.putExtra("au.com.norlenex.todensity", 20);
    			myIntent.putExtra("au.com.norlenex.character", 0);
    			myIntent.putExtra("au.com.norlenex.movementspeed", 1);
    			myIntent.putExtra("au.com.norlenex.bombs",true);
    			myIntent.putExtra("au.com.norlenex.movement", 0.6);
    			myIntent.putExtra("au.com.norlenex.randommovement", 0.995);
    			myIntent.putExtra("au.com.norlenex.theme", 0);
    			startActivityForResult(myIntent,1);
        	}
			
		});
        
        // Request code 2 maps to difficulty -2; this mode uses movement speed 2 and a movement of
        // 0.0.
        button = (ImageButton) findViewById(R.id.evilinfinitegame);
        
        button.setOnClickListener(new View.OnClickListener() {
			
        	public void onClick(View v) {
        		Intent myIntent = new Intent();
    			myIntent.setClassName("au.com.norlenex.abduction", "au.com.norlenex.abduction.MotionControl");
    			myIntent.putExtra("au.com.norlenex.height", -2);
    			myIntent.putExtra("au.com.norlenex.fromdensity", 1);
    			myIntent.putExtra("au.com.norlenex.todensity", 20);
    			myIntent.putExtra("au.com.norlenex.character", 0);
    			myIntent.putExtra("au.com.norlenex.movementspeed", 2);
    			myIntent.putExtra("au.com.norlenex.bombs",true);
    			myIntent.putExtra("au.com.norlenex.movement", 0.0);
    			myIntent.putExtra("au.com.norlenex.randommovement", 0.995);
    			myIntent.putExtra("au.com.norlenex.theme", 0);
    			startActivityForResult(myIntent,2);
        	}
			
		});
        
        // No result is expected from the high-score screen, so a plain startActivity is used.
        button = (ImageButton) findViewById(R.id.highscores);
        
        button.setOnClickListener(new View.OnClickListener() {
			
        	public void onClick(View v) {
        		Intent myIntent = new Intent();
    			myIntent.setClassName("au.com.norlenex.abduction", "au.com.norlenex.abduction.HighScores");
    			startActivity(myIntent);
        	}
			
		});
        
	} //onCreate
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The request code decides the path: score keys lead to the score dialog, and any other code
	 * is forwarded to the adapter.
	 */
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// Request codes 1 and 2 stand for the infinite difficulties -1 and -2
		int code = requestCode;
		if(requestCode==1) code = -1;
		else if(requestCode==2) code = -2;
		
		// Any code outside the five difficulty keys passes all four tests; for example, 9876 from
		// the kids button is handed on unchanged.
		if(code != 6000 && code != 12000 && code != 18000 && code >= 0) {
			// The adapter can be null here, so it is rebuilt from the last stored difficulty; an
			// unmatched difficulty leaves it null and the forward is skipped.
			if(scoreNinjaAdapter == null) {
				if(this.mDifficulty == 6000) {
					this.scoreNinjaAdapter = new ScoreNinjaAdapter( this, "YOUR_EASY_APP_ID", "YOUR_EASY_SECRET" );
				} else if(this.mDifficulty == 12000) {
					this.scoreNinjaAdapter = new ScoreNinjaAdapter( this, "YOUR_MEDIUM_APP_ID", "YOUR_MEDIUM_SECRET" );
				} else if(this.mDifficulty == 18000) {
					this.scoreNinjaAdapter = new ScoreNinjaAdapter( this, "YOUR_HARD_APP_ID", "YOUR_HARD_SECRET" );
				} else if(this.mDifficulty == -1) {
					this.scoreNinjaAdapter = new ScoreNinjaAdapter( this, "YOUR_INFINITE_APP_ID", "YOUR_INFINITE_SECRET" );
				} else if(this.mDifficulty == -2) {
					this.scoreNinjaAdapter = new ScoreNinjaAdapter( this, "YOUR_EVIL_APP_ID", "YOUR_EVIL_SECRET" );
				}
			}
			if(this.scoreNinjaAdapter != null) {
				this.scoreNinjaAdapter.onActivityResult(code, resultCode, data);
			}
		} else {
			// If a valid game score
			if(resultCode >= 1000) {
				// Result codes below 1000, such as a cancelled game returning 0, skip this block
				// and show no dialog.
				mdb.open();
				// A position is only looked up when the score beats the lowest stored score for
				// this difficulty; with a minimum of 1500, a score of 2400 is looked up, while
				// 1200 keeps j at 0 and the unplaced mode.
				int mini = mdb.minScore(code);
				int j = 0;
				if(mini < resultCode) {
    				j = mdb.getPosition(resultCode,code);
    			}
				// Prefills the dialog with the name that was last entered.
				mName = mdb.getLastName();
				mdb.close();
    			mMode = 0;
    			if(j > 0) {
    				mMode = 1;
    				// Ordinal suffix: 1 gives "1st", 2 gives "2nd", 3 gives "3rd", and any other
    				// position, such as 4, gives "4th".
    				String postfix = "th";
    				switch(j) {
    				case 1: postfix= "st"; break;
    				case 2: postfix= "nd"; break;
    				case 3: postfix= "rd"; break;
    				}
    				mPlace = j+postfix;
    			}
    			
    			mScore = resultCode;
    			mDifficulty = code;
				
				// Replaces any earlier adapter so that it matches the difficulty just played.
				if(this.mDifficulty == 6000) {
					this.scoreNinjaAdapter = new ScoreNinjaAdapter( this, "YOUR_EASY_APP_ID", "YOUR_EASY_SECRET" );
				} else if(this.mDifficulty == 12000) {
					this.scoreNinjaAdapter = new ScoreNinjaAdapter( this, "YOUR_MEDIUM_APP_ID", "YOUR_MEDIUM_SECRET" );
				} else if(this.mDifficulty == 18000) {
					this.scoreNinjaAdapter = new ScoreNinjaAdapter( this, "YOUR_HARD_APP_ID", "YOUR_HARD_SECRET" );
				} else if(this.mDifficulty == -1) {
					this.scoreNinjaAdapter = new ScoreNinjaAdapter( this, "YOUR_INFINITE_APP_ID", "YOUR_INFINITE_SECRET" );
				} else if(this.mDifficulty == -2) {
					this.scoreNinjaAdapter = new ScoreNinjaAdapter( this, "YOUR_EVIL_APP_ID", "YOUR_EVIL_SECRET" );
				}
				
    			// showDialog reuses a cached dialog for the same id, so removing it first makes
    			// onCreateDialog run again with the new score, place and name.
    			removeDialog(0);
    			showDialog(0);
			}
		}
	}

	/**
	 * The id is ignored; the dialog is built from the current fields, with mMode choosing between
	 * the unplaced and placed versions.
	 */
	protected Dialog onCreateDialog(int id) {

        	LayoutInflater factory = LayoutInflater.from(this);
            final View textEntryView = factory.inflate(R.layout.highscoreentry, null);
            EditText et = (EditText) textEntryView.findViewById(R.id.username_edit);
            // Concatenation turns the stored name into text for the edit field.
            et.setText(""+mName);
            
            // For an unplaced score, the entered name is never read or saved; the positive button
            // only hands the score to the adapter.
            if(mMode==0) {
	            return new AlertDialog.Builder(SelectGame.this)
	                .setIcon(android.R.drawable.btn_star_big_off)
	                .setView(textEntryView)
	                .setTitle(mScore+" - not placed locally")
		            .setPositiveButton("Post Online", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                	
		                	if(scoreNinjaAdapter != null) {
		            			scoreNinjaAdapter.show(mScore);
		            		}
		                	
		                }
		            })
		            .setNegativeButton("Cancel", null)
		            .create();
            } else {
            	return new AlertDialog.Builder(SelectGame.this)
                .setIcon(android.R.drawable.btn_star_big_off)
                .setView(textEntryView)
                .setTitle(mScore+" - "+mPlace+" place locally")
	            .setPositiveButton("Post Online", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	// The field is read at click time, and an empty entry is stored as
	                	// Anonymous.
	                	EditText et = (EditText) textEntryView.findViewById(R.id.username_edit);
	                	mName = et.getText().toString();
	                	mdb.open();
	                	if("".equals(mName)) {
	                		mName = "Anonymous";
	                	}
	                	// The local entry is saved before posting online, so it is kept even when
	                	// the adapter is null.
	                	mdb.enterHighScore(mName,mScore,mDifficulty);
	                	mdb.close();
	                	
	                	if(scoreNinjaAdapter != null) {
	            			scoreNinjaAdapter.show(mScore);
	            		}
	                	
	                }
	            })
	            .setNegativeButton("Local Only", new DialogInterface.OnClickListener() {
	                // Performs the same local save as the online button, without the adapter step.
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	EditText et = (EditText) textEntryView.findViewById(R.id.username_edit);
	                	mName = et.getText().toString();
	                	mdb.open();
	                	if("".equals(mName)) {
	                		mName = "Anonymous";
	                	}
	                	mdb.enterHighScore(mName,mScore,mDifficulty);
	                	mdb.close();
	                }
	            })
	            .create();
            }
    }
	
	
}
