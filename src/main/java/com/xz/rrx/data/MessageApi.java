/*
 * Wraps the message-related endpoints of mApiServiceInterface, inherited from BaseRest, in RxJava
 * Observables. Each mapper checks the response code: a non-zero code goes to ErrorUtil and yields
 * null (or 0 for counts), while a zero code unwraps the data. Friend and group results are also
 * written into local DBFlow tables and pushed into the RongIM caches, for example through
 * syncGroup, refreshUserInfoCache and refreshGroupInfoCache. Methods that return an Observable do
 * no work until a caller subscribes. The void methods subscribe themselves, and getFriendList
 * chains into getGroupList.
 */
package com.xz.rrx.data;

import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.text.TextUtils;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.xz.rrx.App;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.message.bean.FindFriendRequestBean;
import com.xz.rrx.activity.message.bean.FriendBean;
import com.xz.rrx.activity.message.bean.FriendInfoRequestBean;
import com.xz.rrx.activity.message.bean.FriendItemBean;
import com.xz.rrx.activity.message.bean.FriendRequestBean;
import com.xz.rrx.activity.message.bean.GroupBean;
import com.xz.rrx.activity.message.bean.GroupDetailBean;
import com.xz.rrx.activity.message.bean.GroupDetailRequestBean;
import com.xz.rrx.activity.message.bean.GroupRequestBean;
import com.xz.rrx.activity.message.bean.NewFriendBean;
import com.xz.rrx.activity.message.bean.NewFriendRequestBean;
import com.xz.rrx.activity.notice.bean.MessageState;
import com.xz.rrx.bean.TokenBean;
import com.xz.rrx.data.rest.BaseRest;
import com.xz.rrx.listener.DataCallBackListener;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.FileUtils;
import com.xz.rrx.utils.LogUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func1;

public class MessageApi extends BaseRest {


    /**
     * One shared instance, created on the first getInstance call and returned on every later call.
     */
    private static MessageApi mMessageApi;

    public static MessageApi getInstance() {
        if (mMessageApi == null) {
            mMessageApi = new MessageApi();
        }
        return mMessageApi;
    }

    /**
     * The Observable only drives the token request. The result reaches the caller through the
     * listener from inside RongIM's connect callbacks: onSuccess receives the token, and onFailure
     * receives a code string and a message.
     */
    public void getRongToken(final DataCallBackListener<String> listener) {
        mApiServiceInterface.getRongToken()
                .map(new Func1<TokenBean, String>() {
                    @Override
                    public String call(TokenBean tokenBean) {
                        // Each level is checked, so a missing body, data object or token string
                        // leads to the onFailure branch instead of an exception.
                        if (tokenBean != null && tokenBean.getData() != null && tokenBean.getData().getToken() != null) {
                            final String token = tokenBean.getData().getToken();
                            RongIM.connect(tokenBean.getData().getToken(), new RongIMClient.ConnectCallback() {
                                @Override
                                public void onTokenIncorrect() {
                                    // A rejected token starts the whole fetch again with the same
                                    // listener, so a new token is requested and connected.
                                    getRongToken(listener);
                                }

                                @Override
                                public void onSuccess(String s) {
                                    //连接融云成功
                                    listener.onSuccess(token);
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    //连接融云失败
                                    listener.onFailure(errorCode.getValue() + "", errorCode.getMessage());

                                }
                            });
                        } else {
                            listener.onFailure("error", "获取融云Token失败！");
                        }
                        // A marker value only; the empty subscriber below discards it.
                        return "end";
                    }
                })
                .compose(new DefaultTransform<String>())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {

                    }
                }, new Action1<Throwable>() {
                    // Request or mapping errors report the same failure message as a missing
                    // token.
                    @Override
                    public void call(Throwable throwable) {
                        listener.onFailure("error", "获取融云Token失败！");
                    }
                });

    }

    /**
     * When the code is 0, the local FriendBean table is replaced with the server's list. Existing
     * rows are deleted, and each friend is then saved with blacklist flag and status copied from
     * its list item. The friends are also returned in server order. A non-zero code gives null,
     * and a zero code with no data or list gives an empty list.
     */
    public Observable<List<FriendBean>> getFriendListData() {
        return mApiServiceInterface.getFriendList()
                .map(new Func1<FriendRequestBean, List<FriendBean>>() {
                    @Override
                    public List<FriendBean> call(FriendRequestBean friendRequestBean) {
                        List<FriendBean> value = null;
                        if (friendRequestBean.getCode() != 0) {
                            ErrorUtil.handleError(BaseActivity.curActivity, friendRequestBean.getCode(), friendRequestBean.getMessage());
                        } else {
                            value = new ArrayList();
                            if (friendRequestBean.getData() != null && friendRequestBean.getData().getList() != null) {
                                // The select serves only to decide whether the delete runs: the
                                // table is cleared only when the select result is non-null.
                                List<FriendBean> list = SQLite.select()
                                        .from(FriendBean.class)
                                        .queryList();
                                if (list != null) {
                                    SQLite.delete().from(FriendBean.class).query();
                                }

                                for (FriendItemBean f : friendRequestBean.getData().getList()) {
                                    // These values are copied before save so that the stored row
                                    // carries them. The item's status is stored as the friend's
                                    // state.
                                    f.getFriend().setIn_blacklist(f.getIn_blacklist());
                                    f.getFriend().setState(f.getStatus());
                                    try {
                                        f.getFriend().save();
                                    } catch (SQLiteConstraintException e) {
                                        // Stored meanwhile by getFriendInfoc (a message's sender):
                                        // saved again, it updates that row.
                                        f.getFriend().save();
                                    }
                                    value.add(f.getFriend());
                                }
                            }
                        }
                        return value;
                    }
                })
                .compose(new DefaultTransform<List<FriendBean>>());
    }

    /**
     * Subscribes by itself, and failures go to LOG_ERROR. The group list is refreshed only after a
     * non-null friend list, which means the friend response had code 0.
     */
    public void getFriendList() {


        //更新聊天列表和融云的好友列表
        getFriendListData().doOnNext(new Action1<List<FriendBean>>() {
            @Override
            public void call(List<FriendBean> s) {
                if (s != null) {
                    getGroupList();
                }
            }
        }).subscribe(Actions.empty(), LOG_ERROR);
    }

    /**
     * Returns the pending friend requests, with status rewritten to "2" for any entry whose
     * friend_status is "1". For example, an entry with friend_status "1" and status "0" comes out
     * with status "2".
     */
    public Observable<List<NewFriendBean>> getNewFriendList() {
        return mApiServiceInterface.getNewFriendList()
                .map(new Func1<NewFriendRequestBean, List<NewFriendBean>>() {
                    @Override
                    public List<NewFriendBean> call(NewFriendRequestBean newFriendRequestBean) {
                        List<NewFriendBean> list = null;
                        // A non-zero code leaves the list null, which the next map passes on.
                        if (newFriendRequestBean.getCode() != 0) {
                            ErrorUtil.handleError(BaseActivity.curActivity, newFriendRequestBean.getCode(), newFriendRequestBean.getMessage());
                        } else {
                            list = newFriendRequestBean.getData().getList();
                        }
                        return list;
                    }
                }).map(new Func1<List<NewFriendBean>, List<NewFriendBean>>() {
                    @Override
                    public List<NewFriendBean> call(List<NewFriendBean> newFriendBeen) {
                        // A null list is looped over as an empty list and is then passed on as
                        // null, not as an empty list.
                        for (NewFriendBean nf : newFriendBeen == null ? new ArrayList<NewFriendBean>() : newFriendBeen) {
                            if (nf.getFriend_status().equals("1")) {
                                nf.setStatus("2");
                            }
                        }
                        return newFriendBeen;
                    }
                })
                .compose(new DefaultTransform<List<NewFriendBean>>());
    }

    public Observable<String> handleNewFriend(String friend_id, String state) {
        return handleResult(mApiServiceInterface.handleNewFriend(friend_id, state));
    }


    /**
     * Requests page 1 with PAGE_ALL. When the code is 0, the local GroupBean table is replaced by
     * the server list and the groups are synced to RongIM. Any exception while deleting or saving
     * is printed and ignored, and the groups are still returned because the addAll call sits
     * outside the try.
     */
    public void getGroupList() {
        mApiServiceInterface.getGroupList(1, PAGE_ALL)
                .map(new Func1<GroupRequestBean, List<GroupBean>>() {
                    @Override
                    public List<GroupBean> call(GroupRequestBean groupRequestBean) {
                        List<GroupBean> value = null;
                        if (groupRequestBean.getCode() != 0) {
                            ErrorUtil.handleError(BaseActivity.curActivity, groupRequestBean.getCode(), groupRequestBean.getMessage());
                        } else {
                            value = new ArrayList<>();
                            if (groupRequestBean.getData() != null && groupRequestBean.getData().getList() != null) {
                                try {
                                    List<GroupBean> list = SQLite.select()
                                            .from(GroupBean.class)
                                            .queryList();
                                    if (list != null) {
                                        SQLite.delete().from(GroupBean.class).query();
                                    }
                                    for (GroupBean g : groupRequestBean.getData().getList()) {
                                        g.save();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                value.addAll(groupRequestBean.getData().getList());
                            }
                        }
                        return value;
                    }
                }).map(new Func1<List<GroupBean>, Object>() {
            @Override
            public Object call(List<GroupBean> groupBeen) {
                // Null only when the code was non-zero. An empty list gets through, but
                // sysGroupData then skips the sync.
                if (groupBeen != null) {
                    sysGroupData(groupBeen);
                }

                // The stream carries no value; this map only triggers the RongIM sync.
                return null;
            }
        })
                .compose(new DefaultTransform<Object>()).subscribe(Actions.empty(), LOG_ERROR);
    }

    /**
     * Builds a RongIM Group from each bean's id, name and avatar URI (null when the avatar is
     * null). The Groups are synced only when at least one exists and both the RongIM instance and
     * its client are available. The result of the sync is only logged.
     */
    private void sysGroupData(List<GroupBean> data) {
        List<Group> grouplist = new ArrayList<>();
        Uri uri;
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                String id = data.get(i).getGroup_id();
                String name = data.get(i).getName();
                if (data.get(i).getAvatar() != null) {
                    uri = Uri.parse(data.get(i).getAvatar());
                    grouplist.add(new Group(id, name, uri));
                } else {
                    grouplist.add(new Group(id, name, null));
                }

            }
        }

        if (grouplist.size() > 0) {
            if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                RongIM.getInstance().getRongIMClient().syncGroup(grouplist, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtils.d("---syncGroup-onSuccess---");


                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUtils.d("---syncGroup-onError---" + errorCode);
                    }
                });
            }
        }
    }


    /**
     * Fetches one account's info. When the code is 0, the info is saved locally with state taken
     * from friend_status, and RongIM's user cache is refreshed. A non-zero code gives null. A
     * failed save is logged with name and account id, and the cache is still refreshed.
     */
    public Observable<FriendBean> getFriendInfoc(String account_id) {
        return mApiServiceInterface.getFriendInfo(account_id)
                .map(new Func1<FriendInfoRequestBean, FriendBean>() {
                    @Override
                    public FriendBean call(FriendInfoRequestBean friendInfoRequestBean) {
                        FriendBean bean = null;
                        if (friendInfoRequestBean.getCode() != 0) {
                            ErrorUtil.errorMessage(friendInfoRequestBean.getMessage(), friendInfoRequestBean.getCode());
                        } else {
                            bean = friendInfoRequestBean.getData();
                        }
                        return bean;
                    }
                })
                .map(new Func1<FriendBean, FriendBean>() {
                    @Override
                    public FriendBean call(FriendBean friendBean) {
                        if (friendBean == null) {
                            friendBean = null;
                        } else {
                            try {
                                friendBean.setState(friendBean.getFriend_status());
                                friendBean.save();
                            } catch (Exception e) {
                                LogUtils.e(friendBean.getName() + " " + friendBean.getAccount_id());
                            }
                            if (RongIM.getInstance() != null) {
                                // friendToUserInfo may set the avatar to the default image after
                                // the save, so the returned bean can hold that file URI while the
                                // stored row keeps the empty value.
                                RongIM.getInstance().refreshUserInfoCache(friendToUserInfo(friendBean));
                            }
                        }
                        return friendBean;
                    }
                })
                .compose(new DefaultTransform<FriendBean>())
                ;
    }

    /**
     * Fire-and-forget form: it subscribes for the local save and cache refresh only, and errors go
     * to LOG_ERROR.
     */
    public void getFriendInfo(String account_id) {
        getFriendInfoc(account_id).subscribe(Actions.empty(), LOG_ERROR);
    }

    private UserInfo friendToUserInfo(FriendBean friendBean) {
        UserInfo info = null;
        if (friendBean == null) {
            info = null;
        } else {
            if (TextUtils.isEmpty(friendBean.getAvatar())) {
                friendBean.setAvatar("file://" + FileUtils.getDefaultImg(App.getContext()));
            }
            String org_name = "";
            if (!TextUtils.isEmpty(friendBean.getOrg_name())) {
                org_name = "(" + friendBean.getOrg_name() + ")";
            }
            info = new UserInfo(friendBean.getAccount_id(), friendBean.getName() + org_name, Uri.parse(friendBean.getAvatar()));
        }
        return info;
    }

    /**
     * Returns the matching accounts when the code is 0, otherwise null after
     * ErrorUtil.errorMessage. Nothing is stored locally.
     */
    public Observable<List<FriendBean>> findFriendByUsername(String username) {
        return mApiServiceInterface.findFriend(username)
                .map(new Func1<FindFriendRequestBean, List<FriendBean>>() {
                    @Override
                    public List<FriendBean> call(FindFriendRequestBean findFriendRequestBean) {
                        List<FriendBean> list = null;
                        if (findFriendRequestBean.getCode() != 0) {
                            ErrorUtil.errorMessage(findFriendRequestBean.getMessage(), findFriendRequestBean.getCode());
                        } else {
                            list = findFriendRequestBean.getData().getList();
                        }
                        return list;
                    }
                })
                .compose(new DefaultTransform<List<FriendBean>>())
                ;
    }

    public Observable<String> uploadContact(String data) {
        return handleResult(mApiServiceInterface.uploadContact(data));
    }

    /**
     * Parses the same response type as findFriendByUsername, with the same null-on-error rule and
     * no local storage.
     */
    public Observable<List<FriendBean>> getRegisterContact() {
        return mApiServiceInterface.getRegisterContact()
                .map(new Func1<FindFriendRequestBean, List<FriendBean>>() {
                    @Override
                    public List<FriendBean> call(FindFriendRequestBean friendRequestBean) {
                        List<FriendBean> list = null;
                        if (friendRequestBean.getCode() != 0) {
                            ErrorUtil.errorMessage(friendRequestBean.getMessage(), friendRequestBean.getCode());
                        } else {
                            list = friendRequestBean.getData().getList();
                        }
                        return list;
                    }
                }).compose(new DefaultTransform<List<FriendBean>>());
    }

    public Observable<String> addFriend(String account_id, String role) {
        return handleResult(mApiServiceInterface.addFriend(account_id, role));
    }

    /**
     * Sends an empty string as the role.
     */
    public Observable<String> addFriend(String account_id) {
        return addFriend(account_id, "");
    }

    public Observable<String> addMultiFriend(String account_ids) {
        return handleResult(mApiServiceInterface.addMultiFriend(account_ids));
    }


    public Observable<String> deleteFriend(String account_id) {
        return handleResult(mApiServiceInterface.deleteFriend(account_id));
    }

    /**
     * When the code is 0, the new group is saved to the local table and RongIM's group cache is
     * refreshed through detailToGroup. Only the name and id are kept in the returned GroupBean.
     */
    public Observable<GroupBean> createGroup(String name, String account_ids) {
        return mApiServiceInterface.createGroup(name, account_ids)
                .map(new Func1<GroupDetailRequestBean, GroupBean>() {
                    @Override
                    public GroupBean call(GroupDetailRequestBean groupDetailRequestBean) {
                        GroupBean bean = null;
                        if (groupDetailRequestBean.getCode() != 0) {
                            ErrorUtil.errorMessage(groupDetailRequestBean.getMessage(), groupDetailRequestBean.getCode());
                        } else {
                            bean = detailToGroup(groupDetailRequestBean.getData());
                        }
                        return bean;
                    }
                }).compose(new DefaultTransform<GroupBean>());
    }

    private Group groupBToGroup(GroupBean groupBean) {
        // The avatar is always passed as null, so the cached group has no image.
        return groupBean == null ? null : new Group(groupBean.getGroup_id(), groupBean.getName(), null);
    }

    /**
     * Returns null when bean is null. In that case the RongIM cache is not touched. A failed
     * save is ignored and the group is still returned.
     */
    private GroupBean detailToGroup(GroupDetailBean bean) {
        // Copying the fields and saving share one try. If setGroup_id or save throws for a
        // non-null bean, the rest is skipped, and the partly filled group is still cached and
        // returned.
        GroupBean groupBean = new GroupBean();
        try {
            groupBean.setName(bean.getName());
            groupBean.setGroup_id(bean.getGroup_id());
            groupBean.save();
        } catch (Exception e) {
            if (bean == null) {
                return null;
            }
        }
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().refreshGroupInfoCache(groupBToGroup(groupBean));
        }

        return groupBean;

    }

    /**
     * detailToGroup is called only for its side effects, the local save and the cache refresh. The
     * caller gets the full detail bean, not the GroupBean.
     */
    public Observable<GroupDetailBean> getGroup(String group_id) {
        return mApiServiceInterface.getGroupDetail(group_id)
                .map(new Func1<GroupDetailRequestBean, GroupDetailBean>() {
                    @Override
                    public GroupDetailBean call(GroupDetailRequestBean groupDetailRequestBean) {
                        GroupDetailBean bean = null;
                        if (groupDetailRequestBean.getCode() != 0) {
                            ErrorUtil.errorMessage(groupDetailRequestBean.getMessage(), groupDetailRequestBean.getCode());
                        } else {
                            detailToGroup(groupDetailRequestBean.getData());
                            bean = groupDetailRequestBean.getData();
                        }
                        return bean;
                    }
                })
                .compose(new DefaultTransform<GroupDetailBean>())
                ;
    }

    /**
     * This and the following group actions pass the endpoint's Observable through the shared
     * handleResult helper without mapping it here.
     */
    public Observable<String> deleteGroup(String group_id) {
        return handleResult(mApiServiceInterface.deleteGroup(group_id));
    }

    public Observable<String> quiteGroup(String group_id) {
        return handleResult(mApiServiceInterface.quitGroup(group_id));
    }

    public Observable<String> updateGroupName(String group_id, String name) {
        return handleResult(mApiServiceInterface.updateGroup(group_id, name));
    }

    public Observable<String> deleteMemberGroup(String group_id, String account_id) {
        return handleResult(mApiServiceInterface.deleteMemberGroup(group_id, account_id));
    }

    public Observable<String> addMemberGroup(String group_id, String account_id) {
        return handleResult(mApiServiceInterface.addMemberGroup(group_id, account_id));
    }

    /**
     * A non-zero code also yields 0, so callers cannot tell an error from having no new friend
     * requests.
     */
    public Observable<Integer> getNewFriendState() {
        return mApiServiceInterface.getNewFriendStatus()
                .map(new Func1<MessageState, Integer>() {
                    @Override
                    public Integer call(MessageState messageState) {
                        Integer count = 0;
                        if (messageState.getCode() != 0) {
                            ErrorUtil.errorMessage(messageState.getMessage(), messageState.getCode());
                        } else {
                            count = messageState.getData().getCount();
                        }
                        return count;
                    }
                }).compose(new DefaultTransform<Integer>());
    }

    public Observable<String> removeNewFriendState() {
        return handleResult(mApiServiceInterface.removeNewFriendStatus());
    }

}
