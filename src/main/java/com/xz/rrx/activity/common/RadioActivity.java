/*
 * Lets the user pick one or several of a task item's options and hands the pick back to the
 * caller. onCreate reads the mode and the earlier pick from the intent, then setRadioData or
 * setCheckData turns the item's multi_options into RadioBean rows. RadioAdapter reports row taps
 * to the listener set in initRadioList, which keeps mChecked (single mode) or mCheckList (multi
 * mode) current. The confirm action turns that state into one comma-joined string and returns it
 * under "radio_checked".
 */
package com.xz.rrx.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.common.adapter.RadioAdapter;
import com.xz.rrx.activity.common.bean.RadioBean;
import com.xz.rrx.activity.task.bean.TaskListDetailBean;
import com.xz.rrx.listener.CheckListener;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RadioActivity extends BaseActivity {
    private TaskListDetailBean mItem;
    private FamiliarRecyclerView mRecyclerRadio;
    private List<RadioBean> mRadios = new ArrayList<>();
    private List<String> mCheckList = new ArrayList<>();
    private RadioAdapter mRadioAdapter;
    private boolean isRadio = false; // false 多选 true 单选
    private boolean isUpdate = false;

    /**
     * The pick as a string: in single mode the chosen name, or null after an untick; in multi mode
     * the comma-joined names. It starts as the "radio_checked" extra.
     */
    private String mChecked;

    @Override
    protected void initView() {
        mItem = (TaskListDetailBean) getIntent().getSerializableExtra("task_list_item");
        textTitle.setText(mItem.getName());

        // The confirm action, and so any result, exists only when "is_update" is true; otherwise
        // the screen only shows the options.
        isUpdate = getIntent().getBooleanExtra("is_update", false);
        if(isUpdate){
            textActionRight.setVisibility(View.VISIBLE);
            textActionRight.setText(getString(R.string.confirm));
            textActionRight.setOnClickListener(this);
        }

        mRecyclerRadio = (FamiliarRecyclerView) get(R.id.recycler_radio);
        initRadioList();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_radio;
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

        // Both helpers call mRadioAdapter.notifyDataSetChanged, so they rely on initRadioList
        // having created the adapter in initView before this point.
        isRadio = getIntent().getBooleanExtra("check_type", false);
        mChecked = getIntent().getStringExtra("radio_checked");

        if(isRadio){
            setRadioData();
        } else{
            setCheckData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_action_right:
                // Multi mode rebuilds the string from the current ticks, so ["A","C"] gives "A,C";
                // single mode sends mChecked as it is.
                if(!isRadio && mCheckList != null){
                    mChecked = getCheckStrs(mCheckList);
                }

                // A null or empty pick, including an empty tick list, shows a toast and keeps the
                // screen open.
                if(TextUtils.isEmpty(mChecked)){
                    ToastUtils.showShort(getString(R.string.no_check));
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("radio_checked",mChecked);
                setResult(92, intent);
                cancelActivity();
                break;
        }
    }

    private void initRadioList() {
        mRadioAdapter = new RadioAdapter(mRecyclerRadio);
        mRadioAdapter.setDatas(mRadios);
        mRecyclerRadio.setAdapter(mRadioAdapter);
        // RadioAdapter calls this before it writes the bean's flag itself, so isAdd is the new
        // state while the bean still holds the old one.
        mRadioAdapter.setCheck(new CheckListener<RadioBean>() {
            @Override
            public void onChecked(RadioBean bean, boolean isAdd) {
                if(!isRadio){
                    if (isAdd) {
                        bean.isChecked = true;
                        mCheckList.add(bean.name);
                    } else {
                        bean.isChecked = false;
                        mCheckList.remove(bean.name);
                    }
                } else{
                    if (isAdd) {
                        mChecked = bean.name;
                    } else {
                        mChecked = null;
                    }

                    // Only a new pick needs the other rows cleared; an untick leaves every row
                    // unticked, and the adapter has already redrawn the tapped row.
                    if(isAdd){
                        // Matching is by name: with options A, B and C and B tapped, B turns on
                        // and A and C turn off, then the whole list is redrawn.
                        for(RadioBean tb : mRadios){
                            if(bean.name.equals(tb.name)){
                                tb.isChecked = true;
                            }else{
                                tb.isChecked = false;
                            }
                        }
                        mRadioAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void setRadioData(){
        if(mItem != null && mItem.getMulti_options() != null){
            List<String> d = mItem.getMulti_options();
            for(String s : d){
                RadioBean rb = new RadioBean();
                // A row starts ticked only on an exact match with the earlier pick; a null or
                // empty pick leaves every row unticked.
                if(!TextUtils.isEmpty(mChecked) && s.equals(mChecked)){
                    rb.isChecked = true;
                } else{
                    rb.isChecked = false;
                }
                rb.name = s;
                mRadios.add(rb);
            }
        }
        mRadioAdapter.notifyDataSetChanged();
    }

    private void setCheckData(){
        // Parses the earlier pick, so "A,C" becomes ["A","C"]; this same list is the one that
        // later taps edit.
        mCheckList = getCheckList(mChecked);

        if(mItem != null && mItem.getMulti_options() != null){
            List<String> d = mItem.getMulti_options();
            for(String s : d){
                RadioBean rb = new RadioBean();
                // Only rows equal to some earlier pick are set to true here; the rest keep the
                // value a new RadioBean starts with.
                if(mCheckList != null && mCheckList.size() > 0){
                    for(String c : mCheckList){
                        if(s.equals(c)){
                            rb.isChecked = true;
                        }
                    }
                } else{
                    rb.isChecked = false;
                }
                rb.name = s;
                mRadios.add(rb);
            }
        }
        LogUtils.d("长度" + mRadios.size());
        mRadioAdapter.notifyDataSetChanged();
    }

    /**
     * Joins with commas and no trailing comma: ["A","B","C"] gives "A,B,C", and an empty list
     * gives "", which onClick treats as no pick.
     */
    private String getCheckStrs(List<String> data){
        String checks = "";
        if(data == null){
            return checks;
        }
        for(int i = 0;i<data.size();i++){
            String c = data.get(i);
            if(i == data.size()-1){
                checks = checks + c;
            }else{
                checks = checks + c +",";
            }
        }
        return checks;
    }

    /**
     * Reverses getCheckStrs by splitting on commas: "A,B" gives ["A","B"], and a null or empty
     * string gives an empty list.
     */
    private List<String> getCheckList(String data){
        List<String> result = new ArrayList<>();
        if(!TextUtils.isEmpty(data)){
            String[] checks = data.split(",");
            for(int i=0;i<checks.length;i++){
                result.add(checks[i]);
            }
        }
        return  result;
    }
 }
