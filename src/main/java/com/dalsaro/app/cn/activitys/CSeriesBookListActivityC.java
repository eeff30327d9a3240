package com.dalsaro.app.cn.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.MItemGridLayoutManager;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.cn.adapter.CAudioListAdapter;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.utils.DensityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import org.litepal.LitePal;

/**
 * The audio books of one series, in a three-column grid. The series arrives whole from the audio tab:
 * its books under "bookDirList" inside the bundle "datalist", its Chinese name under "parentNameCn".
 * CSeriesEBookListActivityC shows e-books through the two hooks createFilledAdapter and detailIntent.
 */
public class CSeriesBookListActivityC extends CBaseActivity {

    private List<?> bookDirList;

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
        bookDirList = readBookDirList(getIntent());
        initView();
    }

    /**
     * The series' books, or an empty list when the extras are missing.
     */
    private static List<?> readBookDirList(Intent intent) {
        Bundle bundle = intent.getBundleExtra("datalist");
        if (bundle == null) {
            return new ArrayList<>();
        }
        Serializable list = bundle.getSerializable("bookDirList");
        return list instanceof List ? (List<?>) list : new ArrayList<>();
    }

    /**
     * The grid's adapter, already holding the series' books (AudioDirEntity here).
     */
    @SuppressWarnings("unchecked")
    protected RecyclerView.Adapter<?> createFilledAdapter(List<?> books) {
        CAudioListAdapter adapter = new CAudioListAdapter(this);
        adapter.addDate((List<AudioDirEntity>) books, true);
        return adapter;
    }

    /**
     * The detail screen of one book of the series.
     */
    protected Intent detailIntent(Object book) {
        Intent intent = new Intent();
        intent.setClass(this, CMusicDetailActivityC.class);
        intent.putExtra("_id", ((AudioDirEntity) book).getmId());
        return intent;
    }

    private void initView() {
        TextView titleTextView = findViewById(R.id.id_all_audio_title);
        String name = getIntent().getStringExtra("parentNameCn");
        titleTextView.setText(name != null ? name.trim() : "");

        ByRecyclerView bookListRecyclerView = findViewById(R.id.id_all_audio_grid);
        RecyclerView.Adapter<?> bookListAdapter = createFilledAdapter(bookDirList);
        bookListRecyclerView.setAdapter(bookListAdapter);
        MItemGridLayoutManager layoutManager = new MItemGridLayoutManager(this, 3, bookListAdapter, bookListRecyclerView);
        bookListRecyclerView.setLayoutManager(layoutManager);
        bookListRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 5f), 3));
        bookListRecyclerView.setNestedScrollingEnabled(false);
        bookListRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (position < 0 || position >= bookDirList.size()) {
                    return;
                }
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                LitePal.useDefault();
                startActivity(detailIntent(bookDirList.get(position)));
            }
        });
    }
}
