// Stand-in for the Android-PickerView library (com.bigkoo.pickerview, not served by any registry), written from the project's calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Called when the time picker's confirm button is tapped. v is the view given to show(View), or null.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
