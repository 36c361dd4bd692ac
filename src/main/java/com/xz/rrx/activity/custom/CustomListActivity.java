/*
 * Shows the customer list, fetched from the task API, as rows grouped and sorted by the pinyin
 * initial of each name, with a letter side bar for jumping to a group and a search box that
 * filters by name or pinyin prefix. onStart reloads all customers; the response, the search text
 * in key and the text watcher all end in bindData, which either shows an empty-state message or
 * rebuilds the adapter from a letter-tagged, sorted copy. The is_detail intent flag decides
 * whether tapping a customer opens it for editing or returns it to the caller as a result. The
 * customer beans are shared between the loaded list, filter results and adapter, and get their
 * sort letters set in place.
 */
package com.xz.rrx.activity.custom;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.custom.adapter.CustomAdapter;
import com.xz.rrx.activity.custom.bean.CustomBean;
import com.xz.rrx.activity.custom.bean.CustomRequestBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;
import com.xz.rrx.widget.sortlistview.CharacterParser;
import com.xz.rrx.widget.sortlistview.PinyinComparator;
import com.xz.rrx.widget.sortlistview.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 客户
 */
public class CustomListActivity extends BaseActivity {
    private FamiliarRecyclerView mRecyclerCustom;
    //客户适配器
    private CustomAdapter mCustomAdapter;
    //汉字转换拼音类
    private CharacterParser characterParser;
    //排序
    private PinyinComparator pinyinComparator;
    //查询客户
    private EditText edit_search;
    //显示的字母
    private TextView text_dialog;
    //提示框
    private TextView text_empty;
    //字母滑动
    private SideBar sideBar;
    //客户网络请求数据
    private List<CustomBean> mCustomBeans = new ArrayList<>();
    //搜索数据
    private List<CustomBean> mSearchData = new ArrayList<>();
    //查询客户
    private String key;
    //是否详情进入
    private boolean is_detail = false;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.custom));
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.icon_add);
        imgRight.setOnClickListener(this);
        text_empty = (TextView) get(R.id.text_empty);
        mRecyclerCustom = (FamiliarRecyclerView) get(R.id.recycler_custom);
        edit_search = (EditText) get(R.id.edit_search);
        edit_search.addTextChangedListener(watcher);
        text_dialog = (TextView) get(R.id.text_dialog);
        sideBar = (SideBar) get(R.id.side_bar);
        // The side bar writes the letter being touched into text_dialog.
        sideBar.setTextView(text_dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mCustomAdapter.getPositionForSection(s.charAt(0));
                // -1 means no customer in the current list starts with that letter, so the list
                // stays where it is.
                if (position != -1) {
                    mRecyclerCustom.scrollToPosition(position);
                }
            }
        });
        // Installs an adapter over the still-empty list so the side bar has an adapter to query
        // before the first load finishes.
        initCustomList(mCustomBeans);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_custom;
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
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        // A passed "custom" string is used as the initial search text.
        key = getIntent().getStringExtra("custom");
        is_detail = getIntent().getBooleanExtra("is_detail", false);
        if (is_detail) {
            textTitle.setText(getString(R.string.custom_list));
        } else {
            textTitle.setText(getString(R.string.choose_custom));
        }

        if (!TextUtils.isEmpty(key)) {
            // edit_search was bound in initView, which also attached the watcher, so this runs a
            // filter on the current list; loadCustom in onStart applies key again once data
            // arrives.
            edit_search.setText(key);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on every onStart refreshes the list after returning from screens such as
        // CreateCustomActivity.
        loadCustom();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_right:
                // Starts from an empty intent; the list click handlers instead add extras to
                // whatever mIntent currently holds.
                mIntent = new Intent();
                starActivity(CreateCustomActivity.class);
                break;
        }
    }

    /**
     * 初始化客户列表
     */
    private void initCustomList(List<CustomBean> mCustomBeans) {
        // A new adapter is created on every call, so each rebind replaces the whole list and its
        // click wiring.
        mCustomAdapter = new CustomAdapter(mRecyclerCustom);
        mCustomAdapter.setDatas(mCustomBeans);
        mRecyclerCustom.setAdapter(mCustomAdapter);
        mCustomAdapter.setClick(new AdapterClickListener<CustomBean>() {
            @Override
            public void onClick(CustomBean o) {
                mIntent.putExtra("custom_id", o.getCustomer_id());
                // The related-team tap opens the employees of this customer, identified by its
                // customer id.
                starActivity(CustomEmployeeActivity.class);
            }
        });
        mCustomAdapter.setLinClick(new AdapterClickListener<CustomBean>() {
            @Override
            public void onClick(CustomBean o) {
                if (is_detail) {
                    mIntent.putExtra("custom", o);
                    starActivity(CreateCustomActivity.class);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("custom", o);
                    // Result code 99 with the chosen bean under "custom" is what the calling
                    // screen receives when the list is used as a picker.
                    setResult(99, intent);
                    cancelActivity();
                }

            }
        });
    }

    /**
     * 传入数据，根据拼音进行分类
     */
    private List<CustomBean> filledData(List<CustomBean> data) {
        // Letter-tags each bean in place and returns a new list sorted by pinyinComparator; the
        // input list keeps its order.
        List<CustomBean> mSortList = new ArrayList<CustomBean>();

        for (int i = 0; i < data.size(); i++) {
            CustomBean sortModel = data.get(i);
            //汉字转换成拼音
            String spelling = characterParser.getSelling(sortModel.getName());
            // Only the first letter of the spelling counts, uppercased; e.g. spelling "wang" gives
            // "W", while empty spelling gives "" and ends up as "#".
            String sortString = TextUtils.isEmpty(spelling) ? "" : spelling.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                // Names whose spelling starts with a digit, symbol or nothing all fall into the
                // "#" group.
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        //根据a-z进行排序
        Collections.sort(mSortList, pinyinComparator);
        return mSortList;
    }


    /**
     * Keeps customers whose name contains filterStr or whose pinyin spelling starts with it, e.g.
     * "zh" matches names spelled "zhang...", then sorts and binds them.
     */
    private void filterData(String filterStr) {
        List<CustomBean> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            // With an empty filter the loaded list itself is used, so the sort below reorders
            // mCustomBeans.
            filterDateList = mCustomBeans;
        } else {
            filterDateList.clear();
            for (CustomBean sortModel : mCustomBeans) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        mSearchData = filterDateList;
        bindData(mSearchData);
    }


    /**
     * 客户
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 根据输入框输入值的改变来过滤搜索
            if (TextUtils.isEmpty(s)) {
                key = "";
                // Clearing the box shows the full loaded list again without filtering.
                bindData(mCustomBeans);
            } else {
                key = s.toString();
                filterData(key);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 客户
     */
    private void loadCustom() {
        // An empty key requests every customer; searching is done locally afterwards.
        mCall = mTaskApi.getCustomByKey("");
        mCall.enqueue(new Callback<CustomRequestBean>() {
            @Override
            public void onResponse(Response<CustomRequestBean> response, Retrofit retrofit) {
                if (response.body() != null) {
                    // Code 0 marks success; other codes go to ErrorUtil with the server message,
                    // and a null body does nothing.
                    if (response.body().getCode() == 0) {
                        mCustomBeans = response.body().getData().getList();
                        if (mCustomBeans == null) {
                            // A missing list is treated as no customers so bindData shows the
                            // empty message.
                            mCustomBeans = new ArrayList<>();
                        }
                        if (TextUtils.isEmpty(key)) {
                            bindData(mCustomBeans);
                        } else {
                            // Sets the sort letters on the shared beans before filtering; the
                            // returned sorted copy is not used here.
                            filledData(mCustomBeans);
                            filterData(key);
                        }
                    } else {
                        ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ErrorUtil.serviceError(getActivity(), t);
            }
        });
    }

    /**
     * 绑定数据,提示文字
     */
    private void bindData(List<CustomBean> data) {
        boolean isEmpty = false;
        // Null and size 0 both count as empty.
        if (data == null || data.size() == 0) {
            isEmpty = true;
        }
        if (!dataIsEmpty(isEmpty)) {
            // Only non-empty data rebuilds the adapter, from a letter-tagged, sorted copy.
            initCustomList(filledData(data));
        }

    }

    /**
     * 提示文字
     */
    public boolean dataIsEmpty(boolean isEmpty) {
        // Returns true after switching to the empty state (list and side bar hidden, message
        // shown) and false after showing the list.
        boolean result = false;
        //提示语
        String empty;
        if (isEmpty) {
            mRecyclerCustom.setVisibility(View.INVISIBLE);
            sideBar.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(key)) {
                empty = "还没有客户";
            } else {
                // The search key is HTML-escaped before being wrapped in the colored font tag, so
                // its text is shown literally by Html.fromHtml.
                empty = getString(R.string.search_msg_1) + "<font color='#1992F5'>" + TextUtils.htmlEncode(key) + "</font>" + getString(R.string.search_msg_2) + getString(R.string.custom);
            }
            text_empty.setVisibility(View.VISIBLE);
            text_empty.setText(Html.fromHtml(empty));
            result = true;
        } else {
            mRecyclerCustom.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.VISIBLE);
            text_empty.setVisibility(View.GONE);
        }
        return result;
    }


}
