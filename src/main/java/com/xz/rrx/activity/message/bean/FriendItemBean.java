/*
 * Holds the six string columns of a FriendItemBean row through DBFlow's BaseModel, and fetches the
 * matching FriendBean from the local database on demand by comparing its account_id with
 * friend_account_id. FriendItemBean_Adapter reads and writes the package-visible fields directly,
 * while friend and in_blacklist exist only in memory.
 */
package com.xz.rrx.activity.message.bean;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class FriendItemBean extends BaseModel {

    /**
     * Left package-private so FriendItemBean_Adapter in this package can bind and load them
     * without accessors; friend_id is the table's primary key.
     */
    String friend_id;
    String status;
    String account_id;
    String account_role_id;
    String friend_account_id;
    String friend_role_id;


    /**
     * Not one of the adapter's columns, so it is neither bound nor loaded there; it is filled only
     * by setFriend or by the lookup in getFriend.
     */
    private FriendBean friend;
    /**
     * Also outside the adapter's columns, so it keeps whatever was set on this instance and reads
     * 0 on a row just loaded from the database.
     */
    private int in_blacklist;

    public int getIn_blacklist() {
        return in_blacklist;
    }

    public void setIn_blacklist(int in_blacklist) {
        this.in_blacklist = in_blacklist;
    }

    public void setFriend_id(String friend_id) {
        this.friend_id = friend_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setAccount_role_id(String account_role_id) {
        this.account_role_id = account_role_id;
    }

    public void setFriend_account_id(String friend_account_id) {
        this.friend_account_id = friend_account_id;
    }

    public void setFriend_role_id(String friend_role_id) {
        this.friend_role_id = friend_role_id;
    }


    /**
     * A non-null value here makes getFriend return it without querying; passing null lets the next
     * getFriend call query again.
     */
    public void setFriend(FriendBean friend) {
        this.friend = friend;
    }


    public String getFriend_id() {
        return friend_id;
    }

    public String getStatus() {
        return status;
    }

    public String getAccount_id() {
        return account_id;
    }

    public String getAccount_role_id() {
        return account_role_id;
    }

    public String getFriend_account_id() {
        return friend_account_id;
    }

    public String getFriend_role_id() {
        return friend_role_id;
    }

    public FriendBean getFriend() {
        // Lazily loaded from the local database on first access
        if (friend == null) {
            // If no FriendBean row has this friend_account_id, querySingle yields null, so the query runs
            // again on the next call. Once a friend is found it is kept, even if friend_account_id
            // changes later.
            friend = SQLite.select()
                    .from(FriendBean.class)
                    .where(FriendBean_Table.account_id.eq(friend_account_id))
                    .querySingle();
        }
        return friend;
    }
}
