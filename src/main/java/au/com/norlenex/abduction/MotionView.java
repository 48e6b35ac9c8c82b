/*
 * Runs a tilt-controlled climbing game on a SurfaceView. The inner thread loops: it locks the
 * surface canvas, advances the physics under the holder's lock and draws each frame, while the
 * view forwards surface, focus, touch and accelerometer callbacks to it. Tilt moves the character
 * sideways, gravity pulls it down and platforms bounce it up; once it rises past a fixed screen
 * height the world scrolls instead, and the scrolled distance becomes score and height. Rounds end
 * in a win on the final platform or a loss by falling, a bomb, time running out or an opponent
 * landing first, after which a frame countdown reports the result to the parent activity and
 * finishes it. Character, opponent, weather and mayhem settings must be set before setTheme loads
 * images, and setTheme must run before the surface is sized, because doStart and drawing use those
 * images.
 */
package au.com.norlenex.abduction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * View that draws the game and passes touches and tilt input to the game thread.
 */
class MotionView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Holds all game state and serves as both the render loop and the accelerometer listener.
	 * Physics, drawing, doStart and setSurfaceSize run while holding the surface-holder lock, but
	 * the sensor callback and the setters write fields without taking it.
	 */
	class MotionThread extends Thread implements SensorListener {

		// the Final strings used for drawing the status of powerups
		// they need to be arrays so we can use different numbers for concurrent
		// powerups
		private final String[] EXTRA_LIFE_X_STRING = { "Extra Life x0", "Extra Life x1", "Extra Life x2", "Extra Life x3",
				"Extra Life x4", "Extra Life x5", "Extra Life x6", "Extra Life x7", "Extra Life x8", "Extra Life x9",
				"Extra Life x10" };
		/**
		 * Indexed in doDraw by the timer's remaining milliseconds divided by 1000, plus one, so a
		 * timer at 3200 shows the '- 4' entry.
		 */
		private final String[] FEWER_PLATFORMS_STRING = { "Fewer platforms - 0", "Fewer platforms - 1",
				"Fewer platforms - 2", "Fewer platforms - 3", "Fewer platforms - 4", "Fewer platforms - 5" };
		private final String[] MORE_PLATFORMS_STRING = { "More platforms - 0", "More platforms - 1",
				"More platforms - 2", "More platforms - 3", "More platforms - 4", "More platforms - 5" };
		private final String[] CRUMBLE_STRING = { "Crumble - 0", "Crumble - 1", "Crumble - 2", "Crumble - 3",
				"Crumble - 4", "Crumble - 5" };
		private final String[] HIGH_JUMP_STRING = { "High Jump - 0", "High Jump - 1", "High Jump - 2",
				"High Jump - 3", "High Jump - 4", "High Jump - 5" };
		/**
		 * Shown as the floating pickup text, through mAddScoreAmount, when a present grants the
		 * matching powerup.
		 */
		private static final String GOT_FEWER_PLATFORMS_STRING = "Fewer platforms";
		private static final String GOT_MORE_PLATFORMS_STRING = "More platforms";
		private static final String GOT_EXTRA_LIFE_STRING = "Extra Life";
		private static final String GOT_CRUMBLE_STRING = "Crumble";
		private static final String GOT_HIGHJUMP_STRING = "High Jump";

		// game states
		private static final int STATE_LOSE = 1;
		/**
		 * run() advances physics only in STATE_RUNNING and STATE_WIN, so the pause and lose states
		 * still draw every frame with the world frozen. In STATE_WIN and STATE_LOSE, doDraw also
		 * counts down to reporting the result.
		 */
		private static final int STATE_PAUSE = 2;
		private static final int STATE_RUNNING = 4;
		private static final int STATE_WIN = 5;

		// jump height
		private int BOUNCE_SPEED = 550;
		// gravity strength
		private double PHYS_DOWN_ACCEL_SEC = 800;

		/**
		 * Platforms in play, in creation order. addLandings appends each at a higher Y and removal
		 * keeps that order, so index 0 is the lowest; the opponent takes it as its default aim. Y
		 * is measured up from the screen bottom.
		 */
		private ArrayList<Landing> mLandings = new ArrayList<Landing>();
		/**
		 * Platforms queued for removal. Entries already marked isFinal are skipped on later
		 * passes, and the list is replaced only once it holds more than 600 entries.
		 */
		private ArrayList<Landing> removeList = new ArrayList<Landing>();
		/**
		 * Time of the last physics step. doStart and unpause set it 100 ms ahead, so updatePhysics
		 * skips steps until the clock catches up and the first real step covers only a short
		 * interval.
		 */
		private long mLastTime;
		Paint tempPaint;
		/**
		 * Platform density level. updatePhysics recomputes it from the climbed height, and
		 * addLandings turns it into the vertical gap between platforms.
		 */
		private int mDifficulty = 1;
		/**
		 * Height in world units at which the final platform appears. A value of zero or less means
		 * an endless level, for which fixed defaults are used instead: 4000 for the sun, 20000 for
		 * the sky fade and 13000 for the switch to white text.
		 */
		private int mLevelHeight = 6000;
		/**
		 * mCurrentHeight at the last falling-animal spawn; another spawns only after 500 more
		 * units of climbing.
		 */
		private int mLastStar = 0;
		/**
		 * mCurrentHeight at the last bomb spawn; another needs 800 more units of climbing.
		 */
		private int mLastBomb = 0;
		/**
		 * End-of-round budget. doDraw subtracts 100 per frame in the win or lose state and reports
		 * once it is below zero, so 5000 lasts 51 frames whatever the frame time.
		 */
		private int mCountdown = 5000;
		/**
		 * Distance climbed so far, equal to the total amount the world has scrolled down. It
		 * drives backgrounds, difficulty, the sky colour and the progress bar.
		 */
		private int mCurrentHeight = 0;
		// score based on current height
		private int mScore = 0;
		// redrawing the score string is relatively expensive - only do it when you need to
		private boolean scoreChanged = true;
		private int mScoreHeight = 0;

		// powerup counters
		private int mCrumble = 0;
		/**
		 * Milliseconds left on the more-platforms powerup, which lowers the effective difficulty
		 * by 5 in addLandings. Timers drop by 500 per real second, so 5000 lasts about ten
		 * seconds.
		 */
		private int mEasier = 0;
		/**
		 * Milliseconds left on the fewer-platforms powerup, which raises the effective difficulty
		 * by 5 in addLandings.
		 */
		private int mHarder = 0;
		private int mReverse = 0;
		/**
		 * Extra lives. The only increment stops at 9, and each life absorbs a bomb or a fall. Any
		 * left when the final platform is reached add 500 points each.
		 */
		private int mSafetyNets = 0;
		/**
		 * Milliseconds left on high jump. While it is positive mBounceSpeed is raised, and the
		 * step that clamps it to 0 restores BOUNCE_SPEED.
		 */
		private int mHighJump = 0;
		/**
		 * Catch counter for falling animals. It multiplies the reward in levels that have a
		 * height, so the third catch shows 'x3 = 300' and adds 300.
		 */
		private int mStarsInARow = 0;
		/**
		 * Milliseconds the floating score or powerup text stays up. Each event sets it to 1500,
		 * and it counts down at real time in both physics methods.
		 */
		private int mAddScoreTime =0;
		/**
		 * World position of the floating text. Its Y scrolls down with the world and rises 100
		 * units per second.
		 */
		private int mAddScoreLocX = 0;
		private int mAddScoreLocY = 0;
		/**
		 * Starts at 1 to mark a surface with no size yet; doDraw and updatePhysics return early
		 * while it is 1.
		 */
		private int mCanvasHeight = 1;
		private int mCanvasWidth = 1;
		// half of the character's image size
		private int mCharacterImageWidth;
		private int mCharacterImageHeight;
		/**
		 * Half extents of the rising-pose images. These differ from the standing ones only for
		 * character 2, which loads separate jump images.
		 */
		private int mCharacterImageUpWidth;
		private int mCharacterImageUpHeight;
		/**
		 * Sideways input: the tilt plus calibration plus platform push. Scaled by elapsed time,
		 * mSidewaysAbility and mSensitivity, it is added straight to mX, so it acts as a velocity.
		 * Its sign also picks the left or right image.
		 */
		private double mDdX;
		/**
		 * Vertical velocity in units per second, positive upward. A bounce sets it to mBounceSpeed
		 * and gravity lowers it each step.
		 */
		private double mDY;
		/**
		 * Character height above the screen bottom. It is held at 280 while the world scrolls, so
		 * it always stays in screen space.
		 */
		private double mY;
		private double mX;
		/**
		 * Half the platform image width, or a quarter in mayhem mode 6. It is used both as the
		 * drawing half-width and as the landing width given to each Landing.
		 */
		private int mPlatformImageWidth;
		private String mAddScoreAmount = "";
		/**
		 * Current bounce velocity: BOUNCE_SPEED normally, raised during high jump and forced to
		 * 1500 every step in mayhem mode 8.
		 */
		private int mBounceSpeed = BOUNCE_SPEED;

		/**
		 * A new platform moves only when a random number exceeds this value. At 1.0 no platform
		 * moves, and at 0.7 about 30% do.
		 */
		public double mMovementFactor = 1.0;
		/**
		 * Each step, a moving platform reverses when a random number exceeds this value, so at 1.0
		 * it turns only at the screen edges.
		 */
		public double mRandomMovementFactor = 1.0;
		// keeps the game loop going
		private boolean mRun = false;
		/**
		 * Supplies the canvas, and also serves as the lock that keeps physics, drawing, doStart
		 * and setSurfaceSize from overlapping.
		 */
		private SurfaceHolder mSurfaceHolder;
		// non-zero when an opponent plays on the same screen
		private int mOpponentDifficulty = 0;
		/**
		 * Opponent state in the same screen space as the character. mOpponentDdX is a steering
		 * value set by the AI below rather than by tilt.
		 */
		private double mOpponentDdX;
		private double mOpponentDY;
		private double mOpponentX;
		private double mOpponentY;
		// number of falling animals caught
		private int mMates;
		// set as a goal
		private int mScoreTargetB;
		/**
		 * Round goals. When the result is reported they are checked in the order time limit, score
		 * target, mates target, and only the first nonzero one decides it.
		 */
		private int mMatesTargetB;
		/**
		 * Rule variant, 0 for none. The code reacts to values 1 to 8: for example, 1 reverses
		 * tilt, 3 raises gravity, 5 loses on any pickup, 7 allows only rightward tilt and 8 wins
		 * at once.
		 */
		private int mMayhemMode;
		/**
		 * Platform the opponent steers toward. When it is null and the opponent is at or above the
		 * player, the opponent switches to float mode.
		 */
		private Landing mOpponentAim;
		// while set, the opponent floats upward at a fixed speed until it can pick a platform again
		private boolean mOpponentMagicMode;
		// remember your character
		private int mCharacter;
		// the opponent's character
		private int mOpponent;
		// the character you drop
		private int mDropCharacter;
		// set once the opponent has landed on a platform
		private boolean mOpponentHasHitSomething = false;
		/**
		 * Multiplies tilt together with mSensitivity. With 7 and the default of 5, a tilt of 1
		 * moves 35 units per second.
		 */
		private double mSidewaysAbility = 7.0;
		/**
		 * Highest platform Y created so far, in screen space. It scrolls down with the world, and
		 * addLandings keeps adding platforms until it passes canvasHeight + 50.
		 */
		private int mMaxY=0;
		/**
		 * Sparkle burst after a catch or during the win; it is set to null once every sparkle has
		 * fallen to or below the screen bottom.
		 */
		private Star[] mAnimatedStars;
		/**
		 * Sun height above the screen bottom. It sinks by half of each scroll amount, so it moves
		 * slower than the platforms.
		 */
		private int mSunActualHeight=0;
		/**
		 * Ray angles in degrees. updatePhysics turns them by +6 and -10 degrees per second and
		 * wraps them into 0 to 360.
		 */
		private float mSunRot1 = 0;
		private float mSunRot2 = 0;
		private Paint mRayPaint1;
		private Paint mRayPaint2;
		/**
		 * Fraction of the level still above the player: 1 at the start, 0 at the top, negative
		 * beyond it. It drives the sky colour and rain fading.
		 */
		private double mHeightFactor = 0;
		/**
		 * The same measure against half the level, so it falls from 1 at the start to 0 halfway
		 * up.
		 */
		private double mMidHeightFactor = 0;
		/**
		 * Time of the last accepted tap; doTouch ignores taps within 500 ms of it.
		 */
		private long mLastTimeClicked = 0;
		private float mFinalRot = 0;
		/**
		 * Makes sure the result is set and the activity finished only once, because doDraw keeps
		 * counting down on every later frame.
		 */
		private boolean mCalledFinish = false;

		/**
		 * Frame counters: the rain shake repeats every 8 frames and the waterfall animation every
		 * 12.
		 */
		private int mRainTimer = 0;
		private int mWFTimer = 0;
		private Paint mProgressBackPaint;
		private Paint mProgressFrontPaint;
		// sideways push left over from landing on a tilted platform
		private float mXOffSet;

		/**
		 * Theme index given to setTheme. It selects the images in setupImages and the scenery
		 * branches in doDraw; theme 8 also lowers gravity and bounce.
		 */
		private int mTheme = 0;
		/**
		 * Units a moving platform shifts per physics step, independent of elapsed time.
		 */
		private int mMovementSpeed = 0;
		/**
		 * Density at the bottom of the level; mEndDensity is the density reached at its top. In
		 * endless levels density grows by 1 per 1000 units from this start.
		 */
		private int mStartDensity = 1;
		private int mEndDensity = 20;

		/**
		 * Images for platform types 0 to 3; each Landing's type selects one when drawing.
		 */
		private Drawable mPlatformImage;
		private Drawable mPlatformImage2;
		private Drawable mPlatformImage3;
		private Drawable mPlatformImage4;
		/**
		 * Themes 3, 6 and 8 load no cloud image, and cloud drawing is skipped while this is null.
		 */
		private Drawable mCloudImage;
		private Paint mTextPaint;
		/**
		 * Reused rectangle for arcs and rounded boxes, so a frame needs no new RectF.
		 */
		private RectF r1;
		private Drawable mCharacterImageLUp;
		private Drawable mCharacterImageRUp;
		// hide presents if you are not using them
		private boolean hasPresents = true;
		private boolean hasBombs = true;
		private boolean hasBonuses = true;
		private Paint mTimePaint;
		// set the weather you are playing in
		private int mWeather = 0;	
		/**
		 * Kids mode: the ground always bounces the character back, and presents never grant
		 * crumble.
		 */
		private boolean kids = false;
		/**
		 * Time the countdown tick last played, which limits it to once a second.
		 */
		private long lastBlink = 0;

		/**
		 * Total time spent paused. It is added back when the time left is computed, so pauses do
		 * not use up the limit.
		 */
		private long mPausedTime = 0;

		/**
		 * Creates the reusable paints only. Images come later from setTheme, and doStart
		 * repositions everything once the surface is sized.
		 */
		public MotionThread(SurfaceHolder surfaceHolder) {
			mSurfaceHolder = surfaceHolder;
			// tempPaint is just used so we don't have to reallocate it every frame
			tempPaint = new Paint();

			// sun rays
			mRayPaint1 = new Paint();
			mRayPaint1.setAntiAlias(false);
			mRayPaint1.setARGB(255, 0xff, 0xe4, 0x4b); 

			mRayPaint2 = new Paint();
			mRayPaint2.setAntiAlias(false);
			mRayPaint2.setARGB(255, 235, 208, 55);

			// progress bar
			mProgressBackPaint = new Paint();
			// Translucent black used for the progress track, the opponent's marker and the powerup
			// label boxes.
			mProgressBackPaint.setAntiAlias(true);
			mProgressBackPaint.setARGB(80, 0, 0, 0);

			// background stars
			mStarPaint = new Paint();
			mStarPaint.setAntiAlias(true);
			mStarPaint.setARGB(255, 255, 255, 255);

			mProgressFrontPaint = new Paint();
			mProgressFrontPaint.setAntiAlias(true);
			mProgressFrontPaint.setTextSize(20);
			mProgressFrontPaint.setARGB(130, 255, 255, 255);

			mTextPaint = new Paint();
			mTextPaint.setAntiAlias(true);
			mTextPaint.setTextSize(40);
			mTextPaint.setARGB(255, 0, 0, 0);
			r1 = new RectF();
			mTimePaint = new Paint();
			mTimePaint.setAntiAlias(true);

			// These use the placeholder canvas size of 1 and so give 0; doStart centres the
			// players again once the real size is known.
			mX = mCanvasWidth / 2;
			mY = mCanvasHeight / 2;
			mDY = 0;
		}

		private Paint mStarPaint;

		/**
		 * Cloud positions; each Star's size holds the cloud's drawing scale.
		 */
		private Star[] mBackgroundClouds;

		/**
		 * Twinkling stars. age is the alpha, and its parity gives the direction: odd brightens,
		 * even dims.
		 */
		private Star[] mBackgroundStars;

		/**
		 * The one falling animal, or null. For falling items, Star.size holds the sway angle in
		 * degrees, age the sway direction, and dx is set to 1 once the item is below the screen
		 * top.
		 */
		private Star mFallingCow;
		private Drawable mFallingCowImage;

		private Star mBomb;
		private Drawable mBombImage;

		/**
		 * Set to the bomb that hit, so its explosion stays drawn at that spot through the losing
		 * countdown.
		 */
		private Star mExplosion;
		private Drawable mExplosionImage;

		/**
		 * The present. While presents are on, a new one is queued 250 units above the screen
		 * whenever the last one is collected or falls below the bottom.
		 */
		private Star mBonus;
		private Drawable mBonusImage;

		private Drawable mSunImage;
		private Drawable mAlienCraftImage;
		private Drawable mRain;

		/**
		 * Bitmaps decoded per theme in setupImages; doDraw's branch for each theme reads the ones
		 * that theme's case loads.
		 */
		private Bitmap mBackgroundImage;
		private Bitmap mBackgroundFeatureImage;
		private Bitmap mBackgroundFeatureImage2;
		private Bitmap mBackgroundFeatureImage3;
		private Bitmap mBackgroundFeatureImage4;
		private Bitmap mForegroundFeatureImage;
		private Bitmap mForegroundFeatureImage2;

		/**
		 * Digit images, picked by drawScore's switch for each place value.
		 */
		private Drawable mZero;
		private Drawable mOne;
		private Drawable mTwo;
		private Drawable mThree;
		private Drawable mFour;
		private Drawable mFive;
		private Drawable mSix;
		private Drawable mSeven;
		private Drawable mEight;
		private Drawable mNine;
		private Drawable mCharacterImageL;
		private Drawable mCharacterImageR;
		private Drawable mOpponentImageR;
		private Drawable mOpponentImageL;
		private Drawable mStarImage;

		/**
		 * Must be set before the surface is sized: doStart places the sun and background from it,
		 * and addLandings decides from it where the final platform goes.
		 */
		public void setHeight(int height) {
			this.mLevelHeight = height;
		}

		/**
		 * Resets a round under the surface lock. It clears the powerups and score, centres both
		 * players, sets the density to its start value, then builds platforms, clouds and stars
		 * for the current canvas before switching to running. It needs the character image from
		 * setTheme, and setSurfaceSize calls it on every resize.
		 */
		public void doStart() {
			synchronized (mSurfaceHolder) {
				// A fresh list with mMaxY set to 0 below lets addLandings fill the screen from the
				// bottom again.
				mLandings = new ArrayList<Landing>();

				mX = mOpponentX = mCanvasWidth / 2;
				mY = mOpponentY = mCanvasHeight / 2;
				mTextPaint.setARGB(255, 0, 0, 0);
				// make sure all powerups are disabled
				mCrumble = 0;
				mReverse = 0;
				mEasier = 0;
				mHarder = 0;
				mSafetyNets = 0;
				mMates = 0;
				mHighJump = 0;
				mAnimatedStars=null;
				
				mScore = 0;
				mScoreHeight=0;
				mStartTime = System.currentTimeMillis();
				mCurrentHeight = 0;
				mDifficulty = mStartDensity;
				// The sun starts a fifth of the way up the level, for example at 1200 in a
				// 6000-unit level, or at 4000 in endless levels.
				mSunActualHeight = mLevelHeight<=0 ? 4000 : (mLevelHeight / 5); 
				mMaxY=0;
				mDY=0;
				addLandings();
				addBackgroundClouds();
				addBackgroundStars();
				mCharacterImageR.setAlpha(255);
				
				mLastTime = System.currentTimeMillis() + 100;

				setState(STATE_RUNNING);
			}
		}

		/**
		 * Pauses the physics update and animation.
		 */
		public void pause() {
			// Only a running game can pause, so a tap or focus loss during the win or lose screen
			// leaves the countdown going.
			if (mMode == STATE_RUNNING) {
				setState(STATE_PAUSE);
			}
		}

		@Override
		public void run() {
			// Each pass locks the canvas and then the holder, so setSurfaceSize and doStart never
			// run in the middle of a frame. The finally block posts any locked canvas even if a
			// step throws. There is no sleep between frames.
			while (mRun) {
				Canvas c = null;
				try {
					c = mSurfaceHolder.lockCanvas(null);
					synchronized (mSurfaceHolder) {
						if (mMode == STATE_RUNNING) {
							updatePhysics();
						} else if (mMode == STATE_WIN) {
							updateWinPhysics();
						}
						doDraw(c);
					}
				} finally {
					if (c != null) {
						mSurfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}

		

		/**
		 * Clearing the flag ends run() after its current frame; surfaceDestroyed does this before
		 * joining the thread.
		 */
		public void setRunning(boolean b) {
			mRun = b;
		}

		private int mMode;

		/**
		 * Time limit in seconds. When nonzero, the round is timed and a win reports the
		 * milliseconds left as the result code.
		 */
		private int mTimeLimitB;

		/**
		 * Round start time; together with mPausedTime it gives the time left.
		 */
		private long mStartTime;

		private long mTimeLeft;

		/**
		 * Cached text for the mates goal, rebuilt only while scoreChanged is set.
		 */
		private String scoreString;

		public void setState(int mode) {

			mMode = mode;
		}

		/**
		 * Runs on every surface change, so any resize restarts the round from scratch at the new
		 * size.
		 */
		public void setSurfaceSize(int width, int height) {
			synchronized (mSurfaceHolder) {
				mCanvasWidth = width;
				mCanvasHeight = height;
				doStart();
			}
		}

		private static final double MAX_PLATFORM_GAP = 160.0;
		private static final double PARALAX = 2.0;

		/**
		 * Resumes from a pause.
		 */
		public void unpause() {
			// The time since the last physics step counts as paused time, so the time limit
			// ignores the pause. mLastTime is set 100 ms ahead, so the next step does not treat
			// the pause as elapsed time.
			long now = System.currentTimeMillis();
			mPausedTime+=now-mLastTime;
			mLastTime=System.currentTimeMillis()+100;
			
			setState(STATE_RUNNING);
		}

		/**
		 * Paints one frame from back to front: sky, sun, theme scenery, clouds, stars, platforms,
		 * pickups, the players, sparkles, powerup labels, progress bar, pause text, rain,
		 * foreground layers and the score or goal. In the win and lose states it also runs the
		 * end-of-round countdown and reports the result to the parent activity.
		 */
		private void doDraw(Canvas canvas) {
			int theme = mTheme;
			int canvasHeight = mCanvasHeight;

			// wait until the canvas has got a real size, we can't do setup
			// before then
			if (canvasHeight == 1) {
				return;
			}
			int canvasWidth = mCanvasWidth;
			int characterImageWidth = mCharacterImageWidth;
			int characterImageHeight = mCharacterImageHeight;
			int platformImageWidth = mPlatformImageWidth;
			int levelHeight = mLevelHeight;
			int currentHeight = mCurrentHeight;

			if (mMode==STATE_WIN || mMode==STATE_LOSE){
				// The wait is counted in frames, at 100 per frame. Wins set 5000 or 10000, and the
				// lose paths that set it use 0, 1000 or 2000.
				mCountdown-=100;
				if (mCountdown < 0 && !mCalledFinish) {
					
					// The first goal that is set decides the result. A failed goal round returns
					// RESULT_OK with no data, a success sends an intent with 'success' set to
					// true, and the plain level always sends an intent whose 'success' says
					// whether the round was won.
					if (mTimeLimitB!=0){
						if (mMode==STATE_LOSE){
							mParent.setResult(Activity.RESULT_OK);
						} else {
							Intent resultData = new Intent();
							resultData.putExtra("success", true);
							// The result code carries the milliseconds left, for example 12345
							// when about 12.3 seconds remained.
							mParent.setResult((int)mTimeLeft, resultData);							
						}
					} else if (mScoreTargetB!=0){
						if (mScore>=mScoreTargetB){
							Intent resultData = new Intent();
							resultData.putExtra("success", true);
							mParent.setResult(mScore, resultData);
						} else {
							mParent.setResult(Activity.RESULT_OK);	
						}
					} else if (mMatesTargetB!=0){
						if (mMates>=mMatesTargetB){
							Intent resultData = new Intent();
							resultData.putExtra("success", true);
							mParent.setResult(mMates, resultData);
						} else {
							mParent.setResult(Activity.RESULT_OK);	
						}
					} else if (mMayhemMode!=0){
						// set up result for Gold or No Gold
						if (mMode==STATE_WIN){
							Intent resultData = new Intent();
							resultData.putExtra("success", true);
							
							mParent.setResult(mScore, resultData);
						} else {
							mParent.setResult(Activity.RESULT_OK);	
						}
					} else {
						// set up result for Gold or No Gold
						Intent resultData = new Intent();
						resultData.putExtra("success", mMode==STATE_WIN);
						if (mLandings.size()<3){
							resultData.putExtra("missedfinal", true);						}
						// for the moment just putting the score out each level
						mParent.setResult(mScore, resultData);
					}
					// Set before finish() so the frames that follow, which keep counting down, do
					// not report again.
					mCalledFinish = true;
					mParent.finish();
				}
			}
			double heightFactor = mHeightFactor;
			
			// Theme 5 starts orange, rgb(255, 155, 30) at the bottom, fades to rgb(0, 0, 130)
			// halfway up and then darkens to rgb(0, 0, 30) at the top.
			if (theme == 5) {
				if (heightFactor > 0.5) {
					int colour = (int) (mMidHeightFactor*155);
					int colour2 = (int) ((255*mMidHeightFactor));
					int colour3 = (int) (130-(100*mMidHeightFactor));
					canvas.drawColor(Color.rgb(colour2, colour, colour3));
				} else if (heightFactor>0) {
					int colour = (int) (heightFactor * 2 * 100);
					canvas.drawColor(Color.rgb(0, 0, 30+colour));
				} else {
					canvas.drawColor(Color.rgb(0, 0, 30));
				}
			} else if (theme==8) {
				// plain dark sky
				canvas.drawColor(Color.rgb(0, 0, 70));
			} else if ((theme==3 ||
					theme==6) && currentHeight<=1400){
				// Below 1400 units, themes 3 and 6 paint a ground colour and then a sky rectangle
				// whose bottom edge moves down one pixel per 1.2 units climbed. In theme 3 the sky
				// reaches the screen bottom at a height of 1260.
				if (theme==3){
					canvas.drawColor(Color.rgb(15, 121, 43));
					// sky above the ground
					int colour = (int) ((255-mMidHeightFactor*150));
	                r1.set(0,0,canvasWidth, canvasHeight-1050 + (int)(currentHeight/1.2));
	                tempPaint.setARGB(255, colour, colour, 255);
	                canvas.drawRect(r1, tempPaint);
				} else if (theme==6){
					canvas.drawColor(Color.rgb(150, 150, 150));
                    int colour = (int) ((255-mMidHeightFactor*150));
	                r1.set(0,0,canvasWidth, canvasHeight-890+ (int)(currentHeight/1.2));
	                tempPaint.setARGB(255, colour, colour, 255);
	                canvas.drawRect(r1, tempPaint);
				}
			} else if (heightFactor>0.5) {
				int colour = (int) (255-(mMidHeightFactor*150));
			
				canvas.drawColor(Color.rgb(colour, colour, 255));
			} else if (heightFactor>0) {
				int colour = (int) (heightFactor * 2 * 255);
				canvas.drawColor(Color.rgb(colour, colour, colour<225?colour+30:colour));
			} else {
				canvas.drawColor(Color.rgb(0, 0, 30));
			}
			
			
			// Screen Y of the sun's centre, converted from mSunActualHeight, which counts up from
			// the bottom.
			int sunYLoc = canvasHeight - mSunActualHeight;
			// no sun rays in these two themes
      	if (theme != 5
					&& theme != 8) {
						
	   			// draw sun's rays
      		if (mWeather==GameSettings.WEATHER_SUN && mDetail>=2 && sunYLoc + 500 > 0 && sunYLoc - 500 < canvasHeight) {
						// The first ray set needs sun weather, detail 2 and a sun within 500
						// pixels of the visible area. Themes 3 and 6 use a smaller fan; both fans
						// are centred on the sun at x 200.
						if (theme==3 || theme==6){
							r1.set(-100,sunYLoc - 300,500,sunYLoc + 300);
						} else {
							r1.set(-300,sunYLoc - 500,700,sunYLoc + 500);
						}
						// Rays fade as the sun moves away from mid-screen: alpha drops by a
						// quarter of that distance, capped at 200. A sun 400 units from the middle
						// gets alpha 100.
						int alphadiff = (canvasHeight/2-mSunActualHeight)/4;
						if (alphadiff<0) alphadiff = -alphadiff;
						if (alphadiff>200) alphadiff = 200;
						
						mRayPaint1.setAlpha(200-alphadiff);
						// Eight 20-degree wedges, 45 degrees apart, turned by mSunRot1.
						for (int i = 0; i < 8; i++) {
							canvas.drawArc(r1, mSunRot1+(i * 45), 20, true, mRayPaint1);
						}
					}
	      		// The second, wider set of 30-degree wedges turns the opposite way and needs
	      		// detail 3.
	      		if (mWeather==GameSettings.WEATHER_SUN && mDetail>=3){
	      			r1.set(-200,sunYLoc - 400,600,sunYLoc + 400);
	      			int alphadiff = (canvasHeight/2-mSunActualHeight)/4;
	      			if (alphadiff<0) alphadiff = -alphadiff;
	      			if (alphadiff>200) alphadiff = 200;
	      			mRayPaint2.setAlpha(220-alphadiff);
	      			for (int i=0; i<8; i++){
	      				canvas.drawArc(r1, mSunRot2 + i*45, 30, true, mRayPaint2);
	      			}
	      		}
	      	}
					
				// this theme draws a sun image rather than a blob
				if (theme == 5) {
					// Theme 5 draws its sun image at x 80, with its top 299 pixels above the
					// bottom edge at the start, sinking a quarter of a pixel per unit climbed.
					mSunImage
							.setBounds(
									80,
									canvasHeight + 1
											- (300 - mCurrentHeight / 4),
									80 + mSunImage.getIntrinsicWidth(),
									canvasHeight
											+ 1
											- (300 - mCurrentHeight / 4)
											+ mSunImage
													.getIntrinsicHeight());
					mSunImage.draw(canvas);
				} else if (mDetail>=1 && mRain == null && theme!=8) {
					// draw sun (just a blob)
					// also only draw if it's NOT raining/snowing
					mRayPaint2.setAlpha(255);
					canvas.drawCircle(200, sunYLoc, 50, mRayPaint2);
				}
				
			// Scenery is placed relative to the screen bottom and shifted down by a fraction of
			// the climbed height, so far layers move slower than the platforms. Most themes stop
			// drawing it once the height passes about 1550.
			if (mDetail>=1){
				// draw background
				if (theme == 0) {
					// Theme 0 lifts its landmark slowly below 530 and then lets it sink a sixth of
					// a pixel per unit. Both formulas give about canvasHeight - 130 at 530, so the
					// switch is within a pixel.
					if (currentHeight < 530) {
						canvas.drawBitmap(mBackgroundFeatureImage, 50,
								canvasHeight - 87 - (currentHeight / 12), null);
						canvas.drawBitmap(mBackgroundImage, 0, canvasHeight
								- 100, null);
					} else if (currentHeight < 1550) {
						canvas.drawBitmap(mBackgroundFeatureImage, 50,
								canvasHeight - 130
										+ (currentHeight - 530) / 6, null);
						canvas.drawBitmap(mBackgroundImage, 0, canvasHeight
								- 100 + (currentHeight - 530) / 6, null);
					}
				} else if (theme == 1) {
					if (currentHeight < 510) {
						canvas.drawBitmap(mBackgroundFeatureImage, 50,
								canvasHeight - 60 - (currentHeight / 12), null);
						canvas.drawBitmap(mBackgroundImage, 0, canvasHeight
								- 63, null);
					} else if (currentHeight < 1550) {
						canvas.drawBitmap(mBackgroundFeatureImage, 50,
								canvasHeight - 104
										+ (currentHeight - 510) / 6, null);
						canvas.drawBitmap(mBackgroundImage, 0, canvasHeight
								- 63 + (currentHeight - 510) / 6, null);
					}
				} else if (theme == 2) {
					if (currentHeight < 1550) {
						canvas.drawBitmap(mBackgroundImage, 0, canvasHeight
								- 84 + (currentHeight / 10), null);
						canvas.drawBitmap(mBackgroundFeatureImage, 0,
								canvasHeight - 160 + (currentHeight / 5), null);
					}
					// Past half the level, the extra image starts 600 pixels above the top and
					// comes down a third of a pixel per unit climbed.
					if (currentHeight > levelHeight / 2) {
						canvas.drawBitmap(mBackgroundFeatureImage2, 0,
								(currentHeight - levelHeight / 2) / 3 - 600,
								null);
					}
				} else if (theme == 3) {
					if (currentHeight < 550) {
						canvas.drawBitmap(mBackgroundImage, 0, canvasHeight
								- 100 + (currentHeight / 5), null);

					} else if (currentHeight < 1500) {
						canvas.drawBitmap(mBackgroundFeatureImage, 0,
								(canvasHeight - 1100) + (float) (currentHeight / 1.2), null);
						canvas.drawBitmap(mBackgroundFeatureImage2, 0,
								canvasHeight - 1200 + currentHeight, null);
					}
				} else if (theme == 4) {
					if (currentHeight < 1550) {
						canvas.drawBitmap(mBackgroundFeatureImage, 0,
								canvasHeight - 132 + (currentHeight / 11), null);

						canvas.drawBitmap(mBackgroundImage, 0, canvasHeight
								- 108 + (currentHeight / 8), null);
					}
				} else if (theme == 5) {
					if (currentHeight < 1550) {
						canvas.drawBitmap(mBackgroundFeatureImage, 0,
								canvasHeight - 121 + (currentHeight / 5), null);

						canvas.drawBitmap(mBackgroundImage, 0, canvasHeight
								- 131 + (currentHeight / 10), null);
					}
				} else if (theme == 6) {
					// Theme 6 adds the mountains above 845 units; below 1550 its other layers
					// scroll at half or full rate.
					if (currentHeight > 845) {
						canvas.drawBitmap(mBackgroundImage, 0, canvasHeight
								- 580 + (float) (currentHeight / 2.5), null);
					}
					if (currentHeight < 1550) {
						canvas.drawBitmap(mForegroundFeatureImage2, 0,
								canvasHeight - 69 + (currentHeight / 2), null);
						canvas.drawBitmap(mBackgroundFeatureImage, canvasWidth
								- 200, canvasHeight - 394
								+ (currentHeight / 2), null);
						canvas.drawBitmap(mForegroundFeatureImage, 0,
								canvasHeight - 1100 + currentHeight, null);
					}
				} else if (theme == 8) {
					if (currentHeight < 2050) {
						canvas.drawBitmap(mBackgroundImage, 0, canvasHeight
								- 118 + (currentHeight / 4), null);
						canvas.drawBitmap(mBackgroundFeatureImage, canvasWidth
								- 120, canvasHeight - 394
								+ (currentHeight / 5), null);
					}
				}
				// Themes 7 and 10 draw only a ground strip, which scrolls at half rate and stops
				// being drawn at 1000 units.
				if (theme == 7
						|| theme == 10) {
					if (currentHeight < 1000) {
						canvas.drawBitmap(mBackgroundImage, 0, canvasHeight
								- 127 + (currentHeight / 2), null);
					}
				}
			}

			// Clouds keep their world Y, are drawn at canvasHeight + 1 - y and are scaled by their
			// size factor.
			if (mDetail>=1 && mCloudImage != null) {
				// draw clouds
				Drawable cloudImage = mCloudImage;
				// invoke local variable for speed
				Star[] stars = mBackgroundClouds;
				for (Star l : stars) {
					if (l.y > 0 && l.y < canvasHeight) {
					}
					cloudImage.setBounds(l.x, canvasHeight + 1 - l.y, l.x
							+ (int)(cloudImage.getIntrinsicWidth()*l.size),
							canvasHeight + 1 - l.y
									+ (int)(cloudImage.getIntrinsicHeight()*l.size));
					cloudImage.draw(canvas);					
				}
			}
			// Theme 9 draws the tower, then the blades rotated by mSunRot2 about a pivot 102
			// pixels below their top. Restoring the canvas afterwards limits the rotation to the
			// blades.
			if (theme == 9) {
				if (currentHeight < 2050) {
					canvas.drawBitmap(mForegroundFeatureImage, 118,
							canvasHeight - 300 + (currentHeight / 4), null);
					canvas.save();
					// spin the turbine blades
					canvas.rotate(
                            mSunRot2,
                            135,
                            (canvasHeight - 390) + (currentHeight / 4) + 102
                        );
					canvas.drawBitmap(mForegroundFeatureImage2, 33,
							canvasHeight - 390 + (currentHeight / 4), null);
					canvas.restore();
					canvas.drawBitmap(mBackgroundImage, 0, canvasHeight - 127
							+ (currentHeight / 4), null);
				}
			}

			// Each star is drawn as a plus sign with arm length size and alpha age, and only while
			// it is on screen.
			if (mDetail>=1) {
				// invoke local variable for speed
				Star[] stars = mBackgroundStars;
				for (Star l : stars) {
					if (l.y > 0 && l.y < canvasHeight) {
						mStarPaint.setAlpha(l.age);

						// draw up-side-down since it suits the physics better
						// (this means background = -height)
						canvas.drawLine((int) (l.x - l.size), canvasHeight - l.y,
								(int) (l.x + l.size), canvasHeight - l.y,
								mStarPaint);

						canvas.drawLine(l.x, canvasHeight
								- (int) (l.y + l.size), l.x, canvasHeight
								- (int) (l.y - l.size), mStarPaint);

					}
				}
			}
			Drawable p;

			// platform images, one per platform type
			p = mPlatformImage;
			Drawable p2 = mPlatformImage2;
			Drawable p3 = mPlatformImage3;
			Drawable p4 = mPlatformImage4;
			
			// A crumbling platform (killme above 0) draws with killme as its alpha. All four
			// images are shared, so they are set back to opaque after each platform.
			for (Landing l : mLandings) {
				if (l.killme>0){
					p.setAlpha(l.killme);
					p2.setAlpha(l.killme);
					p3.setAlpha(l.killme);
					p4.setAlpha(l.killme);
				}
				if (mDetail>=1 && l.angle!=0){
				
					canvas.save();
					// Tilted platforms rotate about their centre X, at a point half the type 0
					// image height below their top edge.
					canvas.rotate(l.angle, l.x, canvasHeight-(l.y-(p.getIntrinsicHeight()/2)));
				}
				// Each type is drawn centred on l.x with half-width mPlatformImageWidth, with its
				// top edge at the platform's Y.
				switch (l.type){
				case 0:
					p.setBounds(l.x - platformImageWidth, canvasHeight + 1 - l.y,
							l.x + platformImageWidth, canvasHeight + 1 - l.y
									+ p.getIntrinsicHeight());
					p.draw(canvas);
					break;
				case 1:
					p2.setBounds(l.x - platformImageWidth, canvasHeight + 1 - l.y,
							l.x + platformImageWidth, canvasHeight + 1 - l.y
									+ p2.getIntrinsicHeight());
					p2.draw(canvas);				
					break;
				case 2:
					p3.setBounds(l.x - platformImageWidth, canvasHeight + 1 - l.y,
							l.x + platformImageWidth, canvasHeight + 1 - l.y
									+ p3.getIntrinsicHeight());
					p3.draw(canvas);				
					break;
				case 3:
					p4.setBounds(l.x - platformImageWidth, canvasHeight + 1 - l.y,
							l.x + platformImageWidth, canvasHeight + 1 - l.y
									+ p4.getIntrinsicHeight());
					p4.draw(canvas);				
					break;
				}
				
				if (mDetail>=1 && l.angle!=0){
					canvas.restore();
				}
				if (l.killme>0){
					p.setAlpha(255);
					p2.setAlpha(255);
					p3.setAlpha(255);
					p4.setAlpha(255);
				}
				Drawable craft = mAlienCraftImage;
				// At detail 2 or more, the final platform carries the craft image above it; theme
				// 7 draws the craft 1.5 times larger.
				if (mDetail>=2 && l.isFinal){
					if (theme==7){
						craft.setBounds(l.x-(int)(craft.getIntrinsicWidth()*.75),
								canvasHeight-(int) (l.y + craft.getIntrinsicHeight()*1.5),
								l.x + (int)(craft.getIntrinsicWidth()*.75), canvasHeight - l.y);						
					} else {
						craft.setBounds(l.x - craft.getIntrinsicWidth()
								/ 2, canvasHeight - (l.y + craft.getIntrinsicHeight()), l.x
								+ craft.getIntrinsicWidth() / 2, canvasHeight - l.y);
					}
					craft.draw(canvas);
				}
			}


			// floating text for the last score or powerup
			if (mAddScoreTime>0){
				// Drawn small at size 14 and then set back to 40, because mTextPaint is shared
				// with the score and pause text.
				mTextPaint.setTextSize(14);
				canvas.drawText(mAddScoreAmount, mAddScoreLocX-20,  canvasHeight-(mAddScoreLocY-15), mTextPaint);
				mTextPaint.setTextSize(40);
			}

			// falling animal
			Star cow = mFallingCow;
			Drawable fallingCowImage = mFallingCowImage;
			if (cow != null) {
				
				canvas.save();

			
				// The animal rotates by its sway angle around a point a quarter of the image below
				// its top; restore() then limits the rotation to this image.
				canvas.rotate(
                    (float)cow.size,
                    cow.x + fallingCowImage.getIntrinsicWidth()/2,
                    (canvasHeight - cow.y) + fallingCowImage.getIntrinsicHeight()/4
                );
				fallingCowImage.setBounds(cow.x, canvasHeight + 1 - cow.y,
						cow.x + fallingCowImage.getIntrinsicWidth(), canvasHeight + 1 - cow.y
								+ fallingCowImage.getIntrinsicHeight());
				fallingCowImage.draw(canvas);
				canvas.restore();
				
			}

			Star bomb = mBomb;
			Drawable fallingBombImage = mBombImage;
			if (bomb != null) {
				
				canvas.save();

			
				canvas.rotate(
                    (float)bomb.size,
                    bomb.x + fallingBombImage.getIntrinsicWidth()/2,
                    (canvasHeight - bomb.y) + fallingBombImage.getIntrinsicHeight()/4
                );
				fallingBombImage.setBounds(bomb.x, canvasHeight + 1 - bomb.y,
						bomb.x + fallingBombImage.getIntrinsicWidth(), canvasHeight + 1 - bomb.y
								+ fallingBombImage.getIntrinsicHeight());
				fallingBombImage.draw(canvas);
				canvas.restore();
				
			}

			// draw explosion if it just hit
			if (mExplosion != null){
				mExplosionImage.setBounds(mExplosion.x, canvasHeight + 1 - mExplosion.y,
						mExplosion.x + mExplosionImage.getIntrinsicWidth(), canvasHeight + 1 - mExplosion.y
								+ mExplosionImage.getIntrinsicHeight());
				mExplosionImage.draw(canvas);
			}
			Star bonus = mBonus;
			if (mBonus != null) {
				Drawable bonusImage = mBonusImage;
				bonusImage.setBounds(bonus.x, canvasHeight + 1 - bonus.y,
						bonus.x + bonusImage.getIntrinsicWidth(), canvasHeight + 1
								- bonus.y + bonusImage.getIntrinsicHeight());

				bonusImage.draw(canvas);
			}

			Drawable characterImageL = mCharacterImageL;
			Drawable characterImageR = mCharacterImageR;
			// Converts mY, which is the character's centre measured up from the bottom, into a
			// screen top edge; mX is also the centre, so the left edge is one half-width to its
			// left.
			int yTop = (canvasHeight - ((int) mY + characterImageHeight));
			int xLeft = (int) mX - characterImageWidth;
			canvas.save();
			// The character leans with tilt: an mDdX of 2 at sensitivity 5 turns it 10 degrees. In
			// the win state the lean is ten times larger.
			float rotAmount = (float) mDdX * mSensitivity; 
			
			if (mMode==STATE_WIN){
				rotAmount*=10;
			}
			canvas.rotate(
                    rotAmount,
                    xLeft + characterImageWidth,
                    yTop + characterImageHeight
                );
			// The sign of mDdX chooses the facing, and the rising pose is used while mDY is
			// positive, drawn with its own half extents.
			if (mDdX < 0) {
				if (mDY > 0){
					mCharacterImageLUp.setBounds(xLeft,yTop,xLeft+(mCharacterImageUpWidth*2),yTop+(mCharacterImageUpHeight*2));
					mCharacterImageLUp.draw(canvas);
				} else {
					characterImageL.setBounds(xLeft, yTop, xLeft+ characterImageWidth*2,
							yTop + characterImageHeight*2);
					characterImageL.draw(canvas);		
				}
			} else {
				if (mDY > 0){
					mCharacterImageRUp.setBounds(xLeft,yTop,xLeft+(mCharacterImageUpWidth*2),yTop+(mCharacterImageUpHeight*2));
					mCharacterImageRUp.draw(canvas);
				} else {
					characterImageR.setBounds(xLeft, yTop, xLeft+ characterImageWidth*2,
							yTop + characterImageHeight*2);
					characterImageR.draw(canvas);
				}
			}
			canvas.restore();
			
			// draw the opponent, positioned with the character's image size
			if (mOpponentDifficulty!=0){
				int oppHeight = mOpponentImageR.getIntrinsicHeight()/2;
				int oppWidth = mOpponentImageR.getIntrinsicWidth()/2;
				int oppYTop = (canvasHeight - ((int) mOpponentY + characterImageHeight));
				int oppXLeft = (int) mOpponentX - characterImageWidth;
				canvas.save();
				float oppRotAmount = (float) mOpponentDdX * mSensitivity; 
				
				if (mMode==STATE_WIN){
					oppRotAmount*=10;
				}
				canvas.rotate(
                        oppRotAmount,
                        oppXLeft + characterImageWidth,
                        oppYTop + characterImageHeight
                    );
				// The opponent's image follows the sign of its lean, which has the sign of
				// mOpponentDdX while sensitivity is positive.
				if (oppRotAmount < 0) {
					mOpponentImageL.setBounds(oppXLeft, oppYTop, oppXLeft + oppWidth*2,
						oppYTop + oppHeight*2);
					mOpponentImageL.draw(canvas);
				} else {
					mOpponentImageR.setBounds(oppXLeft, oppYTop, oppXLeft + oppWidth*2,
							oppYTop + oppHeight*2);
					mOpponentImageR.draw(canvas);				
				}
				canvas.restore();
			}

			// Sparkles are scaled by size and faded by age; updatePhysics lowers age by 6 per
			// step.
			if (mDetail>=2 && mAnimatedStars!=null){
				Drawable s = mStarImage;
				Star[] animatedStars = mAnimatedStars;
				int width = s.getIntrinsicWidth();
				int height = s.getIntrinsicHeight();
				for (Star star : animatedStars) {
					s.setBounds(star.x, canvasHeight + 1 - star.y, star.x
							+ (int)(width*star.size), canvasHeight + 1 - star.y
							+ (int)(height*star.size));
					s.setAlpha(star.age);
					s.draw(canvas);
				}			
			}
			
			// draw progress and powerups
			int outline = 0;
			
			// outline counts the labels already drawn, so each active powerup stacks 30 pixels
			// higher. The extra-life label, when present, always takes the bottom slot.
			if (mSafetyNets>0){
				outline++;
				r1.set(canvasWidth/2-70, canvasHeight-35,canvasWidth/2+60, canvasHeight-10);
				canvas.drawRoundRect(r1, 5, 5, mProgressBackPaint);
				canvas.drawText(EXTRA_LIFE_X_STRING[mSafetyNets], canvasWidth/2-64, canvasHeight-17, mProgressFrontPaint);
			}
			if (mHighJump>0){
				r1.set(canvasWidth/2-70, canvasHeight-35-(outline*30),canvasWidth/2+60, canvasHeight-10-(outline*30));
				canvas.drawRoundRect(r1, 5, 5, mProgressBackPaint);
				// seconds left, rounded up
				canvas.drawText(HIGH_JUMP_STRING[(mHighJump/1000)+1], canvasWidth/2-64, canvasHeight-17-(outline*30), mProgressFrontPaint);
				outline++;
			}
			if (mCrumble>0){
				r1.set(canvasWidth/2-70, canvasHeight-35-(outline*30),canvasWidth/2+60, canvasHeight-10-(outline*30));
				canvas.drawRoundRect(r1, 5, 5, mProgressBackPaint);
				canvas.drawText(CRUMBLE_STRING[(mCrumble/1000)+1], canvasWidth/2-64, canvasHeight-17-(outline*30), mProgressFrontPaint);
				outline++;
			}
			
			if (mEasier>0){
				// The platform-count labels use a wider box for their longer text.
				r1.set(canvasWidth/2-95, canvasHeight-35-(outline*30),canvasWidth/2+85, canvasHeight-10-(outline*30));
				canvas.drawRoundRect(r1, 5, 5, mProgressBackPaint);
				canvas.drawText(MORE_PLATFORMS_STRING[(mEasier/1000)+1], canvasWidth/2-93, canvasHeight-17-(outline*30), mProgressFrontPaint);
				outline++;
			}
			if (mHarder>0){
				r1.set(canvasWidth/2-95, canvasHeight-35-(outline*30),canvasWidth/2+85, canvasHeight-10-(outline*30));
				canvas.drawRoundRect(r1, 5, 5, mProgressBackPaint);
				canvas.drawText(FEWER_PLATFORMS_STRING[(mHarder/1000)+1], canvasWidth/2-93, canvasHeight-17-(outline*30), mProgressFrontPaint);
				outline++;
			}
					
			// The progress track runs down the right edge. Alone, a segment as long as the
			// screen's share of the level ends at the current height: an 800-pixel screen in a
			// 6000-unit level at height 3000 gives a 104-pixel segment ending at y 405. With an
			// opponent, two dots are drawn instead.
			if (mDetail>=1 && levelHeight>0){
				canvas.drawRect( canvasWidth-10, 10, canvasWidth-6, canvasHeight-10, mProgressBackPaint);
				int ploc = (int) ((canvasHeight/(double)levelHeight)*(canvasHeight-20));
				int l = canvasHeight-10-(int) ((mCurrentHeight/(double)levelHeight)*(canvasHeight-30));
				// draw the opponent's position too if there's an opponent
				if (mOpponentDifficulty>0){
					// The opponent's level height is the climbed height plus its offset from
					// mid-screen.
					int oppy = canvasHeight-10-(int)(((mCurrentHeight + (mOpponentY-(canvasHeight/2)))/(double)levelHeight)*(canvasHeight-30));
					canvas.drawCircle(canvasWidth-8, oppy, 5, mProgressBackPaint);				
					canvas.drawCircle(canvasWidth-8, l, 5, mProgressFrontPaint );				
				} else {
					canvas.drawRect(canvasWidth-10,
							l-ploc,
							canvasWidth-6, l, 
							mProgressFrontPaint);
				}
			}
			
			if (mMode==STATE_PAUSE){
				canvas.drawText("PAUSED", mCanvasWidth/2-60, mCanvasHeight/2, mTextPaint);
				canvas.drawText("tap screen to continue", mCanvasWidth/2-100, mCanvasHeight/2+30, mProgressFrontPaint);
			}
			
			// shake the rain overlay a little each frame
			if (mRain != null){
				// The counter runs from 0 to 7, holding each of four offsets for two frames.
				if (mRainTimer > 5){
					mRain.setBounds(0,  0, mCanvasWidth, mCanvasHeight);					
				} else if (mRainTimer > 3){
					mRain.setBounds(-10,  10, mCanvasWidth-10, mCanvasHeight+10);					
				} else if (mRainTimer > 1){
					mRain.setBounds(10,  10, mCanvasWidth+10, mCanvasHeight+10);					
				} else {
					mRain.setBounds(-10,  -10, mCanvasWidth-10, mCanvasHeight-10);					
				}
				mRainTimer++;
				if (mRainTimer>7){
					mRainTimer = 0;
				} 
				mRain.draw(canvas);
				
				// In the lower half the rain fades with mMidHeightFactor, for example alpha 100 a
				// quarter of the way up. It is dropped once the alpha truncates to 0 just below
				// halfway, which also lets the sun blob be drawn.
				if (heightFactor > 0.5){
					int alpha = (int) (200*mMidHeightFactor);
					if (alpha<=0){
						mRain = null;
					} else {
						mRain.setAlpha(alpha);
					}
				}
			}
			// Theme 6 cycles three waterfall bitmaps over 12 frames, four frames each, by changing
			// which one mBackgroundFeatureImage points at; the next frame's scenery pass draws it.
			if (theme == 6) {
				// cycle through the waterfall frames
				if (mWFTimer>7){
					mBackgroundFeatureImage = mBackgroundFeatureImage3;
				} else if (mWFTimer>3){
					mBackgroundFeatureImage = mBackgroundFeatureImage2;
				} else {
					mBackgroundFeatureImage = mBackgroundFeatureImage4;
				}
				mWFTimer++;
				if (mWFTimer>11){
					mWFTimer=0;
				}
			}
			
			// Foreground layers move down 1.2 to 1.4 pixels per unit climbed, faster than the
			// climb, so they pass in front of the player and leave early.
			if (mDetail>=2 && mForegroundFeatureImage!=null){
				if (theme == 0) {
					if (currentHeight < 830) {
						canvas.drawBitmap(mForegroundFeatureImage, canvasWidth -mForegroundFeatureImage.getWidth() , 
								(float) ((currentHeight * 1.2) - 450), null);
					}
				} else if (theme == 3) {
					if (currentHeight<880){
						canvas.drawBitmap(mForegroundFeatureImage, canvasWidth -mForegroundFeatureImage.getWidth() , 
								(float) ((currentHeight * 1.2) - 200), null);
					
						canvas.drawBitmap(mBackgroundFeatureImage3, 0 , 
								(float) ((currentHeight * 1.4) - 550), null);
					}
				} else if (theme == 4) {
					if (currentHeight<990){
						canvas.drawBitmap(mForegroundFeatureImage, canvasWidth -mForegroundFeatureImage.getWidth() , 
								(float) ((currentHeight * 1.3) - 700), null);
						canvas.drawBitmap(mForegroundFeatureImage2, 0 , 
								(float)((currentHeight * 1.2) - 400), null);
					}
				}
			}	
					
			// With no opponent and no goal the score is drawn. Goal rounds show the mates, score
			// or time goal in that order of priority, and an opponent round with no goal draws
			// nothing here.
			if (mOpponentDifficulty==0 && mTimeLimitB==0 && mScoreTargetB==0 && mMatesTargetB==0){
				drawScore(canvas, 10,1);
			} else if (mMatesTargetB!=0){
				
				mFallingCowImage.setBounds(10, 20, 10+mFallingCowImage.getIntrinsicWidth()/2, 20+mFallingCowImage.getIntrinsicHeight()/2);
				mFallingCowImage.draw(canvas);
				if (scoreChanged){
					scoreString = "" + mMates + " / " + mMatesTargetB;
					scoreChanged = false;
				}
				
				canvas.drawText(scoreString, 20+mFallingCowImage.getIntrinsicWidth()/2, 50, mTextPaint);					
			} else if (mScoreTargetB!=0){
				drawScore(canvas, 10, 1);
				// The score target is drawn at half scale at mid-screen, beside the current score.
				drawScore(canvas, canvasWidth/2, .5, mScoreTargetB);
			} else if (mTimeLimitB!=0){
				// draw time
				int temptimeleft = (int) (mTimeLeft/1000);

				// The pie's sweep and colour scale with the whole seconds left. With a 60 s limit
				// and 15 s left it sweeps 90 degrees and col is 63, so the pie is mostly red.
				float amount = (360f/mTimeLimitB)*temptimeleft;
				int col = (int) ((255f/mTimeLimitB)*temptimeleft); 
				// tick every second for the last few seconds
				if (temptimeleft<6){
					long now = System.currentTimeMillis();
					if (now-lastBlink>1000){
						if (mpTimer!=null){
							mpTimer.start();
						}
						lastBlink=now;
					}
				}

				r1.set(canvasWidth/2-22, 18,canvasWidth/2+22, 62);
				canvas.drawArc(r1, 0, 360, false, mTextPaint);				
				// remaining time as a pie going from green to red
				mTimePaint.setARGB(255,255-col,col,0); 
				
				r1.set(canvasWidth/2-20, 20,canvasWidth/2+20, 60);
				// The arc ends at 270 degrees, the top, so the wedge shrinks toward the top as
				// time runs out.
				canvas.drawArc(r1, 270-amount, amount, true, mTimePaint);				
			}
		}

		/**
		 * Draw the current score as digit images, starting at left.
		 */
		private void drawScore(Canvas canvas, int left, double scale) {
			drawScore(canvas, left, scale, -1);
		}
		
		/**
		 * Draw the score as digit images, starting at left; if overrideScore
		 * isn't -1, draw that score instead
		 */
		private void drawScore(Canvas canvas, int left, double scale, int overrideScore) {
			// Walks place values from a million down to one and skips leading zeros, so 1205 draws
			// 1, 2, 0, 5 and a score of 0 draws no digit. Each digit is subtracted after it is
			// drawn, and any value outside 0 to 9 falls to the zero image.
			int tempScore = mScore;
			if (overrideScore!=-1){
				tempScore=overrideScore;
			}
			boolean started=false;
			for (int i = 1000000; i > 0; i/=10){
				int num =  tempScore/i;
				if (num !=0 || started){
					started = true;
					Drawable numImg;
					switch(num){
					case 0:
						numImg = mZero;
						break;
					case 1:
						numImg = mOne;
						break;
					case 2:
						numImg = mTwo;
						break;
					case 3:
						numImg = mThree;
						break;
					case 4:
						numImg = mFour;
						break;
					case 5:
						numImg = mFive;
						break;
					case 6:
						numImg = mSix;
						break;
					case 7:
						numImg = mSeven;
						break;
					case 8:
						numImg = mEight;
						break;
					case 9:
						numImg = mNine;
						break;
					default:
						numImg = mZero;
					break;
					}
					numImg.setBounds(left, 10, (int)(left+(numImg.getIntrinsicWidth()*scale)), (int)(10+(numImg.getIntrinsicHeight()*scale)));
					numImg.draw(canvas);
					// Moves right by the scaled digit width plus a 2-pixel gap.
					left += numImg.getIntrinsicWidth()*scale+2;			
					tempScore-=num*i;
				}
			}	
		}

		/**
		 * Advances the world by the real time since the last step. It moves the opponent and the
		 * character under gravity, handles catches, bombs, presents and landings, and scrolls
		 * everything once the character passes screen height 280. It then tops up platforms and
		 * pickups, counts down powerups and checks for a fall below the screen. All Y values here
		 * point up from the screen bottom, and doDraw flips them.
		 */
		private void updatePhysics() {
			int canvasWidth = mCanvasWidth;
			int canvasHeight = mCanvasHeight;

			// wait until the canvas has got a real size, we can't do setup
			// before then
			if (canvasHeight == 1) {
				return;
			}
			// Mayhem mode 8 forces a bounce of 1500 every step, which overrides high jump.
			if (mMayhemMode==8){
				mBounceSpeed = 1500;
			}
			Drawable fallingCowImage = mFallingCowImage;
			Drawable fallingBombImage = mBombImage;
			int levelHeight = mLevelHeight;
			int theme = mTheme;
			int currentHeight = mCurrentHeight;
			// Text turns white on dark skies: always in theme 8, past 70% of a level, or past
			// 13000 in endless levels. doStart sets it back to black.
			if (theme == 8){
				mTextPaint.setColor(Color.WHITE);
			} else if (levelHeight>0){
				if (currentHeight>levelHeight*.7){					
					mTextPaint.setColor(Color.WHITE);
				}
			} else if (currentHeight>13000){
				mTextPaint.setColor(Color.WHITE);
			} 
			// A present spawns 250 units above the screen at a random X that keeps its image on
			// screen.
			if (mBonus == null && hasPresents){
				mBonus = new Star((int) (Math.random()*(canvasWidth-mBonusImage.getIntrinsicWidth()))
						, canvasHeight+250);
			}

			long now = System.currentTimeMillis();
			// so we don't do nasty physics on resume
			if (mLastTime <= now) {
				// Time left is the limit minus wall time since the start, plus time spent paused.
				// A 60 s limit with 20 s gone and 5 s paused leaves 45000 ms.
				if (mTimeLimitB >0){
					mTimeLeft  = (mTimeLimitB*1000) - (now - mStartTime)+mPausedTime;
					if (mTimeLeft<0){
						setState(STATE_LOSE);
						mCountdown=0;
					}
				}
				double elapsed = (now - mLastTime) / 1000.0;
				double ddx = mDdX * elapsed * (mSidewaysAbility*mSensitivity);
				// Velocity change from gravity this step: 800 * 0.02 = 16 units per second lost in
				// a 20 ms frame.
				double ddy = -PHYS_DOWN_ACCEL_SEC * elapsed;
				double oldOpponentY=0;
				if (mOpponentDifficulty>0){
					// choose a platform for the opponent to aim for
					if (mOpponentAim==null && mOpponentY<mY
							|| (mOpponentAim!=null && (double)mOpponentAim.y-mOpponentY>180)){
						// The opponent targets the lowest platform when it has no aim and is below
						// the player, or when its aim is more than 180 units above it.
						mOpponentAim = mLandings.get(0);
					} else if (	mOpponentAim==null){
							// With no aim while at or above the player, it switches to float mode,
							// handled below.
							mOpponentMagicMode=true;
					} else {
						// steer the opponent toward its aim
						double diff = Math.abs(mOpponentAim.x-mOpponentX);
						double ydiff = Math.abs(mOpponentY-mOpponentAim.y);
						// close and coming down: steer hard
						if (diff>10 && ydiff<15 && mOpponentDY<30){
							// Within 15 units of its aim's height and not rising faster than 30,
							// the opponent steers at a fifth of the horizontal gap; 50 units away
							// gives 10.
							if (mOpponentAim.x<mOpponentX){
								mOpponentDdX = -diff*.20;
							} else if (mOpponentAim.x>mOpponentX){
								mOpponentDdX = diff*.20;
							}
						// further away: steer gently
						} else if (diff>5){
							if (mOpponentAim.x<mOpponentX){
								mOpponentDdX = -diff*.04;
							} else if (mOpponentAim.x>mOpponentX){
								mOpponentDdX = diff*.04;
							} 
							// Small gentle steering values become plus or minus 0.08. A 10-unit
							// gap gives 0.4, which is replaced by 0.08.
							if (mOpponentDdX>0 && mOpponentDdX<.8){
								mOpponentDdX=.08;
							} else if (mOpponentDdX<0 && mOpponentDdX>-.8){
								mOpponentDdX=-.08;
							}
						} else {
							mOpponentDdX = 0;
						}
					}
					// Float mode continues only while the opponent is 10 or more units above the
					// screen top. Lower than that, it gets half a bounce and may retarget a
					// platform up to 50 units above it; the last match in list order wins.
					if (mOpponentMagicMode && mOpponentY<mCanvasHeight+10){
						mOpponentMagicMode=false;
						mOpponentDY = BOUNCE_SPEED/2;
						// if there's a convenient platform, target that
						for (Landing ll : mLandings) {
							// if there's a landing that isnt the default aim and is above the opponent but not too far away
							// choose it
							if (ll!=mOpponentAim && (ll.y>mOpponentY) && (ll.y-mOpponentY<50)){
								mOpponentAim = ll;
							}
						}

					} 
					if (!mOpponentMagicMode){
						// Same averaged-velocity step as the character, with the opponent's
						// steering in place of tilt.
						double dOpponentDx = mOpponentDdX * elapsed * (mSidewaysAbility*mSensitivity);
						double dyOpponentOld = mOpponentDY;
						mOpponentDY += ddy;
						oldOpponentY = mOpponentY;

						mOpponentX = mOpponentX+dOpponentDx;
						mOpponentY = mOpponentY+((mOpponentDY+dyOpponentOld)*elapsed/2);
					} else {
						// A floating opponent rises 10 units per second per difficulty level, plus
						// 50: 80 per second at difficulty 3.
						mOpponentY = mOpponentY+((mOpponentDifficulty*10+50)*elapsed);
					}					
				}

				// Position uses the average of the old and new velocities, which is exact for
				// constant gravity. DY going from 550 to 534 over 0.02 s moves the character up
				// 10.84.
				double dyOld = mDY;
				mDY += ddy;
				double oldY = mY;
				// let the push from a tilted platform fade out
				if (mXOffSet > 0) {
					// The push decays toward zero by 2 per second from either side, so an offset
					// of 5 lasts 2.5 s. It reaches mDdX through onSensorChanged on the next
					// reading.
					mXOffSet -= 2 * elapsed;
					if (mXOffSet < 0)
						mXOffSet = 0;
				} else {
					mXOffSet += 2 * elapsed;
					if (mXOffSet > 0)
						mXOffSet = 0;
				}
				// this mayhem mode reverses the controls
				if (mMayhemMode==1){
					mX -= ddx;
				} else {
					mX += ddx;
				}
				mY = mY + ((mDY+dyOld) * elapsed/2);

				// Sparkles fall under the same gravity and lose 6 alpha per step. The burst is
				// dropped once every sparkle is at or below the screen bottom.
				if (mDetail>=2 && mAnimatedStars!=null){
					boolean allgone = true;
					for (Star s : mAnimatedStars) {
						s.x = (int) (s.x + s.dx*elapsed);
						s.dy += ddy;
						s.y = (int) (s.y + s.dy*elapsed);
						s.age-=6;
						if (s.age<0) s.age=0;
						if (s.y>0){
							allgone=false;
						}
					}
					if (allgone) mAnimatedStars=null;
				}
				int characterImageWidth = mCharacterImageWidth;
				int characterImageHeight = mCharacterImageHeight;
				// The character wraps to the other side once it is a half-width beyond the edge.
				if (mX > canvasWidth + characterImageWidth) {
					mX = -characterImageWidth;
				} else if (mX < 0 - characterImageWidth) {
					mX = canvasWidth + characterImageWidth;
				}

				// caught the falling animal
				Star cow = mFallingCow;
				// Pickup tests overlap the character's box (centre plus or minus the half extents)
				// with the item's box, whose Y is its top edge and which extends down by the image
				// height.
				if (cow != null
						&& mY + characterImageHeight >= cow.y
								- fallingCowImage.getIntrinsicHeight()
						&& mY - characterImageHeight <= cow.y
						&& mX - characterImageWidth <= cow.x
								+ fallingCowImage.getIntrinsicWidth()
						&& mX + characterImageWidth >= cow.x) {
					mStarsInARow++;
					int starsinarow = mStarsInARow;
					mMates++;
					scoreChanged=true;
					// in this mayhem mode catching anything ends the game
					if (mMayhemMode==5){
						setState(STATE_LOSE);
					}
					
					mAddScoreTime=1500;
					mAddScoreLocX = cow.x;
					mAddScoreLocY = cow.y;
					// Levels with a height reward the streak, so the nth catch adds n * 100 and
					// the 4th adds 400; endless levels add a flat 500.
					if (levelHeight>0){
						mAddScoreAmount = "x"+ starsinarow +" = " + (starsinarow*100);
						mScore+= starsinarow*100;
					} else {
						mAddScoreAmount = "500" + " pts";
						mScore+= 500;
					}
					// The sparkle count is twice the streak, capped at 16 from the 8th catch.
					// Sparkles grow larger after 4 and again after 8 catches.
					if (mDetail>=2){
						if(starsinarow<8){
							mAnimatedStars = new Star[starsinarow*2];
						} else {
							mAnimatedStars = new Star[16];
						}
						for (int i = 0; i < mAnimatedStars.length; i++) {
							Star ss =new Star(cow.x,cow.y);
							ss.dx = Math.random()*600-300;
							ss.dy = Math.random()*600-300;
							if (starsinarow>8){
								ss.size = 1+Math.random()*3;
							} else if (starsinarow>4){
								ss.size = 1+Math.random()*2;
							} else {
								ss.size = 1+Math.random();
							}
							ss.age=255;
							mAnimatedStars[i]=ss;
						}
					}
					
					
					mFallingCow = null;
				}
				
				Star bomb = mBomb;
				// The bomb box is shrunk by 5 units on each side, so a graze does not count.
				if (bomb != null
						&& mY + characterImageHeight >= bomb.y
								- fallingBombImage.getIntrinsicHeight()+5
						&& mY - characterImageHeight <= bomb.y-5
						&& mX - characterImageWidth <= bomb.x
								+ fallingBombImage.getIntrinsicWidth()-5
						&& mX + characterImageWidth >= bomb.x+5) {
					// An extra life absorbs the bomb. Without one the round is lost, and the bomb
					// becomes the explosion drawn through the 1000 countdown, about 11 frames.
					if (mSafetyNets>0){
						mSafetyNets--;
						mBomb=null;
						mAddScoreTime=1500;
						mAddScoreLocX = bomb.x;
						mAddScoreLocY = bomb.y;
						mAddScoreAmount = "Phew!";							
					} else {
						setState(STATE_LOSE);
						mCountdown=1000;
						mExplosion = mBomb;
						mBomb = null;						
					}
				}

				Star bonus = mBonus;
				if (bonus != null
						&& mY + characterImageHeight >= bonus.y
								- mBonusImage.getIntrinsicHeight()
						&& mY - characterImageHeight <= bonus.y
						&& mX - characterImageWidth <= bonus.x
								+ mBonusImage.getIntrinsicWidth()
						&& mX + characterImageWidth >= bonus.x) {
					mAddScoreTime=1500;
					mAddScoreLocX = bonus.x;
					mAddScoreLocY = bonus.y;
					// A new present is queued above the screen before the reward is applied.
					mBonus = new Star((int) (Math.random()*(canvasWidth-mBonusImage.getIntrinsicWidth()))
							, canvasHeight+250);
					// One draw picks the reward: above 0.9 more platforms, 0.8 to 0.9 fewer, 0.7
					// to 0.8 crumble (high jump in kids mode), 0.5 to 0.7 high jump, 0.35 to 0.5
					// an extra life, 0.15 to 0.35 500 points, and below that 250 points.
					double result = Math.random();
					if (mMayhemMode==5){
						setState(STATE_LOSE);
					}
					if (result > .9) {
						mEasier = 5000;
						mAddScoreAmount = GOT_MORE_PLATFORMS_STRING;
					} else if (result > .8) {
						mHarder = 5000;
						mAddScoreAmount = GOT_FEWER_PLATFORMS_STRING;
					} else if (result > .7 && !kids) {
						mCrumble = 5000;
						mAddScoreAmount = GOT_CRUMBLE_STRING;
					} else if (result > .5) {
						mHighJump = 5000;
						// High jump raises the bounce to 620, or to 440 under theme 8, whose base
						// is 380.
						if (theme==8){
							mBounceSpeed = 440;	
						} else {
							mBounceSpeed = 620;
						}
						mAddScoreAmount = GOT_HIGHJUMP_STRING;
					} else if (result > .35) {
						if (mSafetyNets<9) mSafetyNets++;
						mAddScoreAmount = GOT_EXTRA_LIFE_STRING;
					} else if (result>.15){
						mScore+=500;
						scoreChanged=true;
						mAddScoreAmount = "500" + " pts";
					} else {
						mScore+=250;
						scoreChanged=true;
						mAddScoreAmount = "250 pts";
					}
				}

				// detect landing on a platform
				for (Landing l : mLandings) {
					// A crumbling platform fades by 250 alpha per second and stops at 1, which the
					// scroll pass below treats as gone; from 255 this takes about a second.
					if (l.killme>0){
						l.killme-=250*elapsed;
						if (l.killme<1) l.killme=1;
					}
					if (mMayhemMode==8 && l.isFinal){
						// this mayhem mode wins as soon as the final platform exists
						mY = l.y+6;
						// Places the character 6 units above the final platform, centred on it,
						// and clears sparkles and pickups. These are the same steps as a final
						// landing, without the extra-life bonus.
						mX = l.x;
						mDY = 0d;
						l.isFinal=false;
						mAnimatedStars=null;
						mFallingCow=null;
						mBomb=null;
						mBonus=null;
						setState(STATE_WIN);
						// in alien theme the character sits on the tractor
						if (theme==7){
							mCountdown=10000;
						} else {
							mCountdown=5000;
						}
						mScore+=1000;
						scoreChanged=true;
					}
					// falling and platform under you
					if (mY <= l.y && oldY >= l.y
							// has to be within range of platform
							&& mX <= l.x + (l.width)
							&& mX >= l.x - (l.width)) {
						// The test above counts a landing only when the character crosses the
						// platform's Y downward during this step, so even a fast fall cannot skip
						// it. Reaching the final platform wins; isFinal is cleared so the win is
						// not repeated, and the countdown is 5000, or 10000 in theme 7.
						if (l.isFinal) {
							mY = l.y+6;
							mDY = 0d;
							l.isFinal=false;
							mAnimatedStars=null;
							mFallingCow=null;
							mBomb=null;
							mBonus=null;
							setState(STATE_WIN);
							// in alien theme the character sits on the tractor
							if (theme==7){
								mCountdown=10000;
							} else {
								mCountdown=5000;
							}
							mScore+=1000;
							scoreChanged=true;
							// bonus for unused extra lives
							if (mSafetyNets>0){
								// Each unused extra life adds 500, so three add 1500, announced
								// near the top centre.
								mScore+=500*mSafetyNets;
								scoreChanged=true;
								mAddScoreAmount = "500 x " + mSafetyNets;
								mAddScoreTime=1500;
								mAddScoreLocX = mCanvasWidth/2;
								mAddScoreLocY = 50;
							}
						} else {
							// just bounced
							mY = l.y;
							mDY = mBounceSpeed;
							// a tilted platform pushes you sideways
							mXOffSet = l.angle / 8;
							
							// tilt the platform depending on where you landed
							if (Math.abs(l.x-mX)>4){
								// Landing off-centre tips the platform by a third of a degree per
								// unit of offset, clamped to plus or minus 45: landing 30 units
								// left of centre adds -10. The mXOffSet set above uses the angle
								// from before this landing, divided by 8.
								if (l.x>mX){
									l.angle+=((l.x-mX)/-3d);									
								} else {
									l.angle+=((mX-l.x)/3d);									
								}
								if (l.angle<-45){
									l.angle=-45;
								} else if (l.angle>45){
									l.angle=45;
								}
							}
							// During high jump the jump sound is rewound and replayed on each
							// bounce.
							if (mHighJump > 0) {
								if (mpJump!=null) {
									mpJump.seekTo(0);
									mpJump.start();
								}
							}
							// Crumble, or mayhem mode 4, buzzes, plays the crumble sound and
							// starts the platform's fade from 255; the platform still bounces the
							// character this time.
							if (mCrumble > 0 || mMayhemMode==4) {
								
								if (mVibrator!=null){
									mVibrator.vibrate(50);
								}
								
								if (mpCrumble!=null){
									mpCrumble.seekTo(0);
									mpCrumble.start();
								}
								l.killme=255;
							}
						}
					}
					// opponent bouncing on a platform
					
					if (mOpponentDifficulty>0 
							&& !mOpponentMagicMode
							&& mOpponentY <= l.y && oldOpponentY >= l.y
								// has to be within range of platform
								&& mOpponentX <= l.x + (l.width)
								&& mOpponentX >= l.x - (l.width)) {
						// Once the opponent has landed anywhere, it no longer bounces off the
						// screen bottom.
						mOpponentHasHitSomething = true;
						// If the opponent lands on the final platform first, the player loses,
						// with a 2000 countdown.
						if (l.isFinal) {
							mOpponentY = l.y+6;
							mOpponentDY = 0d;
							l.isFinal=false;
							mAnimatedStars=null;
							mFallingCow=null;
							mBonus=null;
							setState(STATE_LOSE);
							mCountdown=2000;
						} else {
							mOpponentY = l.y;
							mOpponentDY = BOUNCE_SPEED;
							// the higher the difficulty, the more often a new aim is picked
							if (Math.random()>(.24 - (mOpponentDifficulty*.08))){
								// The check above passes with probability 0.76 + 0.08 ×
								// difficulty: 0.92 at difficulty 2, and close to certain from 3
								// up.
								for (Landing ll : mLandings) {
									// pick a landing above the opponent but not too far away,
									// stopping at it with a chance that shrinks with difficulty
									if ((ll.y>mOpponentY) && (ll.y-mOpponentY<195)){
										mOpponentAim = ll;
										// The opponent stops at a candidate with probability 0.7 -
										// 0.2 × difficulty, so half the time at difficulty 1. From
										// difficulty 4 it never stops early and keeps the last
										// candidate, the highest one within 195 units.
										if (Math.random()<(.7 - (mOpponentDifficulty*.2))){
											break;
										}
									}
								}
								
								// If the only pick was the platform it stands on, the aim is
								// cleared so it retargets or floats.
								if (mOpponentAim==l){
									mOpponentAim = null; 
								}
							}
							if (Math.abs(l.x-mOpponentX)>4){
								// tilt the platform the opponent landed on
								if (l.x>mOpponentX){
									l.angle+=((l.x-mOpponentX)/-3d);									
								} else {
									l.angle+=((mOpponentX-l.x)/3d);									
								}
								if (l.angle<-45){
									l.angle=-45;
								} else if (l.angle>45){
									l.angle=45;
								}
							}
						}

					}
				}
				// keep the character at a fixed screen height and scroll everything else
				double diff=mY-280.0;
				// Height above 280 turns into scroll. With mY at 290, 10 is added to score and
				// height, every object moves down 10, and mY is set back to 280.
				if (mY>280.0) {
					mScore= (int) (mScore + diff);
					scoreChanged=true;
					mScoreHeight+=diff;
					mCurrentHeight+=diff;
					if (levelHeight>0){
						// Density interpolates over the level. From 1 to 20 over 6000 units,
						// height 3000 gives 9.5, truncated to 9, plus 1, which is 10; endless
						// levels add 1 per 1000 units.
						mDifficulty= (int) (((double)(mEndDensity-mStartDensity)/levelHeight)*mCurrentHeight)+mStartDensity;						
					} else {
						mDifficulty=(int) (mStartDensity+mCurrentHeight*.001);
					}
					// move opponent down too, he shouldn't float up here
					if (mOpponentDifficulty>0){
						mOpponentY-=diff;
					}
					mY = 280.0;
				} else {
					diff=0;
				}
				// The sun and the clouds move at half the scroll amount. Stars above 500 move at
				// the full amount and lower ones at half.
				mSunActualHeight = (int) (mSunActualHeight - (diff/2));
				mMaxY -=diff;
				boolean hasNew = false;
				for (Landing l : mLandings) {
					l.y-=diff;
					// keep platforms safely inside the board
					if (l.direction<0){
						// Moving platforms shift by mMovementSpeed each step, reverse at random
						// according to mRandomMovementFactor, and turn back once their centre
						// comes within a half-width of either edge.
						l.x -= mMovementSpeed;
						if (Math.random()>mRandomMovementFactor){
							l.direction = 1;
						}
						if (l.x<l.width){
							l.direction = 1;
						}
					} else if (l.direction>0){
						l.x += mMovementSpeed;
						if (Math.random()>mRandomMovementFactor){
							l.direction = -1;
						}
						if (l.x>canvasWidth-l.width){
							l.direction = -1;
						}
					}
					
					// drop platforms that are off screen or have crumbled away,
					// but leave those the opponent may still use
					if ((l.y < 0 || l.killme==1) 
							&& (mOpponentAim==null || mOpponentDifficulty<=0 || mOpponentAim.y-300>=l.y)){
						// A removed platform has this step's scroll undone, so it keeps its
						// previous Y. Removal happens after this loop so the list is not changed
						// while it is being iterated.
						l.y+=diff;
						removeList.add(l);
						hasNew=true;
					}
				}
				if (hasNew){
					// Final platforms are never taken out here. Removed ones are marked isFinal so
					// repeat entries in removeList are skipped.
					for (Landing l : removeList) {
						if (!l.isFinal){
							mLandings.remove(l);
							l.isFinal=true;
						}
					}
					if (removeList.size()>600){
						removeList = new ArrayList<Landing>();
					}
				}
				if (mDetail>=1){
					// move background clouds
					for (Star l : mBackgroundClouds) {
						l.y-=(diff/2);
						// Each step a cloud drifts one pixel left with a chance equal to its size
						// factor, so bigger clouds drift faster; past x -100 it wraps to the right
						// edge.
						if (Math.random()<l.size){
							l.x--;
						}
						if (l.x<-100){
							l.x = canvasWidth;
						}
					}
					
					for (Star l : mBackgroundStars) {
						if (l.y>500){
							l.y=(int)(l.y-diff);	
						} else {
							l.y=(int)(l.y-diff/2);
						}
						// Odd ages brighten by 2 until they reach 255, then are set to 254, which
						// is even and starts dimming; even ages dim to 1, which is odd and starts
						// brightening again.
						if (l.age%2==1){
							l.age+=2;
							if (l.age >= 255){
								l.age=254;
							}
						} else {
							l.age-=2;
							if (l.age <= 0){
								l.age=1;
							}
						}
					}
				}
				// The animal falls 50 units per second on top of the scroll.
				cow = mFallingCow;
				if (cow != null) {
					cow.y -= diff;
					cow.y -= 50*elapsed;
					if (cow.y < mCanvasHeight && cow.dx==0){
						cow.dx=1;
					}
					// sway back and forth
					if (cow.age>0) {
						// The sway angle moves 1.2 degrees per step until it passes -20 or 20,
						// then age flips the direction.
						cow.size-=1.2;
						if (cow.size<-20){
							cow.age=0;
						}
					} else {
						cow.size+=1.2;
						if (cow.size>20){
							cow.age=1;
						}
					}
				}
				bomb = mBomb;
				if (bomb != null) {
					bomb.y -= diff;
					// Bombs fall at 25 units per second, half the animal's speed.
					bomb.y -= 25*elapsed;
					if (bomb.y < mCanvasHeight && bomb.dx==0){
						bomb.dx = 1;
					}
					// sway back and forth
					if (bomb.age>0) {
						bomb.size-=1.2;
						if (bomb.size<-20){
							bomb.age=0;
						}
					} else {
						bomb.size+=1.2;
						if (bomb.size>20){
							bomb.age=1;
						}
					}					
				}
				if (mBonus != null) {
					mBonus.y -= diff;

				}

				// Floating text scrolls with the world and rises 100 units per second.
				mAddScoreLocY -= diff;
				mAddScoreLocY+=100*elapsed;
				// Platforms and pickups are topped up after the scroll, so new ones appear just
				// above the screen.
				addLandings();

				// Items below the bottom are discarded; a present is respawned above the screen
				// instead.
				if (cow != null && cow.y < 0) {
					mFallingCow=null;
				} 
				
				if (bomb != null && bomb.y < 0) {
					mBomb=null;
				}
				if (mBonus != null && mBonus.y <0){
					mBonus = new Star((int) (Math.random()*(canvasWidth-mBonusImage.getIntrinsicWidth()))
							, canvasHeight+250);
				}
				
				// Powerup timers drop by 500 per second and the text timer by 1000, each clamped
				// at 0. When high jump reaches 0, the base bounce is restored.
				mCrumble-=(500*elapsed);
				mEasier-=(500*elapsed);
				mHarder-=(500*elapsed);
				mReverse-=(500*elapsed);
				mHighJump-=(500*elapsed);
				mAddScoreTime-=(1000*elapsed);
				if (mCrumble < 0)
					mCrumble = 0;
				if (mEasier < 0)
					mEasier = 0;
				if (mHarder < 0)
					mHarder = 0;
				if (mReverse < 0)
					mReverse = 0;
				if (mAddScoreTime < 0)
					mAddScoreTime = 0;
				if (mHighJump < 0) {
					mHighJump = 0;
					mBounceSpeed = BOUNCE_SPEED;
				}
				
				// When the character drops below the bottom: at height 0 or in kids mode the
				// ground bounces it. Otherwise an extra life gives a 650 rescue bounce, and
				// without one the round is lost at once with a 500 ms buzz.
				if (mY < 0) {
					// at the start, or in kids mode, the ground bounces you back up
					if (mCurrentHeight==0 || kids){
						mY=0;
						mDY = mBounceSpeed;
					} else if (mSafetyNets>0){
						mSafetyNets--;
						mY = 0;
						mDY = 650;
						if (mpJump!=null){
							mpJump .seekTo(0);
							mpJump.start();
						}
						mAddScoreTime=1500;
						mAddScoreLocX = (int) mX;
						mAddScoreLocY = (int) mY;
						mAddScoreAmount = "Phew!";							
					} else {
						if (mpLose!=null){
							mpLose.start();
						}
						setState(STATE_LOSE);
						if (mVibrator!=null){
							mVibrator.vibrate(500);
						}
						mCountdown=0;
					}
				}
				// Until its first landing, the opponent bounces off the bottom the way the ground
				// works at the start.
				if (mOpponentY<0 && !mOpponentHasHitSomething){
					mOpponentY=0;
					mOpponentDY = BOUNCE_SPEED;
				}
				// Endless levels use 20000 as the scale, so the sky fully darkens at 20000 units.
				mHeightFactor = (double)((levelHeight>0 ? levelHeight : 20000)-mCurrentHeight)/
					(levelHeight>0 ? levelHeight : 20000);
				mMidHeightFactor = (double)((levelHeight>0 ? levelHeight/2 : 10000)-mCurrentHeight)/
					(levelHeight>0 ? levelHeight/2 : 10000);
				// rotate the sun rays
				mSunRot1 = (float) (mSunRot1 + (6 * elapsed));
				mSunRot2 = (float) (mSunRot2 - (10 * elapsed));
				mFinalRot = (float)(mFinalRot + (30*elapsed));
				// Angles are wrapped back into 0 to 360.
				if (mSunRot1>360){
					mSunRot1-=360;
				}
				if (mSunRot2<0){
					mSunRot2+=360;
				}
				if (mFinalRot<0){
					mFinalRot+=360;
				}
				mLastTime = now;
			}
			
		}

		
		/**
		 * After a win the character keeps bouncing on platforms with no scroll, wall wrap or fall
		 * check, so it can leave the screen; sparkle bursts repeat, and text, stars and the
		 * rotation keep animating.
		 */
		private void updateWinPhysics(){
			// bounce around celebrating after a win
			long now = System.currentTimeMillis();
			// so we don't do nasty physics on resume
			if (mLastTime <= now) {
				double elapsed = (now - mLastTime) / 1000.0;
				double ddy = -PHYS_DOWN_ACCEL_SEC * elapsed;
				double dyOld = mDY;
				mDY += ddy;
				double oldY = mY;
				mY += ((mDY+dyOld) * elapsed/2);

				if (mAnimatedStars!=null){
					boolean allgone = true;
					for (Star s : mAnimatedStars) {
						s.x = (int) (s.x + s.dx*elapsed);
						s.dy += ddy;
						s.y = (int) (s.y + s.dy*elapsed);
						s.age-=6;
						if (s.age<0) s.age=0;
						if (s.y>0){
							allgone=false;
						}
					}
					if (allgone) mAnimatedStars=null;
				}
				// Each time the previous burst has fallen away, a new 16-sparkle burst starts from
				// the character with a short buzz.
				if (mAnimatedStars==null){
					if (mVibrator!=null){
						mVibrator.vibrate(50);
					}
					mAnimatedStars = new Star[16];
					for(int i=0; i<mAnimatedStars.length; i++) {
						Star ss =new Star((int)mX,(int)mY);
						ss.dx = Math.random()*600-300;
						ss.dy = Math.random()*600-300;
						ss.size = 1+Math.random()*3;
						ss.age=255;
						mAnimatedStars[i]=ss;
					}
				}
				// detect landing on a platform
				for (Landing l : mLandings) {
					// ddy is negative only when time has passed, so a zero-length step never
					// counts as a landing.
					if (ddy < 0 && mY <= l.y && oldY >= l.y
							// has to be within range of platform
							&& mX <= l.x + (l.width)
							&& mX >= l.x - (l.width)) {
						
							// just bounced
							mY = l.y;
							mDY = mBounceSpeed;
							if (mCrumble > 0) {
								l.killme=255;
							}
						} 
				}
				// don't need to check for window sides, edges, missing, etc... just fly off into space
				mAddScoreLocY+=100*elapsed;
				mLastTime = now;	
				mAddScoreTime-=(1000*elapsed);
				if (mAddScoreTime < 0) mAddScoreTime = 0;
				mFinalRot = (float)(mFinalRot + (30*elapsed));
				if (mFinalRot<0){
					mFinalRot+=360;
				}
				for (int i = 0; i < mBackgroundStars.length; i++) {
					if (mBackgroundStars[i].age%2==1){
						mBackgroundStars[i].age+=2;
						if (mBackgroundStars[i].age >= 255){
							mBackgroundStars[i].age=254;
						}
					} else {
						mBackgroundStars[i].age-=2;
						if (mBackgroundStars[i].age <= 0){
							mBackgroundStars[i].age=1;
						}
					}
				}
			}
		}
		/**
		 * Add all landings we need to make to make the level continuous
		 * (randomly)
		 */
		private void addLandings() {
			// Spawns a falling animal after 500 units of climbing and a bomb after 800 when none
			// is present. It then adds platforms upward from mMaxY until that passes canvasHeight
			// + 50, sizing each gap from the current difficulty.
			int canvasHeight = mCanvasHeight;
			int canvasWidth = mCanvasWidth;
			int levelHeight = mLevelHeight;
			if (mFallingCow == null && hasBonuses
					&& mCurrentHeight-mLastStar>500) {
				// The animal starts 50 units above the screen top, and the chute sound plays.
				mFallingCow = new Star((int) (Math.random()*(canvasWidth-mStarImage.getIntrinsicWidth()))
						, canvasHeight+50);
				mLastStar = mCurrentHeight;
				if (mpChute!=null){
					mpChute .start();
				}

			}
			
			if (mBomb == null && hasBombs
					&& mCurrentHeight-mLastBomb>800) {
				mBomb = new Star((int) (Math.random()*(canvasWidth-mBombImage.getIntrinsicWidth()))
						, canvasHeight+70);
				mLastBomb = mCurrentHeight;
				
			}
			
			if (mMaxY< canvasHeight+50) {
				Drawable p = mPlatformImage;
				final int landingWidth = mPlatformImageWidth;
				
				while (mMaxY < canvasHeight+50) {	
					int difficulty = mDifficulty;
					// fewer/more platforms just tweaks the gap
					if (mEasier > 0) {
						difficulty-=5;
					}
					if (mHarder > 0) {
						difficulty+=5;
					}
					// no negative difficulty
					if (difficulty < 0){
						difficulty=0;
					}
					// The gap grows 8 units per difficulty level from 35, so difficulty 10 gives
					// 115. Above 130 (difficulty 12 and up), it becomes a random 160 to 189.
					int nextH =  (35 + (difficulty * 8));
					// large gaps become a random gap of 160 to 190
					if (nextH>130){
						nextH = (int) (160+(Math.random()*30));
					}
					mMaxY+=nextH;
					// pick one of the four platform images
					int type = (int) (Math.random()*5);
					// Type 3 takes two of the five equal ranges, so it appears about twice as
					// often as each other type.
					if (type>3){
						type=3;
					}
					// Once the next platform is past the level height, a final platform goes at
					// the centre and mMaxY jumps 1000 past it, leaving an empty stretch above.
					if (levelHeight>0 &&
							mCurrentHeight+mMaxY > levelHeight){
						mLandings.add(new Landing(canvasWidth/2,mMaxY,landingWidth));
						mLandings.get(mLandings.size()-1).type = type;
						// the last platform is the final one
						mLandings.get(mLandings.size()-1).isFinal = true;
						mMaxY+=1000;
					} else {
						// The random left edge keeps the full image on screen, and adding the
						// half-width turns it into the centre X.
						int xLoc = (int) (Math.random() * (canvasWidth - p.getIntrinsicWidth()))
									+ landingWidth;
						mLandings.add(new Landing(xLoc, mMaxY, landingWidth));
						mLandings.get(mLandings.size()-1).type = type;
						// optionally add a moving platform
						double dir = Math.random();
						if (dir>mMovementFactor){
							if (Math.random()>.5){
								mLandings.get(mLandings.size()-1).direction=1;								
							} else {
								mLandings.get(mLandings.size()-1).direction=-1;								
							}
						}
					}

				}
			}
		}

		/**
		 * Theme 7 scatters 45 small cloud objects over the whole level height. Other themes place
		 * five over the lowest quarter, or between 500 and 5500 in endless levels, always at least
		 * 500 up, with sizes growing 0.3, 0.4, up to 0.7 by index.
		 */
		private void addBackgroundClouds() {
			// scatter the clouds over the level
			if (mTheme == 7){
				mBackgroundClouds = new Star[45];
			} else {
				mBackgroundClouds = new Star[5];
			}
			int levelHeight = mLevelHeight;
			if (mTheme==7){
				for (int i = 0; i < mBackgroundClouds.length; i++) {
					int newY = (int) (Math.random()*levelHeight) + 500;
					Star bgs = new Star((int) (Math.random() * mCanvasWidth), newY);
					bgs.size = .3 + Math.random()*.3;
					mBackgroundClouds[i] = bgs;
				}
			} else {
				for (int i = 0; i < mBackgroundClouds.length; i++) {
					int newY = (int) (levelHeight>0 ? (Math.random()*(levelHeight/4)) + 500 : 
														(Math.random()*5000) + 500 );
					// later clouds are bigger
					Star bgs = new Star((int) (Math.random() * mCanvasWidth), newY);
					bgs.size = .3 + (i * .1);
					mBackgroundClouds[i] = bgs;
				}
			}
		}
		
		/**
		 * Places 50 stars between half the level height plus 1500 and the full height plus 1500,
		 * or between 11500 and 21500 in endless levels, with arm lengths from 1 to 5 and a random
		 * starting alpha.
		 */
		private void addBackgroundStars(){
			// stars only appear in the upper part of the level
			mBackgroundStars = new Star[50];
			int levelHeight = mLevelHeight;
			for (int i = 0; i < mBackgroundStars.length; i++) {
				int newY = levelHeight>0 
				? (levelHeight/2)+1500+  (int) (Math.random()*(levelHeight/2))
				: (int) ((Math.random() * 10000) + 11500);
				Star bgs = new Star((int) (Math.random() * mCanvasWidth), newY);
				bgs.size = 1+Math.random()*4;
				bgs.age=(int) (Math.random()*255);
				mBackgroundStars[i] = bgs;
			}
		}
		
		@Override
		public void onAccuracyChanged(int sensor, int accuracy) {
		}

		/**
		 * values[0] is the X axis reading. The calibration offset shifts the neutral tilt, and
		 * mXOffSet adds the tilted-platform push, which takes effect only when a new reading
		 * arrives.
		 */
		@Override
		public void onSensorChanged(int sensor, float[] values) {
			// tilt sets the sideways acceleration
			mDdX = values[0] + mCalibrationOffset + mXOffSet;
			// this mayhem mode only lets you move one way
			if (mMayhemMode==7 && mDdX<0){
				mDdX=0;
			}
		}

		/**
		 * Character choices take effect only when setTheme loads images, so they must be set
		 * before it.
		 */
		public void setCharacter(int character) {
			this.mCharacter=character;
		}
		
		public void setOpponent(int character) {
			this.mOpponent=character;
		}
		
		public void setDropCharacter(int character) {
			this.mDropCharacter=character;
		}

		/**
		 * Theme 8 lowers gravity to 400 and the base bounce to 380 for the rest of this thread's
		 * life, then all images are reloaded for the theme.
		 */
		public void setTheme(int theme) {
			mTheme = theme;
			if (theme==8){
				PHYS_DOWN_ACCEL_SEC=400;
				BOUNCE_SPEED=380;
			}
			setupImages(theme, MotionView.this.getContext());
		}

		/**
		 * Loads every drawable and bitmap for the theme and the chosen characters, then derives
		 * the half extents used for drawing and collisions. Character, opponent and drop indices 0
		 * to 21 map to image sets, and anything else falls back to index 0's images. An
		 * OutOfMemoryError is printed and rethrown.
		 */
		private boolean setupImages(int theme, Context context) {
			// free memory before loading the images
			System.gc();
			try {
				mZero = context.getResources().getDrawable(R.drawable.nzero1);
				mOne = context.getResources().getDrawable(R.drawable.none1);
				mTwo = context.getResources().getDrawable(R.drawable.ntwo1);
				mThree = context.getResources().getDrawable(R.drawable.nthree1);
				mFour = context.getResources().getDrawable(R.drawable.nfour1);
				mFive = context.getResources().getDrawable(R.drawable.nfive1);
				mSix = context.getResources().getDrawable(R.drawable.nsix1);
				mSeven = context.getResources().getDrawable(R.drawable.nseven1);
				mEight = context.getResources().getDrawable(R.drawable.neight1);
				mNine = context.getResources().getDrawable(R.drawable.nnine1);

				// Opponent images load only when an opponent is enabled, so setVsDiff must come
				// before setTheme.
				if (mOpponentDifficulty>0){
					switch (mOpponent){
					case 0: 
						mOpponentImageR = context.getResources().getDrawable(R.drawable.cowrs);
						mOpponentImageL = context.getResources().getDrawable(R.drawable.cowls);
						break;					
					case 1: 
						mOpponentImageR = context.getResources().getDrawable(R.drawable.sheepr);
						mOpponentImageL = context.getResources().getDrawable(R.drawable.sheepl);
						break;					
					case 2: 
						mOpponentImageR = context.getResources().getDrawable(R.drawable.kandaroor);
						mOpponentImageL = context.getResources().getDrawable(R.drawable.kangarool);
						break;					
					case 3: 
						mOpponentImageR = context.getResources().getDrawable(R.drawable.wombatr);
						mOpponentImageL = context.getResources().getDrawable(R.drawable.wombatl);
						break;					
					case 4: 
						mOpponentImageR = context.getResources().getDrawable(R.drawable.sealr);
						mOpponentImageL = context.getResources().getDrawable(R.drawable.seall);
						break;					
					case 5: 
						mOpponentImageR = context.getResources().getDrawable(R.drawable.penguinr);
						mOpponentImageL = context.getResources().getDrawable(R.drawable.penguinl);
						break;					
					case 6: 
						mOpponentImageR = context.getResources().getDrawable(R.drawable.goatr);
						mOpponentImageL = context.getResources().getDrawable(R.drawable.goatl);
						break;					
					case 7: 
						mOpponentImageR = context.getResources().getDrawable(R.drawable.giraffer);
						mOpponentImageL = context.getResources().getDrawable(R.drawable.giraffel);
						break;					
					case 8: 
						mOpponentImageR = context.getResources().getDrawable(R.drawable.rhinor);
						mOpponentImageL = context.getResources().getDrawable(R.drawable.rhinol);
						break;					
					case 9: 
						mOpponentImageR = context.getResources().getDrawable(R.drawable.gorillar);
						mOpponentImageL = context.getResources().getDrawable(R.drawable.gorillal);
						break;					
					case 10: 
						mOpponentImageR = context.getResources().getDrawable(R.drawable.tigerr);
						mOpponentImageL = context.getResources().getDrawable(R.drawable.tigerl);
						break;					
					case 11: 
						mOpponentImageR = context.getResources().getDrawable(R.drawable.deerr);
						mOpponentImageL = context.getResources().getDrawable(R.drawable.deerl);
						break;					
					case 12: 
						mOpponentImageR = context.getResources().getDrawable(R.drawable.narwhalr);
						mOpponentImageL = context.getResources().getDrawable(R.drawable.narwhall);
						break;					
					case 13: 
						mOpponentImageR = context.getResources().getDrawable(R.drawable.crocr);
						mOpponentImageL = context.getResources().getDrawable(R.drawable.crocl);
						break;					
					case 14: 
						mOpponentImageR = context.getResources().getDrawable(R.drawable.whitetigerr);
						mOpponentImageL = context.getResources().getDrawable(R.drawable.whitetigerl);
						break;					
					case 15: 
						mOpponentImageR = context.getResources().getDrawable(R.drawable.bcowr);
						mOpponentImageL = context.getResources().getDrawable(R.drawable.bcowl);
						break;					
					case 16: 
						mOpponentImageR = context.getResources().getDrawable(R.drawable.pigr);
						mOpponentImageL = context.getResources().getDrawable(R.drawable.pigl);
						break;					
					case 17: 
						mOpponentImageR = context.getResources().getDrawable(R.drawable.walrus2r);
						mOpponentImageL = context.getResources().getDrawable(R.drawable.walrus2l);
						break;					
					case 18: 
						mOpponentImageR = context.getResources().getDrawable(R.drawable.bullr);
						mOpponentImageL = context.getResources().getDrawable(R.drawable.bulll);
						break;					
					case 19: 
						mOpponentImageR = context.getResources().getDrawable(R.drawable.camelr);
						mOpponentImageL = context.getResources().getDrawable(R.drawable.camell);
						break;					
					case 20: 
						mOpponentImageR = context.getResources().getDrawable(R.drawable.hippor);
						mOpponentImageL = context.getResources().getDrawable(R.drawable.hippol);
						break;					
					case 21: 
						mOpponentImageR = context.getResources().getDrawable(R.drawable.elephantr);
						mOpponentImageL = context.getResources().getDrawable(R.drawable.elephantl);
						break;					
					default: 
						mOpponentImageR = context.getResources().getDrawable(R.drawable.cowrs);
						mOpponentImageL = context.getResources().getDrawable(R.drawable.cowls);
						break;					

					}
				}
				
				// Only character 2 has separate rising images; the others reuse their standing
				// images for the rising pose.
				switch (mCharacter){
				case 0: 
					mCharacterImageR = context.getResources().getDrawable(R.drawable.cowrs);
					mCharacterImageL = context.getResources().getDrawable(R.drawable.cowls);
					mCharacterImageRUp = mCharacterImageR;
					mCharacterImageLUp = mCharacterImageL;
					break;					
				case 1: 
					mCharacterImageR = context.getResources().getDrawable(R.drawable.sheepr);
					mCharacterImageL = context.getResources().getDrawable(R.drawable.sheepl);
					mCharacterImageRUp = mCharacterImageR;
					mCharacterImageLUp = mCharacterImageL;
					break;					
				case 2: 
					mCharacterImageR = context.getResources().getDrawable(R.drawable.kandaroor);
					mCharacterImageL = context.getResources().getDrawable(R.drawable.kangarool);
					mCharacterImageRUp = context.getResources().getDrawable(R.drawable.kangaroorj);
					mCharacterImageLUp = context.getResources().getDrawable(R.drawable.kangaroolj);
					break;					
				case 3: 
					mCharacterImageR = context.getResources().getDrawable(R.drawable.wombatr);
					mCharacterImageL = context.getResources().getDrawable(R.drawable.wombatl);
					mCharacterImageRUp =mCharacterImageR;
					mCharacterImageLUp = mCharacterImageL;
					break;					
				case 4: 
					mCharacterImageR = context.getResources().getDrawable(R.drawable.sealr);
					mCharacterImageL = context.getResources().getDrawable(R.drawable.seall);
					mCharacterImageRUp = mCharacterImageR;
					mCharacterImageLUp = mCharacterImageL;
					break;					
				case 5: 
					mCharacterImageR = context.getResources().getDrawable(R.drawable.penguinr);
					mCharacterImageL = context.getResources().getDrawable(R.drawable.penguinl);
					mCharacterImageRUp = mCharacterImageR;
					mCharacterImageLUp = mCharacterImageL;
					break;					
				case 6: 
					mCharacterImageR = context.getResources().getDrawable(R.drawable.goatr);
					mCharacterImageL = context.getResources().getDrawable(R.drawable.goatl);
					mCharacterImageRUp = mCharacterImageR;
					mCharacterImageLUp = mCharacterImageL;
					break;					
				case 7: 
					mCharacterImageR = context.getResources().getDrawable(R.drawable.giraffer);
					mCharacterImageL = context.getResources().getDrawable(R.drawable.giraffel);
					mCharacterImageRUp = mCharacterImageR;
					mCharacterImageLUp = mCharacterImageL;
					break;					
				case 8: 
					mCharacterImageR = context.getResources().getDrawable(R.drawable.rhinor);
					mCharacterImageL = context.getResources().getDrawable(R.drawable.rhinol);
					mCharacterImageRUp = mCharacterImageR;
					mCharacterImageLUp = mCharacterImageL;
					break;					
				case 9: 
					mCharacterImageR = context.getResources().getDrawable(R.drawable.gorillar);
					mCharacterImageL = context.getResources().getDrawable(R.drawable.gorillal);
					mCharacterImageRUp = mCharacterImageR;
					mCharacterImageLUp = mCharacterImageL;
					break;					
				case 10: 
					mCharacterImageR = context.getResources().getDrawable(R.drawable.tigerr);
					mCharacterImageL = context.getResources().getDrawable(R.drawable.tigerl);
					mCharacterImageRUp = mCharacterImageR;
					mCharacterImageLUp = mCharacterImageL;
					break;					
				case 11: 
					mCharacterImageR = context.getResources().getDrawable(R.drawable.deerr);
					mCharacterImageL = context.getResources().getDrawable(R.drawable.deerl);
					mCharacterImageRUp = mCharacterImageR;
					mCharacterImageLUp = mCharacterImageL;
					break;					
				case 12: 
					mCharacterImageR = context.getResources().getDrawable(R.drawable.narwhalr);
					mCharacterImageL = context.getResources().getDrawable(R.drawable.narwhall);
					mCharacterImageRUp = mCharacterImageR;
					mCharacterImageLUp = mCharacterImageL;
					break;					
				case 13: 
					mCharacterImageR = context.getResources().getDrawable(R.drawable.crocr);
					mCharacterImageL = context.getResources().getDrawable(R.drawable.crocl);
					mCharacterImageRUp = mCharacterImageR;
					mCharacterImageLUp = mCharacterImageL;
					break;					
				case 14: 
					mCharacterImageR = context.getResources().getDrawable(R.drawable.whitetigerr);
					mCharacterImageL = context.getResources().getDrawable(R.drawable.whitetigerl);
					mCharacterImageRUp = mCharacterImageR;
					mCharacterImageLUp = mCharacterImageL;
					break;					
				case 15: 
					mCharacterImageR = context.getResources().getDrawable(R.drawable.bcowr);
					mCharacterImageL = context.getResources().getDrawable(R.drawable.bcowl);
					mCharacterImageRUp = mCharacterImageR;
					mCharacterImageLUp = mCharacterImageL;
					break;					
				case 16: 
					mCharacterImageR = context.getResources().getDrawable(R.drawable.pigr);
					mCharacterImageL = context.getResources().getDrawable(R.drawable.pigl);
					mCharacterImageRUp = mCharacterImageR;
					mCharacterImageLUp = mCharacterImageL;
					break;					
				case 17: 
					mCharacterImageR = context.getResources().getDrawable(R.drawable.walrus2r);
					mCharacterImageL = context.getResources().getDrawable(R.drawable.walrus2l);
					mCharacterImageRUp = mCharacterImageR;
					mCharacterImageLUp = mCharacterImageL;
					break;					
				case 18: 
					mCharacterImageR = context.getResources().getDrawable(R.drawable.bullr);
					mCharacterImageL = context.getResources().getDrawable(R.drawable.bulll);
					mCharacterImageRUp = mCharacterImageR;
					mCharacterImageLUp = mCharacterImageL;
					break;					
				case 19: 
					mCharacterImageR = context.getResources().getDrawable(R.drawable.camelr);
					mCharacterImageL = context.getResources().getDrawable(R.drawable.camell);
					mCharacterImageRUp = mCharacterImageR;
					mCharacterImageLUp = mCharacterImageL;
					break;					
				case 20: 
					mCharacterImageR = context.getResources().getDrawable(R.drawable.hippor);
					mCharacterImageL = context.getResources().getDrawable(R.drawable.hippol);
					mCharacterImageRUp = mCharacterImageR;
					mCharacterImageLUp = mCharacterImageL;
					break;					
				case 21: 
					mCharacterImageR = context.getResources().getDrawable(R.drawable.elephantr);
					mCharacterImageL = context.getResources().getDrawable(R.drawable.elephantl);
					mCharacterImageRUp = mCharacterImageR;
					mCharacterImageLUp = mCharacterImageL;
					break;					
				default: 
					mCharacterImageR = context.getResources().getDrawable(R.drawable.cowrs);
					mCharacterImageL = context.getResources().getDrawable(R.drawable.cowls);
					mCharacterImageRUp = mCharacterImageR;
					mCharacterImageLUp = mCharacterImageL;
					break;					
				}
					
				
					
				switch (mDropCharacter){
				case 0: 
					mFallingCowImage = context.getResources().getDrawable(R.drawable.cowdrop);
					break;					
				case 1: 
					mFallingCowImage  = context.getResources().getDrawable(R.drawable.sheepdrop);
					break;					
				case 2: 
					mFallingCowImage  = context.getResources().getDrawable(R.drawable.kangdrop);
					break;					
				case 3: 
					mFallingCowImage  = context.getResources().getDrawable(R.drawable.wombatdrop);
					break;					
				case 4: 
					mFallingCowImage  = context.getResources().getDrawable(R.drawable.sealdrop);
					break;					
				case 5: 
					mFallingCowImage  = context.getResources().getDrawable(R.drawable.penguindrop);
					break;					
				case 6: 
					mFallingCowImage  = context.getResources().getDrawable(R.drawable.goatdrop);
					break;					
				case 7: 
					mFallingCowImage  = context.getResources().getDrawable(R.drawable.giraffedrop);
					break;					
				case 8: 
					mFallingCowImage  = context.getResources().getDrawable(R.drawable.rhinodrop);
					break;					
				case 9: 
					mFallingCowImage  = context.getResources().getDrawable(R.drawable.gorilladrop);
					break;					
				case 10: 
					mFallingCowImage  = context.getResources().getDrawable(R.drawable.tigerdrop);
					break;					
				case 11: 
					mFallingCowImage  = context.getResources().getDrawable(R.drawable.deerdrop);
					break;					
				case 12: 
					mFallingCowImage  = context.getResources().getDrawable(R.drawable.narwhaldrop);
					break;					
				case 13: 
					mFallingCowImage  = context.getResources().getDrawable(R.drawable.crocdrop);
					break;					
				case 14: 
					mFallingCowImage  = context.getResources().getDrawable(R.drawable.wtigerdrop);
					break;					
				case 15: 
					mFallingCowImage  = context.getResources().getDrawable(R.drawable.bcowdrop);
					break;					
				case 16: 
					mFallingCowImage  = context.getResources().getDrawable(R.drawable.pigdrop);
					break;					
				case 17: 
					mFallingCowImage  = context.getResources().getDrawable(R.drawable.walrusdrop);
					break;					
				case 18: 
					mFallingCowImage  = context.getResources().getDrawable(R.drawable.bulldrop);
					break;					
				case 19: 
					mFallingCowImage  = context.getResources().getDrawable(R.drawable.cameldrop);
					break;					
				case 20: 
					mFallingCowImage  = context.getResources().getDrawable(R.drawable.hippodrop);
					break;					
				case 21: 
					mFallingCowImage  = context.getResources().getDrawable(R.drawable.elephantdrop);
					break;					
				default: 
					mFallingCowImage = context.getResources().getDrawable(R.drawable.cowdrop);
					break;					
				}

				mBombImage = context.getResources().getDrawable(R.drawable.bombdrop);

				mExplosionImage = context.getResources().getDrawable(R.drawable.explosion);

				// rain overlay covering the whole screen
				if (mWeather==GameSettings.WEATHER_RAIN){
					// Weather must be set before the theme, because the cloud image chosen below
					// depends on whether rain loaded.
					mRain = context.getResources().getDrawable(R.drawable.rain);
				}
				
				mAlienCraftImage = context.getResources().getDrawable(R.drawable.alientractor);
				mStarImage= context.getResources().getDrawable(R.drawable.star);
				mBonusImage= context.getResources().getDrawable(R.drawable.present);

				// Each theme case loads four platform images and its scenery bitmaps. Themes 3, 6
				// and 8 load no cloud image, so mCloudImage keeps its current value there.
				switch (theme) {
				case 0:
					mPlatformImage = context.getResources().getDrawable(
							R.drawable.platformd3);
					mPlatformImage4 = context.getResources().getDrawable(
							R.drawable.platformd4);
					mPlatformImage2 = context.getResources().getDrawable(
							R.drawable.platformd2);
					mPlatformImage3 = context.getResources().getDrawable(
							R.drawable.platformd1);
					if (mRain!=null){
						mCloudImage = context.getResources().getDrawable(
								R.drawable.cloud_rain);
					} else {
						mCloudImage = context.getResources().getDrawable(
								R.drawable.cloud);
					}
					mBackgroundImage = BitmapFactory.decodeResource(context
							.getResources(), R.drawable.bg);
					mBackgroundFeatureImage = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.stonehenge);
					mForegroundFeatureImage = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.branch);
					break;
				case 1:
					mPlatformImage = context.getResources().getDrawable(
							R.drawable.platform_aussie);
					mPlatformImage4 = context.getResources().getDrawable(
							R.drawable.platform_aussie2);
					mPlatformImage2 = context.getResources().getDrawable(
							R.drawable.platform_aussie3);
					mPlatformImage3 = context.getResources().getDrawable(
							R.drawable.platform_aussie4);
					if (mRain!=null){
						mCloudImage = context.getResources().getDrawable(
								R.drawable.cloud_rain);
					} else {
						mCloudImage = context.getResources().getDrawable(
								R.drawable.cloud);
					}
					mBackgroundImage = BitmapFactory.decodeResource(context
							.getResources(), R.drawable.aussie_bg);
					mBackgroundFeatureImage = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.uluru);
					break;
				case 2:
					mPlatformImage = context.getResources().getDrawable(
							R.drawable.ice_platformd1);
					mPlatformImage4 = context.getResources().getDrawable(
							R.drawable.ice_platformd2);
					mPlatformImage2 = context.getResources().getDrawable(
							R.drawable.ice_platformd3);
					mPlatformImage3 = context.getResources().getDrawable(
							R.drawable.ice_platformd4);
					if (mRain!=null){
						mCloudImage = context.getResources().getDrawable(
								R.drawable.cloud_rain);
					} else {
						mCloudImage = context.getResources().getDrawable(
								R.drawable.cloud);
					}
					mBackgroundImage = BitmapFactory.decodeResource(context
							.getResources(), R.drawable.bg_arctic);
					mBackgroundFeatureImage = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.iceberg);
					mBackgroundFeatureImage2 = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.northernlights2);
					break;
				case 3:
					mPlatformImage = context.getResources().getDrawable(
							R.drawable.platformd1);
					mPlatformImage4 = context.getResources().getDrawable(
							R.drawable.platformd2);
					mPlatformImage2 = context.getResources().getDrawable(
							R.drawable.platformd3);
					mPlatformImage3 = context.getResources().getDrawable(
							R.drawable.platformd4);
					mBackgroundImage = BitmapFactory.decodeResource(context
							.getResources(), R.drawable.bg);
					mBackgroundFeatureImage = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.bg_forest2);
					mBackgroundFeatureImage2 = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.bg_treetop);
					mForegroundFeatureImage = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.fp_leaves2);
					mBackgroundFeatureImage3= BitmapFactory.decodeResource(
							context.getResources(), R.drawable.fp_leaves3);
					break;
				case 4:
					mPlatformImage = context.getResources().getDrawable(
							R.drawable.platformd1);
					mPlatformImage4 = context.getResources().getDrawable(
							R.drawable.platformd2);
					mPlatformImage2 = context.getResources().getDrawable(
							R.drawable.platformd3);
					mPlatformImage3 = context.getResources().getDrawable(
							R.drawable.platformd4);
					if (mRain!=null){
						mCloudImage = context.getResources().getDrawable(
								R.drawable.cloud_rain);
					} else {
						mCloudImage = context.getResources().getDrawable(
								R.drawable.cloud);
					}
					mBackgroundImage = BitmapFactory.decodeResource(context
							.getResources(), R.drawable.bg_treeline);
					mBackgroundFeatureImage = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.bg_mtfuji);
					mForegroundFeatureImage = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.fp_cherry);
					mForegroundFeatureImage2 = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.fp_cherrys);
					break;
				case 5:
					mPlatformImage = context.getResources().getDrawable(
							R.drawable.platform_aussie);
					mPlatformImage4 = context.getResources().getDrawable(
							R.drawable.platform_aussie2);
					mPlatformImage2 = context.getResources().getDrawable(
							R.drawable.platform_aussie3);
					mPlatformImage3 = context.getResources().getDrawable(
							R.drawable.platform_aussie4);
					mSunImage = context.getResources().getDrawable(
							R.drawable.sunsetsun);
					mCloudImage = context.getResources().getDrawable(
							R.drawable.cloud_night);
					mBackgroundImage = BitmapFactory.decodeResource(context
							.getResources(), R.drawable.bg_plains);
					mBackgroundFeatureImage = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.fp_tallgrass);
					break;
				case 6:
					mPlatformImage = context.getResources().getDrawable(
							R.drawable.platformd1snow);
					mPlatformImage4 = context.getResources().getDrawable(
							R.drawable.platformd2snow);
					mPlatformImage2 = context.getResources().getDrawable(
							R.drawable.platformd3snow);
					mPlatformImage3 = context.getResources().getDrawable(
							R.drawable.platformd4snow);
					mBackgroundImage = BitmapFactory.decodeResource(context
							.getResources(), R.drawable.mountains);
					mBackgroundFeatureImage = mBackgroundFeatureImage3 = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.water1);
					mBackgroundFeatureImage2= BitmapFactory.decodeResource(
							context.getResources(), R.drawable.water2);
					mBackgroundFeatureImage4= BitmapFactory.decodeResource(
							context.getResources(), R.drawable.water3);
					mForegroundFeatureImage = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.top);
					mForegroundFeatureImage2 = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.pool_bg);
					break;
				case 7:
					mPlatformImage = context.getResources().getDrawable(
							R.drawable.platformd1space);
					// Theme 7 uses one platform image for all four types.
					mPlatformImage4 = mPlatformImage;
					mPlatformImage2 = mPlatformImage;
					mPlatformImage3 = mPlatformImage;
					mSunImage = context.getResources().getDrawable(
							R.drawable.sunsetsun);
					mCloudImage = context.getResources().getDrawable(
							R.drawable.aliennotractor);
					mBackgroundImage = BitmapFactory.decodeResource(context
							.getResources(), R.drawable.bg);
					break;
				case 8:
					mPlatformImage = context.getResources().getDrawable(
							R.drawable.platform_m1);
					mPlatformImage4 = context.getResources().getDrawable(
							R.drawable.platform_m2);
					mPlatformImage2 = context.getResources().getDrawable(
							R.drawable.platform_m3);
					mPlatformImage3 = context.getResources().getDrawable(
							R.drawable.platform_m4);
					mBackgroundImage = BitmapFactory.decodeResource(context
							.getResources(), R.drawable.moonbg);
					mBackgroundFeatureImage = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.earth);
					break;
				case 9:
					mPlatformImage = context.getResources().getDrawable(
							R.drawable.platformd1);
					mPlatformImage4 = context.getResources().getDrawable(
							R.drawable.platformd2);
					mPlatformImage2 = context.getResources().getDrawable(
							R.drawable.platformd3);
					mPlatformImage3 = context.getResources().getDrawable(
							R.drawable.platformd4);
					if (mRain!=null){
						mCloudImage = context.getResources().getDrawable(
								R.drawable.cloud_rain);
					} else {
						mCloudImage = context.getResources().getDrawable(
								R.drawable.cloud);
					}
					mForegroundFeatureImage = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.turbine_tower);
					mForegroundFeatureImage2 = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.turbine);
					mBackgroundImage = BitmapFactory.decodeResource(context
							.getResources(), R.drawable.bg);
					break;
				// Theme 10 swaps roles: character images serve as platforms and clouds, the bomb
				// and falling-animal images trade places, and the present image stands in for the
				// sparkle star.
				case 10:
					mPlatformImage = context.getResources().getDrawable(
							R.drawable.crocl);
					mPlatformImage4 = context.getResources().getDrawable(
							R.drawable.crocr);
					mPlatformImage2 = mPlatformImage4;
					mPlatformImage3 = mPlatformImage;
					mSunImage = context.getResources().getDrawable(
							R.drawable.sunsetsun);
					mCloudImage = context.getResources().getDrawable(
							R.drawable.sheepl);
					mBackgroundImage = BitmapFactory.decodeResource(context
							.getResources(), R.drawable.bg);
					mBombImage = context.getResources().getDrawable(
					R.drawable.cowdrop);
			mStarImage= context.getResources().getDrawable(
					R.drawable.present);
			mFallingCowImage = context.getResources().getDrawable(
					R.drawable.bombdrop);
					break;
				default:
					break;
				}
				
				if (mMayhemMode==2){
					mCharacterImageWidth = mCharacterImageR.getIntrinsicWidth()/4;
				} else {
					mCharacterImageWidth = mCharacterImageR.getIntrinsicWidth()/2;
				}
				if (mMayhemMode==2){
					mCharacterImageHeight = mCharacterImageR.getIntrinsicHeight()/4;
				} else {
					mCharacterImageHeight = mCharacterImageR.getIntrinsicHeight()/2;
				}
				if (mMayhemMode==2){
				mCharacterImageUpWidth = mCharacterImageRUp.getIntrinsicWidth()/4;
				} else {
					mCharacterImageUpWidth = mCharacterImageRUp.getIntrinsicWidth()/2;
				}
				if (mMayhemMode==2){
					mCharacterImageUpHeight = mCharacterImageRUp.getIntrinsicHeight()/4;
				} else {
					mCharacterImageUpHeight = mCharacterImageRUp.getIntrinsicHeight()/2;
				}
				if (mMayhemMode==6){
					mPlatformImageWidth = mPlatformImage.getIntrinsicWidth()/4;
				} else {
					mPlatformImageWidth = mPlatformImage.getIntrinsicWidth()/2;					
				}				
				return true;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				throw e;
			}
		}

		/**
		 * Consumes every touch. A tap toggles pause, and taps within 500 ms of the last accepted
		 * one are ignored, so the several events of one press toggle only once.
		 */
		boolean doTouch(MotionEvent msg) {
			long now = System.currentTimeMillis();
			if (now-mLastTimeClicked>500){
				mLastTimeClicked=now;
				// touching toggles pause
				if (mMode==STATE_PAUSE){
					unpause();
				} else {
					pause();	
				}
			}
			return true;
	    }

		/**
		 * Opponent difficulty; 0 disables the opponent. Higher values make it retarget more often,
		 * float faster and aim further up.
		 */
		public void setVsDiff(int vsDiff) {
			mOpponentDifficulty = vsDiff;
		}

		public void setMovement(double movement) {
			mMovementFactor = movement;
		}
		public void setRandomMovement(double movement) {
			mRandomMovementFactor = movement;
		}
		public void setMovementSpeed(int movementSpeed) {
			mMovementSpeed = movementSpeed;
		}
		public void setFromDensity(int fromDensity) {
			mStartDensity = fromDensity;
		}
		public void setToDensity(int toDensity) {
			mEndDensity = toDensity;
		}

		/**
		 * Only limitB is stored, in seconds.
		 */
		public void setTimeLimit(int limitG, int limitS, int limitB) {
			mTimeLimitB = limitB;
		}
		public void setScoreTarget(int scoreG, int scoreS, int scoreB) {
			mScoreTargetB = scoreB;
		}

		public void setMatesTarget(int matesG, int matesS, int matesB) {
			mMatesTargetB = matesB;
		}
		/**
		 * Mayhem mode 3 raises gravity to 1200, and the other modes act where mMayhemMode is read.
		 * Modes 2 and 6 change sizes that setupImages computes, so this must come before setTheme.
		 */
		public void setMayhem(int mayhem) {
			mMayhemMode = mayhem;
			if (mayhem==3){	
				PHYS_DOWN_ACCEL_SEC = 1200;
			}			
		}

		public void setHasPresents(boolean p) {
			hasPresents = p;			
		}
		public void setHasBonuses(boolean b) {
			hasBonuses=b;			
		}
		public void setHasBombs(boolean b) {
			hasBombs=b;			
		}
		public void setWeather(int weather) {
			mWeather=weather;			
		}
		public void setKidsMode(boolean k) {
			kids=k;			
		}

		/**
		 * Runs after the join in surfaceDestroyed, once the game thread has ended, so drawing never
		 * sees these cleared mid-frame.
		 */
		public void releaseResources(){
			// Nulls paints, lists and images, then releases the five MediaPlayers the view
			// received and clears them, so none is released twice.
			mRayPaint1 = null;
			mRayPaint2 = null;
			mTextPaint = null;
			mProgressBackPaint = null;
			mProgressFrontPaint = null;
			mStarPaint = null;
			mLandings = null;
			removeList = null;
			mAnimatedStars = null;
			mBackgroundClouds = null;
			mBackgroundStars = null;
			mZero = null;
			mOne = null;
			mTwo = null;
			mThree = null;
			mFour = null;
			mFive = null;
			mSix = null;
			mSeven = null;
			mEight = null;
			mNine = null;
			mCharacterImageR = null;
			mCharacterImageL = null;
			mRain = null;
			mCharacterImageRUp = null;
			mCharacterImageLUp = null;
			mOpponentImageR = null;
			mOpponentImageL = null;
			mStarImage= null;
			mFallingCowImage = null;
			mBombImage = null;
			mExplosionImage = null;
			mBonusImage = null;
			mSunImage = null;
			mAlienCraftImage = null;
			mPlatformImage = null;
			mPlatformImage2 = null;
			mPlatformImage3 = null;
			mPlatformImage4 = null;
			mCloudImage = null;
			mBackgroundImage = null;
			mBackgroundFeatureImage = null;
			mBackgroundFeatureImage2 = null;
			mBackgroundFeatureImage3 = null;
			mBackgroundFeatureImage4 = null;
			mForegroundFeatureImage = null;
			mForegroundFeatureImage2 = null;
			if (mpCrumble != null)
				mpCrumble.release();
			if (mpJump != null)
				mpJump.release();
			if (mpLose != null)
				mpLose.release();
			if (mpChute != null)
				mpChute.release();
			if (mpTimer != null)
				mpTimer.release();
			mpCrumble = null;
			mpLose = null;
			mpTimer = null;
			mpChute = null;
			mpJump = null;			
		}
	}
	/**
	 * Static, so constructing another MotionView replaces the thread that every instance's
	 * callbacks use.
	 */
	private static MotionThread thread;
	/**
	 * Receives the round result. It is finished at the end of a round and when the surface is
	 * destroyed, so it must be set before either happens.
	 */
	private Activity mParent;
	private SensorManager mSensorManager;
	private Vibrator mVibrator;
	private MediaPlayer mpCrumble;
	private MediaPlayer mpJump;
	private MediaPlayer mpLose;
	private MediaPlayer mpChute;
	private MediaPlayer mpTimer;
	/**
	 * Added to every X tilt reading before it becomes mDdX.
	 */
	private float mCalibrationOffset;
	/**
	 * Detail level. At 1 or more it draws scenery, clouds, stars, the sun blob and platform tilt;
	 * at 2 it adds the first ray set, sparkles, foreground layers and the final craft; at 3 it
	 * adds the second ray set.
	 */
	private int mDetail;
	/**
	 * Scales both the sideways movement and the character's lean.
	 */
	private int mSensitivity = 5;

	/**
	 * Registers for surface callbacks and creates the game thread, which starts only when the
	 * surface is created.
	 */
	public MotionView(Context context, AttributeSet attrs) {
		super(context, attrs);

		SurfaceHolder holder = getHolder();
		holder.addCallback(this);

        thread = new MotionThread(holder);
		setFocusable(true);
    }
	
	public MotionThread getThread() {
        return thread;
    }

    /**
     * Losing window focus pauses a running game; any exception from pausing is swallowed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
       	try {
	        if (!hasWindowFocus && thread != null) {
	            thread.pause();
	        }
       	} catch (Exception e){
        }
    }

	/**
	 * Every size change restarts the round through setSurfaceSize.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		thread.setSurfaceSize(width, height);
	}

	/**
	 * A Thread can be started only once, so a second surfaceCreated on the same thread lands in
	 * the catch and is printed.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try{
			thread.setRunning(true);
			thread.start();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		// The loop is stopped before the join, and the join retries until the thread has ended.
		// Its resources are released here once it has ended.
		thread.setRunning(false);
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
		thread.releaseResources();
		// The activity ends whenever the surface goes away, after the thread has stopped and
		// released its resources.
		mParent.finish();
	}

	/**
	 * Registers the game thread itself as the accelerometer listener at game-rate delivery, so
	 * readings go straight into mDdX.
	 */
	public void setSensor(SensorManager sm) {
		mSensorManager = sm;
		mSensorManager.registerListener(thread, SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_GAME);
	}
	
	public void setParent(Activity parent){
		this.mParent=parent; 
	}
	
	public void setVibrator(Vibrator vib){
		mVibrator=vib; 
	}
	
	public void setSensitivity(int s){
		mSensitivity=s; 
	}

	public void setMpLose(MediaPlayer mp){
		mpLose = mp;
	}
	
	public void setMpChute(MediaPlayer mp){
		mpChute = mp;
	}
	
	public void setMpTimer(MediaPlayer mp){
		mpTimer = mp;
	}
	
	public void setMpJump(MediaPlayer mp){
		mpJump= mp;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    // let the game thread handle touches
        return thread.doTouch(event); 
	}
	
	

	public void setMpCrumble(MediaPlayer mpCrumble) {
		this.mpCrumble = mpCrumble;			
	}

	public void setDetail(int detail) {
		this.mDetail=detail;
	}

	public void setCalibrationOffset(float calibrationOffset) {
		this.mCalibrationOffset=calibrationOffset;
	}

	
}
