package com.dalsaro.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.adapter.AudioListAdapter;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.MItemGridLayoutManager;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.utils.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import net.prirelio.mongollibrary.MongolTextView;

import org.litepal.LitePal;

/**
 * The audio books of one series, in a two-column grid. The series arrives whole from the audio tab:
 * its books under "bookDirList" inside the bundle "datalist", its names under "parentName" and
 * "parentNameCn" (ListActivity passes no names).
 */
public class SeriesBookListActivity extends BaseActivity {

    private ByRecyclerView audioBookListRecyclerView;
    private AudioListAdapter audioBookListAdapter;
    private List<AudioDirEntity> audioDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_series_book_list);
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        if (toolbar != null) {
            // Moves the toolbar below the status bar; its parent is a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(layoutParams);
        }
        audioDataList.addAll(readBookDirList(getIntent()));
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
        MongolTextView titleTextView = findViewById(R.id.id_all_audio_title);
        String name = AppApplication.getMongolLanguage()
                ? getIntent().getStringExtra("parentName")
                : getIntent().getStringExtra("parentNameCn");
        titleTextView.setText(name != null ? name.trim() : "");

        audioBookListRecyclerView = findViewById(R.id.id_all_audio_grid);
        audioBookListAdapter = new AudioListAdapter(this);
        audioBookListRecyclerView.setAdapter(audioBookListAdapter);
        MItemGridLayoutManager layoutManager = new MItemGridLayoutManager(this, 2, audioBookListAdapter, audioBookListRecyclerView);
        audioBookListRecyclerView.setLayoutManager(layoutManager);
        audioBookListRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 5f), 1));
        audioBookListRecyclerView.setNestedScrollingEnabled(false);
        audioBookListRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (position < 0 || position >= audioDataList.size()) {
                    return;
                }
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                LitePal.useDefault();
                Intent intent = new Intent();
                intent.setClass(SeriesBookListActivity.this, MusicDetailActivity.class);
                intent.putExtra("_id", audioDataList.get(position).getmId());
                startActivity(intent);
            }
        });
        audioBookListAdapter.addDate(audioDataList, true);
    }
}
