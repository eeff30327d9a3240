/*
 * Builds a dialog that cannot be canceled and fills a list container with one inflated row per
 * permission description, read from three parallel resource arrays. It then wires the confirm
 * button to the listener set by the caller. The rows are built in onCreate. The listener can be
 * set before or after show, because it is read only when the button is clicked.
 */
package com.dalsaro.app.cn.popups;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalsaro.app.R;

/**
 * Explains the runtime permissions (camera, storage) before they are requested. It lists one row
 * per entry of the arrays permission_icon / permission_title / permission_info. The confirm button
 * only calls the listener (which requests the permissions); the caller dismisses the dialog when
 * the permission result arrives. Back and outside touches do not close it.
 */
public class CPermissionDialog extends Dialog {

    public interface OnCertainButtonClickListener {
        void onCertainButtonClick();
    }

    private OnCertainButtonClickListener onCertainButtonClickListener;

    public CPermissionDialog(@NonNull Context context) {
        super(context, R.style.style_permission_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Null is allowed; a confirm click then dismisses the dialog instead of calling out.
     */
    public void setOnCertainButtonClickListener(OnCertainButtonClickListener listener) {
        this.onCertainButtonClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_dialog_layout);

        TextView titleView = findViewById(R.id.permission_dialog_title);
        titleView.setText(R.string.cpermission_dialog_title);
        TextView messageView = findViewById(R.id.permission_dialog_message);
        messageView.setText(R.string.cpermission_dialog_message);

        LinearLayout listView = findViewById(R.id.permission_dialog_list_scroll);
        Resources resources = getContext().getResources();
        String[] titles = resources.getStringArray(R.array.permission_title);
        String[] infos = resources.getStringArray(R.array.permission_info);
        TypedArray icons = resources.obtainTypedArray(R.array.permission_icon);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        try {
            // The number of rows is the length of the shorter of the title and info arrays, so 3
            // titles and 2 infos give 2 rows; the icon array may be shorter still.
            int count = Math.min(titles.length, infos.length);
            for (int i = 0; i < count; i++) {
                // Inflated against the list so its layout params come from that container, but
                // left unattached; addView below attaches it.
                View item = inflater.inflate(R.layout.permission_list_item, listView, false);
                ImageView iconView = item.findViewById(R.id.item_img);
                // An index past the icon array, or an entry that is not a resource, gives 0, and
                // the row then hides its icon instead of showing an empty image.
                int iconRes = i < icons.length() ? icons.getResourceId(i, 0) : 0;
                if (iconRes != 0) {
                    iconView.setImageResource(iconRes);
                } else {
                    iconView.setVisibility(View.GONE);
                }
                ((TextView) item.findViewById(R.id.item_title)).setText(titles[i]);
                ((TextView) item.findViewById(R.id.item_info)).setText(infos[i]);
                listView.addView(item);
            }
        } finally {
            // A TypedArray must be recycled; doing it in finally releases it even when inflating a
            // row throws.
            icons.recycle();
        }

        findViewById(R.id.dialog_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the dialog stays open and the caller must dismiss it;
                // without one, the click just closes it.
                if (onCertainButtonClickListener != null) {
                    onCertainButtonClickListener.onCertainButtonClick();
                } else {
                    dismiss();
                }
            }
        });
    }
}
