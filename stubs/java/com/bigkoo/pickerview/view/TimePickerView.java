// Stand-in for the Android-PickerView library (com.bigkoo.pickerview, not served by any registry), written from the project's calls.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date picker: one NumberPicker each for year, month and day (the fields every caller asks for
 * with setType). The time of day keeps the value of the starting date (the date given to setDate,
 * otherwise now). The day wheel follows the length of the chosen month.
 */
public class TimePickerView extends BasePickerView {

    private final Calendar calendar = Calendar.getInstance();
    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private boolean updating;

    public TimePickerView(PickerOptions options) {
        super(options);
        calendar.set(Calendar.MILLISECOND, 0);
        clampYear();
        yearWheel = makeWheel(options.startYear, options.endYear, "%d");
        monthWheel = makeWheel(1, 12, "%02d");
        dayWheel = makeWheel(1, 31, "%02d");
        refreshWheels();
    }

    /** Moves the wheels to the given date. */
    public void setDate(Calendar date) {
        if (date == null) {
            return;
        }
        calendar.setTimeInMillis(date.getTimeInMillis());
        calendar.set(Calendar.MILLISECOND, 0);
        clampYear();
        refreshWheels();
    }

    @Override
    protected void onConfirm(View v) {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(getSelectedDate(), v);
        }
    }

    private Date getSelectedDate() {
        return calendar.getTime();
    }

    private NumberPicker makeWheel(int min, int max, final String format) {
        NumberPicker wheel = addWheel();
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.ROOT, format, value);
            }
        });
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onWheelChanged();
            }
        });
        return wheel;
    }

    private void clampYear() {
        int year = calendar.get(Calendar.YEAR);
        if (year < options.startYear) {
            calendar.set(Calendar.YEAR, options.startYear);
        } else if (year > options.endYear) {
            calendar.set(Calendar.YEAR, options.endYear);
        }
    }

    private void onWheelChanged() {
        if (updating) {
            return;
        }
        int day = dayWheel.getValue();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, yearWheel.getValue());
        calendar.set(Calendar.MONTH, monthWheel.getValue() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        refreshWheels();
        if (options.timeSelectChangeListener != null) {
            options.timeSelectChangeListener.onTimeSelectChanged(getSelectedDate());
        }
    }

    private void refreshWheels() {
        updating = true;
        yearWheel.setValue(calendar.get(Calendar.YEAR));
        monthWheel.setValue(calendar.get(Calendar.MONTH) + 1);
        dayWheel.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayWheel.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        updating = false;
    }
}
