// Stand-in for the Android-PickerView library (com.bigkoo.pickerview, not served by any registry), written from the project's calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Called when the options picker's confirm button is tapped, with the selected index of each level
 * (0 for a level that is not shown). v is the view given to show(View), or null.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
