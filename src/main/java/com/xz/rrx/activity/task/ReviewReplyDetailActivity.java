/*
 * Shows one review with its sender, optional receiver, time and text, and lets the user post a
 * reply to it. onCreate reads the review ids from the intent, picks the user or company branch
 * from whether user_review_id is set, and fetches the detail. bindData then fills the views from
 * the response. Tapping send puts the trimmed input into the reply field, and createMessage posts
 * it to the endpoint for that branch. After a successful post it may reopen the reply list for
 * parent_review_id, then closes itself.
 */
package com.xz.rrx.activity.task;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.task.bean.ReviewBean;
import com.xz.rrx.activity.task.bean.ReviewDetailRequestBean;
import com.xz.rrx.data.CallUtils;
import com.xz.rrx.listener.MCallListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ReviewReplyDetailActivity extends BaseActivity {

    /**
     * Chooses the user or company endpoints for both loading and replying; it is set only in
     * onCreate and never cleared.
     */
    private boolean isUser = false;
    /**
     * *企业回复id
     */
    private String org_review_id;
    /**
     * *用户回复id
     */
    private String user_review_id;
    private TextView text_name, text_name_reply, text_reply, text_time, text_send;
    private TextView text_1;
    private EditText edit_reply;
    /**
     * reply holds the last trimmed input that createMessage reads; parent_review_id, when set, is
     * reopened in the reply list after a successful post.
     */
    private String reply, parent_review_id;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.review_reply));
        text_name = (TextView) get(R.id.text_name);
        text_name_reply = (TextView) get(R.id.text_name_reply);
        text_reply = (TextView) get(R.id.text_reply);
        text_time = (TextView) get(R.id.text_time);
        text_1 = (TextView) get(R.id.text_1);
        text_send = (TextView) get(R.id.text_send);
        edit_reply = (EditText) get(R.id.edit_reply);
        get(R.id.text_reply_action).setVisibility(View.GONE);
        text_send.setOnClickListener(this);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_review_reply_detail;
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
        user_review_id = getIntent().getStringExtra("user_review_id");
        org_review_id = getIntent().getStringExtra("org_review_id");
        parent_review_id = getIntent().getStringExtra("parent_review_id");
        // user_review_id wins when both ids arrive: with user_review_id "5" and org_review_id "9",
        // isUser becomes true and "9" is never used.
        if (!TextUtils.isEmpty(user_review_id)) {
            isUser = true;
        }
        getReview();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_send:
                // Whitespace-only input trims to empty and sends nothing. reply must be assigned
                // before createMessage runs, because that method reads the field rather than
                // taking a parameter.
                reply = edit_reply.getText().toString().trim();
                if (!TextUtils.isEmpty(reply)) {
                    // The box is cleared at once, before the server answers, so a failed post
                    // leaves no text in it to send again.
                    edit_reply.setText("");
                    Utils.hideInput(getActivity());
                    createMessage();
                }
                break;
        }
    }

    /**
     * 获取评论详情
     */
    private void getReview() {
        if (isUser) {
            mCall = mTaskApi.getUserReviewDetail(user_review_id);
        } else {
            mCall = mTaskApi.getCompanyReviewDetail(org_review_id);
        }
        mCall.enqueue(new Callback<ReviewDetailRequestBean>() {
            @Override
            public void onResponse(Response<ReviewDetailRequestBean> response, Retrofit retrofit) {
                // The body is read only when checkResponse returns false. Code 0 binds the review,
                // code 11 shows that the review does not exist and closes the screen, and any
                // other code goes to the shared error handler.
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        bindData(response.body().getData());
                    } else if (response.body().getCode() == 11) {
                        ToastUtils.showShort("评论不存在！");
                        cancelActivity();
                    } else {
                        ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // On a network failure the loading dialog is closed before the error is reported.
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());

            }
        });
    }


    /**
     * Does nothing for a null review; the input hint names the sender being answered.
     */
    private void bindData(ReviewBean data) {
        if (data != null) {
            text_name.setText(Utils.s(data.getSender().getName()));
            // A reply_review_id other than empty or "0" (as in ReviewReplyAdapter) marks this review
            // as an answer to a reply. Only then are the receiver's name and its connector label shown.
            if (!TextUtils.isEmpty(data.getReply_review_id()) && !"0".equals(data.getReply_review_id())) {
                text_name_reply.setVisibility(View.VISIBLE);
                text_1.setVisibility(View.VISIBLE);
                text_name_reply.setText(Utils.s(data.getReceiver().getName()));
            } else {
                text_name_reply.setVisibility(View.GONE);
                text_1.setVisibility(View.GONE);
            }
            text_time.setText(Utils.s(data.getCreated_at()));
            text_reply.setText(Utils.s(data.getContent()));
            edit_reply.setHint(getString(R.string.reply) + Utils.s(data.getSender().getName()));
        }
    }

    /**
     * 发送回复
     */
    private void createMessage() {
        Map<String, String> params = new HashMap<>();
        // The user branch sends its id under the key account_review_id, not user_review_id; both
        // branches send the text under content.
        if (!isUser) {
            params.put("org_review_id", org_review_id);
            params.put("content", reply);
            mCall = mTaskApi.createCompanyReviewReply(params);
            LogUtils.e(org_review_id + " 企业回复" + reply);
        } else {
            params.put("account_review_id", user_review_id);
            params.put("content", reply);
            mCall = mTaskApi.createUserReviewReply(params);
            LogUtils.e(user_review_id + " 用户回复" + reply);
        }

        CallUtils.handleCall(mCall, getActivity(), new MCallListener() {
            @Override
            public void onSuccess() {
                // With a parent id, that id goes into mIntent under the key matching the branch
                // before ReviewReplyActivity starts; without one the screen just closes.
                if (!TextUtils.isEmpty(parent_review_id)) {
                    if (isUser) {
                        mIntent.putExtra("user_review_id", parent_review_id);
                    } else {
                        mIntent.putExtra("org_review_id", parent_review_id);
                    }
                    starActivity(ReviewReplyActivity.class);
                }
                cancelActivity();
            }
        });
    }
}
