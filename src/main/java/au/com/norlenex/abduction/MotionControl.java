/*
 * Runs one game session in full screen. It reads the level settings from the launching intent's
 * extras and the saved user options from the database, then hands both to the layout's MotionView
 * and its MotionThread before anything is drawn. A bright-screen wake lock is held from each
 * resume until the next pause. The Quit Game menu item releases the thread's resources when a
 * reference is held and finishes the activity.
 */
package au.com.norlenex.abduction;

import android.app.Activity;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

public class MotionControl extends Activity {
	MotionView mMotionView;
	MotionView.MotionThread mMotionThread;
	SensorManager mSensorManager;
	Vibrator mVibrator;
	PowerManager.WakeLock mWakeLock;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Only a request to the VM to run a collection before the game loads its sounds and view;
		// it may be ignored.
		System.gc();
		
		// requestWindowFeature must be called before setContentView, so these window changes have
		// to stay ahead of the layout inflation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Makes the hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Inflates the MotionView that findViewById reads further down, so it must run before the
		// view is configured.
		setContentView(R.layout.motion_layout);
		
		// These are the values used when the intent carries no extras at all: height 6000,
		// presents and bonuses on, bombs off, and every other setting zero.
		int fromDensity=0, toDensity=0, movementSpeed=0, vsDiff=0, theme=0, 
			height=6000,timerG=0, timerS=0, timerB=0,
			scoreG=0, scoreS=0, scoreB=0,
			matesG=0, matesS=0, matesB=0,
			mayhem=0, kids=0, weather=0, character=0, opponent=0;
		int dropCharacter=0;
		boolean hasPresents=true, hasBonuses=true, hasBombs=false;
		double movement=0.0, randomMovement=0.0;


		// Inside this branch, getInt and getDouble without a default return 0 for a missing key. A
		// bundle that lacks the height key therefore gives 0, not 6000. Only character, opponent
		// and the three booleans carry explicit defaults.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fromDensity = extras.getInt("au.com.norlenex.fromdensity");
			toDensity = extras.getInt("au.com.norlenex.todensity");
			movementSpeed = extras.getInt("au.com.norlenex.movementspeed");
			movement = extras.getDouble("au.com.norlenex.movement");
			randomMovement = extras.getDouble("au.com.norlenex.randommovement");
			vsDiff =  extras.getInt("au.com.norlenex.vs");
			theme = extras.getInt("au.com.norlenex.theme");
			height = extras.getInt("au.com.norlenex.height");
			timerG = extras.getInt("au.com.norlenex.timerG");
			timerS = extras.getInt("au.com.norlenex.timerS");
			timerB = extras.getInt("au.com.norlenex.timerB");
			scoreG = extras.getInt("au.com.norlenex.scoreG");
			scoreS = extras.getInt("au.com.norlenex.scoreS");
			scoreB = extras.getInt("au.com.norlenex.scoreB");
			matesG = extras.getInt("au.com.norlenex.matesG");
			matesS = extras.getInt("au.com.norlenex.matesS");
			matesB = extras.getInt("au.com.norlenex.matesB");
			weather = extras.getInt("au.com.norlenex.weather");
			mayhem = extras.getInt("au.com.norlenex.mayhem");
			kids = extras.getInt("au.com.norlenex.kids");
			character = extras.getInt("au.com.norlenex.character",0);
			opponent = extras.getInt("au.com.norlenex.opponent",0);
			dropCharacter = extras.getInt("au.com.norlenex.dropcharacter");
			hasPresents =  extras.getBoolean("au.com.norlenex.presents",true);
			hasBonuses =  extras.getBoolean("au.com.norlenex.bonuses",true);
			hasBombs =  extras.getBoolean("au.com.norlenex.bombs",false);
		}
		
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
		// Keeps the screen bright while the game is in front. ON_AFTER_RELEASE lets it stay lit
		// briefly after the release in onPause.
		mWakeLock = powerManager.newWakeLock(
			PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, 
			"MotionControl");
		
		// Options are read once per session, and the database is closed straight away rather than
		// kept open during play.
		DbAdaptor db = new DbAdaptor(this);
		db.open();
		OptionsSet os = db.getOptions();
		db.close();
		
        MediaPlayer mpLose = null, mpCrumble = null, mpJump = null, 
        mpTimer = null, mpChute=null;
        
        // With sound off, all five players stay null and are passed to the view as null.
        if (os.isSound()) {
	        mpLose = MediaPlayer.create(this, R.raw.moo);
	        mpCrumble = MediaPlayer.create(this, R.raw.crumble);
	        mpJump = MediaPlayer.create(this, R.raw.jump);
	        mpChute = MediaPlayer.create(this, R.raw.parachute);
			mpTimer = MediaPlayer.create(this, R.raw.blink);
        }
              
		mMotionView = (MotionView) findViewById(R.id.motion);
		mMotionThread = mMotionView.getThread();
		mMotionView.setParent(this);
		mMotionView.setSensor(mSensorManager);
		// A null vibrator is how the view learns that vibration is turned off.
		mMotionView.setVibrator(os.isVibrate()?mVibrator:null);
		mMotionView.setSensitivity(os.getSensitivity());
		mMotionView.setDetail(os.getDetail());
		mMotionView.setCalibrationOffset(os.getCalibrationOffset());
		mMotionThread.setHeight(height);
		mMotionThread.setTimeLimit(timerG, timerS, timerB);
		mMotionThread.setScoreTarget(scoreG, scoreS, scoreB);
		mMotionThread.setMatesTarget(matesG, matesS, matesB);
		mMotionThread.setMayhem(mayhem);
		// Any nonzero kids extra switches kids mode on; a zero value makes no call, so the thread
		// keeps its own setting.
		if (kids!=0) {
			mMotionThread.setKidsMode(true);
		}
		mMotionThread.setWeather(weather);
		mMotionThread.setFromDensity(fromDensity);
		mMotionThread.setToDensity(toDensity);
		mMotionThread.setMovementSpeed(movementSpeed);
		mMotionThread.setMovement(movement);
		mMotionThread.setRandomMovement(randomMovement);
		mMotionThread.setVsDiff(vsDiff);
		mMotionThread.setHasPresents(hasPresents);
		mMotionThread.setHasBonuses(hasBonuses);
		mMotionThread.setHasBombs(hasBombs);
		mMotionThread.setCharacter(character);
		mMotionThread.setOpponent(opponent);
		mMotionThread.setDropCharacter(dropCharacter);
		mMotionView.setMpLose(mpLose);
		mMotionView.setMpCrumble(mpCrumble);
		mMotionView.setMpJump(mpJump);
		mMotionView.setMpChute(mpChute);
		mMotionView.setMpTimer(mpTimer);
		mMotionThread.setTheme(theme);
		mMotionThread=null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the release in onPause, so the screen is forced bright only while the
		// activity is resumed.
		mWakeLock.acquire();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Released on every pause, which relies on onResume having reached acquire.
		mWakeLock.release();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases only when a reference is still held. The quit path at 181 clears the field
		// after releasing, so the same thread is not released twice.
		if (null != mMotionThread) {
			mMotionThread.releaseResources();
			mMotionThread = null;
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Item id 1 is the id matched in onOptionsItemSelected. It can also be picked with the '1'
		// or 'N' shortcut key.
		menu.add(0, 1, 1, "Quit Game").setShortcut('1', 'N').setIcon(
				android.R.drawable.ic_menu_delete);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case (1): {
				if (null != mMotionThread) {
					mMotionThread.releaseResources();
					mMotionThread = null;
				}
				finish();
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}
}
