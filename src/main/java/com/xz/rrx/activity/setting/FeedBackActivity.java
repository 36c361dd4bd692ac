/*
 * Lets the user type feedback text, shows a live character counter against a 500 limit, and
 * submits the text to the server. A TextWatcher keeps the `content` field in step with the
 * EditText, and the submit button reads only that field, so the two stay in sync without
 * re-reading the view. A non-empty server reply closes the screen; an empty one shows an error
 * toast and keeps the typed text.
 */
package com.xz.rrx.activity.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class FeedBackActivity extends BaseActivity {

    /**
     * Mirror of the EditText, written only by the watcher; starts as "" so submitting before any
     * typing hits the empty-input toast.
     */
    private String content = "";
    private EditText edit;
    private TextView text_count;
    /**
     * Upper bound shown in the counter text; the counter only displays it and does not itself trim
     * input.
     */
    private int MAX_COUNT = 500;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.feedback));
        edit = get(R.id.edit_content);
        text_count = get(R.id.text_count);
        edit.addTextChangedListener(watcher);

        // The submit button is routed through onClick below, which dispatches on the view id.
        setOnClickListener(this, R.id.btn_submit);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_feedback;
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
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                createFeedBack();
                break;
        }
    }

    private void createFeedBack() {
        // Catches both untouched input and text the user deleted back to nothing, since the
        // watcher resets content to "" in that case.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(getString(R.string.editing));
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("content", content);
            // The params map is passed to Utils.setLocalInfo before the request, so whatever that
            // helper adds is sent alongside "content".
            Utils.setLocalInfo(getActivity(), params);

            mUserApi.createFeedBack(params).subscribe(new Action1<String>() {
                @Override
                public void call(String data) {
                    // An empty reply string is treated as failure; any non-empty reply counts as
                    // success and finishes the activity.
                    if (TextUtils.isEmpty(data)) {
                        ToastUtils.showShort(getString(R.string.error_message));
                    } else {
                        ToastUtils.showShort(getString(R.string.feedback_success));
                        cancelActivity();
                    }
                }
            });
        }
    }

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Example: typing "abc" sets content to "abc" and the counter to "3/500" in the normal
            // colour; clearing the field gives "0/500".
            if (TextUtils.isEmpty(s)) {
                content = "";
                text_count.setText("0/" + MAX_COUNT);
            } else {
                content = s.toString();
                // Only exactly 500 characters turns the counter red. Any other length, including
                // one above 500 if the field allows it, keeps the normal colour.
                if (s.length() == MAX_COUNT) {
                    text_count.setText(MAX_COUNT + "/" + MAX_COUNT);
                    text_count.setTextColor(getResources().getColor(R.color.text_color_red));
                } else {
                    text_count.setText(s.length() + "/" + MAX_COUNT);
                    text_count.setTextColor(getResources().getColor(R.color.text_color_67));
                }

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


}
