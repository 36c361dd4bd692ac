/*
 * Lets the user pick contacts from the local friend table (rows with state "1"), shown sorted by
 * pinyin initial with a letter side bar and a search box, and then acts on the picks. onCreate
 * reads the intent extras and calls loadContact, which filters the rows and passes them through
 * bindData, checkData and filledData into initContactList. The selection lives in mChecked, which
 * the adapter's check callback and the pre-check step both fill, and checkChange keeps the confirm
 * button in step with it. On confirm, handleCheckedData opens a private chat, creates a group,
 * adds members to a group or returns ids, depending on the extras. When an image message is passed
 * in, tapping a contact forwards that image instead.
 */
package com.xz.rrx.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.message.adapter.StarGroupChatAdapter;
import com.xz.rrx.activity.message.bean.FriendBean;
import com.xz.rrx.activity.message.bean.FriendBean_Table;
import com.xz.rrx.activity.message.bean.GroupBean;
import com.xz.rrx.activity.user.LoginActivity;
import com.xz.rrx.data.MessageApi;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.listener.CheckListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;
import com.xz.rrx.widget.sortlistview.CharacterParser;
import com.xz.rrx.widget.sortlistview.PinyinComparatorFriend;
import com.xz.rrx.widget.sortlistview.SideBar;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class StarGroupChatActivity extends BaseActivity{

    /**
     * Set in initView and cleared in onDestroy, so it points at a live instance only between those
     * two calls.
     */
    public static StarGroupChatActivity mActivity;
    private EditText edit_search;
    private LinearLayout lin_choose_group;
    private TextView text_empty;
    private FamiliarRecyclerView mRecyclerContact;
    private StarGroupChatAdapter mContactAdapter;
    private SideBar sideBar;
    private TextView text_dialog;
    // source
    private List<FriendBean> mContactBeans = new ArrayList<>();
    /**
     * Result of the last non-empty search, sorted; initContactList is rebuilt from it.
     */
    private List<FriendBean> mSearchData = new ArrayList<>();
    /**
     * Friends currently selected; the adapter's check callback adds and removes entries, and
     * loadContact pre-fills it when isCheck is true. Its size drives the confirm label.
     */
    private List<FriendBean> mChecked = new ArrayList<>();
    /**
     * Ids from the "group_member_ids" extra, or parsed from the comma string in "checked_ids";
     * which source fills it decides type.
     */
    private ArrayList<String> mMemberIds;

    private CharacterParser characterParser;
    private PinyinComparatorFriend pinyinComparator;
    private String key;
    private boolean isChooseFriend = false;
    /**
     * Becomes type_group only when "group_member_ids" was supplied, which sends confirm down the
     * create-group or add-member path instead of returning ids.
     */
    private int type = 1;
    private final int type_default = 1;
    private final int type_group = 2;
    private String mTargetId;
    private String conversationType;
    private ImageMessage imageMessage;
    /**
     * When true, existing members stay in the list pre-checked; when false, they are filtered out
     * of the list.
     */
    private boolean isCheck = false;
    private String checked_ids;

    @Override
    protected void initView() {
        // Confirm starts disabled and dimmed (white_55); checkChange enables it once at least one
        // contact is checked.
        textTitle.setText(getString(R.string.choose_contact));
        textActionRight.setVisibility(View.VISIBLE);
        textActionRight.setText(getString(R.string.confirm));
        textActionRight.setOnClickListener(this);
        textActionRight.setTextColor(getResources().getColor(R.color.white_55));
        textActionRight.setEnabled(false);

        lin_choose_group = (LinearLayout) get(R.id.lin_choose_group);
        text_empty = (TextView) get(R.id.text_empty);
        mRecyclerContact = (FamiliarRecyclerView) get(R.id.recycler_friend);
        edit_search = (EditText) get(R.id.edit_search);
        edit_search.addTextChangedListener(watcher);
        text_dialog = (TextView) get(R.id.text_dialog);
        sideBar = (SideBar)get(R.id.side_bar);
        sideBar.setTextView(text_dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter returns -1 when no contact falls under the touched letter, and in
                // that case the list does not scroll.
                int position = mContactAdapter.getPositionForSection(s.charAt(0));
                if(position != -1)
                    mRecyclerContact.scrollToPosition(position);
            }
        });
        lin_choose_group.setOnClickListener(this);
        mActivity = this;
        // A non-null image message switches initContactList into forwarding mode.
        imageMessage = getIntent().getParcelableExtra("image_message");
        // mContactBeans is still empty here, so this only installs an empty adapter; loadContact
        // fills the real list later.
        initContactList(mContactBeans);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_choose_friend;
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
        mActivity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The rest of this method uses lin_choose_group, so it relies on initView having already
        // found the views during super.onCreate.
        super.onCreate(savedInstanceState);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparatorFriend();
        isCheck = getIntent().getBooleanExtra("is_check",false);
        isChooseFriend = getIntent().getBooleanExtra("is_choose_friend",false);
        mMemberIds = getIntent().getStringArrayListExtra("group_member_ids");
        mTargetId = getIntent().getStringExtra("target_id");
        conversationType = getIntent().getStringExtra("conversation_type");

        checked_ids = getIntent().getStringExtra("checked_ids");

        if(isChooseFriend){
            lin_choose_group.setVisibility(View.GONE);
        }
        // With no member list, a "checked_ids" string (for example ",a,b" from an earlier return)
        // becomes the id list, and type stays type_default.
        if(mMemberIds != null){
            type = type_group;
        }else if(!TextUtils.isEmpty(checked_ids)){
            mMemberIds = Utils.getArrayList(checked_ids);
        }
        loadContact();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.text_action_right:
                handleCheckedData();
                break;
            case R.id.lin_choose_group:
                // Passes the pending image on, so the group list can forward it as well.
                if(imageMessage!= null)
                    mIntent.putExtra("image_message",imageMessage);
                starActivity(GroupListActivity.class);
                break;
        }
    }

    /**
     * 显示联系人有关的list
     * @param mContactBeans 联系人list
     */
    private void initContactList(List<FriendBean> mContactBeans){
        // A new adapter is built on every call, including every search keystroke, so the click and
        // check listeners are registered again each time.
        mContactAdapter = new StarGroupChatAdapter(mRecyclerContact);
        mContactAdapter.setDatas(mContactBeans);
        // Forwarding mode hides confirm, and a row tap sends the image to that contact at once;
        // taps that Utils.isFastClick flags are ignored so one tap does not send twice.
        if(imageMessage != null){
            textActionRight.setVisibility(View.GONE);
            mContactAdapter.setClick(true);
            mContactAdapter.setOnClick(new AdapterClickListener<FriendBean>() {
                @Override
                public void onClick(FriendBean o) {
                    if(!Utils.isFastClick()) {
                        sendImageMessage(imageMessage, o);
                    }
                }
            });
        }
        mRecyclerContact.setAdapter(mContactAdapter);
        mContactAdapter.setCheck(new CheckListener<FriendBean>() {
            @Override
            public void onChecked(FriendBean bean, boolean isAdd) {
                // Keeps mChecked matched to the adapter's checkboxes, then refreshes the button
                // count and redraws the rows.
                if(isAdd){
                    mChecked.add(bean);
                }else{
                    mChecked.remove(bean);
                }
                checkChange();
                mContactAdapter.notifyDataSetChanged();
            }
        });
    }

    private void checkChange(){
        // For example, three checked contacts give the confirm label followed by "(3)", enabled
        // and white; zero restores the plain disabled label.
        if(mChecked.size() > 0){
            textActionRight.setText(getString(R.string.confirm) + "(" + mChecked.size() + ")");
            textActionRight.setEnabled(true);
            textActionRight.setTextColor(getResources().getColor(R.color.white));
        }else{
            textActionRight.setText(getString(R.string.confirm));
            textActionRight.setEnabled(false);
            textActionRight.setTextColor(getResources().getColor(R.color.white_55));
        }
    }

    /**
     * 为ListView填充数据
     * @param data
     * @return
     */
    private List<FriendBean> filledData(List<FriendBean> data){
        List<FriendBean> mSortList = new ArrayList<>();
        for(int i=0; i<data.size(); i++){
            FriendBean sortModel = data.get(i);
            //汉字转换成拼音
            String spelling = characterParser.getSelling(sortModel.getName());
            // Takes the first letter of the pinyin spelling and uppercases it, so a spelling
            // starting "li" gets "L"; an empty spelling, or one starting with a digit or symbol,
            // falls into "#".
            String sortString = TextUtils.isEmpty(spelling) ? "" : spelling.substring(0, 1).toUpperCase();
            if(sortString.matches("[A-Z]")){
                sortModel.setSortLetters(sortString.toUpperCase());
            }
            else{
                sortModel.setSortLetters("#");
            }
            // The beans themselves are changed, so the sort letters also show up on the objects in
            // the caller's list.
            mSortList.add(sortModel);
        }
        // Sorted by PinyinComparatorFriend, so the adapter's section lookup can find each letter's
        // first position for the side bar.
        Collections.sort(mSortList, pinyinComparator);
        return mSortList;
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     * @param filterStr
     */
    private void filterData(String filterStr){
        List<FriendBean> filterDateList = new ArrayList<>();
        if(TextUtils.isEmpty(filterStr)){
            // An empty filter reuses mContactBeans itself rather than a copy, so the sort below
            // reorders the master list too.
            filterDateList = mContactBeans;
        }else{
            filterDateList.clear();
            for(FriendBean sortModel : mContactBeans){
                String name = sortModel.getName();
                // A contact matches if its name contains the typed text or its pinyin spelling
                // starts with it, so typing the start of a spelling finds names written in Chinese
                // characters.
                if(name.indexOf(filterStr.toString()) != -1 ||
                        characterParser.getSelling(name).startsWith(filterStr.toString())){
                    filterDateList.add(sortModel);
                }
            }
        }
        Collections.sort(filterDateList, pinyinComparator);
        mSearchData = filterDateList;
        initContactList(mSearchData);
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing the box rebuilds the full list with sort letters set again through
            // filledData.
            if(TextUtils.isEmpty(s)){
                initContactList(filledData(mContactBeans));
            }else{
                filterData(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 加载联系人
     */
    private void loadContact(){
        // Only friend rows whose state is "1" are offered.
        List<FriendBean> data = SQLite.select().from(FriendBean.class).
                where(FriendBean_Table.state.eq("1")).queryList();
        // With a member list in friend-choosing mode, each row is checked against every member id:
        // matches are either pre-checked and added to mChecked (isCheck) or dropped, and
        // non-members always pass.
        if(isChooseFriend && mMemberIds != null && mMemberIds.size() > 0){
            // Observable.from without a scheduler emits on this thread, so mContactBeans is
            // complete before bindData runs.
            Observable.from(data)
                    .filter(new Func1<FriendBean, Boolean>() {
                        @Override
                        public Boolean call(FriendBean friendBean) {
                            for(String s : mMemberIds){
                                if(friendBean.getAccount_id().equals(s)){
                                    if(isCheck){
                                        friendBean.setChecked(true);
                                        mChecked.add(friendBean);
                                        checkChange();
                                    }else{
                                        return false;
                                    }

                                }
                            }
                            return true;
                        }
                    })
                    .subscribe(new Action1<FriendBean>() {
                        @Override
                        public void call(FriendBean friendBean) {
                            mContactBeans.add(friendBean);
                        }
                    });
        }else {
            // Otherwise the query result replaces mContactBeans as it is.
            mContactBeans = data;
        }
        bindData(mContactBeans);
    }

    /**
     * 绑定数据
     */
    private void bindData(List<FriendBean> data) {
        // INVISIBLE keeps the list and side bar in the layout while the empty message shows.
        if(data == null || data.size() == 0){
            text_empty.setVisibility(View.VISIBLE);
            text_empty.setText(getString(R.string.no_fiend));
            mRecyclerContact.setVisibility(View.INVISIBLE);
            sideBar.setVisibility(View.INVISIBLE);
        }else {
            text_empty.setVisibility(View.GONE);
            mRecyclerContact.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.VISIBLE);
            // 设置选中状态
            checkData(data, mChecked);
            // 初始化数据
            initContactList(filledData(data));
        }
    }


    /**
     * 检查check data
     */
    private void checkData(List<FriendBean> data, List<FriendBean> check){
        // Marks every row whose account id matches a checked friend, so selections made before a
        // rebuild still show as checked.
        for(FriendBean cb : data){
            for(FriendBean cbc : check){
                if(cb.getAccount_id().equals(cbc.getAccount_id())){
                    cb.setChecked(true);
                }
            }
        }
    }

    /**
     * 处理数据
     */
    private void handleCheckedData(){
        // Which of the four outcomes runs depends on isChooseFriend, type and conversationType,
        // read from the intent extras.
        if(mChecked == null){
            cancelActivity();

        }else {
            if(isChooseFriend){
                if(type == type_group){
                    // From a private chat, the chat partner (mTargetId) is added to the picks so
                    // the new group contains both sides of the conversation.
                    if(conversationType.equals(Conversation.ConversationType.PRIVATE.getName())){
                        FriendBean friend = SQLite.select().from(FriendBean.class).where(FriendBean_Table.account_id.eq(mTargetId)).querySingle();
                        if(friend == null){
                            // A partner missing from the local friend table still joins by id.
                            friend = new FriendBean();
                            friend.setAccount_id(mTargetId);
                            friend.setName("");
                        }
                        mChecked.add(friend);
                        createGroup();
                    }else if(conversationType.equals(Conversation.ConversationType.GROUP.getName())){
                        // From a group chat, the picks are added to the existing group mTargetId.
                        addMemberGroup();
                    }
                }else if(type == type_default){
                    Intent intent = new Intent();
                    // Hands back the picked ids as a comma string under result code 74.
                    intent.putExtra("checked_ids", getCheckedIdStr());
                    setResult(74, intent);
                    cancelActivity();
                }
            }else {
                // Outside friend-choosing mode, one pick opens a private chat and two or more
                // create a group.
                if(mChecked.size() == 1){
                    RongIM.getInstance().startPrivateChat(getActivity(), mChecked.get(0).getAccount_id(), mChecked.get(0).getName());
                    cancelActivity();
                }else{
                    // create group
                    createGroup();
                }
            }
        }
    }

    /**
     * 得到Ids
     */
    private List<String> getCheckedId(){
        List<String> ids = new ArrayList<>();
        // Produces the plain id list that the Rong discussion call takes.
        for(FriendBean f : mChecked){
            ids.add(f.getAccount_id());
        }
        return ids;
    }

    /**
     * 得到Ids
     */
    private String getCheckedIdStr(){
        // Each id is preceded by a comma, so picks "a" and "b" give ",a,b", and no picks give an
        // empty string.
        StringBuilder sb = new StringBuilder();
        for(FriendBean f : mChecked){
            sb.append(",");
            sb.append(f.getAccount_id());
        }
        return sb.toString();
    }

    /**
     * 获取讨论组名称
     */
    private StringBuilder getDiscussionName(){
        StringBuilder sb = new StringBuilder();
        String cur_user = mPreferenceUtils.getStringParam("cur_account_id");
        // Without a current account id, every activity is closed, the login screen opens and null
        // is returned; createGroup stops on that null.
        if(TextUtils.isEmpty(cur_user)){
            cancelAllActivity();
            starActivity(LoginActivity.class);
            return null;

        }
        FriendBean curUser = SQLite.select().from(FriendBean.class).where(FriendBean_Table.account_id.eq(cur_user)).querySingle();
        for(FriendBean item : mChecked){
            // Names are added while the text is at most 60 chars long, so the last name can push
            // it past 60; for example, 58 chars plus a 10-char name gives 69, and the loop then
            // stops.
            if(sb.length() <= 60){
                // No comma goes before the first name or before an empty name, such as the
                // placeholder partner built with "".
                if(sb.length() > 0 && !TextUtils.isEmpty(item.getName()))
                    sb.append(",");
                sb.append(item.getName());

            }else{
                break;
            }
        }

        // The current user's own name is added last, but only if the text is still within 60 chars
        // and that user is found in the local table.
        if(sb.length() <= 60 && curUser != null){
            sb.append(",");
            sb.append(curUser.getName());
        }

        return sb ;
    }

    /**
     * 创建群组
     */
    private void createGroup(){
        StringBuilder discussionName = getDiscussionName();
        if(discussionName == null)
            return;
        // The loading dialog closes when the reply arrives; only a non-null group opens the group
        // chat and closes this page.
        DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.loading));
        MessageApi.getInstance().createGroup(discussionName.toString(), getCheckedIdStr())
                .subscribe(new Action1<GroupBean>() {
                    @Override
                    public void call(GroupBean groupBean) {
                        DialogUtils.closeLoadingDialog();
                        if(groupBean != null){
                            RongIM.getInstance().startGroupChat(getActivity(), groupBean.getGroup_id(), groupBean.getName());
                            cancelActivity();
                        }
                    }
                });
    }

    /**
     * 创建讨论组
     */
    private void createDiscussion(){
        DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.loading));
        // Makes a Rong discussion from the same name and the id list; success closes the page, and
        // an error shows the error message in a toast.
        RongIM.getInstance().getRongIMClient().createDiscussion(getDiscussionName().toString(),
                getCheckedId(), new RongIMClient.CreateDiscussionCallback() {
                    @Override
                    public void onSuccess(String s) {
                        DialogUtils.closeLoadingDialog();
                        cancelActivity();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        DialogUtils.closeLoadingDialog();
                        ToastUtils.showShort("" + errorCode.getMessage());
                    }
                });
    }

    /**
     * 添加成员
     */
    private void addMemberGroup(){
        DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.loading));
        // Only a non-empty response sets the result and closes the page; the dialog closes either way.
        MessageApi.getInstance().addMemberGroup(mTargetId, getCheckedIdStr()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                DialogUtils.closeLoadingDialog();
                if(!TextUtils.isEmpty(s)){
                    // Uses the same result code 74 as the id-returning path.
                    setResult(74, new Intent());
                    cancelActivity();
                }
            }
        });
    }

    private void sendImageMessage(ImageMessage message, final FriendBean f) {
        // Sends the image as a private message to the tapped contact; on success the chat with
        // that contact opens and this page closes, and on error a short toast is shown.
        RongIM.getInstance().getRongIMClient().sendImageMessage(
                Conversation.ConversationType.PRIVATE, f.getAccount_id(), message, "",
                "", new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        ToastUtils.showShort("\u53d1\u9001\u5931\u8d25\uff01");
                    }

                    @Override
                    public void onSuccess(Message message) {
                        RongIM.getInstance().startPrivateChat(getActivity(), f.getAccount_id(), f.getName());
                        cancelActivity();
                    }

                    @Override
                    public void onProgress(Message message, int i) {
                    }
                });
    }

}
