/*
 * Edits the saved user options. onCreate loads an OptionsSet from the database into two seek bars
 * and two toggles. Save writes the widget values back into that same object, stores it, and
 * finishes. Cancel finishes without reading the widgets. The calibrate button opens a separate
 * activity. The database stays open from onCreate until a button closes it or the activity is
 * destroyed.
 */
package au.com.norlenex.abduction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.ToggleButton;

public class Options extends Activity {
	DbAdaptor mdb;
	OptionsSet mOs;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.options);
		
		mdb = new DbAdaptor(this);
		mdb.open(); 
		mOs = mdb.getOptions();
		
		SeekBar sensitivity = (SeekBar) findViewById(R.id.sensitivity);
		// Sensitivity is stored with an offset of 2, so the bar's 0..10 maps to 2..12. For
		// example, the default 7 shows as 5, and Save adds the 2 back.
		sensitivity.setMax(10);
		sensitivity.setProgress(mOs.getSensitivity()-2);
		
		SeekBar detail = (SeekBar) findViewById(R.id.detail);
		// Detail is stored unshifted, so the bar's 0..4 is the stored value.
		detail.setMax(4);
		detail.setProgress(mOs.getDetail());
		
		ToggleButton vibration = (ToggleButton) findViewById(R.id.vibration);
		vibration.setChecked(mOs.isVibrate());

		ToggleButton sound = (ToggleButton) findViewById(R.id.sound);
		sound.setChecked(mOs.isSound());
		
        ImageButton cancel = (ImageButton) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	// Cancel discards any edits, because the widgets are never read on this path.
                	mdb.close();
                	finish();
                }
            });  
        
        ImageButton calib = (ImageButton) findViewById(R.id.calib);
        calib.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
					Intent myIntent = new Intent();
					// Opens the calibration screen through an explicit package and class name; it
					// does not finish this activity.
					myIntent.setClassName("au.com.norlenex.abduction", "au.com.norlenex.abduction.Calibration");
					startActivity(myIntent);
                }
            });
        
        ImageButton save = (ImageButton) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	// Each widget is looked up again by id when Save is pressed, so the values are
                	// the ones currently shown.
                	mOs.setVibrate(((ToggleButton)findViewById(R.id.vibration)).isChecked());
                	mOs.setSound(((ToggleButton)findViewById(R.id.sound)).isChecked());
                	mOs.setSensitivity(
                			((SeekBar)findViewById(R.id.sensitivity)).getProgress()+2);
                	mOs.setDetail(((SeekBar)findViewById(R.id.detail)).getProgress());
                	// mOs is the object loaded in onCreate. Fields with no widget here, such as
                	// the calibration offset, are written back with their loaded values.
                	mdb.saveOptions(mOs);
                    mdb.close();
                	finish();
                }
            });

	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database on every exit, including the back key, where neither button has
        // closed it.
        mdb.close();
    }
}
