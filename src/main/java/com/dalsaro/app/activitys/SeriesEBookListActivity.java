package com.dalsaro.app.activitys;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.adapter.EBookListAdapter;
import com.dalsaro.app.entity.EBookDirEntity;

import java.util.List;

/**
 * The e-books of one series, in the same two-column grid as the audio series. The series arrives
 * whole from the book tab: its books under "bookDirList" inside the bundle "datalist", its names
 * under "parentName" and "parentNameCn".
 */
public class SeriesEBookListActivity extends SeriesBookListActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected RecyclerView.Adapter<?> createFilledAdapter(List<?> books) {
        EBookListAdapter adapter = new EBookListAdapter(this);
        adapter.addDate((List<EBookDirEntity>) books, true);
        return adapter;
    }

    @Override
    protected Intent detailIntent(Object book) {
        Intent intent = new Intent();
        intent.setClass(this, EBookDetailActivity.class);
        intent.putExtra("_id", ((EBookDirEntity) book).getmId());
        return intent;
    }
}
