/*
 * Bottom popup that requests /api/app/contact and shows phone, email and address from the
 * response, each built from a format string resource and separated by blank lines. onCreate binds
 * the view and fires the request, and onShow shows msg as it stands. The success callback rebuilds
 * msg and posts it to the view, while failures are only printed. Back press dismisses, and height
 * is capped at 60% of the screen.
 */
package com.dalsaro.app.cn.popups;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.entity.ContactUSEntity;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

public class CUpdateDialog extends BottomPopupView {
    TextView msgTextView;
    String msg;

    public CUpdateDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.cpopup_center_contact_us;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        msgTextView = findViewById(R.id.id_msg);
        loadContactInfo();
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Shows msg if the request has already filled it; a later response sets the view itself.
        msgTextView.setText(msg);
    }

    private void loadContactInfo() {
        HttpJsonParser<ContactUSEntity> jsonParser = new HttpJsonParser<>();
        jsonParser.sendGetRequest("/api/app/contact", new TypeToken<ContactUSEntity>() {
        }.getType(), new HttpJsonParser.Callback<ContactUSEntity>() {
            @Override
            public void onSuccess(ContactUSEntity entity) {
                // Logs the entity before the null check; String.valueOf writes "null" for a null
                // entity, so an empty response still shows in the log.
                Log.e("DETAIL TAGS", String.valueOf(entity));
                if (entity != null) {
                    String phone = String.format(getResources().getString(R.string.str_mine_user_contact_phone),entity.getPhone());
                    String email = String.format(getResources().getString(R.string.str_mine_user_contact_email),entity.getEmail());
                    String address = String.format(getResources().getString(R.string.str_mine_user_contact_address),entity.getUrl());
                    msg = phone + "\n\n" + email + "\n\n" + address;
                    // Posting keeps setText on the UI thread; msg is read when the runnable runs.
                    msgTextView.post(() -> msgTextView.setText(msg));
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }



    @Override
    protected void onDismiss() {
        Log.e("tag", "知乎评论 onDismiss");
    }

    @Override
    protected int getMaxHeight() {
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .6f);
    }

    @Override
    protected boolean onBackPressed() {
        dismiss();
        // Returning true tells the popup the back press was handled after dismissing.
        return true;
    }
}
