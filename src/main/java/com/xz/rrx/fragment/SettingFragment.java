/*
 * Builds the settings screen for a Rong IM conversation. It reads the target id and conversation
 * type from the host activity's data URI and shows the rename, member list and delete controls
 * that fit that type. The user's group role and the member ids arrive later on the Rong event bus
 * in onEventMainThread. onClick uses that state to decide whether renaming is allowed and whether
 * the delete button disbands or quits. Disbanding or quitting calls MessageApi, and clearGroupData
 * then removes the local group row and the Rong conversation and closes the screens. onDestroyView
 * releases the event bus registration and member-select listener set in onCreateView.
 */
package com.xz.rrx.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.xz.rrx.R;
import com.xz.rrx.activity.message.ChatImgActivity;
import com.xz.rrx.activity.message.ConversationActivity;
import com.xz.rrx.activity.message.GroupMemberListActivity;
import com.xz.rrx.activity.message.SearchMessageActivity;
import com.xz.rrx.activity.message.StarGroupChatActivity;
import com.xz.rrx.activity.message.UpdateGroupNameActivity;
import com.xz.rrx.activity.message.bean.GroupBean;
import com.xz.rrx.activity.message.bean.GroupBean_Table;
import com.xz.rrx.bean.EvenGroupMember;
import com.xz.rrx.data.MessageApi;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.DispatchResultFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;

import java.util.ArrayList;
import java.util.Locale;

import rx.functions.Action1;

public class SettingFragment extends DispatchResultFragment implements View.OnClickListener {
    /**
     * Child fragments found in onCreateView; they are hidden for chat room and customer-service
     * conversations.
     */
    private Fragment mAddNumberFragment;
    private Fragment mToTopFragment;
    private Button mDeleteBtn;

    private LinearLayout lin_chat_history,lin_chat_img;
    /**
     * Member ids from the latest EvenGroupMember event. The field is null until one arrives, and
     * it is passed on to the member list and the member picker.
     */
    private ArrayList<String> mMemberIds;
    private String TAG = SettingFragment.class.getSimpleName();
    private String targetId;
    /**
     * conversation type
     */
    private Conversation.ConversationType mConversationType;
    private LinearLayout mChatRoomRel, mGroupMember;
    /**
     * Begun once in onCreateView on the parent fragment manager and committed by
     * showViewByConversationType for the chat room, group and customer-service types.
     */
    private FragmentTransaction fragmentTransaction;
    private TextView mChatRoomName, text_member_num;
    private String mDiscussionName;
    /**
     * The current user's role in the group, replaced by each EvenGroupMember event. Only "3"
     * allows renaming and makes the delete button disband rather than quit. It starts as "1", so
     * before any event arrives renaming is refused and delete quits.
     */
    private String cur_group_role = "1";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.de_ac_friend_setting, container, false);
        // Registration must come before any EvenGroupMember post for onEventMainThread to receive
        // it; onDestroyView undoes it.
        RongContext.getInstance().getEventBus().register(this);
        mDeleteBtn = (Button) view.findViewById(R.id.de_fr_delete);
        mChatRoomRel = (LinearLayout) view.findViewById(R.id.de_set_chatroom_name);
        mChatRoomName = (TextView) view.findViewById(R.id.de_chatroom_name);
        mAddNumberFragment = getChildFragmentManager().findFragmentById(R.id.de_fr_add_friend);
        mToTopFragment = getChildFragmentManager().findFragmentById(R.id.de_fr_to_top);
        mGroupMember = (LinearLayout) view.findViewById(R.id.lin_group_member);
        text_member_num = (TextView) view.findViewById(R.id.text_member_num);
        lin_chat_history= (LinearLayout) view.findViewById(R.id.lin_chat_history);
        lin_chat_img= (LinearLayout) view.findViewById(R.id.lin_chat_img);
        fragmentTransaction = getFragmentManager().beginTransaction();
        mDeleteBtn.setOnClickListener(this);
        mChatRoomRel.setOnClickListener(this);
        mGroupMember.setOnClickListener(this);
        lin_chat_history.setOnClickListener(this);
        lin_chat_img.setOnClickListener(this);
        Intent intent = getActivity().getIntent();
        // The host intent must carry a data URI. Its targetId query parameter names the
        // conversation; without it the view is returned with no conversation type and no
        // member-select listener.
        targetId = intent.getData().getQueryParameter("targetId");
        if (null == targetId) {
            return view;
        }
        // The last path segment names the conversation type. Upper-casing with Locale.US maps, for
        // example, "group" to GROUP whatever the device locale.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData()
                .getLastPathSegment().toUpperCase(Locale.US));
        showViewByConversationType(mConversationType);
        // When Rong asks for member selection, StarGroupChatActivity opens as a friend chooser
        // with the known member ids, the target id and the type name, under request code 74.
        RongContext.getInstance().setOnMemberSelectListener(new RongIM.OnSelectMemberListener() {
            @Override
            public void startSelectMember(Context context, Conversation.ConversationType conversationType, String s) {

                mConversationType = Conversation.ConversationType.valueOf(getActivity().getIntent().getData().getLastPathSegment().toUpperCase(Locale.US));
                Intent intent = new Intent(getActivity(), StarGroupChatActivity.class);
                intent.putStringArrayListExtra("group_member_ids", mMemberIds);
                intent.putExtra("target_id", s);
                intent.putExtra("conversation_type", conversationType.getName());
                intent.putExtra("is_choose_friend",true);
                startActivityForResult(intent, 74);

            }

        });
        return view;
    }

    /**
     * Discussion names come asynchronously from the Rong client, and errors are ignored. Group
     * names come from the local GroupBean table, and a missing row leaves the name blank. Private
     * conversations change nothing and leave the transaction uncommitted.
     */
    private void showViewByConversationType(Conversation.ConversationType mConversationType) {

        if (mConversationType.equals(Conversation.ConversationType.DISCUSSION)) {

            mDeleteBtn.setVisibility(View.VISIBLE);
            mChatRoomRel.setVisibility(View.VISIBLE);
            RongIM.getInstance().getRongIMClient().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
                @Override
                public void onSuccess(Discussion discussion) {
                    mDiscussionName = discussion.getName();
                    mChatRoomName.setText(mDiscussionName);
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {

                }
            });

        } else if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {

        } else if (mConversationType.equals(Conversation.ConversationType.CHATROOM)) {
            // Chat rooms and customer-service conversations hide both child fragments before
            // committing.
            fragmentTransaction.hide(mAddNumberFragment);
            fragmentTransaction.hide(mToTopFragment);
            fragmentTransaction.commit();

        } else if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
            mDeleteBtn.setVisibility(View.VISIBLE);
            mChatRoomRel.setVisibility(View.VISIBLE);
            mGroupMember.setVisibility(View.VISIBLE);
            GroupBean group = SQLite.select().from(GroupBean.class).where(GroupBean_Table.group_id.eq(targetId)).querySingle();
            if (group != null) {
                mDiscussionName = group.getName();
                mChatRoomName.setText(mDiscussionName);
            }
            fragmentTransaction.commit();
        } else if (mConversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {
            fragmentTransaction.hide(mAddNumberFragment);
            fragmentTransaction.hide(mToTopFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void initFragment(Uri uri) {

    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void onClick(View view) {
        if (!Utils.isFastClick()) {
            Intent intent = new Intent();
            switch (view.getId()) {
                case R.id.lin_group_member:
                    intent.setClass(getActivity(), GroupMemberListActivity.class);
                    intent.putStringArrayListExtra("group_member_ids", mMemberIds);
                    startActivity(intent);
                    break;
                case R.id.de_set_chatroom_name:
                    // Only role "3" may rename; any other role gets a toast and no screen opens.
                    if (!cur_group_role.equals("3")) {
                        ToastUtils.showShort(getString(R.string.update_group_name_msg));
                        return;
                    }
                    intent.setClass(getActivity(), UpdateGroupNameActivity.class);
                    intent.putExtra("target_id", targetId);
                    if (mDiscussionName != null)
                        intent.putExtra("content", mDiscussionName.toString());
                    // onActivityResult acts on result codes, so the new name shows only if the
                    // rename screen returns 75 with a "content" extra.
                    startActivityForResult(intent, 75);
                    break;
                case R.id.lin_chat_img:
                    intent.setClass(getActivity(),ChatImgActivity.class);
                    intent.putExtra("target_id",targetId);
                    startActivity(intent);
                    break;
                case R.id.lin_chat_history:
                    intent.setClass(getActivity(),SearchMessageActivity.class);
                    intent.putExtra("search_type","history_chat");
                    intent.putExtra("target_id",targetId);
                    startActivity(intent);
                    break;
                case R.id.de_fr_delete:
                    // The loading dialog opened here is closed in the callback of deleteGroup or
                    // quiteGroup.
                    DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.loading));
                    if (cur_group_role.equals("3")) {
                        deleteGroup();
                    } else {
                        quiteGroup();
                    }
                    break;
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result code chooses the action: 74 finishes the host activity, and 75 shows the
        // returned "content" as the conversation name. Other codes only reach the superclass.
        switch (resultCode) {

            case 74:
                getActivity().finish();
                break;
            case 75:
                if (intent != null) {
                    mChatRoomName.setText(intent.getStringExtra("content"));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Paired with the registration in onCreateView, so events and member-select requests stop
        // reaching a fragment whose views are gone.
        RongContext.getInstance().getEventBus().unregister(this);
        RongContext.getInstance().setOnMemberSelectListener(null);
        super.onDestroyView();
    }

    /**
     * Receives group state from the Rong event bus on the main thread, and a null event is
     * ignored. The count is written only while the member row is shown, which is for groups; five
     * ids, for example, show "(5)". The button label follows the role, so it matches what onClick
     * will do.
     */
    public void onEventMainThread(EvenGroupMember even) {

        if (even != null) {
            cur_group_role = even.getRole();
            mMemberIds = even.getMemberIds();
            if (mGroupMember.isShown()) {
                text_member_num.setText("(" + mMemberIds.size() + ")");
            }
            if (cur_group_role.equals("3")) {
                mDeleteBtn.setText(getString(R.string.delete_group));
            } else {
                mDeleteBtn.setText(getString(R.string.quite_group));
            }
        }
    }

    /**
     * Disbands the group on the server. The loading dialog closes on any emitted result, but local
     * data is cleared and the success toast shown only when the result is non-empty.
     */
    private void deleteGroup() {

        MessageApi.getInstance().deleteGroup(targetId)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        DialogUtils.closeLoadingDialog();
                        if (!TextUtils.isEmpty(result)) {
                            clearGroupData();
                            ToastUtils.showShort(getString(R.string.disband_success));
                        }
                    }
                });
    }

    /**
     * Follows the same flow as deleteGroup but leaves the group instead of disbanding it.
     */
    private void quiteGroup() {

        MessageApi.getInstance().quiteGroup(targetId)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        DialogUtils.closeLoadingDialog();
                        if (!TextUtils.isEmpty(result)) {
                            clearGroupData();
                            ToastUtils.showShort(getString(R.string.delete_success));
                        }
                    }
                });
    }

    /**
     * Removes the local GroupBean row and the Rong group conversation, then finishes this screen
     * and any open ConversationActivity. With no local row for targetId, nothing is removed and no
     * screen closes.
     */
    private void clearGroupData() {
        GroupBean groupBean = SQLite.select().from(GroupBean.class).
                where(GroupBean_Table.group_id.eq(targetId)).querySingle();
        if (groupBean != null) {
            groupBean.delete();
            RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.GROUP, targetId);
            getActivity().finish();
            if (ConversationActivity.mActivity != null) {
                ConversationActivity.mActivity.finish();
            }
        }
    }
}
