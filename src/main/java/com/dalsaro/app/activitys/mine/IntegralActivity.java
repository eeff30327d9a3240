/*
 * Shows the user's points balance and history on one tab and a task list on another, switched by
 * two clickable containers. onCreate binds the views and picks Mongolian or default strings from
 * AppApplication.getMongolLanguage(). It wires the click handlers, applies the starting tab
 * through changeCheckBox, and then fires three independent GET requests whose callbacks fill the
 * balance, the history list, the rules popup and the task list. The isTaskVisible flag is the only
 * state the tab clicks share with changeCheckBox. A list gets an adapter only when its response
 * holds at least one item.
 */
package com.dalsaro.app.activitys.mine;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.activitys.personal.PersonalIntegralAdapter;
import com.dalsaro.app.activitys.personal.PersonalTaskAdapter;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.entity.IntegralEntity;
import com.dalsaro.app.entity.UserTaskEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.lxj.xpopup.XPopup;

import java.util.List;

import me.jingbin.library.ByRecyclerView;

import net.prirelio.mongollibrary.MongolTextView;

public class IntegralActivity extends BaseActivity {

    /**
     * Receives the total from loadIntegral; until that succeeds it keeps whatever the layout gives
     * it.
     */
    TextView integralTextview;
    ByRecyclerView integralListview;
    ByRecyclerView taskListview;
    PersonalIntegralAdapter integralListviewAdapter;
    PersonalTaskAdapter taskListviewAdapter;
    MongolTextView integralTitleTextview;
    MongolTextView listTitleTextview;

    RelativeLayout integralDescButton;
    MongolTextView integralDescButtonTextview;
    CustomCenter1 customCenter1;

    LinearLayout integralRadio;
    LinearLayout taskRadio;
    RelativeLayout integralLayout;

    RadioButton integralRadioButton;
    MongolTextView integralRadioTextview;
    RadioButton taskRadioButton;
    MongolTextView taskRadioTextview;
    RadioGroup radioGroup;
    /**
     * False at start, so the points tab is what the first changeCheckBox call shows; each tab
     * click overwrites it before changeCheckBox reads it.
     */
    boolean isTaskVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        Toolbar myToolbar = findViewById(R.id.id_toolbar);

        // The cast requires the toolbar's parent to be a LinearLayout; the top margin equal to the
        // status bar height pushes the toolbar below the status bar.
        if(myToolbar != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myToolbar.getLayoutParams();
            params.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            myToolbar.setLayoutParams(params);
            myToolbar.setBackgroundColor(Color.WHITE);
        }

        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);

        integralTextview = findViewById(R.id.id_personal_user_integral_textview);
        integralTitleTextview = findViewById(R.id.id_personal_user_integral_title_textview);
        listTitleTextview = findViewById(R.id.id_personal_user_integral_list_title_textview);
        integralListview = findViewById(R.id.id_personal_integral_listview);
        taskListview = findViewById(R.id.id_personal_task_listview);
        // The handler reads the clicked item from taskListviewAdapter. That adapter exists only
        // once loadIntegralTask has returned a non-empty list, because until then the list has no
        // items to click.
        taskListview.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                CustomCenter1 customCenter1New = new CustomCenter1(IntegralActivity.this);
                // In Mongolian mode the item's getDetail text is used, otherwise getDetailCn;
                // either way it is parsed as HTML before it is shown.
                Spanned text = Html.fromHtml(AppApplication.getMongolLanguage()?
                        taskListviewAdapter.getDate().get(position).getDetail():
                        taskListviewAdapter.getDate().get(position).getDetailCn());
                customCenter1New.setMessage(text);

                // A new popup is built for each click, so isDestroyOnDismiss(true) lets each one
                // be released once it is closed.
                new XPopup.Builder(IntegralActivity.this)
                        .isDestroyOnDismiss(true)
                        .hasStatusBar(false)
                        .isRequestFocus(false)
                        .borderRadius(DensityUtil.dip2px(IntegralActivity.this, 20))
                        .asCustom(customCenter1New).show();
            }
        });

        integralDescButton = findViewById(R.id.id_personal_integral_desc_button);
        integralDescButtonTextview = findViewById(R.id.id_personal_integral_desc_button_textview);

        if(AppApplication.getMongolLanguage()) {
            integralTitleTextview.setText(getResources().getString(R.string.str_personal_integral_mn));
            listTitleTextview.setText(getResources().getString(R.string.str_personal_integral_detail_mn));
            integralDescButtonTextview.setText(getResources().getString(R.string.str_personal_integral_desc_mn));
        } else {
            integralTitleTextview.setText(getResources().getString(R.string.str_personal_integral));
            listTitleTextview.setText(getResources().getString(R.string.str_personal_integral_detail));
            integralDescButtonTextview.setText(getResources().getString(R.string.str_personal_integral_desc));
        }

        // This single instance is created before loadIntegralRule so that its callback has a
        // target for the rule text. The description button reuses it, which is why that popup uses
        // isDestroyOnDismiss(false).
        customCenter1 = new CustomCenter1(this);


        integralDescButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(IntegralActivity.this)
                        .isDestroyOnDismiss(false)
                        .hasStatusBar(false)
                        .isRequestFocus(false)
                        .borderRadius(DensityUtil.dip2px(IntegralActivity.this, 20))
                        .asCustom(customCenter1).show();
            }
        });

        integralLayout = findViewById(R.id.id_personal_integral_container);

        integralRadio = findViewById(R.id.id_personal_integral_int_container);
        taskRadio = findViewById(R.id.id_personal_integral_task_container);
        integralRadioButton = findViewById(R.id.id_personal_integral_int);
        integralRadioTextview = findViewById(R.id.id_personal_integral_int_textview);
        taskRadioButton = findViewById(R.id.id_personal_integral_task);
        taskRadioTextview = findViewById(R.id.id_personal_integral_task_textview);

        if(AppApplication.getMongolLanguage()) {
            integralRadioTextview.setText(getResources().getString(R.string.str_personal_type_integral_mn));
            taskRadioTextview.setText(getResources().getString(R.string.str_personal_type_task_mn));
        } else {
            integralRadioTextview.setText(getResources().getString(R.string.str_personal_type_integral));
            taskRadioTextview.setText(getResources().getString(R.string.str_personal_type_task));
        }

        // Selecting the points tab only flips the flag; changeCheckBox then redraws both tabs from
        // it.
        integralRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTaskVisible = false;
                changeCheckBox();
            }
        });

        taskRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTaskVisible = true;
                changeCheckBox();
            }
        });

        // The tab state is applied before the requests start, so the screen is consistent while
        // responses arrive, in any order.
        changeCheckBox();
        loadIntegral();
        loadIntegralRule();
        loadIntegralTask();
    }

    /**
     * Applies isTaskVisible to the whole screen. Both branches set the same properties
     * (visibility, checked state, tint mode, backgrounds, text colours and list title), so each
     * call fully replaces the previous tab's look.
     */
    private void changeCheckBox () {
        if (isTaskVisible) {
            integralLayout.setVisibility(View.GONE);
            integralListview.setVisibility(View.GONE);
            taskListview.setVisibility(View.VISIBLE);
            taskRadioButton.setChecked(true);
            // CLEAR makes the tinted button drawable of the task radio fully transparent while
            // that tab is selected; the other branch restores it with SRC_IN.
            taskRadioButton.setButtonTintMode(PorterDuff.Mode.CLEAR);
            integralRadioButton.setChecked(false);

            // The two drawables are swapped between the containers: the selected container always
            // gets bg_personal_integral and the other gets bg_personal_task, whichever tab is
            // active.
            integralRadio.setBackgroundResource(R.drawable.bg_personal_task);
            taskRadio.setBackgroundResource(R.drawable.bg_personal_integral);
            integralRadioTextview.setTextColor(getResources().getColor(R.color.black));
            taskRadioTextview.setTextColor(getResources().getColor(R.color.white));

            // The shared list title is rewritten on each switch, so it shows the task title here
            // and the points-detail title in the other branch.
            if(AppApplication.getMongolLanguage()) {
                listTitleTextview.setText(getResources().getString(R.string.str_personal_type_task_title_mn));
            } else {
                listTitleTextview.setText(getResources().getString(R.string.str_personal_type_task_title));
            }
        } else {
            integralLayout.setVisibility(View.VISIBLE);
            integralListview.setVisibility(View.VISIBLE);
            taskListview.setVisibility(View.GONE);
            taskRadioButton.setChecked(false);
            taskRadioButton.setButtonTintMode(PorterDuff.Mode.SRC_IN);
            integralRadioButton.setChecked(true);

            integralRadio.setBackgroundResource(R.drawable.bg_personal_integral);
            taskRadio.setBackgroundResource(R.drawable.bg_personal_task);

            integralRadioTextview.setTextColor(getResources().getColor(R.color.white));
            taskRadioTextview.setTextColor(getResources().getColor(R.color.black));

            if(AppApplication.getMongolLanguage()) {
                listTitleTextview.setText(getResources().getString(R.string.str_personal_integral_detail_mn));
            } else {
                listTitleTextview.setText(getResources().getString(R.string.str_personal_integral_detail));
            }
        }
    }

    /**
     * Requests the points summary and passes a Gson TypeToken so the response is parsed into
     * IntegralEntity. A null result leaves the screen untouched; an empty or null list still
     * updates the count but leaves the history list without an adapter.
     */
    private void loadIntegral(){

        HttpJsonParser<IntegralEntity> httpJsonParser =
                new HttpJsonParser<>();

        httpJsonParser.sendGetRequest("/api/app/user/integral",
                new TypeToken<IntegralEntity>() {}.getType(), new HttpJsonParser.Callback<IntegralEntity>() {
                    @Override
                    public void onSuccess(IntegralEntity result) {

                        // Logs the whole parsed result at error level under the same tag that the
                        // other two requests use.
                        Log.e("DETAIL TAGS", String.valueOf(result));
                        if(result != null) {
                            integralTextview.setText(String.valueOf(result.getCount()));

                            if(result.getList() != null && result.getList().size() > 0) {

                                integralListviewAdapter = new PersonalIntegralAdapter(AppApplication.getActiveActivity(), result.getList(), true);
                                integralListview.setAdapter(integralListviewAdapter);
                                // The history list is laid out horizontally and not reversed; the
                                // task list uses the same setup.
                                LinearLayoutManager manager = new LinearLayoutManager(AppApplication.getActiveActivity(), LinearLayoutManager.HORIZONTAL, false);

                                integralListview.setLayoutManager(manager);
                            }

                        }

                    }

                    @Override
                    public void onError(Exception e) {
                        // Failures are only printed, so the balance and list keep their layout
                        // defaults.
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Requests the rule list; only the first rule's description is used, parsed as HTML, as the
     * message of the description popup. With an empty list the popup's message is never set.
     */
    private void loadIntegralRule(){

        HttpJsonParser<List<IntegralEntity.IntegralRoleEntity>> httpJsonParser =
                new HttpJsonParser<>();

        httpJsonParser.sendGetRequest("/api/app/rule",
                new TypeToken<List<IntegralEntity.IntegralRoleEntity>>() {}.getType(), new HttpJsonParser.Callback<List<IntegralEntity.IntegralRoleEntity>>() {
                    @Override
                    public void onSuccess(List<IntegralEntity.IntegralRoleEntity> result) {

                        Log.e("DETAIL TAGS", result.toString());
                        if(result.size() > 0) {
                            customCenter1.setMessage(Html.fromHtml(result.get(0).getDescription()));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Requests the task list and, when it holds at least one item, installs the adapter that the
     * task item click handler later reads by position.
     */
    private void loadIntegralTask(){

        HttpJsonParser<List<UserTaskEntity>> httpJsonParser =
                new HttpJsonParser<>();

        httpJsonParser.sendGetRequest("/api/app/task",
                new TypeToken<List<UserTaskEntity>>() {}.getType(), new HttpJsonParser.Callback<List<UserTaskEntity>>() {
                    @Override
                    public void onSuccess(List<UserTaskEntity> result) {

                        Log.e("DETAIL TAGS", result.toString());
                        if(result.size() > 0) {
                            taskListviewAdapter = new PersonalTaskAdapter(AppApplication.getActiveActivity(), result, true);

                            taskListview.setAdapter(taskListviewAdapter);
                            LinearLayoutManager manager = new LinearLayoutManager(AppApplication.getActiveActivity(), LinearLayoutManager.HORIZONTAL, false);

                            taskListview.setLayoutManager(manager);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }
}
