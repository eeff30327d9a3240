// Stand-in for the Android-PickerView library (com.bigkoo.pickerview, not served by any registry), written from the project's calls.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

/**
 * Options collected by the builders and read by the picker views.
 */
public class PickerOptions {
    public final Context context;

    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    public OnOptionsSelectListener optionsSelectListener;
    public View.OnClickListener cancelListener;

    public int startYear = 1900;
    public int endYear = 2100;

    /** true: the picker box is centred in its dialog with side margins; false: a bottom sheet. */
    public boolean isDialog = false;
    public String titleText;
    /** Colour of the line between the title bar and the wheels; 0 keeps the default. */
    public int dividerColor = 0;
    /** Wheel text colour (API 29+); 0 keeps the default. */
    public int textColorCenter = 0;
    /** Wheel text size in sp (API 29+); 0 keeps the default. */
    public int contentTextSize = 0;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
