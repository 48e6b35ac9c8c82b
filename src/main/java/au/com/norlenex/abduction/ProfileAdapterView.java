/*
 * Builds one row of the profile list in code: a 70 by 70 thumbnail of the profile's character
 * beside its name in white 24-size text.
 */
package au.com.norlenex.abduction;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ProfileAdapterView extends LinearLayout {

	/**
	 * @param context
	 * @param p
	 */
	public ProfileAdapterView(Context context, Profile p) {
		super(context);
		
		setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams thumbLayoutParams =
            new LinearLayout.LayoutParams(70,70);
        ImageView thumb = new ImageView(context);
        // The profile's character value is used directly as an index into mImageIds. It must be a
        // valid index, or this throws ArrayIndexOutOfBoundsException.
        thumb.setImageResource(CharacterChoiceAdaptor.mImageIds[p.getCharacter()]);
        // CENTER does no scaling, so an image larger than the 70 by 70 box is cropped around its
        // middle.
        thumb.setScaleType(ImageView.ScaleType.CENTER);
        addView(thumb, thumbLayoutParams);

        LinearLayout.LayoutParams nameLayoutParams =
            new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView name = new TextView(context);
        name.setText(p.getName());
        name.setTextSize(24);
    	name.setTextColor(Color.WHITE);
        addView(name, nameLayoutParams);

	}

}
