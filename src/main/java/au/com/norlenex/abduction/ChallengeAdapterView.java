/*
 * Builds one list row for a level entirely in code. The level's icon sits on the left. To its
 * right is a vertical column holding the name (size 20), the aim text (size 14) and a horizontal
 * line that pairs the best-score text with a medal image, all in white. Every value is read from
 * the given GameSettings at construction, so the row does not follow later changes.
 */
package au.com.norlenex.abduction;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ChallengeAdapterView extends LinearLayout {
	public ChallengeAdapterView(Context context, GameSettings gameSettings) {
		super(context);
		this.setOrientation(HORIZONTAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		
		ImageView iv = new ImageView(context);
		iv.setImageResource(gameSettings.getIcon());
		addView(iv, lp);
		
		LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout infoLayout = new LinearLayout(context);
		infoLayout.setOrientation(VERTICAL);
		// Each child gets its own new LayoutParams with 1-pixel margins, while the icon's earlier
		// params have none.
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(1, 1, 1, 1);
		TextView title = new TextView(context);
		title.setText(gameSettings.getName());
		title.setTextSize(20);
		title.setTextColor(Color.WHITE);
		infoLayout.addView(title,lp);
		
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(1, 1, 1, 1);
		TextView aim = new TextView(context);
		aim.setText(gameSettings.getAimString());
		aim.setTextSize(14);
		aim.setTextColor(Color.WHITE);
		infoLayout.addView(aim,lp);
		
		// The best text and medal share a horizontal sub-layout, added as the third line of the
		// column.
		LinearLayout.LayoutParams bestLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout bestLayout = new LinearLayout(context);
		bestLayout.setOrientation(HORIZONTAL);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(1, 1, 1, 1);
		TextView best = new TextView(context);
		best.setText(gameSettings.getBestString());
		best.setTextSize(14);
		best.setTextColor(Color.WHITE);
		bestLayout.addView(best,lp);
				
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(1, 1, 1, 1);
		ImageView medal = new ImageView(context);
		medal.setImageResource(gameSettings.getMedalImg());
		bestLayout.addView(medal,lp);
		infoLayout.addView(bestLayout, bestLayoutParams);
		
		// Added after the icon, so the column sits to its right.
		addView(infoLayout,infoParams);
		
	}
}
