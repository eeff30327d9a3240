// Stand-in for the KProgressHUD library (com.kaopiz.kprogresshud, not served by any registry), written from the project's calls.
package com.kaopiz.kprogresshud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small, non-cancelable progress dialog: a dark rounded box with a spinning ProgressBar and an
 * optional details label below it. The dialog is built on the first show().
 */
public class KProgressHUD {

    /**
     * There is only one style here, whereas the library's Style also offers determinate pie,
     * annular and bar kinds.
     */
    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context context;
    private Style style = Style.SPIN_INDETERMINATE;
    private String detailsLabel;
    private Dialog dialog;
    private TextView detailsView;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        this.style = style != null ? style : Style.SPIN_INDETERMINATE;
        return this;
    }

    /** Text under the spinner; null or empty hides it. Takes effect at once if showing. */
    public KProgressHUD setDetailsLabel(String detailsLabel) {
        this.detailsLabel = detailsLabel;
        updateDetailsView();
        return this;
    }

    public KProgressHUD show() {
        if (isShowing()) {
            return this;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return this;
            }
        }
        if (dialog == null) {
            dialog = buildDialog();
        }
        updateDetailsView();
        dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void updateDetailsView() {
        if (detailsView == null) {
            return;
        }
        if (TextUtils.isEmpty(detailsLabel)) {
            detailsView.setText("");
            detailsView.setVisibility(View.GONE);
        } else {
            detailsView.setText(detailsLabel);
            detailsView.setVisibility(View.VISIBLE);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private Dialog buildDialog() {
        Dialog hudDialog = new Dialog(context);
        hudDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = dp(20);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth(dp(100));
        box.setMinimumHeight(dp(100));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(10));
        box.setBackground(background);

        // Only the indeterminate spinner style exists in this stand-in.
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(style == Style.SPIN_INDETERMINATE);
        box.addView(progressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));

        detailsView = new TextView(context);
        detailsView.setTextColor(Color.WHITE);
        detailsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        detailsView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = dp(8);
        box.addView(detailsView, labelParams);

        hudDialog.setContentView(box);
        hudDialog.setCancelable(false);
        Window window = hudDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setGravity(Gravity.CENTER);
        }
        return hudDialog;
    }
}
