/*
 * Feeds a gallery one new ImageView per challenge set, taken from a fixed table. The item and the
 * id are both just the position, so selection handlers work with indices.
 */
package au.com.norlenex.abduction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The challenge set gallery, one image per set in the order of Challenges' table.
 */
public class ChallengeChoiceAdaptor extends BaseAdapter {
	/**
	 * Index order must match the challenge sets, so a new set needs its image at the same index.
	 */
	private static final int[] mImageIds = {
			R.drawable.timetrial, R.drawable.scoreattack, R.drawable.friendrescue,
			R.drawable.mayhem, R.drawable.cpurace, R.drawable.moonmission };
	private Context context;

	public ChallengeChoiceAdaptor(Context context) {
		this.context = context;
	}

	public int getCount() {
		return mImageIds.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a new view on every call; convertView is not reused.
		ImageView iv = new ImageView(context);
		iv.setImageResource(mImageIds[position]);
		return iv;
	}
}
