/*
 * Holds one photo row's image, text bar and check box.
 */
package com.zenverix.app;

import android.widget.CheckBox;
import android.widget.TextView;

class ViewPhotoHolder {
	SquareImageView leftImage;
	TextView rightBar;
	CheckBox checkImage;
}
