/*
 * Turns the vertical text view into a single-line editor. A lazily created Editable holds the text
 * and the selection; hardware keys, the IME via BaseInputConnection, and setText all edit it. A
 * ChangeWatcher span on that Editable forwards every change to the registered TextWatchers, calls
 * textChanged, and redraws when the selection end moves. onDraw then draws the cursor from the
 * layout: line top and bottom give its horizontal extent, and the offset's primary horizontal
 * gives its vertical position.
 */
package net.prirelio.mongollibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Editable vertical text. The text lives in one Editable; keys, IME commits and setText all edit
 * it, and a watcher span on it passes every change to the registered TextWatchers. The cursor is
 * drawn across the column at the selection end while the view has focus.
 */
public class MongolEditText extends MongolTextView {

    /**
     * Read only through editable(), which creates it on first use.
     */
    private Editable mEditable;
    /**
     * Watchers are called in the order they were added.
     */
    private final List<TextWatcher> mWatchers = new ArrayList<>();
    /**
     * Reused on every draw; its colour is reset to the current text colour each time.
     */
    private final Paint mCursorPaint = new Paint();

    public MongolEditText(Context context) {
        this(context, null);
    }

    public MongolEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MongolEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Called explicitly so the Editable and its watcher exist even when the superclass
        // constructor set no text.
        editable();
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        // When neither a minimum height nor the background asks for any, an empty field still gets
        // twice the text size, so it can be tapped.
        if (getSuggestedMinimumHeight() == 0) {
            setMinimumHeight((int) (getTextSize() * 2));
        }
    }

    /** The Editable, created on first use (the superclass constructor may already set text). */
    private Editable editable() {
        if (mEditable == null) {
            mEditable = Editable.Factory.getInstance().newEditable("");
            // An INCLUSIVE_INCLUSIVE span at 0..0 grows to cover inserted text and stays attached.
            // The Editable notifies TextWatcher and SpanWatcher spans of each edit.
            mEditable.setSpan(new ChangeWatcher(), 0, 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            Selection.setSelection(mEditable, 0);
        }
        return mEditable;
    }

    @Override
    public void setText(CharSequence text) {
        Editable e = editable();
        // The whole content is replaced in one call, so watchers see a single change; null becomes
        // "".
        e.replace(0, e.length(), text == null ? "" : text);
        Selection.setSelection(e, e.length());
    }

    @Override
    public Editable getText() {
        return editable();
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mWatchers.add(watcher);
    }

    /** Replaces the selected text (or inserts at the cursor) and moves the cursor after it. */
    private void replaceSelection(CharSequence text) {
        Editable e = editable();
        // Selection offsets are -1 when there is no selection span, hence the max with 0. min and
        // max also handle a backward selection. Example: selection 5..2 with "ab" replaces 2..5,
        // and the cursor goes to 4.
        int start = Math.max(Selection.getSelectionStart(e), 0);
        int end = Math.max(Selection.getSelectionEnd(e), 0);
        e.replace(Math.min(start, end), Math.max(start, end), text);
        Selection.setSelection(e, Math.min(start, end) + text.length());
    }

    private void deleteBackward() {
        Editable e = editable();
        int start = Selection.getSelectionStart(e);
        int end = Selection.getSelectionEnd(e);
        // With no selection, deletion acts as if the cursor were at the end.
        if (start < 0) {
            start = end = e.length();
        }
        if (start != end) {
            replaceSelection("");
        } else if (start > 0) {
            int from = start - 1;
            // A character above U+FFFF is stored as a high and a low surrogate. Both are deleted
            // together, so no lone surrogate is left.
            if (from > 0 && Character.isLowSurrogate(e.charAt(from)) && Character.isHighSurrogate(e.charAt(from - 1))) {
                from--;
            }
            e.delete(from, start);
            Selection.setSelection(e, from);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delete from the IME does not pass through here; BaseInputConnection edits the Editable
        // directly.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteBackward();
            return true;
        }
        // Single-line: Enter is not typed into the text.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            return super.onKeyDown(keyCode, event);
        }
        int c = event.getUnicodeChar();
        // getUnicodeChar returns 0 for keys with no character. The COMBINING_ACCENT bit marks dead
        // keys, which are not inserted.
        if (c != 0 && (c & KeyCharacterMap.COMBINING_ACCENT) == 0) {
            replaceSelection(new String(Character.toChars(c)));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so click handling still happens. On release, the view then takes focus
        // and asks for the soft keyboard.
        boolean handled = super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isEnabled()) {
            requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
            }
        }
        // Returning true while enabled keeps the gesture's later events, including ACTION_UP,
        // coming to this view.
        return handled || isEnabled();
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Tells the input method framework that this view accepts typed text.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        Editable e = editable();
        // Plain text with no multi-line flag. No fullscreen or extract UI, so typing shows in this
        // view itself.
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        // The current selection is reported so the IME starts at the real cursor.
        outAttrs.initialSelStart = Selection.getSelectionStart(e);
        outAttrs.initialSelEnd = Selection.getSelectionEnd(e);
        // With fullEditor true, BaseInputConnection edits the Editable from getEditable, so
        // commits and deletes trigger ChangeWatcher like key input.
        return new BaseInputConnection(this, true) {
            @Override
            public Editable getEditable() {
                return editable();
            }
        };
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Redraws so the cursor appears or disappears with focus.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isFocused()) {
            return;
        }
        // The layout's line length is the view's inner height, since the text runs down the
        // column.
        StaticLayout layout = getLayout(getHeight() - getPaddingTop() - getPaddingBottom());
        Editable e = editable();
        // -1 means no selection, and the cursor is then drawn at the end.
        int offset = Selection.getSelectionEnd(e);
        if (offset < 0) {
            offset = e.length();
        }
        int line = layout.getLineForOffset(offset);
        int left = columnsLeft(layout);
        float y = getPaddingTop() + layout.getPrimaryHorizontal(offset);
        // At least 2 px thick; for example, density 3 gives 4.5 px.
        float thickness = Math.max(2f, getResources().getDisplayMetrics().density * 1.5f);
        mCursorPaint.setColor(getCurrentTextColor());
        // The bar spans the line's top to bottom, shifted by columnsLeft, at vertical position y.
        canvas.drawRect(left + layout.getLineTop(line), y, left + layout.getLineBottom(line), y + thickness, mCursorPaint);
    }

    /** Span on the Editable: forwards its changes to the TextWatchers and redraws the view. */
    private class ChangeWatcher implements TextWatcher, SpanWatcher {

        /**
         * Iterating over a copy lets a watcher add listeners during dispatch without a
         * ConcurrentModificationException.
         */
        private List<TextWatcher> watchers() {
            // Null while the superclass constructor runs.
            return mWatchers == null ? new ArrayList<>() : new ArrayList<>(mWatchers);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            for (TextWatcher w : watchers()) {
                w.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // textChanged() runs before the listeners are told of the change.
            textChanged();
            for (TextWatcher w : watchers()) {
                w.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            for (TextWatcher w : watchers()) {
                w.afterTextChanged(s);
            }
        }

        @Override
        public void onSpanAdded(Spannable text, Object what, int start, int end) {
            // Redraws when the selection end is set, so the cursor follows it.
            if (what == Selection.SELECTION_END) {
                invalidate();
            }
        }

        @Override
        public void onSpanRemoved(Spannable text, Object what, int start, int end) {
        }

        @Override
        public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
            if (what == Selection.SELECTION_END) {
                invalidate();
            }
        }
    }
}
