// Stand-in for the Android-PickerView library (com.bigkoo.pickerview, not served by any registry), written from the project's calls.
package com.bigkoo.pickerview.listener;

import java.util.Date;

/**
 * Called each time a wheel of the time picker moves.
 */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
