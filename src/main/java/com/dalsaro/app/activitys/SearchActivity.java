/*
 * Searches audio, artists, audio folders, video and video folders by title. The keyword is typed
 * in a Mongolian edit text and sent with the search button or the Enter key. getSearchList checks
 * the keyword, shows a loading state and sends one GET request. On success it fills a horizontal
 * list with a new adapter, or shows a no-result image when every list comes back empty. The app's
 * language flag chooses both the button and placeholder strings and which title field the server
 * matches. A text watcher keeps the clear button and the placeholder in step with whether the
 * field has text.
 */
package com.dalsaro.app.activitys;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.adapter.SearchResultAdapter;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.entity.SearchEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.ToastUtil;

import me.jingbin.library.ByRecyclerView;

import net.prirelio.mongollibrary.MongolButton;
import net.prirelio.mongollibrary.MongolEditText;
import net.prirelio.mongollibrary.MongolTextView;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    MongolEditText searchEdittext;
    MongolButton searchButton;

    ByRecyclerView searchRecyclerView;
    SearchResultAdapter searchRecyclerViewAdapter;

    private ImageView noResultImageView;
    private MongolTextView placeHolderTextview;
    private ImageButton clearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        // Pushes the toolbar below the status bar. The cast requires the toolbar to sit inside a
        // LinearLayout.
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        if (toolbar != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(layoutParams);
        }

        findViewById(R.id.id_search_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the layout outside the field hides the keyboard of the active activity.
                HideKeyboard(AppApplication.getActiveActivity());
            }
        });
        // The shared toolbar's notice and search buttons do not apply on this screen.
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_search_button).setVisibility(View.GONE);

        searchEdittext = findViewById(R.id.id_search_edittext);
        searchRecyclerView = findViewById(R.id.id_search_result_listview);
        noResultImageView = findViewById(R.id.id_search_result_tip_imageview);
        clearButton = findViewById(R.id.id_edittext_clearfix);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdittext.setText("");
            }
        });

        // The field takes focus at once so typing can start without a tap.
        searchEdittext.requestFocus();
        searchEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The clear button shows only when the field has text, and the placeholder only when
            // it is empty.
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    placeHolderTextview.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.GONE);
                    placeHolderTextview.setVisibility(View.VISIBLE);
                }
            }
        });
        // Assigned after the watcher is registered. This works because the watcher reads it only
        // when the text changes later.
        placeHolderTextview = findViewById(R.id.id_search_placeholder_textview);

        searchButton = (MongolButton) findViewById(R.id.id_search_action_button);
        searchButton.setGravity(Gravity.CENTER);

        searchButton.setOnClickListener(this);

        if (AppApplication.getMongolLanguage()) {
            searchButton.setText(getResources().getString(R.string.str_search_button_mn));
            placeHolderTextview.setText(getResources().getString(R.string.str_key_empty_mn));
        } else {
            searchButton.setText(getResources().getString(R.string.str_search_button));
            placeHolderTextview.setText(getResources().getString(R.string.str_key_empty));
        }

        // Enter is consumed on both key down and key up, so it never reaches the field. The search
        // runs only on key down, so one press sends one request.
        searchEdittext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 如果event.getKeyCode()返回66，就是监听键盘上的enter键
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        getSearchList();
                    }
                    return true;
                }
                return false;
            }
        });
        searchEdittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        // BaseActivity's own click handling runs first; only the search action is added here.
        super.onClick(v);
        if (v.getId() == R.id.id_search_action_button) {
            getSearchList();
        }
    }

    /**
     * The keyword is trimmed, so input of only spaces counts as empty. It then shows a toast and
     * sends no request.
     */
    private void getSearchList() {
        String searchKey = searchEdittext.getText().toString().trim();
        if (TextUtils.isEmpty(searchKey)) {

            if (AppApplication.getMongolLanguage()) {
                ToastUtil.showToast(getResources().getString(R.string.str_key_empty_mn));
            } else {
                ToastUtil.showToast(getResources().getString(R.string.str_key_empty));
            }
            return;
        }
        // Paired with dismiss in both callbacks, so the loading state always ends.
        show();
        HttpJsonParser<SearchEntity> parser = new HttpJsonParser<SearchEntity>();
        String params = null;
        // 蒙语 或者 中文
        if (AppApplication.getMongolLanguage()) {
            // Only page 1 is requested, with at most 100 hits. A Mongolian keyword is matched
            // against title and a Chinese one against titleCn. The keyword goes encoded into the
            // path's query, as the query string's values are not encoded and split at '&'.
            params = "title=" + Uri.encode(searchKey);
        } else {
            params = "titleCn=" + Uri.encode(searchKey);
        }
        // The TypeToken carries the full SearchEntity type so the parser can build the result
        // object.
        parser.sendGetRequest("/api/app/all/search?" + params, "page=1&limit=100", new TypeToken<SearchEntity>() {
        }.getType(), new HttpJsonParser.Callback<SearchEntity>() {
            @Override
            public void onSuccess(SearchEntity entity) {
                dismiss();
                hideKeyboard();
                Log.e("DETAIL TAGS", String.valueOf(entity));
                if (entity != null) {
                    // One non-empty list is enough to show results. For example, a reply whose
                    // only list is two videos still fills the list. If entity is null, the
                    // previous views stay as they were.
                    if ((entity.getAudio() != null && entity.getAudio().size() != 0)
                            || (entity.getArtist() != null && entity.getArtist().size() != 0)
                            || (entity.getAudioDir() != null && entity.getAudioDir().size() != 0)
                            || (entity.getVideo() != null && entity.getVideo().size() != 0)
                            || (entity.getVideoDir() != null && entity.getVideoDir().size() != 0)) {
                        searchRecyclerViewAdapter = null;
                        System.gc();
                        // Each search gets a new adapter built from all five lists, instead of
                        // changing the old one.
                        searchRecyclerViewAdapter = new SearchResultAdapter(SearchActivity.this, entity.getArtist(), entity.getAudioDir(), entity.getAudio(), entity.getVideoDir(), entity.getVideo());
                        searchRecyclerView.setAdapter(searchRecyclerViewAdapter);

                        // Results scroll horizontally, left to right.
                        LinearLayoutManager manager = new LinearLayoutManager(AppApplication.getActiveActivity(), LinearLayoutManager.HORIZONTAL, false);
                        searchRecyclerView.setLayoutManager(manager);
                        noResultImageView.setVisibility(View.GONE);
                        searchRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        searchRecyclerView.setVisibility(View.GONE);
                        noResultImageView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // Only the loading state ends; earlier results and visibility stay as they were.
                dismiss();
                e.printStackTrace();
            }
        });
    }

    private void showKeyboard() {
        searchEdittext.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the input method to open even when it would not open on its own.
        imm.showSoftInput(searchEdittext, InputMethodManager.SHOW_FORCED);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard through the edit text's window token, with no extra flags.
        imm.hideSoftInputFromWindow(searchEdittext.getWindowToken(), 0);
    }
}
