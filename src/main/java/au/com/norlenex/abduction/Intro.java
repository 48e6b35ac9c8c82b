/*
 * Splash activity that shows a fullscreen logo with three stored animations, plays sounds at timed
 * points when the options enable sound, then opens EntryPoint and finishes itself. Timing comes
 * from delayed messages sent to splashHandler, whose message codes pick the action. onDestroy
 * drops any messages still pending and releases the players.
 */
package au.com.norlenex.abduction;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class Intro extends Activity {

	MediaPlayer mpSpacey = null;
	MediaPlayer mpMoo = null;
	MediaPlayer mpLaser = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        setContentView(R.layout.logo);
        //change background
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(255, 130, 130, 220)));
        
        DbAdaptor db;
	       
        db = new DbAdaptor(this);
        db.open();
        // Options are read once. With sound off the three players stay null, and every start below
        // checks for null.
        OptionsSet os = db.getOptions();
        db.close();
	       
        if (os.isSound())
        {
        	mpSpacey = MediaPlayer.create(this, R.raw.spacey);
        	mpLaser = MediaPlayer.create(this, R.raw.laser);
        	mpMoo = MediaPlayer.create(this, R.raw.moo);
        }
       
        //open the entry point and close this activity after 5.5s
        Message msgExit = new Message();
        // Timeline: laser plays at once, spacey at 2 s, moo at 3 s. At 5.5 s
        // EntryPoint opens and this activity finishes.
        msgExit.what = 0;
        // Message code 0 means exit, 1 means spacey and 2 means moo; these must match the branches
        // in splashHandler.
        splashHandler.sendMessageDelayed(msgExit, 5500);
        Message msg = new Message();
        msg.what = 1;
        splashHandler.sendMessageDelayed(msg, 2000);
        Message msg2 = new Message();
        msg2.what = 2;
        splashHandler.sendMessageDelayed(msg2, 3000);
           
        runAlienStoredAnimation(this, this.findViewById(R.id.alien));
        runAlienTractorStoredAnimation(this, this.findViewById(R.id.alientractor));
        runFadeInAnimation(this, this.findViewById(R.id.logo));
        
        // Only the laser sound starts at once; the other two wait for their messages.
        if (mpLaser!=null)mpLaser.start();
       
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left early starts nothing after it has gone, and its players are let go.
        splashHandler.removeCallbacksAndMessages(null);
        if (mpSpacey != null) mpSpacey.release();
        if (mpLaser != null) mpLaser.release();
        if (mpMoo != null) mpMoo.release();
    }

    /**
     * The handler is created when the activity is built, so its messages run on the main thread.
     */
    private Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1)
            {
	            if (mpSpacey != null)
	            {
	            	mpSpacey.start();
	            }
            }
            else
            if (msg.what==2)
            {
	            if (mpMoo != null)
	            {
	            	mpMoo.start();
	            }
            }
            else
            if (msg.what==0)
	        {
	        	Intent myIntent = new Intent();
	        	myIntent.setClassName("au.com.norlenex.abduction", "au.com.norlenex.abduction.EntryPoint");
	        	startActivity(myIntent);
            	// Finishing the activity stops Back from returning to the splash.
            	finish();
            	}
        }
    };

    /**
     * Each helper loads an animation resource and starts it on the target view. The returned
     * Animation lets a caller attach listeners, but onCreate ignores it.
     */
    public static Animation runAlienTractorStoredAnimation(Activity ctx, View target) {
        Animation animation = AnimationUtils.loadAnimation(ctx,
                R.anim.alientintro);
        target.startAnimation(animation);
        return animation;
    }

    public static Animation runAlienStoredAnimation(Activity ctx, View target) {
        Animation animation = AnimationUtils.loadAnimation(ctx,
                R.anim.alienintro);
        target.startAnimation(animation);
        return animation;
    }

    public static Animation runFadeInAnimation(Activity ctx, View target) {
        Animation animation = AnimationUtils.loadAnimation(ctx,
                R.anim.fade_in_out);
        target.startAnimation(animation);
        return animation;
    }
}
