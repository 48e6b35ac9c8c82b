/*
 * Presents a Profile array as list rows, with one extra trailing "New Profile..." row whose id is
 * -1. The list screen relies on that -1 to tell the placeholder apart from a saved profile.
 */
package au.com.norlenex.abduction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class ProfileAdaptor extends BaseAdapter {
	private Context context;
	private Profile[] profileList;
	
	public ProfileAdaptor(Context context, Profile[] profileList) {
		this.context=context;
		this.profileList=profileList;
	}
		
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// One row more than the array. For example, 3 profiles give 4 rows: positions 0 to 2 are
		// profiles and position 3 is the placeholder.
		return profileList.length+1;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		Object item;
		
		if (position < profileList.length) {
			item = profileList[position];
		} else {
			// A fresh placeholder is built on every call, so callers must recognise it by its id,
			// not by identity.
			item = new Profile(-1, "New Profile...", 0, false);
		}
		return item;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The row id is simply the position, not the profile's id.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Profile p;
		if (position < profileList.length) {
			p = profileList[position];
		} else {
			p = new Profile(-1, "New Profile...", 0, false);
		}
		
		// convertView is ignored, so a new row view is built on every call.
		return new ProfileAdapterView(context, p);
	}

}
