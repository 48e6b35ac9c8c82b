/*
 * Game-type menu screen that links to the adventure map, challenges, profile picker and, once
 * unlocked, custom and versus modes, and lets the player choose a character from a gallery. Every
 * database read or write opens mdb and closes it again around the call. If there is no active
 * profile, the Profiles screen is started for a result, and onActivityResult keeps starting it
 * again until a profile exists. checkUnlocks and updateChars run again after a result and whenever
 * the window regains focus, so the unlock state and the gallery follow the active profile.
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
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.TextView;

public class GameType extends Activity implements AdapterView.OnItemSelectedListener {

	private DbAdaptor mdb;
	private boolean showCustom = false;
	private boolean showVersus = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        						WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        // If inflating the layout throws, the code runs a GC and tries once more; a second failure
        // propagates out of onCreate.
        try {
        	this.setContentView(R.layout.gametype);
        }
        catch (Exception e)
        {
        	System.gc();
        	e.printStackTrace();
        	this.setContentView(R.layout.gametype);
        }
    	// mdb must exist before checkUnlocks and updateChars, which both use it.
    	mdb = new DbAdaptor(this);
        
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(255, 0, 0, 0)));
        
        ImageButton adventureButton = (ImageButton) findViewById(R.id.adventure);
        adventureButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	Intent myIntent = new Intent();
	        	myIntent.setClassName("au.com.norlenex.abduction", "au.com.norlenex.abduction.AdventureMap");
	        	startActivity(myIntent);
	        }
        });
        
        // checkUnlocks looks up the custom and versus buttons, so it has to run after
        // setContentView.
        this.checkUnlocks();
        
        ImageButton challengeButton = (ImageButton) findViewById(R.id.challenge);
        challengeButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	Intent myIntent = new Intent();
	        	myIntent.setClassName("au.com.norlenex.abduction", "au.com.norlenex.abduction.Challenges");
	        	startActivity(myIntent);
	        }
        });
        
        ImageButton changeProfileButton = (ImageButton) findViewById(R.id.changeprofile);
        changeProfileButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	Intent myIntent = new Intent();
	        	myIntent.setClassName("au.com.norlenex.abduction", "au.com.norlenex.abduction.Profiles");
	        	startActivityForResult(myIntent,100);
	        }
        });
        
        updateChars();
        
        Gallery g = (Gallery) findViewById(R.id.charactergallery);
        // The listener is attached after updateChars has set the adapter and the stored selection.
        g.setOnItemSelectedListener(this);
        
        mdb.open();
        Profile p = mdb.getActiveProfile();
        mdb.close();
        
        // Without an active profile the name label keeps its layout text until onActivityResult
        // fills it in.
        if (p==null)
        {
        	Intent myIntent = new Intent();
        	myIntent.setClassName("au.com.norlenex.abduction", "au.com.norlenex.abduction.Profiles");
        	startActivityForResult(myIntent,100);
            
        }
        else
        {
        	TextView tv = (TextView)this.findViewById(R.id.profilename);
        	tv.setText(p.getName());
        }
    }
    
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
    	// requestCode and resultCode are ignored: the outcome is judged only by whether an active
    	// profile now exists.
    	System.gc();
    	mdb.open();
        Profile p = mdb.getActiveProfile();
        mdb.close();
    	if (p==null)
        {
        	Intent myIntent = new Intent();
        	myIntent.setClassName("au.com.norlenex.abduction", "au.com.norlenex.abduction.Profiles");
        	startActivityForResult(myIntent,100);
        }
        else
        {
        	this.checkUnlocks();
        	updateChars();
        	TextView tv = (TextView)this.findViewById(R.id.profilename);
        	tv.setText(p.getName());
        }
    }

	/**
	 * The unlock flags are worked out afresh for the active profile on every call, so switching
	 * profiles locks again what the new one has not unlocked. Listeners are replaced on every
	 * call, which makes repeated calls harmless.
	 */
	private void checkUnlocks() {
		this.showCustom=false;
		this.showVersus=false;
		mdb.open();
        Profile p = mdb.getActiveProfile();
        if (p != null)
        {
        	int counter=0;
        	GameProgress[] gp = mdb.getGameProgress(p);
        	if (gp!= null)
        	{
	        	for (int i=0; i<gp.length ; i++)
	        	{
	        		// Level codes from 100000 upward carry an offset. Only 100000 + 21 = 100021
	        		// unlocks versus.
	        		if (gp[i].getLevelCode() >= 100000)
	        		{
	        			if (gp[i].getLevelCode()-100000 == 21)
	        			{
	        				this.showVersus=true;
	        			}
	        		}
	        		
	        		// Progress entries with a type code below 6 and subtype code 8 are counted,
	        		// and custom unlocks only when exactly six such entries exist.
	        		if ((gp[i].getLevelTypeCode()< 6) && (gp[i].getLevelSubTypeCode()==8))
	        		{
	        			counter++;
	        		}
	        	}
        	}
        	if (counter==6)
        		this.showCustom=true;
        }
        // The database is closed before the views are touched, and the flags above decide which
        // background and click action each button gets.
        mdb.close();
        
        ImageButton customButton = (ImageButton) findViewById(R.id.custom);

        if (this.showCustom==true)
        {
        	//set enabled custom button
        	customButton.setBackgroundResource(R.drawable.custombutton);
        	customButton.setOnClickListener(new View.OnClickListener() {
    	        @Override
    	        public void onClick(View v) {
    	        	Intent myIntent = new Intent();
    	        	myIntent.setClassName("au.com.norlenex.abduction", "au.com.norlenex.abduction.Custom");
    	        	startActivity(myIntent);
    	        }
            });
        	
        }
        else
        {
        	//set disabled custom button
        	customButton.setBackgroundResource(R.drawable.customlocked);
        	customButton.setOnClickListener(new View.OnClickListener() {
    	        @Override
    	        public void onClick(View v) {
    	        	// Dialog 6 is the one that explains the requirement for custom mode.
    	        	showDialog(6);
    	        }
            });
        }
        
        ImageButton versusButton = (ImageButton) findViewById(R.id.versus);
        if (this.showVersus==true)
        {
        	//set enabled versus button
        	versusButton.setBackgroundResource(R.drawable.versusbutton);
        	versusButton.setOnClickListener(new View.OnClickListener() {
    	        @Override
    	        public void onClick(View v) {
    	        	Intent myIntent = new Intent();
    	        	myIntent.setClassName("au.com.norlenex.abduction", "au.com.norlenex.abduction.SelectVsGame");
    	        	startActivity(myIntent);
    	        }
            });
        	
        }
        else
        {
        	//set disabled versus button
        	versusButton.setBackgroundResource(R.drawable.versuslocked);
        	versusButton.setOnClickListener(new View.OnClickListener() {
    	        @Override
    	        public void onClick(View v) {
    	        	// Dialog 7 has no case of its own in onCreateDialog, so it gets the plain
    	        	// locked dialog.
    	        	showDialog(7);
    	        }
            });
        }
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	
	@Override
	public void onWindowFocusChanged (boolean hasFocus)
	{
		// This reruns the database reads each time focus returns, for example after a dialog
		// closes or another activity finishes.
		if (hasFocus)
		{
			this.checkUnlocks();
			this.updateChars();
		}
	}
	
	private void updateChars()
	{
		Gallery g = (Gallery)findViewById(R.id.charactergallery);
		// A fresh adapter is built on every call; unlock status is set on it only when a profile
		// exists.
		CharacterChoiceAdaptor cca = new CharacterChoiceAdaptor(this);
		mdb.open();
        Profile p = mdb.getActiveProfile();
        if (p!=null)
        {
        	cca.setStatus(mdb.getUnlockablesList(p));
        }
        mdb.close();
    	g.setAdapter(cca);
    	if (p!=null)
        {
        	// The gallery is moved, without animation, to the character stored in the profile.
        	g.setSelection(p.getCharacter(),false);
        }
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		// Id 2 with no profiles becomes 1, but both ids fall through to the plain locked dialog,
		// since only 6 is handled specially. Android creates each dialog id once and then reuses
		// it.
		if (id==2)
		{
			mdb.open(); 
			Profile profiles[] = mdb.getProfiles();
			mdb.close();
			if (profiles == null || profiles.length == 0) //no profiles setup
			{
				id=1;
			}
		}
		
		if (id==6)
		{
			LayoutInflater factory = LayoutInflater.from(this);
	        final View instrView = factory.inflate(R.layout.stilllocked, null);
	        TextView tv2 = (TextView) instrView.findViewById(R.id.unlocktext);
	        tv2.setText("You need to complete all challenges to unlock Custom mode!");

	        dialog = new AlertDialog.Builder(this)
		            .setIcon(android.R.drawable.ic_menu_help)
		            .setView(instrView)
		            .setTitle("Locked")
		            .setPositiveButton("OK", null)
		            .create();
		}
		else
		{
			LayoutInflater factory = LayoutInflater.from(this);
	        final View instrView = factory.inflate(R.layout.stilllocked, null);

	        dialog = new AlertDialog.Builder(this)
		            .setIcon(android.R.drawable.ic_menu_help)
		            .setView(instrView)
		            .setTitle("Locked")
		            .setPositiveButton("OK", null)
		            .create();
		}
		return dialog;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
		mdb.open(); 
		Profile p = mdb.getActiveProfile();
		if (p!=null)
		{
			Gallery g = (Gallery)findViewById(R.id.charactergallery);
			// The position is read from the gallery, not from the callback arguments.
			int character = g.getSelectedItemPosition();
			//check character available
			if (mdb.getUnlockablesList(p).contains(character) || character==0)
			{
				//is available
				p.setCharacter(character);
				mdb.updateProfile(p);
			}
		}
		mdb.close();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
    
}
