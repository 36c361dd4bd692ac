package com.xz.rrx.activity.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.message.bean.FriendBean;
import com.xz.rrx.activity.message.bean.FriendBean_Table;
import com.xz.rrx.activity.message.bean.GroupBean;
import com.xz.rrx.activity.message.bean.GroupBean_Table;
import com.xz.rrx.activity.message.ry.ApplyTaskMessage;
import com.xz.rrx.activity.message.ry.ProductMessage;
import com.xz.rrx.activity.message.ry.RongCloudEvent;
import com.xz.rrx.activity.message.ry.TaskMessage;
import com.xz.rrx.activity.user.LoadingActivity;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.data.MessageApi;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.fragment.UriFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.Locale;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import rx.functions.Action1;

public class ConversationActivity extends BaseActivity {
    private TextView text_name, text_type, text_content, text_send, text_invite;
    private LinearLayout lin_new_friend, lin_shielded, lin_add_new_friend, lin_send_message,
            lin_invite_team;
    private ImageView img_product;

    /**
     * At most one of these three is set, matching message_type, by handleOtherMessage.
     */
    private TaskMessage taskMessage;
    private ApplyTaskMessage applyTaskMessage;
    private ProductMessage productMessage;
    /**
     * Stays 0 when no card was passed in, and handleSendMessage then does nothing.
     */
    private int message_type = 0;
    private final int TASK = 1;
    private final int APPLY = 2;
    private final int PRODUCT = 3;
    private String title;

    /**
     * Read once in onCreate; isManager treats the value 2 as a manager.
     */
    private int cur_role;
    /**
     * Static handle to the live screen, set in initView and cleared in onDestroy, so it is null
     * whenever no instance is showing.
     */
    public static ConversationActivity mActivity;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.conversation));
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setOnClickListener(this);
        imgRight.setImageResource(R.mipmap.icon_conversation_info);

        lin_new_friend = (LinearLayout) get(R.id.lin_new_friend);
        lin_shielded = (LinearLayout) get(R.id.lin_shielded);
        lin_add_new_friend = (LinearLayout) get(R.id.lin_add_new_friend);
        lin_send_message = (LinearLayout) get(R.id.lin_send_message);
        lin_invite_team = (LinearLayout) get(R.id.lin_invite_team);

        text_name = (TextView) get(R.id.text_name);
        text_type = (TextView) get(R.id.text_type);
        text_content = (TextView) get(R.id.text_content);
        text_send = (TextView) get(R.id.text_send);
        text_invite = (TextView) get(R.id.text_invite);
        img_product = (ImageView) get(R.id.img_product);

        setOnClickListener(this, R.id.lin_shielded, R.id.lin_add_new_friend, R.id.text_send,
                R.id.text_invite);
        mActivity = this;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_conversation;
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing here keeps the static field from pointing at a destroyed activity.
        mActivity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before getIntentDate, because checkNewFriend calls isManager to decide
        // whether to show the invite row.
        cur_role = mPreferenceUtils.getIntParam("cur_role");
        getIntentDate(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mConversationType was set in onCreate; for groups, a locally stored group name overrides
        // any title from the URI, but only when a GroupBean row exists.
        if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
            GroupBean bean = SQLite.select().from(GroupBean.class).where(GroupBean_Table.group_id
                    .eq(mTargetId)).querySingle();
            if (bean != null) {
                textTitle.setText(bean.getName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // When Utils.isFastClick returns true the tap is ignored entirely.
        if (!Utils.isFastClick()) {
            switch (v.getId()) {
                case R.id.img_right:
                    starSetting();
                    break;
                case R.id.lin_shielded:
                    shieldedFriend();
                    break;
                case R.id.lin_add_new_friend:
                    addFriend();
                    break;
                case R.id.text_send:
                    handleSendMessage();
                    break;
                case R.id.text_invite:
                    // Inviting needs a known friend; the row is hidden as soon as it is tapped,
                    // before the request result is known.
                    if (mFriendBean != null) {
                        lin_invite_team.setVisibility(View.GONE);
                        inviteGroup(mFriendBean);
                    }
                    break;
            }
        }
    }

    private String mTargetId;
    /**
     * When present, starSetting re-reads the real targetId from the fragment's URI instead of
     * trusting mTargetId.
     */
    private String mTargetIds;

    private Conversation.ConversationType mConversationType;
    /**
     * Set by checkNewFriend for an existing friend or by addFriend, and used by the invite button.
     */
    private FriendBean mFriendBean;

    /**
     * The Intent must carry a data URI; the lines below dereference getData() without a check.
     */
    private void getIntentDate(Intent intent) {

        handleOtherMessage(intent);

        mTargetId = intent.getData().getQueryParameter("targetId");
        mTargetIds = intent.getData().getQueryParameter("targetIds");
        title = intent.getData().getQueryParameter("title");
        if (!TextUtils.isEmpty(title)) {
            textTitle.setText(title);
        }
        // The last path segment names the type, e.g. "private" becomes PRIVATE and "group" becomes
        // GROUP; Locale.US keeps the upper-casing stable across device locales, and an unknown
        // segment makes valueOf throw IllegalArgumentException.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData()
                .getLastPathSegment().toUpperCase(Locale.US));

        if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
            // Stores the id with a "group" prefix, e.g. target 88 is saved as "group88" under
            // "target_id".
            mPreferenceUtils.saveParam("target_id", "group" + mTargetId);
        }
        // May start LoadingActivity, but this method still goes on to load the fragment and check
        // the friend state.
        isPushMessage(intent);
        enterFragment(mConversationType, mTargetId);
        checkNewFriend();
    }

    private void handleOtherMessage(Intent intent) {
        MessageContent message = intent.getParcelableExtra("other_message");
        if (message != null) {
            lin_send_message.setVisibility(View.VISIBLE);
            if (message instanceof TaskMessage) {
                message_type = TASK;
                taskMessage = (TaskMessage) message;
                showTask(taskMessage);
            } else if (message instanceof ApplyTaskMessage) {
                message_type = APPLY;
                applyTaskMessage = (ApplyTaskMessage) message;
                showApply(applyTaskMessage);
            } else if (message instanceof ProductMessage) {
                message_type = PRODUCT;
                productMessage = (ProductMessage) message;
                showProduct(productMessage);
            }
        }
    }

    /**
     * 加载会话页面 ConversationFragment
     *
     * @param mConversationType 会话类型
     * @param mTargetId         会话Id
     */
    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {

        // The layout must contain a ConversationFragment with id conversation, or the cast or
        // setUri fails.
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager()
                .findFragmentById(R.id.conversation);

        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();

        fragment.setUri(uri);
    }

    /**
     * 打开会话详情页面。
     */
    private void starSetting() {
        if (!TextUtils.isEmpty(mTargetIds)) {
            // Assumes the first fragment in the manager is the UriFragment holding the
            // conversation URI.
            UriFragment fragment = (UriFragment) getSupportFragmentManager().getFragments().get(0);
            mTargetId = fragment.getUri().getQueryParameter("targetId");
            if (TextUtils.isEmpty(mTargetId)) {
                // The toast does not stop the settings screen from opening with an empty targetId.
                ToastUtils.showShort("讨论组尚未创建成功");
            }
        }
        // Unlike enterFragment, the type name is used here without lower-casing.
        Uri uri = Uri.parse("rrx://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationInfo").appendPath(mConversationType.getName())
                .appendQueryParameter("targetId", mTargetId).build();
        // An implicit VIEW intent, so whichever activity declares the rrx conversationInfo URI
        // handles it.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(uri);
        startActivity(intent);
    }

    private void checkNewFriend() {
        if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
            // Only a row with state "1" counts as a friend; no row, or any other state, shows the
            // add-friend panel.
            FriendBean friendBean = SQLite.select()
                    .from(FriendBean.class)
                    .where(FriendBean_Table.account_id.eq(mTargetId))
                    .and(FriendBean_Table.state.eq("1"))
                    .querySingle();
            if (friendBean == null) {
                lin_new_friend.setVisibility(View.VISIBLE);
            } else {
                mFriendBean = friendBean;
                lin_new_friend.setVisibility(View.GONE);
                // The invite row appears only when the current user is a manager and the friend
                // qualifies under isTeam.
                if (isManager() && isTeam(friendBean)) {
                    lin_invite_team.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private boolean isTeam(FriendBean friendBean) {
        // True only for role "22" with team_status 1; role "21", an empty role or any other status
        // gives false.
        return friendBean != null && !TextUtils.isEmpty(friendBean.getRole()) && friendBean
                .getRole().equals
                ("22") && friendBean.getTeam_status() == 1;
    }

    private boolean isManager() {
        return cur_role == 2;
    }

    private void addFriend() {
        // No state filter here, so a stored row for a non-friend is reused; otherwise the friend
        // is fetched from the server.
        FriendBean friend = SQLite.select().from(FriendBean.class).where(FriendBean_Table
                .account_id.eq(mTargetId)).querySingle();
        if (friend != null) {
            addFriend(friend);
        } else {
            MessageApi.getInstance().getFriendInfoc(mTargetId).subscribe(new Action1<FriendBean>() {
                @Override
                public void call(FriendBean friendBean) {
                    if (friendBean == null) {
                        // A null result from the server is reported as a service error and no add
                        // request is sent.
                        ToastUtils.showShort(getString(R.string.service_error));
                    } else {
                        // Saved locally first so the later update() in addFriend has a row to
                        // change.
                        friendBean.save();
                        addFriend(friendBean);
                    }
                }
            });
        }
    }

    private void addFriend(final FriendBean friendBean) {
        // Recorded before the request, so mFriendBean is set even if adding fails.
        mFriendBean = friendBean;
        MessageApi.getInstance().addFriend(friendBean.getAccount_id(), friendBean
                .getAccount_role_id()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                // A non-empty reply counts as success; the local state becomes "1", so
                // checkNewFriend will treat this target as a friend next time.
                if (!TextUtils.isEmpty(s)) {
                    friendBean.setState("1");
                    friendBean.update();
                    lin_new_friend.setVisibility(View.GONE);
                    ToastUtils.showShort(getString(R.string.create_success));
                    if (isManager() && isTeam(friendBean)) {
                        lin_invite_team.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.showShort(getString(R.string.error_message));
                }
            }
        });
    }

    /**
     * 屏蔽好友，并移除与其的会话.
     */
    private void shieldedFriend() {
        // Needs a connected IM client and a target id; otherwise the tap does nothing.
        if (RongIM.getInstance().getRongIMClient() == null || mTargetId == null) {
            return;
        }
        mUserApi.addBlack(mTargetId).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (!TextUtils.isEmpty(s)) {
                    // Removes the private conversation locally after the server confirms the
                    // block, then closes this screen.
                    RongIM.getInstance().getRongIMClient().removeConversation
                            (Conversation
                                    .ConversationType.PRIVATE, mTargetId);
                    ToastUtils.showShort(getString(R.string.shielded_success));
                    cancelActivity();
                }
            }
        });
    }

    /**
     * 判断消息是否是 push 消息
     */
    private void isPushMessage(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        //push
        if (intent.getData().getScheme().equals("rong")
                && intent.getData().getQueryParameter("push") != null) {
            //push为true时，即为 push 消息
            if (intent.getData().getQueryParameter("push").equals("true")) {
                String id = intent.getData().getQueryParameter("pushId");
                RongIM.getInstance().getRongIMClient();
                RongIMClientWrapper.recordNotificationEvent(id);
                enterActivity();
            }
        } else if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {
            enterActivity();
        }
    }

    /**
     * 启动 LoadingActivity.
     */
    private void enterActivity() {
        // The is_conversation flag is put on the shared mIntent before starActivity launches
        // LoadingActivity.
        mIntent.putExtra("is_conversation", true);
        starActivity(LoadingActivity.class);
    }

    private void showTask(TaskMessage taskMessage) {
        if (taskMessage != null) {
            text_send.setText(getString(R.string.send) + getString(R.string.task) + getString(R
                    .string.link));
            text_name.setText("【" + taskMessage.getTask_no() + "】" + taskMessage.getName());
            text_type.setText(taskMessage.getType());
            // The state string must be numeric, or parseInt throws NumberFormatException.
            int state = Integer.parseInt(taskMessage.getState());
            // The executor name is followed by the task state text, e.g. state 3 picks entry 3 of
            // task_state.
            text_content.setText(taskMessage.getExecutor_name() + " " + setTaskState(state,
                    getResources().getStringArray(R.array.task_state)));
            UploadUtils.getInstance().set48Image(getActivity(), taskMessage
                    .getProductImg(), img_product);
        }
    }

    private void showApply(ApplyTaskMessage taskMessage) {
        if (taskMessage != null) {
            text_send.setText(getString(R.string.send) + getString(R.string.apply_task_list)
                    + getString(R.string.link));
            text_name.setText(taskMessage.getName());
            text_type.setText(taskMessage.getContent());
            // Same numeric rule as showTask, but the text comes from task_apply_state.
            int state = Integer.parseInt(taskMessage.getState());
            text_content.setText(taskMessage.getRequest_name() + " " + setTaskState(state,
                    getResources().getStringArray(R.array.task_apply_state)));
            UploadUtils.getInstance().set48Image(getActivity(), taskMessage
                    .getProductImg(), img_product);
        }
    }

    private void showProduct(ProductMessage productMessage) {
        if (productMessage != null) {
            text_send.setText(getString(R.string.send) + getString(R.string.product) + getString(R
                    .string.link));
            text_name.setText(productMessage.getName());
            text_type.setText(productMessage.getCommission_short());
            // Product cards have no state line, so the content text is hidden.
            text_content.setVisibility(View.GONE);
            UploadUtils.getInstance().set48Image(getActivity(), productMessage
                    .getProductImg(), img_product);
        }
    }

    /**
     * 获取任务状态对应的文字
     *
     * @param state     状态
     * @param taskState 状态文字列表
     * @return 状态
     */
    public String setTaskState(int state, String[] taskState) {
        // Only states 1 to 6 map to an array entry, so the array needs at least seven items; 0, 7
        // or any other value returns "未知".
        String task_state = "未知";
        switch (state) {
            case 1:
                task_state = taskState[1];
                break;
            case 2:
                task_state = taskState[2];
                break;
            case 3:
                task_state = taskState[3];
                break;
            case 4:
                task_state = taskState[4];
                break;
            case 5:
                task_state = taskState[5];
                break;
            case 6:
                task_state = taskState[6];
                break;
        }
        return task_state;
    }

    private void handleSendMessage() {
        // Sends the attached card to the current target; with message_type 0 nothing is sent.
        switch (message_type) {
            case TASK:
                RongCloudEvent.getInstance().sendDivMessage(mTargetId, taskMessage);
                break;
            case APPLY:
                RongCloudEvent.getInstance().sendDivMessage(mTargetId, applyTaskMessage);
                break;
            case PRODUCT:
                RongCloudEvent.getInstance().sendDivMessage(mTargetId, productMessage);
                break;
        }
    }

    private void inviteGroup(FriendBean friendBean) {
        LogUtils.e((friendBean == null) + " " + friendBean.getAccount_role_id());
        // The call is kept in the shared mCall field before being queued.
        mCall = mTaskApi.invite(friendBean.getAccount_role_id());
        mCall.enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                // Only when ErrorUtil.checkResponse returns false is the body read; code 0 means
                // success and any other code is passed with the server message to handleError.
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        ToastUtils.showShort(getString(R.string.invite_success));
                    } else {
                        ErrorUtil.handleError(getActivity(), response.body().getCode(),
                                response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Closes any loading dialog and reports the network failure.
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(), t);
            }
        });
    }

}
