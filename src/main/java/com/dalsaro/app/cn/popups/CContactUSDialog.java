/*
 * Bottom popup that fetches contact details over HTTP and shows phone, email and address as one
 * message. onCreate binds the text view and starts the GET request. onShow copies the current msg
 * into the view, and the success callback builds msg and posts it to the view, so the text appears
 * whichever of the two happens last. Back press dismisses, and height is capped at 60% of the
 * screen.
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

public class CContactUSDialog extends BottomPopupView {
    TextView msgTextView;
    String msg;

    public CContactUSDialog(@NonNull Context context) {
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
        // Shows msg as it stands at this point; the request callback also copies msg into the view.
        msgTextView.setText(msg);
    }

    private void loadContactInfo() {
        HttpJsonParser<ContactUSEntity> jsonParser = new HttpJsonParser<>();
        // The anonymous TypeToken subclass carries ContactUSEntity as the type handed to the
        // parser for the response.
        jsonParser.sendGetRequest("/api/app/contact", new TypeToken<ContactUSEntity>() {
        }.getType(), new HttpJsonParser.Callback<ContactUSEntity>() {
            @Override
            public void onSuccess(ContactUSEntity entity) {
                if (entity != null) {
                    // Each resource string is a format pattern with the entity value filled in;
                    // the address line takes getUrl().
                    String phone = String.format(getResources().getString(R.string.str_mine_user_contact_phone),entity.getPhone());
                    String email = String.format(getResources().getString(R.string.str_mine_user_contact_email),entity.getEmail());
                    String address = String.format(getResources().getString(R.string.str_mine_user_contact_address),entity.getUrl());
                    msg = phone + "\n\n" + email + "\n\n" + address;
                    // View.post runs the update on the UI thread whichever thread delivers the
                    // callback.
                    msgTextView.post(() -> msgTextView.setText(msg));
                }
            }

            @Override
            public void onError(Exception e) {
                // Failures are only printed, so the view keeps whatever msg held, which is null if
                // nothing loaded.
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
        // Returning true after dismiss marks the back press as handled.
        dismiss();
        return true;
    }
}
