// Stand-in for the XPopup library (com.lxj.xpopup, not served by any registry), written from the project's calls.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.enums.PopupAnimation;

/**
 * A popup is a full-screen FrameLayout (the dimmed background) holding one content frame, into
 * which the layout of getImplLayoutId() is inflated. show() puts the popup in its own full-screen
 * Dialog; onCreate() runs once after the layout is inflated, onShow() when the show animation of
 * every show has ended (SHOW_ANIMATION_MS later) and onDismiss() after every dismiss. Subclasses find their views with findViewById on the popup.
 */
public class BasePopupView extends FrameLayout {

    private static final int SHADOW_COLOR = 0x7F000000;
    /** Length of the show animation, after which onShow() runs. */
    private static final long SHOW_ANIMATION_MS = 300;

    private PopupInfo popupInfo = new PopupInfo();
    private final ContentFrame contentFrame;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private final Runnable showTask = new Runnable() {
        @Override
        public void run() {
            onShow();
        }
    };
    private Dialog dialog;
    private boolean created;
    private boolean showing;
    private boolean downOutside;

    public BasePopupView(@NonNull Context context) {
        super(context);
        contentFrame = new ContentFrame(context);
        addView(contentFrame, new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Called by XPopup.Builder with the options it collected. */
    public void applyPopupInfo(PopupInfo info) {
        popupInfo = info != null ? info : new PopupInfo();
    }

    protected PopupInfo getPopupInfo() {
        return popupInfo;
    }

    /** The frame that holds the inflated layout; it is what getMaxWidth/getMaxHeight constrain. */
    protected View getPopupContentView() {
        return contentFrame;
    }

    // ---- hooks for subclasses -------------------------------------------------------------

    /** Layout resource inflated into the popup; 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after the layout is inflated. */
    protected void onCreate() {
    }

    /** Called after each show(), once its animation has ended. */
    protected void onShow() {
    }

    /** Called after each dismiss(). */
    protected void onDismiss() {
    }

    /** Largest content width in px; 0 means no limit. */
    protected int getMaxWidth() {
        return 0;
    }

    /** Largest content height in px; 0 means no limit. */
    protected int getMaxHeight() {
        return 0;
    }

    /** Back key while showing. Return true to consume it; otherwise dismissOnBackPressed applies. */
    protected boolean onBackPressed() {
        return false;
    }

    /** Creates the content view. The default inflates getImplLayoutId(). */
    protected View createImplView(ViewGroup parent) {
        int layoutId = getImplLayoutId();
        if (layoutId == 0) {
            return null;
        }
        return LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
    }

    /** Size and gravity of the content frame inside the full-screen popup. */
    protected FrameLayout.LayoutParams createContentLayoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /** Animation used when the builder gave none. */
    protected PopupAnimation getDefaultAnimation() {
        return PopupAnimation.ScaleAlphaFromCenter;
    }

    // ---- public API -----------------------------------------------------------------------

    public BasePopupView show() {
        if (showing) {
            return this;
        }
        Activity activity = getActivity();
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return this;
        }
        if (!created) {
            View impl = createImplView(contentFrame);
            if (impl != null) {
                contentFrame.addView(impl);
            }
            created = true;
            applyLayoutOptions();
            onCreate();
        } else {
            applyLayoutOptions();
        }
        if (dialog == null) {
            dialog = new PopupDialog(getContext());
        }
        applyWindowOptions(dialog.getWindow());
        showing = true;
        dialog.show();
        handler.postDelayed(showTask, SHOW_ANIMATION_MS);
        return this;
    }

    public void dismiss() {
        handler.removeCallbacks(dismissTask);
        handler.removeCallbacks(showTask);
        if (!showing) {
            return;
        }
        showing = false;
        hideSoftInput();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        afterDismiss();
    }

    /** Dismisses after the given delay in milliseconds. */
    public void delayDismiss(long delay) {
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, Math.max(0, delay));
    }

    /** The activity this popup was created with, or null. */
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // ---- internals --------------------------------------------------------------------------

    private void afterDismiss() {
        onDismiss();
        if (popupInfo.isDestroyOnDismiss) {
            destroy();
        }
    }

    /** Drops the dialog and the inflated content; a later show() inflates and calls onCreate again. */
    private void destroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        dialog = null;
        contentFrame.removeAllViews();
        created = false;
    }

    /** The dialog went away without dismiss() (e.g. its window was closed from outside). */
    private void onDialogDismissed(DialogInterface which) {
        if (which != dialog || !showing || dialog.isShowing()) {
            return;
        }
        showing = false;
        handler.removeCallbacks(dismissTask);
        handler.removeCallbacks(showTask);
        afterDismiss();
    }

    private void handleBackPressed() {
        if (onBackPressed()) {
            return;
        }
        if (popupInfo.dismissOnBackPressed) {
            dismiss();
        }
    }

    private void applyLayoutOptions() {
        contentFrame.setLayoutParams(createContentLayoutParams());
        setBackgroundColor(popupInfo.hasShadowBg ? SHADOW_COLOR : Color.TRANSPARENT);
        final float radius = popupInfo.borderRadius;
        if (radius > 0) {
            contentFrame.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            contentFrame.setClipToOutline(true);
        } else {
            contentFrame.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            contentFrame.setClipToOutline(false);
        }
    }

    private void applyWindowOptions(Window window) {
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (popupInfo.hasStatusBar) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.setSoftInputMode(popupInfo.moveUpToKeyboard
                ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        PopupAnimation animation = popupInfo.popupAnimation != null ? popupInfo.popupAnimation : getDefaultAnimation();
        if (animation == PopupAnimation.ScaleAlphaFromCenter) {
            window.setWindowAnimations(android.R.style.Animation_Dialog);
        } else if (animation == PopupAnimation.TranslateFromBottom) {
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
        } else {
            window.setWindowAnimations(0);
        }
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    private boolean isOutsideContent(float x, float y) {
        Rect rect = new Rect();
        contentFrame.getHitRect(rect);
        return !rect.contains((int) x, (int) y);
    }

    /** Touches that no content view consumed: a tap outside the content dismisses if allowed. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downOutside = isOutsideContent(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                boolean outside = downOutside && isOutsideContent(event.getX(), event.getY());
                downOutside = false;
                if (outside && popupInfo.dismissOnTouchOutside) {
                    dismiss();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                downOutside = false;
                break;
            default:
                break;
        }
        return true;
    }

    private static int limit(int measureSpec, int max) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        return MeasureSpec.makeMeasureSpec(Math.min(size, max), mode);
    }

    /** Holds the inflated layout and applies getMaxWidth/getMaxHeight and popupHeight. */
    private final class ContentFrame extends FrameLayout {

        ContentFrame(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int maxWidth = BasePopupView.this.getMaxWidth();
            int maxHeight = BasePopupView.this.getMaxHeight();
            if (maxWidth > 0) {
                widthMeasureSpec = limit(widthMeasureSpec, maxWidth);
            }
            if (popupInfo.popupHeight > 0) {
                int height = popupInfo.popupHeight;
                if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                    height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
                }
                if (maxHeight > 0) {
                    height = Math.min(height, maxHeight);
                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else if (maxHeight > 0) {
                heightMeasureSpec = limit(heightMeasureSpec, maxHeight);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** Full-screen, transparent dialog whose back key goes to the popup. */
    private final class PopupDialog extends Dialog {

        PopupDialog(Context context) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            setContentView(BasePopupView.this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface which) {
                    onDialogDismissed(which);
                }
            });
        }

        @Override
        public void onBackPressed() {
            handleBackPressed();
        }
    }
}
