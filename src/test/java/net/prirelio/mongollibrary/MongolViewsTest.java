/*
 * Checks that MongolTextView lays text out vertically, where longer text grows taller and more
 * lines grow wider, and that MongolEditText takes key events and input-method commits and reports
 * each change to text watchers. measure leaves the width free and applies only the height spec
 * passed to it.
 */
package net.prirelio.mongollibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MongolViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static int[] measure(View view, int heightSpec) {
        // The width is always UNSPECIFIED, so only heightSpec can limit the result, which comes
        // back as {width, height}.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), heightSpec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    @Test
    public void textViewGrowsDownWithLengthAndRightWithLines() {
        int free = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        MongolTextView view = new MongolTextView(context);
        view.setText("abc");
        int[] shortText = measure(view, free);
        view.setText("abcabcabcabcabc");
        int[] longText = measure(view, free);
        assertTrue(longText[1] > shortText[1]);
        assertEquals(shortText[0], longText[0]);

        // Three lines stack left to right: wider, and no taller than the longest line.
        view.setText("abcabcabcabcabc\nabc\nabc");
        int[] threeLines = measure(view, free);
        // Each line becomes its own column, so three columns must be wider than twice the one-line
        // width.
        assertTrue(threeLines[0] > 2 * longText[0]);
        assertEquals(longText[1], threeLines[1]);

        // A height limit caps the measured height.
        int[] limited = measure(view, View.MeasureSpec.makeMeasureSpec(longText[1] / 2, View.MeasureSpec.AT_MOST));
        assertEquals(longText[1] / 2, limited[1]);
        // The wrapped text must take at least the width of the three unwrapped columns.
        assertTrue(limited[0] >= threeLines[0]);
    }

    @Test
    public void editTextTakesKeysAndImeCommitsAndTellsWatchers() {
        MongolEditText edit = new MongolEditText(context);
        List<String> seen = new ArrayList<>();
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                seen.add(s.toString());
            }
        });
        // The C key makes "abc" and DEL returns to "ab"; the watcher must see "abc" along the way.
        edit.setText("ab");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertTrue(edit.onCheckIsTextEditor());
        InputConnection ic = edit.onCreateInputConnection(new EditorInfo());
        // The commit lands at the cursor, which is at the end after the key events, so the two
        // committed characters follow "ab".
        ic.commitText("\u182e\u1823", 1);
        assertEquals("ab\u182e\u1823", edit.getText().toString());
        assertEquals("ab\u182e\u1823", seen.get(seen.size() - 1));
        assertTrue(seen.contains("abc"));
    }
}
