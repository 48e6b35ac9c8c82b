package au.com.norlenex.abduction;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class WeeklyChallenge extends Activity {
	public void onCreate(Bundle icicle) {
      super.onCreate(icicle);
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);   
      
      setContentView(R.layout.weeklychallenge);
		
      // The fetch runs on its own thread so the screen opens at once, and the text is set back
      // on the UI thread.
      new Thread() {
         public void run() {
            String params = null;

            try
            {
               // fetch the params from the server
               URL paramsURL = new URL("http://challenges.example/wc/");
               URLConnection ucon = paramsURL.openConnection();
               // This blocks this thread until the whole response has arrived or an exception is
               // thrown.
               InputStream is = ucon.getInputStream();
               BufferedInputStream bis = new BufferedInputStream(is);

               // The initial capacity of 50 is only a starting size, and the buffer grows as bytes are
               // appended.
               ByteArrayBuffer baf = new ByteArrayBuffer(50);
               int current = 0;
               while((current = bis.read()) != -1)
               {
                  baf.append((byte)current);
               }
               bis.close();

               /* Convert the Bytes read to a String. */
               params = new String(baf.toByteArray());
         
               if (params != null) {
      				int start = params.indexOf("**start**");
				
      				if (start != -1) {
      					// Cut at the start marker so the end marker is searched for only after it.
      					params = params.substring(start);
      					// For example, "x**start**abc**end**" becomes "**start**abc**end**", end is 12
      					// and the result is "abc". Without an end marker the text from the start
      					// marker onward is shown. Without a start marker the whole body is shown.
      					int end = params.indexOf("**end**");
					
      					if (end != -1) {
      						// skip the 9-character "**start**" marker
      						params = params.substring(9, end);
      					}
      				}
      			} else {
      				params = "Error retrieving weekly challenge details. Please try again later.";
      			}
      		}
            catch(Exception e) {
               params = "Error retrieving weekly challenge details. Please try again later.";
            }
            final String shown = params;
            runOnUiThread(new Runnable() {
               public void run() {
                  TextView text = (TextView)findViewById(R.id.lastwinner);
                  text.setText(shown);
               }
            });
         }
      }.start();
	}
}
