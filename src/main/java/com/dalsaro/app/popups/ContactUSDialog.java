/*
 * Bottom popup that fetches contact details from the server and shows them as one block of text.
 * onCreate binds the message view and starts a GET request to /api/app/contact. On success, the
 * callback formats the phone, email and url fields into msg and posts it to the view. onShow also
 * writes msg, so the text appears whether the response or the show comes first. Back press
 * dismisses the popup and consumes the event.
 */
package com.dalsaro.app.popups;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.entity.ContactUSEntity;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.lang.reflect.Type;

import net.prirelio.mongollibrary.MongolTextView;

public class ContactUSDialog extends BottomPopupView {
    MongolTextView mongolTextView;
    String msg;


    public ContactUSDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_center_contact_us;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mongolTextView = findViewById(R.id.id_msg);
        // The request starts when the view is created. msg stays null until onSuccess assigns it
        // and shows it; onShow copies whatever msg holds at that moment.
        loadContactInfo();
    }

    @Override
    protected void onShow() {
        super.onShow();
        mongolTextView.setText(msg);
    }

    private void loadContactInfo(){
        HttpJsonParser<ContactUSEntity> httpJsonParser = new HttpJsonParser<>();
        Type type = new TypeToken<ContactUSEntity>(){}.getType();

        httpJsonParser.sendGetRequest("/api/app/contact", type, new HttpJsonParser.Callback<ContactUSEntity>() {
            @Override
            public void onSuccess(ContactUSEntity result) {
                Log.e("DETAIL TAGS", String.valueOf(result));
                if(result!=null){
                    // The Mongolian flag selects the _mn variants of the three format strings.
                    // Each string receives one field of the result, and both branches join the
                    // three parts with a blank line between them, as in "P\n\nE\n\nA".
                    if(AppApplication.getMongolLanguage()) {
                        String phone = String.format(getResources().getString(R.string.str_mine_user_contact_phone_mn),result.getPhone());
                        String email = String.format(getResources().getString(R.string.str_mine_user_contact_email_mn),result.getEmail());
                        String address = String.format(getResources().getString(R.string.str_mine_user_contact_address_mn),result.getUrl());
                        msg = phone + "\n\n" + email + "\n\n" + address;
                    }else{
                        String phone = String.format(getResources().getString(R.string.str_mine_user_contact_phone),result.getPhone());
                        String email = String.format(getResources().getString(R.string.str_mine_user_contact_email),result.getEmail());
                        String address = String.format(getResources().getString(R.string.str_mine_user_contact_address),result.getUrl());
                        msg = phone + "\n\n" + email + "\n\n" + address;
                    }
                    // post queues the setText on the view's message queue, so the update runs on
                    // the UI thread even if the callback does not.
                    mongolTextView.post(() -> mongolTextView.setText(msg));
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure msg stays null and the view keeps whatever text it already shows.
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
        // The height cap is 60% of the screen, so a 2000-pixel screen gives 1200.
        return (int) (XPopupUtils.getScreenHeight(getContext())*.6f);
    }


    @Override
    protected boolean onBackPressed() {
        // Returning true marks the back press as handled once the popup is dismissed.
        dismiss();
        return true;
    }
}
