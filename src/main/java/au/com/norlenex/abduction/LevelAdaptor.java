/*
 * ListAdapter that turns a GameSettings array into rows, each with the level's icon on the left
 * and its name above its best string on the right. All three values come from the GameSettings
 * getters, so a locked level shows its locked icon and placeholder name and no best line.
 */
package au.com.norlenex.abduction;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LevelAdaptor extends BaseAdapter {
	   
	private Context context;
	private GameSettings[] levelList;
	   
	public LevelAdaptor(Context context,GameSettings[] levelList) {
		this.context=context;
		this.levelList = levelList;
	}
	
	  @Override
	  public int getCount() {
	    // levelList must be non-null; an empty array gives an empty list.
	    return levelList.length;
	  }

	  @Override
	  public Object getItem(int position) {
	    return levelList[position];
	  }
	
	  @Override
	  public long getItemId(int position) {
	    return position;
	  }
	
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    GameSettings gs = (GameSettings) getItem(position);
	    // A new row view is built on every call and convertView is never reused, so each redraw
	    // creates new views.
	    return (new LevelAdapterView(this.context,gs));
		  
	  }
	  
	  class LevelAdapterView extends LinearLayout {
		public LevelAdapterView(Context context, GameSettings gameSettings) {
			super(context);
			this.setOrientation(HORIZONTAL);
			LinearLayout.LayoutParams lps1;
			//2 parts, image on the left
			{
				lps1=new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				
					ImageView icon = new ImageView(context);
					icon.setImageResource(gameSettings.getIcon());
					addView(icon,lps1);
			}
			{
				lps1=new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout otherDetails = new LinearLayout(context);
				otherDetails.setOrientation(VERTICAL);
					LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lps.setMargins(1, 1, 1, 1);
					TextView nameField = new TextView(context);
					nameField.setText(gameSettings.getName());
					nameField.setTextSize(20);
					nameField.setTextColor(Color.WHITE);
					otherDetails.addView(nameField,lps);
					
					// The best line has a fixed width of 120 pixels, and longer text wraps inside
					// it.
					LinearLayout.LayoutParams lps2 = new LinearLayout.LayoutParams(
							120,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lps2.setMargins(1, 1, 1, 1);
					TextView bestField = new TextView(context);
					bestField.setText(gameSettings.getBestString());
					bestField.setTextSize(14);
					bestField.setTextColor(Color.WHITE);
					otherDetails.addView(bestField,lps2);
					
				addView(otherDetails,lps1);
			}
		}
	  }
}
