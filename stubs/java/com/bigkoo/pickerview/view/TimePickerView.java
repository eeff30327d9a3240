// Stand-in for the Android-PickerView library (com.bigkoo.pickerview, not served by any registry), written from the project's calls.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date/time picker: one NumberPicker for each field switched on by setType (year, month, day,
 * hours, minutes, seconds). Fields that are not shown keep the value of the starting date (the
 * date given to setDate, otherwise now). The day wheel follows the length of the chosen month.
 */
public class TimePickerView extends BasePickerView {

    private final Calendar calendar = Calendar.getInstance();
    private NumberPicker yearWheel;
    private NumberPicker monthWheel;
    private NumberPicker dayWheel;
    private NumberPicker hourWheel;
    private NumberPicker minuteWheel;
    private NumberPicker secondWheel;
    private boolean updating;

    public TimePickerView(PickerOptions options) {
        super(options);
        if (options.date != null) {
            calendar.setTimeInMillis(options.date.getTimeInMillis());
        }
        calendar.set(Calendar.MILLISECOND, 0);
        clampYear();
        boolean[] type = options.type;
        if (type[0]) {
            yearWheel = makeWheel(options.startYear, options.endYear, "%d");
        }
        if (type[1]) {
            monthWheel = makeWheel(1, 12, "%02d");
        }
        if (type[2]) {
            dayWheel = makeWheel(1, 31, "%02d");
        }
        if (type[3]) {
            hourWheel = makeWheel(0, 23, "%02d");
        }
        if (type[4]) {
            minuteWheel = makeWheel(0, 59, "%02d");
        }
        if (type[5]) {
            secondWheel = makeWheel(0, 59, "%02d");
        }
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
        int year = yearWheel != null ? yearWheel.getValue() : calendar.get(Calendar.YEAR);
        int month = monthWheel != null ? monthWheel.getValue() - 1 : calendar.get(Calendar.MONTH);
        int day = dayWheel != null ? dayWheel.getValue() : calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (hourWheel != null) {
            calendar.set(Calendar.HOUR_OF_DAY, hourWheel.getValue());
        }
        if (minuteWheel != null) {
            calendar.set(Calendar.MINUTE, minuteWheel.getValue());
        }
        if (secondWheel != null) {
            calendar.set(Calendar.SECOND, secondWheel.getValue());
        }
        refreshWheels();
        if (options.timeSelectChangeListener != null) {
            options.timeSelectChangeListener.onTimeSelectChanged(getSelectedDate());
        }
    }

    private void refreshWheels() {
        updating = true;
        if (yearWheel != null) {
            yearWheel.setValue(calendar.get(Calendar.YEAR));
        }
        if (monthWheel != null) {
            monthWheel.setValue(calendar.get(Calendar.MONTH) + 1);
        }
        if (dayWheel != null) {
            dayWheel.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            dayWheel.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        }
        if (hourWheel != null) {
            hourWheel.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        }
        if (minuteWheel != null) {
            minuteWheel.setValue(calendar.get(Calendar.MINUTE));
        }
        if (secondWheel != null) {
            secondWheel.setValue(calendar.get(Calendar.SECOND));
        }
        updating = false;
    }
}
