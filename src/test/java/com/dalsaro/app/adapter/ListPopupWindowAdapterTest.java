package com.dalsaro.app.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalsaro.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The resource pipeline: a first-commit adapter inflates its layout by the hand-kept ids. */
@RunWith(RobolectricTestRunner.class)
public class ListPopupWindowAdapterTest {
    @Test
    public void rowShowsItsTextFromTheInflatedLayout() {
        ListPopupWindowAdapter adapter = new ListPopupWindowAdapter(
                new ArrayList<>(Arrays.asList("a", "b")), RuntimeEnvironment.getApplication());
        TextView row = (TextView) adapter.getView(1, null, new FrameLayout(RuntimeEnvironment.getApplication()))
                .findViewById(R.id.itemTextView);
        assertEquals("b", row.getText().toString());
        assertEquals("com.dalsaro.app:layout/item",
                RuntimeEnvironment.getApplication().getResources().getResourceName(R.layout.item));
    }
}
