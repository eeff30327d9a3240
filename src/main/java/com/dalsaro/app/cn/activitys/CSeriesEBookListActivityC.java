package com.dalsaro.app.cn.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.MItemGridLayoutManager;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.cn.adapter.CEBookListAdapter;
import com.dalsaro.app.entity.EBookDirEntity;
import com.dalsaro.app.utils.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import org.litepal.LitePal;

/**
 * The e-books of one series, in a three-column grid. The series arrives whole from the book tab: its
 * books under "bookDirList" inside the bundle "datalist", its Chinese name under "parentNameCn".
 */
public class CSeriesEBookListActivityC extends CBaseActivity {

    private ByRecyclerView ebookListRecyclerView;
    private CEBookListAdapter ebookListAdapter;
    private List<EBookDirEntity> ebookDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cactivity_audio_series_book_list);
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        if (toolbar != null) {
            // Moves the toolbar below the status bar; its parent is a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(layoutParams);
        }
        ebookDataList.addAll(readBookDirList(getIntent()));
        initView();
    }

    /**
     * The series' books, or an empty list when the extras are missing.
     */
    @SuppressWarnings("unchecked")
    private static <T> List<T> readBookDirList(Intent intent) {
        Bundle bundle = intent.getBundleExtra("datalist");
        if (bundle == null) {
            return new ArrayList<>();
        }
        Serializable list = bundle.getSerializable("bookDirList");
        return list instanceof List ? (List<T>) list : new ArrayList<T>();
    }

    private void initView() {
        TextView titleTextView = findViewById(R.id.id_all_audio_title);
        String name = getIntent().getStringExtra("parentNameCn");
        titleTextView.setText(name != null ? name.trim() : "");

        ebookListRecyclerView = findViewById(R.id.id_all_audio_grid);
        ebookListAdapter = new CEBookListAdapter(this);
        ebookListRecyclerView.setAdapter(ebookListAdapter);
        MItemGridLayoutManager layoutManager = new MItemGridLayoutManager(this, 3, ebookListAdapter, ebookListRecyclerView);
        ebookListRecyclerView.setLayoutManager(layoutManager);
        ebookListRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 5f), 3));
        ebookListRecyclerView.setNestedScrollingEnabled(false);
        ebookListRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (position < 0 || position >= ebookDataList.size()) {
                    return;
                }
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                LitePal.useDefault();
                Intent intent = new Intent();
                intent.setClass(CSeriesEBookListActivityC.this, CEBookDetailActivityC.class);
                intent.putExtra("_id", ebookDataList.get(position).getmId());
                startActivity(intent);
            }
        });
        ebookListAdapter.addDate(ebookDataList, true);
    }
}
