package net.prirelio.mongollibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * A light vertical label: a MongolTextView that also reads labelGravity. Its text, textColor and
 * textSize attributes are the MongolTextView ones, read by the superclass.
 */
public class MongolLabel extends MongolTextView {

    public MongolLabel(Context context) {
        this(context, null);
    }

    public MongolLabel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MongolLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MongolLabel, defStyleAttr, 0);
        try {
            if (a.hasValue(R.styleable.MongolLabel_labelGravity)) {
                setGravity(a.getInt(R.styleable.MongolLabel_labelGravity, getGravity()));
            }
        } finally {
            a.recycle();
        }
    }
}
