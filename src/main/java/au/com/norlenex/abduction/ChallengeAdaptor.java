/*
 * Adapter that shows an array of GameSettings as rows, one ChallengeAdapterView each, with the
 * position serving as item id.
 */
package au.com.norlenex.abduction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class ChallengeAdaptor extends BaseAdapter {
	private Context context;
	private GameSettings[] challengeList;
	
	public ChallengeAdaptor(Context context, GameSettings[] challengeList) {
		this.context = context;
		this.challengeList = challengeList;
	}
	
	public int getCount() {
		return challengeList.length;
	}

	public Object getItem(int position) {
		return challengeList[position];
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is built on every call and convertView is ignored, so each row shows the settings
	 * as they are at that moment.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		GameSettings gs = challengeList[position];
		ChallengeAdapterView cav = new ChallengeAdapterView(context, gs);
		
		return cav;
	}

}
