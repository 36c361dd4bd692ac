/*
 * Maps FriendBean objects to and from rows of a SQLite table named FriendBean, following the
 * DBFlow ModelAdapter contract. Writing goes one of two ways: bindToInsertValues fills
 * ContentValues keyed by column name, and bindToInsertStatement binds 30 positional parameters of
 * the INSERT text from getInsertStatementQuery. Reading goes through loadFromCursor, which fills
 * an instance made by newInstance. Every field is read and written through static getter and
 * setter pairs on UserBean_Helper, and column keys and property lookups come from
 * FriendBean_Table. Row identity rests on account_id alone, which getPrimaryConditionClause turns
 * into the match condition that exists counts against.
 */
package com.xz.rrx.activity.message.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.xz.rrx.activity.user.bean.UserBean_Helper;

/**
 * Holds no fields, so every method works only from its arguments and the static FriendBean_Table
 * and UserBean_Helper members, and one instance can serve any number of beans.
 */
public final class FriendBean_Adapter extends ModelAdapter<FriendBean> {
    public FriendBean_Adapter(DatabaseHolder databaseHolder) {
    }

    /**
     * The class token lets library queries, such as the Select in exists, name this table by model
     * type instead of by string.
     */
    public final Class<FriendBean> getModelClass() {
        return FriendBean.class;
    }

    /**
     * Backticks quote the identifier in SQLite, so the name is read as an identifier even if it
     * matched a keyword. The same quoted name appears in the insert, compiled and creation
     * queries, and all of them must change together on a rename.
     */
    public final String getTableName() {
        return "`FriendBean`";
    }

    /**
     * Delegates to FriendBean_Table, so the list of column properties has one definition, shared
     * with getProperty.
     */
    public final IProperty[] getAllColumnProperties() {
        return FriendBean_Table.getAllColumnProperties();
    }

    /**
     * Fills ContentValues with all 30 columns, keyed by each property's cursor key. Each text
     * column gets either its value or an explicit putNull, so the key is always present and an
     * update from these values overwrites a stored value with NULL rather than leaving it. The
     * four int columns have no null branch and are always written. Each getter is called twice,
     * once to test and once to store, so both calls must return the same value.
     */
    public final void bindToInsertValues(ContentValues contentValues, FriendBean _friendBean) {
        // account_id is also the primary key, yet it is written here like any other column, so the
        // values used for an update carry the key as well.
        if (UserBean_Helper.getAccount_id(_friendBean) != null) {
            contentValues.put(FriendBean_Table.account_id.getCursorKey(), UserBean_Helper.getAccount_id(_friendBean));
        } else {
            contentValues.putNull(FriendBean_Table.account_id.getCursorKey());
        }
        if (UserBean_Helper.getUsername(_friendBean) != null) {
            contentValues.put(FriendBean_Table.username.getCursorKey(), UserBean_Helper.getUsername(_friendBean));
        } else {
            contentValues.putNull(FriendBean_Table.username.getCursorKey());
        }
        if (UserBean_Helper.getName(_friendBean) != null) {
            contentValues.put(FriendBean_Table.name.getCursorKey(), UserBean_Helper.getName(_friendBean));
        } else {
            contentValues.putNull(FriendBean_Table.name.getCursorKey());
        }
        if (UserBean_Helper.getAvatar(_friendBean) != null) {
            contentValues.put(FriendBean_Table.avatar.getCursorKey(), UserBean_Helper.getAvatar(_friendBean));
        } else {
            contentValues.putNull(FriendBean_Table.avatar.getCursorKey());
        }
        if (UserBean_Helper.getEmail(_friendBean) != null) {
            contentValues.put(FriendBean_Table.email.getCursorKey(), UserBean_Helper.getEmail(_friendBean));
        } else {
            contentValues.putNull(FriendBean_Table.email.getCursorKey());
        }
        if (UserBean_Helper.getPhone(_friendBean) != null) {
            contentValues.put(FriendBean_Table.phone.getCursorKey(), UserBean_Helper.getPhone(_friendBean));
        } else {
            contentValues.putNull(FriendBean_Table.phone.getCursorKey());
        }
        if (UserBean_Helper.getWeixin(_friendBean) != null) {
            contentValues.put(FriendBean_Table.weixin.getCursorKey(), UserBean_Helper.getWeixin(_friendBean));
        } else {
            contentValues.putNull(FriendBean_Table.weixin.getCursorKey());
        }
        if (UserBean_Helper.getGender(_friendBean) != null) {
            contentValues.put(FriendBean_Table.gender.getCursorKey(), UserBean_Helper.getGender(_friendBean));
        } else {
            contentValues.putNull(FriendBean_Table.gender.getCursorKey());
        }
        if (UserBean_Helper.getBirthday(_friendBean) != null) {
            contentValues.put(FriendBean_Table.birthday.getCursorKey(), UserBean_Helper.getBirthday(_friendBean));
        } else {
            contentValues.putNull(FriendBean_Table.birthday.getCursorKey());
        }
        if (UserBean_Helper.getProvince_id(_friendBean) != null) {
            contentValues.put(FriendBean_Table.province_id.getCursorKey(), UserBean_Helper.getProvince_id(_friendBean));
        } else {
            contentValues.putNull(FriendBean_Table.province_id.getCursorKey());
        }
        // city_id is a primitive int, boxed with Integer.valueOf so the Integer overload of put is
        // chosen. An unset field is written as 0, not NULL, and loadFromCursor reads a NULL back
        // as 0, so a stored 0 and a missing value cannot be told apart.
        contentValues.put(FriendBean_Table.city_id.getCursorKey(), Integer.valueOf(UserBean_Helper.getCity_id(_friendBean)));
        if (UserBean_Helper.getAddress(_friendBean) != null) {
            contentValues.put(FriendBean_Table.address.getCursorKey(), UserBean_Helper.getAddress(_friendBean));
        } else {
            contentValues.putNull(FriendBean_Table.address.getCursorKey());
        }
        if (UserBean_Helper.getAccount_role_id(_friendBean) != null) {
            contentValues.put(FriendBean_Table.account_role_id.getCursorKey(), UserBean_Helper.getAccount_role_id(_friendBean));
        } else {
            contentValues.putNull(FriendBean_Table.account_role_id.getCursorKey());
        }
        if (UserBean_Helper.getOrg_name(_friendBean) != null) {
            contentValues.put(FriendBean_Table.org_name.getCursorKey(), UserBean_Helper.getOrg_name(_friendBean));
        } else {
            contentValues.putNull(FriendBean_Table.org_name.getCursorKey());
        }
        if (UserBean_Helper.getReview_value(_friendBean) != null) {
            contentValues.put(FriendBean_Table.review_value.getCursorKey(), UserBean_Helper.getReview_value(_friendBean));
        } else {
            contentValues.putNull(FriendBean_Table.review_value.getCursorKey());
        }
        // Same boxing as city_id: domicile_city_id is always present in the values, as 0 when it
        // was never set.
        contentValues.put(FriendBean_Table.domicile_city_id.getCursorKey(), Integer.valueOf(UserBean_Helper.getDomicile_city_id(_friendBean)));
        if (UserBean_Helper.getOrg_id(_friendBean) != null) {
            contentValues.put(FriendBean_Table.org_id.getCursorKey(), UserBean_Helper.getOrg_id(_friendBean));
        } else {
            contentValues.putNull(FriendBean_Table.org_id.getCursorKey());
        }
        if (UserBean_Helper.getWork_date(_friendBean) != null) {
            contentValues.put(FriendBean_Table.work_date.getCursorKey(), UserBean_Helper.getWork_date(_friendBean));
        } else {
            contentValues.putNull(FriendBean_Table.work_date.getCursorKey());
        }
        if (UserBean_Helper.getProvince_name(_friendBean) != null) {
            contentValues.put(FriendBean_Table.province_name.getCursorKey(), UserBean_Helper.getProvince_name(_friendBean));
        } else {
            contentValues.putNull(FriendBean_Table.province_name.getCursorKey());
        }
        if (UserBean_Helper.getCity_name(_friendBean) != null) {
            contentValues.put(FriendBean_Table.city_name.getCursorKey(), UserBean_Helper.getCity_name(_friendBean));
        } else {
            contentValues.putNull(FriendBean_Table.city_name.getCursorKey());
        }
        if (UserBean_Helper.getDomicile_province_name(_friendBean) != null) {
            contentValues.put(FriendBean_Table.domicile_province_name.getCursorKey(), UserBean_Helper.getDomicile_province_name(_friendBean));
        } else {
            contentValues.putNull(FriendBean_Table.domicile_province_name.getCursorKey());
        }
        if (UserBean_Helper.getDomicile_city_name(_friendBean) != null) {
            contentValues.put(FriendBean_Table.domicile_city_name.getCursorKey(), UserBean_Helper.getDomicile_city_name(_friendBean));
        } else {
            contentValues.putNull(FriendBean_Table.domicile_city_name.getCursorKey());
        }
        if (UserBean_Helper.getRole(_friendBean) != null) {
            contentValues.put(FriendBean_Table.role.getCursorKey(), UserBean_Helper.getRole(_friendBean));
        } else {
            contentValues.putNull(FriendBean_Table.role.getCursorKey());
        }
        if (UserBean_Helper.getState(_friendBean) != null) {
            contentValues.put(FriendBean_Table.state.getCursorKey(), UserBean_Helper.getState(_friendBean));
        } else {
            contentValues.putNull(FriendBean_Table.state.getCursorKey());
        }
        // in_blacklist and team_status are ints stored as INTEGER. Both are always written, and
        // any int value passes through unchanged, with no range check here.
        contentValues.put(FriendBean_Table.in_blacklist.getCursorKey(), Integer.valueOf(UserBean_Helper.getIn_blacklist(_friendBean)));
        contentValues.put(FriendBean_Table.team_status.getCursorKey(), Integer.valueOf(UserBean_Helper.getTeam_status(_friendBean)));
        if (UserBean_Helper.getReserved1(_friendBean) != null) {
            contentValues.put(FriendBean_Table.reserved1.getCursorKey(), UserBean_Helper.getReserved1(_friendBean));
        } else {
            contentValues.putNull(FriendBean_Table.reserved1.getCursorKey());
        }
        if (UserBean_Helper.getReserved2(_friendBean) != null) {
            contentValues.put(FriendBean_Table.reserved2.getCursorKey(), UserBean_Helper.getReserved2(_friendBean));
        } else {
            contentValues.putNull(FriendBean_Table.reserved2.getCursorKey());
        }
        if (UserBean_Helper.getReserved3(_friendBean) != null) {
            contentValues.put(FriendBean_Table.reserved3.getCursorKey(), UserBean_Helper.getReserved3(_friendBean));
        } else {
            contentValues.putNull(FriendBean_Table.reserved3.getCursorKey());
        }
        if (UserBean_Helper.getReserved4(_friendBean) != null) {
            contentValues.put(FriendBean_Table.reserved4.getCursorKey(), UserBean_Helper.getReserved4(_friendBean));
        } else {
            contentValues.putNull(FriendBean_Table.reserved4.getCursorKey());
        }
    }

    /**
     * Updates reuse the insert mapping, so an update writes the same columns as an insert, primary
     * key included; a column meant to be written only on insert would need its own handling here.
     */
    public final void bindToContentValues(ContentValues contentValues, FriendBean _friendBean) {
        bindToInsertValues(contentValues, _friendBean);
    }

    /**
     * Binds the bean to positional parameters start+1 through start+30; SQLite parameter indexes
     * are 1-based, hence the +1 on the first. The offset lets a caller place these 30 values after
     * others in a larger statement, and with start 0 they match the 30 question marks of
     * getInsertStatementQuery one to one. Position n must be the nth column of that INSERT text.
     * For example, city_id is the 11th listed column, so it binds at start + 11, which is 11 when
     * start is 0 and 16 when start is 5.
     */
    public final void bindToInsertStatement(DatabaseStatement _statement, FriendBean _friendBean, int start) {
        // Null text values go through bindNull instead of bindString, so a missing value is stored
        // as SQL NULL; the same test-then-bind pattern repeats for every text column below.
        if (UserBean_Helper.getAccount_id(_friendBean) != null) {
            _statement.bindString(start + 1, UserBean_Helper.getAccount_id(_friendBean));
        } else {
            _statement.bindNull(start + 1);
        }
        if (UserBean_Helper.getUsername(_friendBean) != null) {
            _statement.bindString(start + 2, UserBean_Helper.getUsername(_friendBean));
        } else {
            _statement.bindNull(start + 2);
        }
        if (UserBean_Helper.getName(_friendBean) != null) {
            _statement.bindString(start + 3, UserBean_Helper.getName(_friendBean));
        } else {
            _statement.bindNull(start + 3);
        }
        if (UserBean_Helper.getAvatar(_friendBean) != null) {
            _statement.bindString(start + 4, UserBean_Helper.getAvatar(_friendBean));
        } else {
            _statement.bindNull(start + 4);
        }
        if (UserBean_Helper.getEmail(_friendBean) != null) {
            _statement.bindString(start + 5, UserBean_Helper.getEmail(_friendBean));
        } else {
            _statement.bindNull(start + 5);
        }
        if (UserBean_Helper.getPhone(_friendBean) != null) {
            _statement.bindString(start + 6, UserBean_Helper.getPhone(_friendBean));
        } else {
            _statement.bindNull(start + 6);
        }
        if (UserBean_Helper.getWeixin(_friendBean) != null) {
            _statement.bindString(start + 7, UserBean_Helper.getWeixin(_friendBean));
        } else {
            _statement.bindNull(start + 7);
        }
        if (UserBean_Helper.getGender(_friendBean) != null) {
            _statement.bindString(start + 8, UserBean_Helper.getGender(_friendBean));
        } else {
            _statement.bindNull(start + 8);
        }
        if (UserBean_Helper.getBirthday(_friendBean) != null) {
            _statement.bindString(start + 9, UserBean_Helper.getBirthday(_friendBean));
        } else {
            _statement.bindNull(start + 9);
        }
        if (UserBean_Helper.getProvince_id(_friendBean) != null) {
            _statement.bindString(start + 10, UserBean_Helper.getProvince_id(_friendBean));
        } else {
            _statement.bindNull(start + 10);
        }
        // Int columns use bindLong, where the int widens to long unchanged. There is no null case,
        // so 0 is bound when the field was never set.
        _statement.bindLong(start + 11, UserBean_Helper.getCity_id(_friendBean));
        if (UserBean_Helper.getAddress(_friendBean) != null) {
            _statement.bindString(start + 12, UserBean_Helper.getAddress(_friendBean));
        } else {
            _statement.bindNull(start + 12);
        }
        if (UserBean_Helper.getAccount_role_id(_friendBean) != null) {
            _statement.bindString(start + 13, UserBean_Helper.getAccount_role_id(_friendBean));
        } else {
            _statement.bindNull(start + 13);
        }
        if (UserBean_Helper.getOrg_name(_friendBean) != null) {
            _statement.bindString(start + 14, UserBean_Helper.getOrg_name(_friendBean));
        } else {
            _statement.bindNull(start + 14);
        }
        if (UserBean_Helper.getReview_value(_friendBean) != null) {
            _statement.bindString(start + 15, UserBean_Helper.getReview_value(_friendBean));
        } else {
            _statement.bindNull(start + 15);
        }
        // domicile_city_id is the 16th column of the INSERT text, so it takes start + 16;
        // inserting a column earlier in that list would shift this index and every later one.
        _statement.bindLong(start + 16, UserBean_Helper.getDomicile_city_id(_friendBean));
        if (UserBean_Helper.getOrg_id(_friendBean) != null) {
            _statement.bindString(start + 17, UserBean_Helper.getOrg_id(_friendBean));
        } else {
            _statement.bindNull(start + 17);
        }
        if (UserBean_Helper.getWork_date(_friendBean) != null) {
            _statement.bindString(start + 18, UserBean_Helper.getWork_date(_friendBean));
        } else {
            _statement.bindNull(start + 18);
        }
        if (UserBean_Helper.getProvince_name(_friendBean) != null) {
            _statement.bindString(start + 19, UserBean_Helper.getProvince_name(_friendBean));
        } else {
            _statement.bindNull(start + 19);
        }
        if (UserBean_Helper.getCity_name(_friendBean) != null) {
            _statement.bindString(start + 20, UserBean_Helper.getCity_name(_friendBean));
        } else {
            _statement.bindNull(start + 20);
        }
        if (UserBean_Helper.getDomicile_province_name(_friendBean) != null) {
            _statement.bindString(start + 21, UserBean_Helper.getDomicile_province_name(_friendBean));
        } else {
            _statement.bindNull(start + 21);
        }
        if (UserBean_Helper.getDomicile_city_name(_friendBean) != null) {
            _statement.bindString(start + 22, UserBean_Helper.getDomicile_city_name(_friendBean));
        } else {
            _statement.bindNull(start + 22);
        }
        if (UserBean_Helper.getRole(_friendBean) != null) {
            _statement.bindString(start + 23, UserBean_Helper.getRole(_friendBean));
        } else {
            _statement.bindNull(start + 23);
        }
        if (UserBean_Helper.getState(_friendBean) != null) {
            _statement.bindString(start + 24, UserBean_Helper.getState(_friendBean));
        } else {
            _statement.bindNull(start + 24);
        }
        // in_blacklist and team_status are the 25th and 26th columns; the four reserved text
        // columns after them take 27 to 30, the last question mark.
        _statement.bindLong(start + 25, UserBean_Helper.getIn_blacklist(_friendBean));
        _statement.bindLong(start + 26, UserBean_Helper.getTeam_status(_friendBean));
        if (UserBean_Helper.getReserved1(_friendBean) != null) {
            _statement.bindString(start + 27, UserBean_Helper.getReserved1(_friendBean));
        } else {
            _statement.bindNull(start + 27);
        }
        if (UserBean_Helper.getReserved2(_friendBean) != null) {
            _statement.bindString(start + 28, UserBean_Helper.getReserved2(_friendBean));
        } else {
            _statement.bindNull(start + 28);
        }
        if (UserBean_Helper.getReserved3(_friendBean) != null) {
            _statement.bindString(start + 29, UserBean_Helper.getReserved3(_friendBean));
        } else {
            _statement.bindNull(start + 29);
        }
        if (UserBean_Helper.getReserved4(_friendBean) != null) {
            _statement.bindString(start + 30, UserBean_Helper.getReserved4(_friendBean));
        } else {
            _statement.bindNull(start + 30);
        }
    }

    /**
     * Plain statement binding starts at offset 0, so the first column lands on parameter 1 of the
     * INSERT text.
     */
    public final void bindToStatement(DatabaseStatement _statement, FriendBean _friendBean) {
        bindToInsertStatement(_statement, _friendBean, 0);
    }

    /**
     * Lists the 30 columns in the order bindToInsertStatement binds them, with one question mark
     * per column. Adding a column means extending this list, the placeholder count, the bind
     * indexes and the creation query together, since nothing checks them against each other.
     */
    public final String getInsertStatementQuery() {
        return "INSERT INTO `FriendBean`(`account_id`,`username`,`name`,`avatar`,`email`,`phone`,`weixin`,`gender`,`birthday`,`province_id`,`city_id`,`address`,`account_role_id`,`org_name`,`review_value`,`domicile_city_id`,`org_id`,`work_date`,`province_name`,`city_name`,`domicile_province_name`,`domicile_city_name`,`role`,`state`,`in_blacklist`,`team_status`,`reserved1`,`reserved2`,`reserved3`,`reserved4`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Returns the same text as getInsertStatementQuery, so the compiled insert binds through the
     * same 30 positions; a change to one string must be copied to the other.
     */
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `FriendBean`(`account_id`,`username`,`name`,`avatar`,`email`,`phone`,`weixin`,`gender`,`birthday`,`province_id`,`city_id`,`address`,`account_role_id`,`org_name`,`review_value`,`domicile_city_id`,`org_id`,`work_date`,`province_name`,`city_name`,`domicile_province_name`,`domicile_city_name`,`role`,`state`,`in_blacklist`,`team_status`,`reserved1`,`reserved2`,`reserved3`,`reserved4`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * CREATE TABLE IF NOT EXISTS does nothing when the table is already present, so a changed
     * column list here never alters an existing table. The four int fields become INTEGER columns
     * and the rest become TEXT. account_id is the only primary key column, matching
     * getPrimaryConditionClause.
     */
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `FriendBean`(`account_id` TEXT,`username` TEXT,`name` TEXT,`avatar` TEXT,`email` TEXT,`phone` TEXT,`weixin` TEXT,`gender` TEXT,`birthday` TEXT,`province_id` TEXT,`city_id` INTEGER,`address` TEXT,`account_role_id` TEXT,`org_name` TEXT,`review_value` TEXT,`domicile_city_id` INTEGER,`org_id` TEXT,`work_date` TEXT,`province_name` TEXT,`city_name` TEXT,`domicile_province_name` TEXT,`domicile_city_name` TEXT,`role` TEXT,`state` TEXT,`in_blacklist` INTEGER,`team_status` INTEGER,`reserved1` TEXT,`reserved2` TEXT,`reserved3` TEXT,`reserved4` TEXT, PRIMARY KEY(`account_id`));";
    }

    /**
     * Sets every field of the given bean from the cursor's current row. Columns are found by name,
     * so the cursor may have any column order or only a subset. Every field is assigned on each
     * call, either from the row or as null or 0, so a reused bean keeps nothing from its earlier
     * state. A projection that lacks a column clears that field rather than leaving it.
     */
    public final void loadFromCursor(Cursor cursor, FriendBean _friendBean) {
        // getColumnIndex returns -1 when the cursor has no column of that name; that case and a
        // SQL NULL both fall to the else branch, which stores null.
        int index_account_id = cursor.getColumnIndex("account_id");
        if (index_account_id != -1 && !cursor.isNull(index_account_id)) {
            UserBean_Helper.setAccount_id(_friendBean, cursor.getString(index_account_id));
        } else {
            UserBean_Helper.setAccount_id(_friendBean, null);
        }
        int index_username = cursor.getColumnIndex("username");
        if (index_username != -1 && !cursor.isNull(index_username)) {
            UserBean_Helper.setUsername(_friendBean, cursor.getString(index_username));
        } else {
            UserBean_Helper.setUsername(_friendBean, null);
        }
        int index_name = cursor.getColumnIndex("name");
        if (index_name != -1 && !cursor.isNull(index_name)) {
            UserBean_Helper.setName(_friendBean, cursor.getString(index_name));
        } else {
            UserBean_Helper.setName(_friendBean, null);
        }
        int index_avatar = cursor.getColumnIndex("avatar");
        if (index_avatar != -1 && !cursor.isNull(index_avatar)) {
            UserBean_Helper.setAvatar(_friendBean, cursor.getString(index_avatar));
        } else {
            UserBean_Helper.setAvatar(_friendBean, null);
        }
        int index_email = cursor.getColumnIndex("email");
        if (index_email != -1 && !cursor.isNull(index_email)) {
            UserBean_Helper.setEmail(_friendBean, cursor.getString(index_email));
        } else {
            UserBean_Helper.setEmail(_friendBean, null);
        }
        int index_phone = cursor.getColumnIndex("phone");
        if (index_phone != -1 && !cursor.isNull(index_phone)) {
            UserBean_Helper.setPhone(_friendBean, cursor.getString(index_phone));
        } else {
            UserBean_Helper.setPhone(_friendBean, null);
        }
        int index_weixin = cursor.getColumnIndex("weixin");
        if (index_weixin != -1 && !cursor.isNull(index_weixin)) {
            UserBean_Helper.setWeixin(_friendBean, cursor.getString(index_weixin));
        } else {
            UserBean_Helper.setWeixin(_friendBean, null);
        }
        int index_gender = cursor.getColumnIndex("gender");
        if (index_gender != -1 && !cursor.isNull(index_gender)) {
            UserBean_Helper.setGender(_friendBean, cursor.getString(index_gender));
        } else {
            UserBean_Helper.setGender(_friendBean, null);
        }
        int index_birthday = cursor.getColumnIndex("birthday");
        if (index_birthday != -1 && !cursor.isNull(index_birthday)) {
            UserBean_Helper.setBirthday(_friendBean, cursor.getString(index_birthday));
        } else {
            UserBean_Helper.setBirthday(_friendBean, null);
        }
        int index_province_id = cursor.getColumnIndex("province_id");
        if (index_province_id != -1 && !cursor.isNull(index_province_id)) {
            UserBean_Helper.setProvince_id(_friendBean, cursor.getString(index_province_id));
        } else {
            UserBean_Helper.setProvince_id(_friendBean, null);
        }
        // Int fields are read with getInt and fall back to 0 when the column is absent or NULL,
        // the same value bindToInsertValues writes for an unset field. For example, a row whose
        // city_id is NULL loads as 0 and is written back as 0, not NULL.
        int index_city_id = cursor.getColumnIndex("city_id");
        if (index_city_id != -1 && !cursor.isNull(index_city_id)) {
            UserBean_Helper.setCity_id(_friendBean, cursor.getInt(index_city_id));
        } else {
            UserBean_Helper.setCity_id(_friendBean, 0);
        }
        int index_address = cursor.getColumnIndex("address");
        if (index_address != -1 && !cursor.isNull(index_address)) {
            UserBean_Helper.setAddress(_friendBean, cursor.getString(index_address));
        } else {
            UserBean_Helper.setAddress(_friendBean, null);
        }
        int index_account_role_id = cursor.getColumnIndex("account_role_id");
        if (index_account_role_id != -1 && !cursor.isNull(index_account_role_id)) {
            UserBean_Helper.setAccount_role_id(_friendBean, cursor.getString(index_account_role_id));
        } else {
            UserBean_Helper.setAccount_role_id(_friendBean, null);
        }
        int index_org_name = cursor.getColumnIndex("org_name");
        if (index_org_name != -1 && !cursor.isNull(index_org_name)) {
            UserBean_Helper.setOrg_name(_friendBean, cursor.getString(index_org_name));
        } else {
            UserBean_Helper.setOrg_name(_friendBean, null);
        }
        int index_review_value = cursor.getColumnIndex("review_value");
        if (index_review_value != -1 && !cursor.isNull(index_review_value)) {
            UserBean_Helper.setReview_value(_friendBean, cursor.getString(index_review_value));
        } else {
            UserBean_Helper.setReview_value(_friendBean, null);
        }
        int index_domicile_city_id = cursor.getColumnIndex("domicile_city_id");
        if (index_domicile_city_id != -1 && !cursor.isNull(index_domicile_city_id)) {
            UserBean_Helper.setDomicile_city_id(_friendBean, cursor.getInt(index_domicile_city_id));
        } else {
            UserBean_Helper.setDomicile_city_id(_friendBean, 0);
        }
        int index_org_id = cursor.getColumnIndex("org_id");
        if (index_org_id != -1 && !cursor.isNull(index_org_id)) {
            UserBean_Helper.setOrg_id(_friendBean, cursor.getString(index_org_id));
        } else {
            UserBean_Helper.setOrg_id(_friendBean, null);
        }
        int index_work_date = cursor.getColumnIndex("work_date");
        if (index_work_date != -1 && !cursor.isNull(index_work_date)) {
            UserBean_Helper.setWork_date(_friendBean, cursor.getString(index_work_date));
        } else {
            UserBean_Helper.setWork_date(_friendBean, null);
        }
        int index_province_name = cursor.getColumnIndex("province_name");
        if (index_province_name != -1 && !cursor.isNull(index_province_name)) {
            UserBean_Helper.setProvince_name(_friendBean, cursor.getString(index_province_name));
        } else {
            UserBean_Helper.setProvince_name(_friendBean, null);
        }
        int index_city_name = cursor.getColumnIndex("city_name");
        if (index_city_name != -1 && !cursor.isNull(index_city_name)) {
            UserBean_Helper.setCity_name(_friendBean, cursor.getString(index_city_name));
        } else {
            UserBean_Helper.setCity_name(_friendBean, null);
        }
        int index_domicile_province_name = cursor.getColumnIndex("domicile_province_name");
        if (index_domicile_province_name != -1 && !cursor.isNull(index_domicile_province_name)) {
            UserBean_Helper.setDomicile_province_name(_friendBean, cursor.getString(index_domicile_province_name));
        } else {
            UserBean_Helper.setDomicile_province_name(_friendBean, null);
        }
        int index_domicile_city_name = cursor.getColumnIndex("domicile_city_name");
        if (index_domicile_city_name != -1 && !cursor.isNull(index_domicile_city_name)) {
            UserBean_Helper.setDomicile_city_name(_friendBean, cursor.getString(index_domicile_city_name));
        } else {
            UserBean_Helper.setDomicile_city_name(_friendBean, null);
        }
        int index_role = cursor.getColumnIndex("role");
        if (index_role != -1 && !cursor.isNull(index_role)) {
            UserBean_Helper.setRole(_friendBean, cursor.getString(index_role));
        } else {
            UserBean_Helper.setRole(_friendBean, null);
        }
        int index_state = cursor.getColumnIndex("state");
        if (index_state != -1 && !cursor.isNull(index_state)) {
            UserBean_Helper.setState(_friendBean, cursor.getString(index_state));
        } else {
            UserBean_Helper.setState(_friendBean, null);
        }
        // The same 0 fallback applies to in_blacklist and team_status, so a NULL stored there
        // loads as 0 and becomes 0 on the next save.
        int index_in_blacklist = cursor.getColumnIndex("in_blacklist");
        if (index_in_blacklist != -1 && !cursor.isNull(index_in_blacklist)) {
            UserBean_Helper.setIn_blacklist(_friendBean, cursor.getInt(index_in_blacklist));
        } else {
            UserBean_Helper.setIn_blacklist(_friendBean, 0);
        }
        int index_team_status = cursor.getColumnIndex("team_status");
        if (index_team_status != -1 && !cursor.isNull(index_team_status)) {
            UserBean_Helper.setTeam_status(_friendBean, cursor.getInt(index_team_status));
        } else {
            UserBean_Helper.setTeam_status(_friendBean, 0);
        }
        int index_reserved1 = cursor.getColumnIndex("reserved1");
        if (index_reserved1 != -1 && !cursor.isNull(index_reserved1)) {
            UserBean_Helper.setReserved1(_friendBean, cursor.getString(index_reserved1));
        } else {
            UserBean_Helper.setReserved1(_friendBean, null);
        }
        int index_reserved2 = cursor.getColumnIndex("reserved2");
        if (index_reserved2 != -1 && !cursor.isNull(index_reserved2)) {
            UserBean_Helper.setReserved2(_friendBean, cursor.getString(index_reserved2));
        } else {
            UserBean_Helper.setReserved2(_friendBean, null);
        }
        int index_reserved3 = cursor.getColumnIndex("reserved3");
        if (index_reserved3 != -1 && !cursor.isNull(index_reserved3)) {
            UserBean_Helper.setReserved3(_friendBean, cursor.getString(index_reserved3));
        } else {
            UserBean_Helper.setReserved3(_friendBean, null);
        }
        int index_reserved4 = cursor.getColumnIndex("reserved4");
        if (index_reserved4 != -1 && !cursor.isNull(index_reserved4)) {
            UserBean_Helper.setReserved4(_friendBean, cursor.getString(index_reserved4));
        } else {
            UserBean_Helper.setReserved4(_friendBean, null);
        }
    }

    /**
     * Counts rows matching this bean's account_id, and any count above zero means a row exists. It
     * issues one query per call and compares only the key, so a row with the same key but
     * different other fields still counts as existing.
     */
    public final boolean exists(FriendBean _friendBean) {
        return new Select(Method.count()).from(FriendBean.class).where(getPrimaryConditionClause(_friendBean)).count() > 0;
    }

    /**
     * Builds the condition that identifies this bean's row: a group holding one equality on
     * account_id. exists relies on it, and since account_id is the only primary key column in the
     * creation query, no other field takes part in matching.
     */
    public final ConditionGroup getPrimaryConditionClause(FriendBean _friendBean) {
        ConditionGroup clause = ConditionGroup.clause();
        // The key is read at call time, so changing account_id on the bean before a call makes the
        // condition point at a different row.
        clause.and(FriendBean_Table.account_id.eq(UserBean_Helper.getAccount_id(_friendBean)));
        return clause;
    }

    /**
     * Resolves a column name to its property through FriendBean_Table, the same source as
     * getAllColumnProperties; what happens for an unknown name is decided by
     * FriendBean_Table.getProperty.
     */
    public final BaseProperty getProperty(String name) {
        return FriendBean_Table.getProperty(name);
    }

    /**
     * Returns an empty bean for loadFromCursor to fill. All its fields are overwritten there, so
     * its starting values never reach the caller after a load.
     */
    public final FriendBean newInstance() {
        return new FriendBean();
    }
}
