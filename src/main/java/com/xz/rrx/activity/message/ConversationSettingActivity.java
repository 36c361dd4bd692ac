package com.xz.rrx.activity.message;

import android.net.Uri;
import android.text.TextUtils;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.message.bean.GroupDetailBean;
import com.xz.rrx.activity.message.bean.GroupMemberBean;
import com.xz.rrx.bean.EvenGroupMember;
import com.xz.rrx.data.MessageApi;
import com.xz.rrx.utils.FileUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Locale;

import rx.functions.Action1;

/**
 * Conversation settings, opened by rrx://com.xz.rrx/conversationInfo/<type>?targetId=
 * (ConversationActivity.starSetting). Its layout holds the SettingFragment, which reads the
 * conversation from this screen's intent data. This screen tells the fragment (EvenGroupMember on
 * the kit's bus) the members and the user's role: "3" for the group's creator, "1" otherwise; a
 * private chat's member is its partner.
 */
public class ConversationSettingActivity extends BaseActivity {
    @Override
    protected int getLayoutView() {
        return R.layout.activity_conversation_setting;
    }

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.setting));
        Uri data = getIntent().getData();
        String targetId = data == null ? null : data.getQueryParameter("targetId");
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        String type = data.getLastPathSegment().toUpperCase(Locale.US);
        if (Conversation.ConversationType.GROUP.name().equals(type)) {
            MessageApi.getInstance().getGroup(targetId).subscribe(new Action1<GroupDetailBean>() {
                @Override
                public void call(GroupDetailBean group) {
                    if (group != null) {
                        postMembers(group);
                    }
                }
            });
        } else if (Conversation.ConversationType.PRIVATE.name().equals(type)) {
            ArrayList<String> ids = new ArrayList<>();
            ids.add(targetId);
            RongContext.getInstance().getEventBus().post(new EvenGroupMember("1", ids));
        }
    }

    /** Members the kit knows nothing of yet go to its user cache (name, portrait) for the member list. */
    private void postMembers(GroupDetailBean group) {
        ArrayList<String> ids = new ArrayList<>();
        for (GroupMemberBean m : group.getMembers()) {
            ids.add(m.getAccount_id());
            if (RongContext.getInstance().getUserInfoFromCache(m.getAccount_id()) == null) {
                String avatar = TextUtils.isEmpty(m.getAvatar()) ? "file://" + FileUtils.getDefaultImg(this) : m.getAvatar();
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(m.getAccount_id(), m.getName(), Uri.parse(avatar)));
            }
        }
        String me = mPreferenceUtils.getStringParam("cur_account_id");
        String role = me.equals(group.getCreator_id()) ? "3" : "1";
        RongContext.getInstance().getEventBus().post(new EvenGroupMember(role, ids));
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {
    }
}
