/*
 * Lets the user pick a region by drilling down a tree of CityBean entries. The top level comes
 * from mUserApi.getAllCity; each deeper level is a new instance of this activity, started for
 * result with the tapped entry in the "city" extra, and it shows that entry's sub_regions. An
 * entry with no sub-regions is returned with result code 64. Every level above passes that result
 * on and finishes, so the whole chain closes back to the first caller.
 */
package com.xz.rrx.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.setting.adapter.ChooseCityAdapter;
import com.xz.rrx.activity.setting.bean.CityBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * <p>描述：选择城市</p>
 */
public class ChooseCityActivity extends BaseActivity {

    private List<CityBean> mCitys = new ArrayList<>();

    private ChooseCityAdapter mCityAdapter;
    private FamiliarRecyclerView mRecyclerCity;

    private CityBean mCity;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.choose_city));
        mRecyclerCity = get(R.id.recycler_city);
        // This first call shows an empty list; bindData builds the adapter again once data is
        // available.
        initList();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_choose_city;
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A "city" extra means this is a nested level, so its children are shown directly and no
        // request is made.
        mCity = (CityBean) getIntent().getSerializableExtra("city");
        if (mCity != null) {
            bindData(mCity.getSub_regions());
        } else {
            getCity();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }

    private void initList() {
        mCityAdapter = new ChooseCityAdapter(mRecyclerCity);
        mCityAdapter.setDatas(mCitys);
        mRecyclerCity.setAdapter(mCityAdapter);
        mCityAdapter.setClick(new AdapterClickListener<CityBean>() {
            @Override
            public void onClick(CityBean o) {
                // Example: tapping a province with three sub-regions opens a new level listing
                // those three; tapping one of them that has none returns it at once.
                if (o.getSub_regions() != null && o.getSub_regions().size() > 0) {
                    Intent intent = new Intent(getActivity(), ChooseCityActivity.class);
                    intent.putExtra("city", o);
                    startActivityForResult(intent, 64);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("city", o);
                    // 64 is also the result code onActivityResult waits for, so the chosen entry
                    // is handed up through every open level.
                    setResult(64, intent);
                    cancelActivity();
                }
            }
        });
    }

    private void getCity() {
        mUserApi.getAllCity()
                .subscribe(new Action1<ArrayList<CityBean>>() {
                    @Override
                    public void call(ArrayList<CityBean> cityBeen) {
                        bindData(cityBeen);
                    }
                });
    }

    private void bindData(List<CityBean> data) {
        // A null list keeps whatever list is already on screen, possibly the empty one.
        if (data != null) {
            mCitys = data;
            initList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, not requestCode. Requiring data means that backing out of a
        // deeper level without choosing leaves this level open.
        if (data != null && resultCode == 64) {
            setResult(64, data);
            cancelActivity();
        }
    }
}
