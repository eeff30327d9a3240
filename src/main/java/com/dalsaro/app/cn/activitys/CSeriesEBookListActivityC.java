package com.dalsaro.app.cn.activitys;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.cn.adapter.CEBookListAdapter;
import com.dalsaro.app.entity.EBookDirEntity;

import java.util.List;

/**
 * The e-books of one series, in the same three-column grid as the audio series. The series arrives
 * whole from the book tab: its books under "bookDirList" inside the bundle "datalist", its Chinese
 * name under "parentNameCn".
 */
public class CSeriesEBookListActivityC extends CSeriesBookListActivityC {

    @Override
    @SuppressWarnings("unchecked")
    protected RecyclerView.Adapter<?> createFilledAdapter(List<?> books) {
        CEBookListAdapter adapter = new CEBookListAdapter(this);
        adapter.addDate((List<EBookDirEntity>) books, true);
        return adapter;
    }

    @Override
    protected Intent detailIntent(Object book) {
        Intent intent = new Intent();
        intent.setClass(this, CEBookDetailActivityC.class);
        intent.putExtra("_id", ((EBookDirEntity) book).getmId());
        return intent;
    }
}
