/*
 * Searches the signed-in user's locally stored friends and chat messages as the user types, and
 * shows matches in a friend list and a chat-history list. Each text change runs the same path:
 * cleanWindow empties the results, search picks the scope from search_type, getFriend and
 * getHistoryChat load their tables from SQLite once into caches, the filter methods add matches to
 * the result lists, and handleData decides what to show through bindChat and bindFriend. An empty
 * search_type means both categories, each trimmed to three rows with a "more" row, and "friend" or
 * "history_chat" means one full list. Tapping a chat result opens a Rong private or group chat,
 * and tapping a friend opens the user info screen.
 */
package com.xz.rrx.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.member.UserInfoActivity;
import com.xz.rrx.activity.message.adapter.ChatHistoryAdapter;
import com.xz.rrx.activity.message.adapter.SearchFriendAdapter;
import com.xz.rrx.activity.message.bean.FriendBean;
import com.xz.rrx.activity.message.bean.FriendBean_Table;
import com.xz.rrx.activity.message.bean.GroupBean;
import com.xz.rrx.activity.message.bean.GroupBean_Table;
import com.xz.rrx.activity.message.bean.GroupDetailBean;
import com.xz.rrx.activity.message.bean.MessageBean;
import com.xz.rrx.activity.message.bean.MessageBean_Table;
import com.xz.rrx.data.MessageApi;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SearchMessageActivity extends BaseActivity {

    private FamiliarRecyclerView mRecyclerChat, mRecyclerFriend;
    private LinearLayout lin_search,
            lin_friend_list,
            lin_chat_list,
            lin_chat_more,
            lin_friend_more, lin_search_username;
    private ChatHistoryAdapter mChatAdapter;
    private SearchFriendAdapter mFriendAdapter;
    private TextView text_empty, text_search_username;
    private String search_type;//搜索类型 1.friend 朋友 2.history_chat 历史记录
    private ImageView img_left;
    private EditText edit_search;
    /**
     * Match lists filled by the filter methods. The filters only ever add to them, so cleanWindow
     * must empty them before each new search.
     */
    private List<FriendBean> mFriendResults = new ArrayList<>();
    private List<MessageBean> mChatResults = new ArrayList<>();
    /**
     * Caches of every friend row and every relevant message row. They are loaded from the database
     * on the first search that finds them empty, and every later keystroke filters these in-memory
     * lists instead of querying again.
     */
    private List<FriendBean> mFriendBeans = new ArrayList<>();
    private List<MessageBean> mChatBeans = new ArrayList<>();
    private static final int SEARCH_COUNT = 50;
    private int page = 1;
    /**
     * Last trimmed query, set by search. handleData puts it in the "no result" text, and the
     * username lookup and its empty text read it too.
     */
    private String key;
    /**
     * Set only in onCreate, when the screen is opened already locked to one scope. isFirentInto
     * turns on the row that offers a server lookup by username when no local friend matches.
     */
    private boolean isFirentInto = false, isChatInto = false;
    private String targetId; //搜索聊天记录的时候被限定的聊天ID

    @Override
    protected int getLayoutView() {
        return R.layout.activity_search_message;
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        relaTop.setVisibility(View.GONE);
        edit_search = get(R.id.edit_search);
        lin_search = get(R.id.lin_search);
        img_left = get(R.id.img_left);
        mRecyclerChat = get(R.id.recycler_search_chat);
        mRecyclerFriend = get(R.id.recycler_search_friend);
        lin_friend_list = get(R.id.lin_friend_list);
        lin_chat_list = get(R.id.lin_chat_list);
        text_empty = get(R.id.text_empty);
        lin_chat_more = get(R.id.lin_chat_more);
        lin_friend_more = get(R.id.lin_friend_more);
        lin_search_username = get(R.id.lin_search_username);
        text_search_username = get(R.id.text_search_username);
        setOnClickListener(this, R.id.btn_cancel, R.id.lin_search_friend,
                R.id.lin_search_chat, R.id.img_left, R.id.lin_chat_more, R.id.lin_friend_more,
                R.id.lin_search_username);
        edit_search.addTextChangedListener(watcher);
        initListView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        search_type = getIntent().getStringExtra("search_type");
        targetId = getIntent().getStringExtra("target_id");
        // In a locked mode the category chooser and both "more" rows are hidden. Only "friend" or
        // "history_chat" set a flag and a hint; any other value is still kept in search_type.
        if (!TextUtils.isEmpty(search_type)) {
            lin_search.setVisibility(View.GONE);
            lin_chat_more.setVisibility(View.GONE);
            lin_friend_more.setVisibility(View.GONE);
            if (search_type.equals("friend")) {
                isFirentInto = true;
                edit_search.setHint(getString(R.string.search_friend));
            } else if (search_type.equals("history_chat")) {
                isChatInto = true;
                edit_search.setHint(getString(R.string.search_history_chat));
            }
        }
        // Waits 500 ms on the main thread, then focuses the field and opens the soft keyboard.
        Observable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                edit_search.requestFocus();
                Utils.showInput(edit_search, getActivity());
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lin_search_username:
                // Runs a server lookup for the last key and hides the row so it is not tapped
                // twice.
                lin_search_username.setVisibility(View.GONE);
                findFriendByUsername(key);
                break;
            case R.id.img_left:
                // Back to the combined mode. search_type is cleared before the text is emptied, so
                // the watcher's empty-text branch sees no scope and shows the category chooser
                // again.
                search_type = "";
                img_left.setVisibility(View.GONE);
                lin_search.setVisibility(View.VISIBLE);
                edit_search.setText("");
                cleanWindow();
                edit_search.setHint(getString(R.string.search));
                break;
            case R.id.btn_cancel:
                Utils.hideInput(getActivity());
                cancelActivity();
                break;
            case R.id.lin_search_friend: //查找朋友
                // Choosing a category only sets the scope and the hint. Nothing is searched until
                // the text changes.
                search_type = "friend";
                img_left.setVisibility(View.VISIBLE);
                lin_search.setVisibility(View.GONE);
                edit_search.setHint(getString(R.string.search_friend));
                break;
            case R.id.lin_search_chat://查找历史记录
                search_type = "history_chat";
                img_left.setVisibility(View.VISIBLE);
                lin_search.setVisibility(View.GONE);
                edit_search.setHint(getString(R.string.search_history_chat));
                break;
            case R.id.lin_friend_more:
                // Opens the full friend list behind the three-row preview by switching to the
                // single-category mode and running the search again.
                search_type = "friend";
                img_left.setVisibility(View.VISIBLE);
                // The results are cleared first, because the filters append.
                cleanWindow();
                search();
                break;
            case R.id.lin_chat_more:
                search_type = "history_chat";
                img_left.setVisibility(View.VISIBLE);
                cleanWindow();
                search();
                break;
        }
    }

    /**
     * Binds an empty chat adapter so the recycler has an adapter before any search runs. bindChat
     * replaces it with a new adapter on each result.
     */
    private void initListView() {
        mChatAdapter = new ChatHistoryAdapter(mRecyclerChat);
        mChatAdapter.setDatas(mChatResults);
        mRecyclerChat.setAdapter(mChatAdapter);
        mChatAdapter.setClick(new AdapterClickListener<MessageBean>() {
            @Override
            public void onClick(MessageBean o) {
                if (RongIM.getInstance() != null) {
                    // Private chats are resolved through the local friend row and group chats
                    // through the local group row. Other conversation types do nothing.
                    if (o.getTypeName().equals(Conversation.ConversationType.PRIVATE.getName())) {
                        FriendBean bean = SQLite.select().from(FriendBean.class)
                                .where(FriendBean_Table.account_id.eq(o.getTargetId()))
                                .querySingle();
                        RongIM.getInstance().startPrivateChat(getActivity(), bean.getAccount_id(), bean.getName());
                    } else if (o.getTypeName().equals(Conversation.ConversationType.GROUP.getName())) {
                        GroupBean groupBean = SQLite.select().from(GroupBean.class)
                                .where(GroupBean_Table.group_id.eq(o.getTargetId()))
                                .querySingle();
                        RongIM.getInstance().startGroupChat(getActivity(), groupBean.getGroup_id(), groupBean.getName());
                    }
                }
            }
        });
    }

    /**
     * A blank key does nothing. In the combined mode both lookups run one after the other and each
     * one calls handleData. The first call therefore draws the friends alone, and the second
     * redraws with the chat matches added.
     */
    private void search() {
        key = edit_search.getText().toString().trim();
        if (!TextUtils.isEmpty(key)) {
            // An empty search_type selects both categories. This is the state after img_left or
            // when no "search_type" extra was given.
            if (TextUtils.isEmpty(search_type) || search_type.equals("")) {
                getFriend();
                getHistoryChat();
            } else {
                if (search_type.equals("friend")) {
                    getFriend();
                } else if (search_type.equals("history_chat")) {
                    getHistoryChat();
                }
            }
        }
    }

    /**
     * Loads all friends only while the cache is empty, then filters by the key. If the table has
     * no rows, the cache stays empty and the query runs again on the next keystroke.
     */
    private void getFriend() {
        if (mFriendBeans != null && mFriendBeans.size() > 0) {
            filterFriendKey(key);
        } else {
            if (mFriendBeans != null && mFriendBeans.size() == 0) {
                mFriendBeans = SQLite.select().from(FriendBean.class).queryList();
            }
            filterFriendKey(key);
        }
    }

    private void getHistoryChat() {
        if (mChatBeans != null && mChatBeans.size() > 0) {
            filterChatKey(key);
        } else {
            // The account id is read from preferences under "cur_account_id". It is used only when
            // no conversation id was passed in.
            String cur_user = mPreferenceUtils.getStringParam("cur_account_id");
            if (mChatBeans.size() == 0) {
                // With a target_id the cache holds only that conversation's messages. Without one
                // it holds every message stored for the current account.
                if (!TextUtils.isEmpty(targetId)) {
                    mChatBeans = SQLite.select().from(MessageBean.class)
                            .where(MessageBean_Table.targetId.eq(targetId))
                            .queryList();
                } else {
                    mChatBeans = SQLite.select().from(MessageBean.class)
                            .where(MessageBean_Table.curUser.eq(cur_user))
                            .queryList();
                }
                LogUtils.e("聊天记录长度" + mChatBeans.size());
            }
            filterChatKey(key);
        }
    }

    /**
     * 筛选朋友
     *
     * @param key 关键字
     */
    private void filterFriendKey(String key) {
        // Utils.filterKey decides whether a name matches. Every match is added to mFriendResults
        // without a duplicate check, and handleData is then called to draw the result.
        if (!TextUtils.isEmpty(key)) {
            for (FriendBean f : mFriendBeans) {
                if (Utils.filterKey(f.getName(), key)) {
                    mFriendResults.add(f);
                }
            }
            handleData();
        }
    }

    /**
     * 筛选聊天记录
     *
     * @param key 关键字
     */
    private void filterChatKey(String key) {
        // Messages with an empty content or an empty name are skipped. A message counts as a match
        // if either its content or its name passes Utils.filterKey.
        if (!TextUtils.isEmpty(key) && mChatBeans != null) {
            for (MessageBean c : mChatBeans) {
                if (!TextUtils.isEmpty(c.getMessageContent()) &&
                        !TextUtils.isEmpty(c.getMessageName())) {
                    if (Utils.filterKey(c.getMessageContent().toString(), key) || Utils.filterKey(c.getMessageName(), key)) {
                        mChatResults.add(c);
                    }
                }
            }
            LogUtils.e("长度" + mChatResults.size());
            handleData();
        }
    }

    /**
     * Empties both result lists and hides both lists and the empty text. The "more" rows and the
     * username row are not touched here.
     */
    private void cleanWindow() {
        if (mFriendResults != null && mFriendResults.size() > 0) {
            mFriendResults.clear();
        }
        if (mChatResults != null && mChatResults.size() > 0) {
            mChatResults.clear();
        }
        if (lin_chat_list.isShown()) {
            lin_chat_list.setVisibility(View.GONE);
        }
        if (lin_friend_list.isShown()) {
            lin_friend_list.setVisibility(View.GONE);
        }
        if (text_empty.isShown()) {
            text_empty.setVisibility(View.GONE);
        }
    }

    private void handleData() {
        // The key is HTML-encoded before it is wrapped in the font tag, so markup typed into the
        // query shows as text when Html.fromHtml parses the message.
        String empty = getString(R.string.search_msg_1)
                + "<font color='#1992F5'>"
                + TextUtils.htmlEncode(key)
                + "</font>"
                + getString(R.string.search_msg_2);
        // Combined mode: each category shows at most three rows. For example, with 5 chat matches
        // and 2 friend matches, the first 3 chats are bound and lin_chat_more is shown, while both
        // friends are bound and lin_friend_more is hidden.
        if (TextUtils.isEmpty(search_type)) {
            int org_count = mChatResults.size();
            int product_count = mFriendResults.size();
            // The empty text is shown only when both categories have nothing. One category with
            // matches is enough to hide it.
            if ((mChatResults != null && org_count != 0) || (mFriendResults != null && product_count != 0)) {
                text_empty.setVisibility(View.GONE);
                List<FriendBean> pros = new ArrayList<>();
                List<MessageBean> orgs = new ArrayList<>();
                // From 1 to 3 matches the whole list is bound. A count of 0 falls through both
                // branches, so that list stays hidden by the earlier cleanWindow.
                if ((org_count < 3 || org_count == 3) && org_count > 0) {
                    bindChat(mChatResults);
                    if (lin_chat_more.isShown()) {
                        lin_chat_more.setVisibility(View.GONE);
                    }
                } else if (org_count > 3) {
                    lin_chat_more.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 3; i++) {
                        orgs.add(mChatResults.get(i));
                    }
                    bindChat(orgs);
                }

                if ((product_count > 0) && (product_count < 3 || product_count == 3)) {
                    lin_friend_more.setVisibility(View.GONE);
                    bindFriend(mFriendResults);
                    if (lin_friend_more.isShown()) {
                        lin_friend_more.setVisibility(View.GONE);
                    }
                } else if (product_count > 3) {
                    lin_friend_more.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 3; i++) {
                        pros.add(mFriendResults.get(i));
                    }
                    bindFriend(pros);
                }
            } else {
                LogUtils.e("空");
                // The combined empty message names both categories after the highlighted key.
                String msg = empty
                        + getString(R.string.history_chat)
                        + getString(R.string.search_msg_3)
                        + getString(R.string.friend);
                text_empty.setVisibility(View.VISIBLE);
                text_empty.setText(Html.fromHtml(msg));
            }
        } else {
            // Single-category mode binds the whole result list with no three-row limit.
            if (search_type.equals("history_chat")) {
                if (mChatResults == null || mChatResults.size() == 0) {
                    String msg = empty + getString(R.string.history_chat);
                    text_empty.setVisibility(View.VISIBLE);
                    text_empty.setText(Html.fromHtml(msg));
                } else {
                    bindChat(mChatResults);
                }
            } else if (search_type.equals("friend")) {
                lin_friend_more.setVisibility(View.GONE);
                if (mFriendResults == null || mFriendResults.size() == 0) {
                    // When the screen was opened in friend mode, a local miss shows the quoted key
                    // on the username lookup row instead of the empty text.
                    if (isFirentInto){
                        text_search_username.setText("“" + key + "”");
                    }else {
                        String msg = empty + getString(R.string.friend);
                        text_empty.setVisibility(View.VISIBLE);
                        text_empty.setText(Html.fromHtml(msg));
                    }
                } else {
                    bindFriend(mFriendResults);
                }
            }
        }
    }

    /**
     * A new adapter is created for each result set. Its click handler goes through sendPrivate and
     * sendGroup, which can still open a chat when no local row exists.
     */
    private void bindChat(List<MessageBean> data) {
        if (!lin_chat_list.isShown()) {
            lin_chat_list.setVisibility(View.VISIBLE);
        }
        mChatAdapter = new ChatHistoryAdapter(mRecyclerChat);
        mChatAdapter.setDatas(data);
        mRecyclerChat.setAdapter(mChatAdapter);
        mChatAdapter.setClick(new AdapterClickListener<MessageBean>() {
            @Override
            public void onClick(MessageBean o) {
                if (RongIM.getInstance() != null) {
                    if (o.getTypeName().equals(Conversation.ConversationType.PRIVATE.getName())) {
                        sendPrivate(o.getTargetId());
                    } else if (o.getTypeName().equals(Conversation.ConversationType.GROUP.getName())) {
                        sendGroup(o.getTargetId());
                    }
                }
            }
        });
    }


    /**
     * Looks up the friend locally first. If there is no row, it asks MessageApi for the friend's
     * data and starts the private chat in the callback.
     */
    private void sendPrivate(String id) {
        FriendBean bean = SQLite.select().from(FriendBean.class)
                .where(FriendBean_Table.account_id.eq(id))
                .querySingle();
        if (bean != null) {
            RongIM.getInstance().startPrivateChat(getActivity(), bean.getAccount_id(), bean.getName());
        } else {
            MessageApi.getInstance().getFriendInfoc(id).subscribe(new Action1<FriendBean>() {
                @Override
                public void call(FriendBean friendBean) {
                    RongIM.getInstance().startPrivateChat(getActivity(), friendBean.getAccount_id(), friendBean.getName());
                }
            });
        }
    }

    /**
     * Same order as sendPrivate for groups: the local group row first, then a request to
     * MessageApi.getGroup.
     */
    private void sendGroup(String id) {
        GroupBean groupBean = SQLite.select().from(GroupBean.class)
                .where(GroupBean_Table.group_id.eq(id))
                .querySingle();
        if (groupBean != null) {
            RongIM.getInstance().startGroupChat(getActivity(), groupBean.getGroup_id(), groupBean.getName());
        } else {
            MessageApi.getInstance().getGroup(id).subscribe(new Action1<GroupDetailBean>() {
                @Override
                public void call(GroupDetailBean bean) {
                    RongIM.getInstance().startGroupChat(getActivity(), bean.getGroup_id(), bean.getName());
                }
            });
        }
    }

    /**
     * A new adapter is created for each friend list. A tap opens UserInfoActivity for that
     * account, marked as a detail view coming from the search.
     */
    private void bindFriend(List<FriendBean> data) {
        if (!lin_friend_list.isShown()) {
            lin_friend_list.setVisibility(View.VISIBLE);
        }
        mFriendAdapter = new SearchFriendAdapter(mRecyclerFriend);
        mFriendAdapter.setDatas(data);
        mRecyclerFriend.setAdapter(mFriendAdapter);
        mFriendAdapter.setClick(new AdapterClickListener<FriendBean>() {
            @Override
            public void onClick(FriendBean o) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                intent.putExtra("account_id", o.getAccount_id());
                intent.putExtra("is_detail", true);
                intent.putExtra("is_search", true); //是否来自搜索
                // onActivityResult compares the returned result code with the same number 74 to
                // decide whether to close this screen.
                startActivityForResult(intent, 74);
            }
        });
    }

    private void findFriendByUsername(String username) {
        // Server search by username. An empty or null result shows the friend-only empty message
        // built from key, and any matches replace the friend list.
        MessageApi.getInstance().findFriendByUsername(username).subscribe(new Action1<List<FriendBean>>() {
            @Override
            public void call(List<FriendBean> friendBeen) {
                if (friendBeen == null || friendBeen.size() == 0) {
                    String empty = getString(R.string.search_msg_1)
                            + "<font color='#1992F5'>"
                            + TextUtils.htmlEncode(key)
                            + "</font>"
                            + getString(R.string.search_msg_2);
                    String msg = empty + getString(R.string.friend);
                    text_empty.setVisibility(View.VISIBLE);
                    text_empty.setText(Html.fromHtml(msg));
                } else {
                    bindFriend(friendBeen);
                }
            }
        });
    }

    /**
     * Each edit reruns the whole search from the caches. Nonblank text clears the window first,
     * because the filters only add to the result lists.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s.toString().trim())) {
                if (lin_search.isShown()) {
                    lin_search.setVisibility(View.GONE);
                }
                // In friend mode the username lookup row is shown and updated with the trimmed
                // text on every change, before the local search runs.
                if (isFirentInto){
                    lin_search_username.setVisibility(View.VISIBLE);
                    text_search_username.setText("“" + s.toString().trim() + "”");
                }
                cleanWindow();
                search();
            } else {
                // Blank text in the combined mode brings back the category chooser and hides the
                // empty text. In a single mode the chooser stays hidden and the empty text is left
                // as it was.
                if (TextUtils.isEmpty(search_type) || search_type.equals("")) {
                    if (text_empty.isShown()) {
                        text_empty.setVisibility(View.GONE);
                    }
                    lin_search.setVisibility(View.VISIBLE);
                }
                lin_friend_list.setVisibility(View.GONE);
                lin_chat_list.setVisibility(View.GONE);
                if (isFirentInto){
                    lin_search_username.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the user info screen returned result code 74: close the search as well
        if (resultCode==74){
            cancelActivity();
        }
    }
}
