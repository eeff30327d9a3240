// Stand-in for the Android-PickerView library (com.bigkoo.pickerview, not served by any registry), written from the project's calls.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

/**
 * One- to three-level list picker made of NumberPicker wheels. The second level shows
 * options2.get(selected first index), the third options3.get(first).get(second). Items are shown
 * by their getPickerViewText() method when their class has a public one, otherwise by toString().
 */
public class OptionsPickerView<T> extends BasePickerView {

    /**
     * Each level is an Android NumberPicker in this stub, unlike the library, which draws its own
     * WheelView wheels.
     */
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;
    private List<T> options1;
    private List<? extends List<?>> options2;
    private List<? extends List<? extends List<?>>> options3;
    private int selected1;
    private int selected2;
    private int selected3;
    private boolean updating;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel1 = makeWheel(1);
        wheel2 = makeWheel(2);
        wheel3 = makeWheel(3);
        refreshWheels();
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        this.options1 = options1Items;
        this.options2 = options2Items;
        this.options3 = options3Items;
        refreshWheels();
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected1 = option1;
        selected2 = option2;
        selected3 = option3;
        refreshWheels();
    }

    @Override
    protected void onConfirm(View v) {
        if (options.optionsSelectListener != null) {
            int option2 = options2 != null ? selected2 : 0;
            int option3 = options2 != null && options3 != null ? selected3 : 0;
            options.optionsSelectListener.onOptionsSelect(selected1, option2, option3, v);
        }
    }

    private NumberPicker makeWheel(final int level) {
        NumberPicker wheel = addWheel();
        wheel.setWrapSelectorWheel(false);
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (updating) {
                    return;
                }
                if (level == 1) {
                    selected1 = newVal;
                    selected2 = 0;
                    selected3 = 0;
                } else if (level == 2) {
                    selected2 = newVal;
                    selected3 = 0;
                } else {
                    selected3 = newVal;
                }
                refreshWheels();
            }
        });
        return wheel;
    }

    private void refreshWheels() {
        updating = true;
        List<?> level1 = options1 != null ? options1 : Collections.emptyList();
        selected1 = fill(wheel1, level1, selected1);
        wheel1.setVisibility(View.VISIBLE);

        if (options2 == null) {
            wheel2.setVisibility(View.GONE);
        } else {
            List<?> level2 = selected1 < options2.size() ? options2.get(selected1) : null;
            selected2 = fill(wheel2, level2 != null ? level2 : Collections.emptyList(), selected2);
            wheel2.setVisibility(View.VISIBLE);
        }

        if (options3 == null || options2 == null) {
            wheel3.setVisibility(View.GONE);
        } else {
            List<?> level3 = null;
            if (selected1 < options3.size()) {
                List<? extends List<?>> byCity = options3.get(selected1);
                if (byCity != null && selected2 < byCity.size()) {
                    level3 = byCity.get(selected2);
                }
            }
            selected3 = fill(wheel3, level3 != null ? level3 : Collections.emptyList(), selected3);
            wheel3.setVisibility(View.VISIBLE);
        }
        updating = false;
    }

    /**
     * Shows the items on the wheel and returns the selection clamped to the list. An empty list
     * keeps the requested selection, so setSelectOptions may come before setPicker.
     */
    private static int fill(NumberPicker wheel, List<?> items, int selected) {
        String[] labels;
        if (items.isEmpty()) {
            labels = new String[]{""};
        } else {
            labels = new String[items.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = label(items.get(i));
            }
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        int value = Math.max(0, Math.min(selected, labels.length - 1));
        wheel.setValue(value);
        wheel.setEnabled(!items.isEmpty());
        return items.isEmpty() ? selected : value;
    }

    private static String label(Object item) {
        if (item == null) {
            return "";
        }
        if (item instanceof CharSequence) {
            return item.toString();
        }
        try {
            Method method = item.getClass().getMethod("getPickerViewText");
            method.setAccessible(true);
            Object text = method.invoke(item);
            return text != null ? text.toString() : "";
        } catch (NoSuchMethodException e) {
            return item.toString();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return item.toString();
        }
    }
}
