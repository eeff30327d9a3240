/*
 * Turns a MongolTextView into a clickable, focusable button. In the constructor, gravity TOP|START
 * is treated as unset and replaced by CENTER. A state-list background is installed only when the
 * layout or style gave none.
 */
package net.prirelio.mongollibrary;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A clickable MongolTextView with centred text and, unless the layout gives one, a background
 * that darkens while pressed.
 */
public class MongolButton extends MongolTextView {

    public MongolButton(Context context) {
        this(context, null);
    }

    public MongolButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MongolButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
        // Any other gravity from the layout is kept as given.
        if (getGravity() == (Gravity.TOP | Gravity.START)) {
            setGravity(Gravity.CENTER);
        }
        if (getBackground() == null) {
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x33000000));
            // The empty state set matches every state. StateListDrawable picks the first matching
            // entry, so this entry must come after the pressed one.
            background.addState(new int[0], new ColorDrawable(0x11000000));
            setBackground(background);
        }
    }
}
