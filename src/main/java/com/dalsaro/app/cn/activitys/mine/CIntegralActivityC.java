/*
 * Shows the user's points screen, which switches between a points history list and a task list,
 * and fetches three sets of data from the server when it is created. onCreate looks up the views.
 * It wires the two tab containers to flip isTaskVisible and call changeCheckBox, and it wires the
 * description button and the task rows to XPopup dialogs. loadIntegral, loadIntegralRule and
 * loadIntegralTask each send one GET request. Their success callbacks fill the points total and
 * history list, the message of the shared customCenter1 popup, and the task list. The requests
 * start only at the end of onCreate, after customCenter1 exists and the views are found, because
 * the callbacks write into those fields.
 */
package com.dalsaro.app.cn.activitys.mine;

import android.os.Bundle;
import android.text.Html;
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
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.cn.activitys.personal.CPersonalIntegralAdapter;
import com.dalsaro.app.cn.activitys.personal.CPersonalTaskAdapter;
import com.dalsaro.app.entity.IntegralEntity;
import com.dalsaro.app.entity.UserTaskEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.lxj.xpopup.XPopup;

import java.util.List;

import me.jingbin.library.ByRecyclerView;

/**
 * 积分管理页面
 */
public class CIntegralActivityC extends CBaseActivity {


    RelativeLayout integralDescButton;
    TextView integralDescButtonTextview;
    ByRecyclerView integralListview;
    /**
     * Replaced by loadIntegral on each response that has a non-empty list; it stays null until
     * then.
     */
    CPersonalIntegralAdapter integralListviewAdapter;

    ByRecyclerView taskListview;
    /**
     * Assigned only by loadIntegralTask when the task response is non-empty; the task row click
     * handler reads item details from it.
     */
    CPersonalTaskAdapter taskListviewAdapter;

    RadioGroup radioGroup;
    TextView integralTextview;
    TextView integralTitleTextview;
    TextView listTitleTextview;

    RelativeLayout integralLayout;

    LinearLayout integralRadio;
    LinearLayout taskRadio;

    RadioButton integralRadioButton;
    RadioButton taskRadioButton;

    TextView integralRadioTextview;
    TextView taskRadioTextview;

    /**
     * Description popup built once in onCreate. loadIntegralRule sets its message, and the
     * description button shows this same instance every time.
     */
    CCustomCenter1 customCenter1;

    /**
     * Which tab is active: false shows the points total and history, true shows the task list.
     * changeCheckBox applies it to the views.
     */
    boolean isTaskVisible = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cactivity_integral);

        //top padding
        Toolbar mToolbar = (Toolbar) findViewById(R.id.id_toolbar);
        // The cast assumes the toolbar's parent is a LinearLayout. A top margin equal to the
        // status bar height keeps the toolbar below the status bar, and the background is set to
        // opaque white.
        if (null != mToolbar) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mToolbar.getLayoutParams();
            layoutParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            mToolbar.setLayoutParams(layoutParams);
            mToolbar.setBackgroundColor(0xffffffff);
        }
        // Both shared toolbar buttons are hidden on this screen.
        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);

        integralTextview = (TextView) findViewById(R.id.id_personal_user_integral_textview);
        integralTitleTextview = (TextView) findViewById(R.id.id_personal_user_integral_title_textview);
        listTitleTextview = (TextView) findViewById(R.id.id_personal_user_integral_list_title_textview);

        integralListview = (ByRecyclerView) findViewById(R.id.id_personal_integral_listview);
        taskListview = (ByRecyclerView) findViewById(R.id.id_personal_task_listview);
        // Each row tap builds a new popup from the tapped task's Chinese detail HTML, and
        // isDestroyOnDismiss(true) lets it be discarded when closed. Rows exist only after
        // loadIntegralTask has set taskListviewAdapter, which supplies the item at position.
        taskListview.setOnItemClickListener(new ByRecyclerView.OnItemClickListener(){
            @Override
            public void onClick(View v, int position) {
                CCustomCenter1 taskDetailPopup = new CCustomCenter1(CIntegralActivityC.this);
                taskDetailPopup.setMessage(Html.fromHtml(taskListviewAdapter.getDate().get(position).getDetailCn()));

                new XPopup.Builder(CIntegralActivityC.this)
                        .isDestroyOnDismiss(true)
                        .hasStatusBar(false)
                        .isRequestFocus(false)
                        .borderRadius(DensityUtil.dip2px(CIntegralActivityC.this, 20))
                        .asCustom(taskDetailPopup)
                        .show();
            }
        });
        integralDescButton = (RelativeLayout) findViewById(R.id.id_personal_integral_desc_button);
        integralDescButtonTextview = (TextView) findViewById(R.id.id_personal_integral_desc_button_textview);

        integralTitleTextview.setText(getResources().getString(R.string.str_personal_integral));
        listTitleTextview.setText(getResources().getString(R.string.str_personal_integral_detail));
        integralDescButtonTextview.setText(getResources().getString(R.string.str_personal_integral_desc));


        // Created before the requests start, so loadIntegralRule's callback has a popup to write
        // into. isDestroyOnDismiss(false) below keeps this instance, and the message set on it,
        // reusable across openings.
        customCenter1 = new CCustomCenter1(this);
        integralDescButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(CIntegralActivityC.this)
                        .isDestroyOnDismiss(false)
                        .hasStatusBar(false)
                        .isRequestFocus(false)
                        .borderRadius(DensityUtil.dip2px(CIntegralActivityC.this, 20))
                        .asCustom(customCenter1)
                        .show();
            }
        });
        integralLayout = (RelativeLayout) findViewById(R.id.id_personal_integral_container);
        



        integralRadio = (LinearLayout) findViewById(R.id.id_personal_integral_int_container);
        taskRadio = (LinearLayout) findViewById(R.id.id_personal_integral_task_container);

        integralRadioButton = (RadioButton) findViewById(R.id.id_personal_integral_int);
        integralRadioTextview = (TextView) findViewById(R.id.id_personal_integral_int_textview);
        taskRadioButton = (RadioButton) findViewById(R.id.id_personal_integral_task);
        taskRadioTextview = (TextView) findViewById(R.id.id_personal_integral_task_textview);


        integralRadioTextview.setText(getResources().getString(R.string.str_personal_type_integral));
        taskRadioTextview.setText(getResources().getString(R.string.str_personal_type_task));

        // The whole tab container handles the tap, not only the radio button. For example, tapping
        // the task container sets isTaskVisible to true. changeCheckBox then hides the points
        // container and history list, shows the task list and changes the list title.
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


        // Applies the initial value, false, so the screen opens on the points tab.
        changeCheckBox();

        // Three independent requests. Their callbacks may finish in any order, because each writes
        // to separate views or objects.
        loadIntegral();
        loadIntegralRule();
        loadIntegralTask();
    }

    /**
     * Brings every tab-dependent view in line with isTaskVisible. The two tabs swap drawables and
     * text colours: the selected one gets bg_personal_integral with white text, and the other gets
     * bg_personal_task with black text. Both radio buttons are set explicitly, so exactly one ends
     * up checked.
     */
    private void changeCheckBox() {
        if (isTaskVisible) {
            integralLayout.setVisibility(View.GONE);
            integralListview.setVisibility(View.GONE);
            taskListview.setVisibility(View.VISIBLE);

            taskRadioButton.setChecked(true);
            integralRadioButton.setChecked(false);
            integralRadio.setBackgroundResource(R.drawable.bg_personal_task);
            taskRadio.setBackgroundResource(R.drawable.bg_personal_integral);
            integralRadioTextview.setTextColor(getResources().getColor(R.color.black));
            taskRadioTextview.setTextColor(getResources().getColor(R.color.white));

            listTitleTextview.setText(getResources().getString(R.string.str_personal_type_task_title));


        } else {
            integralLayout.setVisibility(View.VISIBLE);
            integralListview.setVisibility(View.VISIBLE);
            taskListview.setVisibility(View.GONE);

            taskRadioButton.setChecked(false);
            integralRadioButton.setChecked(true);
            integralRadio.setBackgroundResource(R.drawable.bg_personal_integral);
            taskRadio.setBackgroundResource(R.drawable.bg_personal_task);
            integralRadioTextview.setTextColor(getResources().getColor(R.color.white));
            taskRadioTextview.setTextColor(getResources().getColor(R.color.black));

            listTitleTextview.setText(getResources().getString(R.string.str_personal_integral_detail));
        }
    }

    /**
     * Fetches the user's point total and history. A non-null entity always updates the total. The
     * list gets a new adapter and a vertical LinearLayoutManager only when it has at least one
     * item, so an empty or null list leaves the previous contents in place (none on first load).
     * Errors are only printed.
     */
    private void loadIntegral() {

        new HttpJsonParser<IntegralEntity>()
                .sendGetRequest("/api/app/user/integral", new TypeToken<IntegralEntity>() {
                }.getType(), new HttpJsonParser.Callback<IntegralEntity>() {
                    @Override
                    public void onSuccess(IntegralEntity entity) {
                        Log.e("DETAIL TAGS", String.valueOf(entity));

                        if (entity != null) {
                            integralTextview.setText(String.valueOf(entity.getCount()));
                            //let's reload the list.
                            List<IntegralEntity.IntegralDetailEntity> list = entity.getList();
                            if (list != null && list.size() > 0) {
                                integralListviewAdapter = new CPersonalIntegralAdapter(AppApplication.getActiveActivity(), entity.getList(), true);
                                integralListview.setAdapter(integralListviewAdapter);

                                LinearLayoutManager manager = new LinearLayoutManager(AppApplication.getActiveActivity(),
                                        LinearLayoutManager.VERTICAL, false);
                                integralListview.setLayoutManager(manager);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();


                    }
                });
    }


    /**
     * Fetches the rule list and uses only the first element's Chinese description, parsed as HTML,
     * as the message of customCenter1. An empty list leaves the popup message unset.
     */
    private void loadIntegralRule() {

        new HttpJsonParser<List<IntegralEntity.IntegralRoleEntity>>()
                .sendGetRequest("/api/app/rule", new TypeToken<List<IntegralEntity.IntegralRoleEntity>>() {
                }.getType(), new HttpJsonParser.Callback<List<IntegralEntity.IntegralRoleEntity>>() {

                    @Override
                    public void onSuccess(List<IntegralEntity.IntegralRoleEntity> entity) {
                        Log.e("DETAIL TAGS", entity.toString());

                        if (entity.size() > 0) {
                            customCenter1.setMessage(Html.fromHtml(entity.get(0).getDescriptionCn()));
                        }

                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();

                    }
                });
    }

    /**
     * Fetches the tasks and, when at least one arrives, installs a new adapter and vertical layout
     * manager on the task list. This is what makes task rows, and their click popups, available.
     */
    private void loadIntegralTask() {

        new HttpJsonParser<List<UserTaskEntity>>()
                .sendGetRequest("/api/app/task", new TypeToken<List<UserTaskEntity>>() {
                }.getType(), new HttpJsonParser.Callback<List<UserTaskEntity>>() {
                    @Override
                    public void onSuccess(List<UserTaskEntity> entitys) {
                        Log.e("DETAIL TAGS", entitys.toString());

                        if (entitys.size() > 0) {
                            taskListviewAdapter = new CPersonalTaskAdapter(AppApplication.getActiveActivity(), entitys, true);
                            taskListview.setAdapter(taskListviewAdapter);
                            LinearLayoutManager manager = new LinearLayoutManager(AppApplication.getActiveActivity(), LinearLayoutManager.VERTICAL, false);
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
