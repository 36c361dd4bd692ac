/*
 * Lets the user search customers by a key and then either pick one to return to the caller or open
 * that customer's employee screen. Each edit in the search box stores the text in key and calls
 * refresh, which empties the shared mCustomBeans list and starts getCustomByKey. Results are
 * appended to that same list, which the adapter displays. Responses from superseded requests are
 * dropped by comparing the captured call with mCall. At start, a "custom" extra seeds the search
 * box, and setting that text fires the watcher and so the first search; without the extra, a
 * search runs with an empty key.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.custom.adapter.CustomAdapter;
import com.xz.rrx.activity.custom.bean.CustomBean;
import com.xz.rrx.activity.custom.bean.CustomRequestBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ChooseCustomerActivity extends BaseActivity {
    private TextView text_empty;
    private EditText edit_search;
    private LinearLayout lin_custom_list;
    /**
     * The adapter is given mCustomBeans itself, so clearing or appending to that list and then
     * calling notifyDataSetChanged is how the screen is updated.
     */
    private CustomAdapter mCustomAdapter;
    private FamiliarRecyclerView mRecyclerCustom;
    private List<CustomBean> mCustomBeans = new ArrayList<>();
    private String key;
    /**
     * Starts at 1 and is not changed in this class, so the empty-state test in handleData depends
     * only on whether the current result is empty.
     */
    private int page = 1;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.custom));
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.icon_add);
        imgRight.setOnClickListener(this);
        text_empty = get(R.id.text_empty);
        mRecyclerCustom = get(R.id.recycler_search_custom);
        edit_search = get(R.id.edit_search);
        edit_search.addTextChangedListener(watcher);
        lin_custom_list = get(R.id.lin_custom_list);
        initListView();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_choose_customer;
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
        key = getIntent().getStringExtra("custom");
        if (!TextUtils.isEmpty(key)) {
            // setText triggers the TextWatcher's onTextChanged, which sets key and calls refresh,
            // so no explicit refresh is needed in this branch.
            edit_search.setText(key);
        } else {
            refresh();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_right:
                starActivity(CreateCustomActivity.class);
                break;
        }
    }

    private void refresh() {
        // Clearing before the request means results for a previous key are never mixed with those
        // for the new key.
        mCustomBeans.clear();
        search();
    }

    private void initListView() {
        mCustomAdapter = new CustomAdapter(mRecyclerCustom);
        mCustomAdapter.setDatas(mCustomBeans);
        mRecyclerCustom.setAdapter(mCustomAdapter);
        mCustomAdapter.setClick(new AdapterClickListener<CustomBean>() {
            @Override
            public void onClick(CustomBean o) {
                // The chosen customer's id travels in the activity's shared mIntent under
                // "custom_id" when the employee screen is started.
                mIntent.putExtra("custom_id", o.getCustomer_id());
                starActivity(CustomEmployeeActivity.class);
            }
        });
        mCustomAdapter.setLinClick(new AdapterClickListener<CustomBean>() {
            @Override
            public void onClick(CustomBean o) {
                Intent intent = new Intent();
                intent.putExtra("custom", o);
                // The caller receives the whole selected CustomBean under "custom" with result
                // code 99, and this screen then closes.
                setResult(99, intent);
                cancelActivity();
            }
        });
    }

    private void search() {
        mCall = mTaskApi.getCustomByKey(key);
        // The call is captured at enqueue time so each callback can tell whether it still belongs
        // to the newest search.
        final Object call = mCall;
        mCall.enqueue(new Callback<CustomRequestBean>() {
            @Override
            public void onResponse(Response<CustomRequestBean> response, Retrofit retrofit) {
                // If another search started after this one, mCall points to the newer call and
                // this response is ignored. For example, typing "ab" quickly issues one call for
                // "a" and one for "b"; if the "a" response arrives late, it is discarded instead
                // of appending outdated rows.
                if (call != mCall) {
                    return;
                }
                // When the body is null, nothing happens and the list stays as refresh left it,
                // which is empty.
                if (response.body() != null) {
                    if (response.body().getCode() == 0) {
                        handleData(response.body().getData().getList());
                    } else {
                        ErrorUtil.handleError(getActivity(), response.body().getCode(),
                                response.body().getMessage()
                        );
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (call != mCall) {
                    return;
                }
                ErrorUtil.serviceError(getActivity(), t);
            }
        });
    }

    private void handleData(List<CustomBean> data) {
        // The empty message appears only when no rows came back (null or size 0) on page 1;
        // otherwise the list container is shown.
        dataIsEmpty(((data == null || data.size() == 0) && page == 1));
        if (data != null) {
            mCustomBeans.addAll(data);
        }
        mCustomAdapter.notifyDataSetChanged();

    }

    public void dataIsEmpty(boolean isEmpty) {
        if (isEmpty) {
            lin_custom_list.setVisibility(View.GONE);
            // the search key is user input, so it is escaped before being rendered as HTML
            String empty = getString(R.string.search_msg_1) + "<font color='#1992F5'>"
                    + TextUtils.htmlEncode(String.valueOf(key)) + "</font>"
                    + getString(R.string.search_msg_2) + getString(R.string.custom);
            text_empty.setVisibility(View.VISIBLE);
            text_empty.setText(Html.fromHtml(empty));
        } else {
            lin_custom_list.setVisibility(View.VISIBLE);
            text_empty.setVisibility(View.GONE);
        }
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ChooseCustomerActivity.this.key = s.toString();
            ChooseCustomerActivity.this.refresh();

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };
}
