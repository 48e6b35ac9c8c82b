/*
 * Supplies the character gallery. For each position it builds an ImageView from one of two
 * parallel tables, picking the normal or the locked image by the unlocked list that setStatus
 * hands in. getCharacterImage gives other screens the normal image by index. Until setStatus is
 * called the list is empty, so only character 0 shows unlocked.
 */
package au.com.norlenex.abduction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The character gallery. The position is the character's index, which is also its unlockable
 * code. Character 0 and unlocked characters show their image, the others their locked image.
 */
public class CharacterChoiceAdaptor extends BaseAdapter {
	/**
	 * Package-visible and static so that getCharacterImage can read it. Its length sets getCount,
	 * and mLockedIds holds the same 22 entries in matching order.
	 */
	static int[] mImageIds = {
			R.drawable.cowr, R.drawable.sheepr, R.drawable.kandaroor, R.drawable.wombatr,
			R.drawable.sealr, R.drawable.penguinr, R.drawable.goatr, R.drawable.giraffer,
			R.drawable.rhinor, R.drawable.gorillar, R.drawable.tigerr, R.drawable.deerr,
			R.drawable.narwhalr, R.drawable.crocr, R.drawable.whitetigerr, R.drawable.bcowr,
			R.drawable.pigr, R.drawable.walrus2r, R.drawable.bullr, R.drawable.camelr,
			R.drawable.hippor, R.drawable.elephantr };
	/**
	 * Entry 0 repeats the normal image, but getView never reads it, because position 0 always
	 * shows mImageIds.
	 */
	private static int[] mLockedIds = {
			R.drawable.cowr, R.drawable.sheeplock, R.drawable.kandaroolocked, R.drawable.wombatlocked,
			R.drawable.seallocked, R.drawable.penguinlocked, R.drawable.goatlocked, R.drawable.giraffelocked,
			R.drawable.rhinolocked, R.drawable.gorillalocked, R.drawable.tigerlocked, R.drawable.deerlocked,
			R.drawable.narwhallocked, R.drawable.croclocked, R.drawable.whitetigerlocked, R.drawable.bcowlocked,
			R.drawable.piglocked, R.drawable.walruslocked, R.drawable.bulllocked, R.drawable.camellocked,
			R.drawable.hippolocked, R.drawable.elephantlocked };
	private Context context;
	private ArrayList<Integer> unlocked = new ArrayList<Integer>();

	public CharacterChoiceAdaptor(Context context) {
		this.context = context;
	}

	/**
	 * No bounds check: an index outside 0 to 21 throws ArrayIndexOutOfBoundsException.
	 */
	static int getCharacterImage(int character) {
		return mImageIds[character];
	}

	public void setStatus(ArrayList<Integer> unlocked) {
		// Keeps the caller's list itself rather than a copy, so later changes to that list show on
		// the next getView.
		this.unlocked = unlocked;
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
		ImageView iv = new ImageView(context);
		// contains autoboxes position to an Integer and matches by value. For example, unlocked
		// [3, 5] shows real images at positions 0, 3 and 5 and locked images everywhere else.
		if (position == 0 || unlocked.contains(position)) {
			iv.setImageResource(mImageIds[position]);
		} else {
			iv.setImageResource(mLockedIds[position]);
		}
		return iv;
	}
}
