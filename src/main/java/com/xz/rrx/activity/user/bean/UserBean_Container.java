/*
 * Moves UserBean rows between DBFlow's key-value ModelContainer and the database. Each of thirty
 * columns is read from the container into ContentValues or into numbered statement slots for
 * writes, read back from a Cursor into the container for loads, and copied into a new UserBean by
 * toModel. The constructor's columnMap gives each column's Java type, 26 as String and 4 as int,
 * and every method here walks the columns in that same order. String values that are null are
 * written as SQL NULL, while the four int columns are always written as numbers. account_id alone
 * identifies a row: it builds the primary-key condition behind exists and is the only value put
 * into a foreign-key container.
 */
package com.xz.rrx.activity.user.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

/**
 * Adapter for key-value containers of UserBean rather than for UserBean objects, so every value is
 * looked up by its column name as a string key. Those string keys must match the names registered
 * in columnMap, the names read from the Cursor, and the field assignments in toModel.
 */
public final class UserBean_Container  extends ModelContainerAdapter<UserBean> {

    /**
     * Registers all thirty columns with their Java types in the inherited columnMap. The holder
     * argument is accepted but not read here. Adding or renaming a column means changing this
     * list, both bind methods, loadFromCursor and toModel together, keeping the same position in
     * each.
     */
    public UserBean_Container(DatabaseHolder holder) {
        // account_id is mapped as String even though it is the primary key, so lookups and the key
        // condition compare it as text.
        columnMap.put("account_id", String.class);
        columnMap.put("username", String.class);
        columnMap.put("name", String.class);
        columnMap.put("avatar", String.class);
        columnMap.put("email", String.class);
        columnMap.put("phone", String.class);
        columnMap.put("weixin", String.class);
        columnMap.put("gender", String.class);
        columnMap.put("birthday", String.class);
        columnMap.put("province_id", String.class);
        // city_id is the first of the four int columns; the others are domicile_city_id,
        // in_blacklist and team_status. The methods below handle these four differently: no null
        // check on write, and getInt on read.
        columnMap.put("city_id", int.class);
        columnMap.put("address", String.class);
        columnMap.put("account_role_id", String.class);
        columnMap.put("org_name", String.class);
        columnMap.put("review_value", String.class);
        columnMap.put("domicile_city_id", int.class);
        columnMap.put("org_id", String.class);
        columnMap.put("work_date", String.class);
        columnMap.put("province_name", String.class);
        columnMap.put("city_name", String.class);
        columnMap.put("domicile_province_name", String.class);
        columnMap.put("domicile_city_name", String.class);
        columnMap.put("role", String.class);
        columnMap.put("state", String.class);
        columnMap.put("in_blacklist", int.class);
        columnMap.put("team_status", int.class);
        columnMap.put("reserved1", String.class);
        columnMap.put("reserved2", String.class);
        columnMap.put("reserved3", String.class);
        columnMap.put("reserved4", String.class);
    }

    @Override
    public final Class<UserBean> getModelClass() {
        return UserBean.class;
    }

    @Override
    public final String getTableName() {
        // The name is wrapped in backticks so it can be placed straight into generated SQL as a
        // quoted identifier.
        return "`UserBean`";
    }

    /**
     * Fills ContentValues with one entry per column, keyed by each column's cursor key from
     * UserBean_Table. Every column gets an entry, so a row written from these values sets all
     * thirty columns and none is left to the table default. bindToContentValues reuses this
     * method, so inserts and updates both use the same values.
     */
    @Override
    public final void bindToInsertValues(ContentValues values,
                                         ModelContainer<UserBean, ?> modelContainer) {
        // Pattern for each String column: a non-null value is put as is, and a null value becomes
        // an explicit putNull. Without the putNull branch the key would be missing from the
        // ContentValues, and the column would be skipped rather than cleared.
        String account_id = modelContainer.getStringValue("account_id");
        if (account_id != null) {
            values.put(UserBean_Table.account_id.getCursorKey(), account_id);
        } else {
            values.putNull(UserBean_Table.account_id.getCursorKey());
        }
        String username = modelContainer.getStringValue("username");
        if (username != null) {
            values.put(UserBean_Table.username.getCursorKey(), username);
        } else {
            values.putNull(UserBean_Table.username.getCursorKey());
        }
        String name = modelContainer.getStringValue("name");
        if (name != null) {
            values.put(UserBean_Table.name.getCursorKey(), name);
        } else {
            values.putNull(UserBean_Table.name.getCursorKey());
        }
        // The container key is "avatar"; the local name avater is only a variable and has no
        // effect on the key.
        String avater = modelContainer.getStringValue("avatar");
        if (avater != null) {
            values.put(UserBean_Table.avatar.getCursorKey(), avater);
        } else {
            values.putNull(UserBean_Table.avatar.getCursorKey());
        }
        String email = modelContainer.getStringValue("email");
        if (email != null) {
            values.put(UserBean_Table.email.getCursorKey(), email);
        } else {
            values.putNull(UserBean_Table.email.getCursorKey());
        }
        String phone = modelContainer.getStringValue("phone");
        if (phone != null) {
            values.put(UserBean_Table.phone.getCursorKey(), phone);
        } else {
            values.putNull(UserBean_Table.phone.getCursorKey());
        }
        String weixin = modelContainer.getStringValue("weixin");
        if (weixin != null) {
            values.put(UserBean_Table.weixin.getCursorKey(), weixin);
        } else {
            values.putNull(UserBean_Table.weixin.getCursorKey());
        }
        String gender = modelContainer.getStringValue("gender");
        if (gender != null) {
            values.put(UserBean_Table.gender.getCursorKey(), gender);
        } else {
            values.putNull(UserBean_Table.gender.getCursorKey());
        }
        String birthday = modelContainer.getStringValue("birthday");
        if (birthday != null) {
            values.put(UserBean_Table.birthday.getCursorKey(), birthday);
        } else {
            values.putNull(UserBean_Table.birthday.getCursorKey());
        }
        String province_id = modelContainer.getStringValue("province_id");
        if (province_id != null) {
            values.put(UserBean_Table.province_id.getCursorKey(), province_id);
        } else {
            values.putNull(UserBean_Table.province_id.getCursorKey());
        }
        // Int columns skip the null check and put getIntValue directly, so the column always
        // receives a number and never SQL NULL from this method.
        values.put(UserBean_Table.city_id.getCursorKey(),
                modelContainer.getIntValue("city_id"));
        String address = modelContainer.getStringValue("address");
        if (address != null) {
            values.put(UserBean_Table.address.getCursorKey(), address);
        } else {
            values.putNull(UserBean_Table.address.getCursorKey());
        }
        String account_role_id = modelContainer.getStringValue("account_role_id");
        if (account_role_id != null) {
            values.put(UserBean_Table.account_role_id.getCursorKey(), account_role_id);
        } else {
            values.putNull(UserBean_Table.account_role_id.getCursorKey());
        }
        String org_name = modelContainer.getStringValue("org_name");
        if (org_name != null) {
            values.put(UserBean_Table.org_name.getCursorKey(), org_name);
        } else {
            values.putNull(UserBean_Table.org_name.getCursorKey());
        }
        String review_value = modelContainer.getStringValue("review_value");
        if (review_value != null) {
            values.put(UserBean_Table.review_value.getCursorKey(), review_value);
        } else {
            values.putNull(UserBean_Table.review_value.getCursorKey());
        }
        // Same int handling as city_id; the row always receives a number here, whatever the
        // container holds for this key.
        values.put(UserBean_Table.domicile_city_id.getCursorKey(),
                modelContainer.getIntValue("domicile_city_id"));
        String org_id = modelContainer.getStringValue("org_id");
        if (org_id != null) {
            values.put(UserBean_Table.org_id.getCursorKey(), org_id);
        } else {
            values.putNull(UserBean_Table.org_id.getCursorKey());
        }
        String work_date = modelContainer.getStringValue("work_date");
        if (work_date != null) {
            values.put(UserBean_Table.work_date.getCursorKey(), work_date);
        } else {
            values.putNull(UserBean_Table.work_date.getCursorKey());
        }
        String province_name = modelContainer.getStringValue("province_name");
        if (province_name != null) {
            values.put(UserBean_Table.province_name.getCursorKey(), province_name);
        } else {
            values.putNull(UserBean_Table.province_name.getCursorKey());
        }
        String city_name = modelContainer.getStringValue("city_name");
        if (city_name != null) {
            values.put(UserBean_Table.city_name.getCursorKey(), city_name);
        } else {
            values.putNull(UserBean_Table.city_name.getCursorKey());
        }
        String domicile_province_name = modelContainer.getStringValue("domicile_province_name");
        if (domicile_province_name != null) {
            values.put(UserBean_Table.domicile_province_name.getCursorKey(), domicile_province_name);
        } else {
            values.putNull(UserBean_Table.domicile_province_name.getCursorKey());
        }
        String domicile_city_name = modelContainer.getStringValue("domicile_city_name");
        if (domicile_city_name != null) {
            values.put(UserBean_Table.domicile_city_name.getCursorKey(), domicile_city_name);
        } else {
            values.putNull(UserBean_Table.domicile_city_name.getCursorKey());
        }
        String role = modelContainer.getStringValue("role");
        if (role != null) {
            values.put(UserBean_Table.role.getCursorKey(), role);
        } else {
            values.putNull(UserBean_Table.role.getCursorKey());
        }
        String state = modelContainer.getStringValue("state");
        if (state != null) {
            values.put(UserBean_Table.state.getCursorKey(), state);
        } else {
            values.putNull(UserBean_Table.state.getCursorKey());
        }
        // in_blacklist and team_status follow the int pattern too, so they are stored as numbers
        // and never cleared to NULL by this method.
        values.put(UserBean_Table.in_blacklist.getCursorKey(),
                modelContainer.getIntValue("in_blacklist"));
        values.put(UserBean_Table.team_status.getCursorKey(),
                modelContainer.getIntValue("team_status"));
        String reserved1 = modelContainer.getStringValue("reserved1");
        if (reserved1 != null) {
            values.put(UserBean_Table.reserved1.getCursorKey(), reserved1);
        } else {
            values.putNull(UserBean_Table.reserved1.getCursorKey());
        }
        String reserved2 = modelContainer.getStringValue("reserved2");
        if (reserved2 != null) {
            values.put(UserBean_Table.reserved2.getCursorKey(), reserved2);
        } else {
            values.putNull(UserBean_Table.reserved2.getCursorKey());
        }
        String reserved3 = modelContainer.getStringValue("reserved3");
        if (reserved3 != null) {
            values.put(UserBean_Table.reserved3.getCursorKey(), reserved3);
        } else {
            values.putNull(UserBean_Table.reserved3.getCursorKey());
        }
        String reserved4 = modelContainer.getStringValue("reserved4");
        if (reserved4 != null) {
            values.put(UserBean_Table.reserved4.getCursorKey(), reserved4);
        } else {
            values.putNull(UserBean_Table.reserved4.getCursorKey());
        }
    }

    /**
     * Update values are the same as insert values, including account_id. An update built from them
     * therefore rewrites the key column with the container's current value as well.
     */
    @Override
    public final void bindToContentValues(ContentValues contentValues,
                                          ModelContainer<UserBean, ?> modelContainer) {
        bindToInsertValues(contentValues, modelContainer);
    }

    /**
     * Binds the thirty columns to numbered statement parameters start+1 through start+30, in
     * columnMap order. SQLite parameter indexes are 1-based, which is why the first column uses
     * start+1 and not start. With start 0, account_id goes to slot 1 and reserved4 to slot 30;
     * with start 5 they go to 6 and 35. The slot numbers are fixed by position, so inserting a
     * column in the middle means renumbering every later bind.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement,
                                            ModelContainer<UserBean, ?> modelContainer, int start) {
        // A null String is bound with bindNull rather than skipped. A compiled statement keeps
        // earlier bindings in any slot left unbound, so skipping a slot could leave a stale value
        // in it.
        String account_id = modelContainer.getStringValue("account_id");
        if (account_id != null) {
            statement.bindString(start + 1, account_id);
        } else {
            statement.bindNull(start + 1);
        }
        String username = modelContainer.getStringValue("username");
        if (username != null) {
            statement.bindString(start + 2, username);
        } else {
            statement.bindNull(start + 2);
        }
        String name = modelContainer.getStringValue("name");
        if (name != null) {
            statement.bindString(start + 3, name);
        } else {
            statement.bindNull(start + 3);
        }
        String avater = modelContainer.getStringValue("avatar");
        if (avater != null) {
            statement.bindString(start + 4, avater);
        } else {
            statement.bindNull(start + 4);
        }
        String email = modelContainer.getStringValue("email");
        if (email != null) {
            statement.bindString(start + 5, email);
        } else {
            statement.bindNull(start + 5);
        }
        String phone = modelContainer.getStringValue("phone");
        if (phone != null) {
            statement.bindString(start + 6, phone);
        } else {
            statement.bindNull(start + 6);
        }
        String weixin = modelContainer.getStringValue("weixin");
        if (weixin != null) {
            statement.bindString(start + 7, weixin);
        } else {
            statement.bindNull(start + 7);
        }
        String gender = modelContainer.getStringValue("gender");
        if (gender != null) {
            statement.bindString(start + 8, gender);
        } else {
            statement.bindNull(start + 8);
        }
        String birthday = modelContainer.getStringValue("birthday");
        if (birthday != null) {
            statement.bindString(start + 9, birthday);
        } else {
            statement.bindNull(start + 9);
        }
        String province_id = modelContainer.getStringValue("province_id");
        if (province_id != null) {
            statement.bindString(start + 10, province_id);
        } else {
            statement.bindNull(start + 10);
        }
        // Int columns go through bindLong; the int returned by getIntValue widens to long with no
        // loss of range, so a city_id of 42 is bound as 42L.
        statement.bindLong(start + 11,
                modelContainer.getIntValue("city_id"));
        String address = modelContainer.getStringValue("address");
        if (address != null) {
            statement.bindString(start + 12, address);
        } else {
            statement.bindNull(start + 12);
        }
        String account_role_id = modelContainer.getStringValue("account_role_id");
        if (account_role_id != null) {
            statement.bindString(start + 13, account_role_id);
        } else {
            statement.bindNull(start + 13);
        }
        String org_name = modelContainer.getStringValue("org_name");
        if (org_name != null) {
            statement.bindString(start + 14, org_name);
        } else {
            statement.bindNull(start + 14);
        }
        String review_value = modelContainer.getStringValue("review_value");
        if (review_value != null) {
            statement.bindString(start + 15, review_value);
        } else {
            statement.bindNull(start + 15);
        }
        // Slot 16 belongs to domicile_city_id because it is the sixteenth entry in columnMap; a
        // change to that order must be matched here.
        statement.bindLong(start + 16,
                modelContainer.getIntValue("domicile_city_id"));
        String org_id = modelContainer.getStringValue("org_id");
        if (org_id != null) {
            statement.bindString(start + 17, org_id);
        } else {
            statement.bindNull(start + 17);
        }
        String work_date = modelContainer.getStringValue("work_date");
        if (work_date != null) {
            statement.bindString(start + 18, work_date);
        } else {
            statement.bindNull(start + 18);
        }
        String province_name = modelContainer.getStringValue("province_name");
        if (province_name != null) {
            statement.bindString(start + 19, province_name);
        } else {
            statement.bindNull(start + 19);
        }
        String city_name = modelContainer.getStringValue("city_name");
        if (city_name != null) {
            statement.bindString(start + 20, city_name);
        } else {
            statement.bindNull(start + 20);
        }
        String domicile_province_name = modelContainer.getStringValue("domicile_province_name");
        if (domicile_province_name != null) {
            statement.bindString(start + 21, domicile_province_name);
        } else {
            statement.bindNull(start + 21);
        }
        String domicile_city_name = modelContainer.getStringValue("domicile_city_name");
        if (domicile_city_name != null) {
            statement.bindString(start + 22, domicile_city_name);
        } else {
            statement.bindNull(start + 22);
        }
        String role = modelContainer.getStringValue("role");
        if (role != null) {
            statement.bindString(start + 23, role);
        } else {
            statement.bindNull(start + 23);
        }
        String state = modelContainer.getStringValue("state");
        if (state != null) {
            statement.bindString(start + 24, state);
        } else {
            statement.bindNull(start + 24);
        }
        // Slots 25 and 26 hold the two remaining int columns, again bound as longs with no null
        // branch.
        statement.bindLong(start + 25,
                modelContainer.getIntValue("in_blacklist"));
        statement.bindLong(start + 26,
                modelContainer.getIntValue("team_status"));
        String reserved1 = modelContainer.getStringValue("reserved1");
        if (reserved1 != null) {
            statement.bindString(start + 27, reserved1);
        } else {
            statement.bindNull(start + 27);
        }
        String reserved2 = modelContainer.getStringValue("reserved2");
        if (reserved2 != null) {
            statement.bindString(start + 28, reserved2);
        } else {
            statement.bindNull(start + 28);
        }
        String reserved3 = modelContainer.getStringValue("reserved3");
        if (reserved3 != null) {
            statement.bindString(start + 29, reserved3);
        } else {
            statement.bindNull(start + 29);
        }
        // reserved4 takes the last slot, start+30, so a statement built for this table takes
        // thirty parameters after the offset.
        String reserved4 = modelContainer.getStringValue("reserved4");
        if (reserved4 != null) {
            statement.bindString(start + 30, reserved4);
        } else {
            statement.bindNull(start + 30);
        }
    }

    /**
     * Whole-row binding for the default statement starts at offset 0, giving slots 1 to 30, the
     * same layout as the insert binding.
     */
    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement,
                                      ModelContainer<UserBean, ?> modelContainer) {
        bindToInsertStatement(databaseStatement, modelContainer, 0);
    }

    /**
     * Checks whether a row with the container's account_id is already stored by counting matching
     * rows. Any count above zero gives true, so one match and many matches give the same answer.
     */
    @Override
    public final boolean exists(ModelContainer<UserBean, ?> modelContainer) {
        // Runs a SELECT COUNT over the UserBean table, filtered by the primary-key condition built
        // below, so only the key column affects the result.
        return new Select(Method.count())
                .from(UserBean.class)
                .where(getPrimaryConditionClause(modelContainer))
                .count() > 0;
    }

    /**
     * Builds the condition that identifies one row. The key is the single column account_id, so
     * two containers with the same account_id refer to the same row even if every other column
     * differs.
     */
    @Override
    public final ConditionGroup getPrimaryConditionClause(ModelContainer<UserBean, ?> modelContainer) {
        ConditionGroup clause = ConditionGroup.clause();
        // The value is read as a String from the container at call time, so the condition reflects
        // whatever account_id the container holds when exists or a write calls this.
        clause.and(UserBean_Table.account_id.eq(modelContainer.getStringValue("account_id")));
        return clause;
    }

    /**
     * Builds a new, separate UserBean and copies every column out of the container into its
     * matching public field. Later changes to the container do not reach the returned object, and
     * changes to the object do not reach the container.
     */
    @Override
    public final UserBean toModel(ModelContainer<UserBean, ?> modelContainer) {
        // A fresh instance is made on each call, so two calls on the same container return two
        // distinct objects.
        UserBean _model = new UserBean();
        _model.account_id = modelContainer.getStringValue("account_id");
        _model.username = modelContainer.getStringValue("username");
        _model.name = modelContainer.getStringValue("name");
        _model.avatar = modelContainer.getStringValue("avatar");
        _model.email = modelContainer.getStringValue("email");
        _model.phone = modelContainer.getStringValue("phone");
        _model.weixin = modelContainer.getStringValue("weixin");
        _model.gender = modelContainer.getStringValue("gender");
        _model.birthday = modelContainer.getStringValue("birthday");
        _model.province_id = modelContainer.getStringValue("province_id");
        // The int fields are filled with getIntValue, which returns a primitive int, so these four
        // fields get numbers here; the String fields can be null.
        _model.city_id = modelContainer.getIntValue("city_id");
        _model.address = modelContainer.getStringValue("address");
        _model.account_role_id = modelContainer.getStringValue("account_role_id");
        _model.org_name = modelContainer.getStringValue("org_name");
        _model.review_value = modelContainer.getStringValue("review_value");
        _model.domicile_city_id = modelContainer.getIntValue("domicile_city_id");
        _model.org_id = modelContainer.getStringValue("org_id");
        _model.work_date = modelContainer.getStringValue("work_date");
        _model.province_name = modelContainer.getStringValue("province_name");
        _model.city_name = modelContainer.getStringValue("city_name");
        _model.domicile_province_name = modelContainer.getStringValue("domicile_province_name");
        _model.domicile_city_name = modelContainer.getStringValue("domicile_city_name");
        _model.role = modelContainer.getStringValue("role");
        _model.state = modelContainer.getStringValue("state");
        // in_blacklist and team_status are plain int fields like city_id and domicile_city_id, and
        // receive values in the same way.
        _model.in_blacklist = modelContainer.getIntValue("in_blacklist");
        _model.team_status = modelContainer.getIntValue("team_status");
        _model.reserved1 = modelContainer.getStringValue("reserved1");
        _model.reserved2 = modelContainer.getStringValue("reserved2");
        _model.reserved3 = modelContainer.getStringValue("reserved3");
        _model.reserved4 = modelContainer.getStringValue("reserved4");
        return _model;
    }

    /**
     * Reads one row from the cursor into the container, looking up each column by name and not by
     * position. Columns can therefore arrive in any order, and a cursor that selected only some
     * columns still loads. Each column reached through the cursor ends up with either its stored
     * value or the container's default.
     */
    @Override
    public final void loadFromCursor(Cursor cursor,
                                     ModelContainer<UserBean, ?> modelContainer) {
        // getColumnIndex returns -1 when the cursor has no column by this name, which the check on
        // the next line uses.
        int index_account_id = cursor.getColumnIndex("account_id");
        // Both checks are needed: -1 covers a column missing from the cursor, and isNull covers a
        // column present but holding SQL NULL. Reading getString or getInt without them would use
        // an invalid index for a missing column.
        if (index_account_id != -1 && !cursor.isNull(index_account_id)) {
            modelContainer.put("account_id", cursor.getString(index_account_id));
        } else {
            // A missing or NULL column is filled with putDefault rather than left out, so the key
            // is always present in the container after loading.
            modelContainer.putDefault("account_id");
        }
        int index_username = cursor.getColumnIndex("username");
        if (index_username != -1 && !cursor.isNull(index_username)) {
            modelContainer.put("username", cursor.getString(index_username));
        } else {
            modelContainer.putDefault("username");
        }
        int index_name = cursor.getColumnIndex("name");
        if (index_name != -1 && !cursor.isNull(index_name)) {
            modelContainer.put("name", cursor.getString(index_name));
        } else {
            modelContainer.putDefault("name");
        }
        int index_avatar = cursor.getColumnIndex("avatar");
        if (index_avatar != -1 && !cursor.isNull(index_avatar)) {
            modelContainer.put("avatar", cursor.getString(index_avatar));
        } else {
            modelContainer.putDefault("avatar");
        }
        int index_email = cursor.getColumnIndex("email");
        if (index_email != -1 && !cursor.isNull(index_email)) {
            modelContainer.put("email", cursor.getString(index_email));
        } else {
            modelContainer.putDefault("email");
        }
        int index_phone = cursor.getColumnIndex("phone");
        if (index_phone != -1 && !cursor.isNull(index_phone)) {
            modelContainer.put("phone", cursor.getString(index_phone));
        } else {
            modelContainer.putDefault("phone");
        }
        int index_weixin = cursor.getColumnIndex("weixin");
        if (index_weixin != -1 && !cursor.isNull(index_weixin)) {
            modelContainer.put("weixin", cursor.getString(index_weixin));
        } else {
            modelContainer.putDefault("weixin");
        }
        int index_gender = cursor.getColumnIndex("gender");
        if (index_gender != -1 && !cursor.isNull(index_gender)) {
            modelContainer.put("gender", cursor.getString(index_gender));
        } else {
            modelContainer.putDefault("gender");
        }
        int index_birthday = cursor.getColumnIndex("birthday");
        if (index_birthday != -1 && !cursor.isNull(index_birthday)) {
            modelContainer.put("birthday", cursor.getString(index_birthday));
        } else {
            modelContainer.putDefault("birthday");
        }
        int index_province_id = cursor.getColumnIndex("province_id");
        if (index_province_id != -1 && !cursor.isNull(index_province_id)) {
            modelContainer.put("province_id", cursor.getString(index_province_id));
        } else {
            modelContainer.putDefault("province_id");
        }
        int index_city_id = cursor.getColumnIndex("city_id");
        if (index_city_id != -1 && !cursor.isNull(index_city_id)) {
            // getInt is used only after the NULL check, since for a NULL column it would give a
            // number that could not be told apart from a stored value.
            modelContainer.put("city_id", cursor.getInt(index_city_id));
        } else {
            modelContainer.putDefault("city_id");
        }
        int index_address = cursor.getColumnIndex("address");
        if (index_address != -1 && !cursor.isNull(index_address)) {
            modelContainer.put("address", cursor.getString(index_address));
        } else {
            modelContainer.putDefault("address");
        }
        int index_account_role_id = cursor.getColumnIndex("account_role_id");
        if (index_account_role_id != -1 && !cursor.isNull(index_account_role_id)) {
            modelContainer.put("account_role_id", cursor.getString(index_account_role_id));
        } else {
            modelContainer.putDefault("account_role_id");
        }
        int index_org_name = cursor.getColumnIndex("org_name");
        if (index_org_name != -1 && !cursor.isNull(index_org_name)) {
            modelContainer.put("org_name", cursor.getString(index_org_name));
        } else {
            modelContainer.putDefault("org_name");
        }
        int index_review_value = cursor.getColumnIndex("review_value");
        if (index_review_value != -1 && !cursor.isNull(index_review_value)) {
            modelContainer.put("review_value", cursor.getString(index_review_value));
        } else {
            modelContainer.putDefault("review_value");
        }
        int index_domicile_city_id = cursor.getColumnIndex("domicile_city_id");
        if (index_domicile_city_id != -1 && !cursor.isNull(index_domicile_city_id)) {
            // Same int read as city_id: a stored value is taken with getInt, and a missing or NULL
            // column falls back to putDefault.
            modelContainer.put("domicile_city_id", cursor.getInt(index_domicile_city_id));
        } else {
            modelContainer.putDefault("domicile_city_id");
        }
        int index_org_id = cursor.getColumnIndex("org_id");
        if (index_org_id != -1 && !cursor.isNull(index_org_id)) {
            modelContainer.put("org_id", cursor.getString(index_org_id));
        } else {
            modelContainer.putDefault("org_id");
        }
        int index_work_date = cursor.getColumnIndex("work_date");
        if (index_work_date != -1 && !cursor.isNull(index_work_date)) {
            modelContainer.put("work_date", cursor.getString(index_work_date));
        } else {
            modelContainer.putDefault("work_date");
        }
        int index_province_name = cursor.getColumnIndex("province_name");
        if (index_province_name != -1 && !cursor.isNull(index_province_name)) {
            modelContainer.put("province_name", cursor.getString(index_province_name));
        } else {
            modelContainer.putDefault("province_name");
        }
        int index_city_name = cursor.getColumnIndex("city_name");
        if (index_city_name != -1 && !cursor.isNull(index_city_name)) {
            modelContainer.put("city_name", cursor.getString(index_city_name));
        } else {
            modelContainer.putDefault("city_name");
        }
        int index_domicile_province_name = cursor.getColumnIndex("domicile_province_name");
        if (index_domicile_province_name != -1 && !cursor.isNull(index_domicile_province_name)) {
            modelContainer.put("domicile_province_name", cursor.getString(index_domicile_province_name));
        } else {
            modelContainer.putDefault("domicile_province_name");
        }
        int index_domicile_city_name = cursor.getColumnIndex("domicile_city_name");
        if (index_domicile_city_name != -1 && !cursor.isNull(index_domicile_city_name)) {
            modelContainer.put("domicile_city_name", cursor.getString(index_domicile_city_name));
        } else {
            modelContainer.putDefault("domicile_city_name");
        }
        int index_role = cursor.getColumnIndex("role");
        if (index_role != -1 && !cursor.isNull(index_role)) {
            modelContainer.put("role", cursor.getString(index_role));
        } else {
            modelContainer.putDefault("role");
        }

        int index_state = cursor.getColumnIndex("state");
        if (index_state != -1 && !cursor.isNull(index_state)) {
            modelContainer.put("state", cursor.getString(index_state));
        } else {
            modelContainer.putDefault("state");
        }

        // in_blacklist is read as an int and, like the other int columns, falls back to putDefault
        // when missing or NULL.
        int index_in_blacklist = cursor.getColumnIndex("in_blacklist");
        if (index_in_blacklist != -1 && !cursor.isNull(index_in_blacklist)) {
            modelContainer.put("in_blacklist", cursor.getInt(index_in_blacklist));
        } else {
            modelContainer.putDefault("in_blacklist");
        }
        int index_team_status = cursor.getColumnIndex("team_status");
        if (index_team_status != -1 && !cursor.isNull(index_team_status)) {
            modelContainer.put("team_status", cursor.getInt(index_team_status));
        } else {
            modelContainer.putDefault("team_status");
        }
        int index_reserved1 = cursor.getColumnIndex("reserved1");
        if (index_reserved1 != -1 && !cursor.isNull(index_reserved1)) {
            modelContainer.put("reserved1", cursor.getString(index_reserved1));
        } else {
            modelContainer.putDefault("reserved1");
        }
        int index_reserved2 = cursor.getColumnIndex("reserved2");
        if (index_reserved2 != -1 && !cursor.isNull(index_reserved2)) {
            modelContainer.put("reserved2", cursor.getString(index_reserved2));
        } else {
            modelContainer.putDefault("reserved2");
        }
        int index_reserved3 = cursor.getColumnIndex("reserved3");
        if (index_reserved3 != -1 && !cursor.isNull(index_reserved3)) {
            modelContainer.put("reserved3", cursor.getString(index_reserved3));
        } else {
            modelContainer.putDefault("reserved3");
        }
        int index_reserved4 = cursor.getColumnIndex("reserved4");
        if (index_reserved4 != -1 && !cursor.isNull(index_reserved4)) {
            // reserved4 is the last column read, keeping the same order as columnMap and the bind
            // methods.
            modelContainer.put("reserved4", cursor.getString(index_reserved4));
        } else {
            modelContainer.putDefault("reserved4");
        }
    }

    /**
     * Builds the container used when another model refers to a UserBean. Only the key is needed to
     * identify the row, so just account_id is copied from the model.
     */
    @Override
    public final ForeignKeyContainer<UserBean> toForeignKeyContainer(
            UserBean model) {
        ForeignKeyContainer<UserBean> foreignKeyContainer = new ForeignKeyContainer<>(UserBean.class);
        // The entry is keyed by the UserBean_Table.account_id property rather than a string. Every
        // other field of the model is left out of the container, so it holds one entry.
        foreignKeyContainer.put(UserBean_Table.account_id, model.account_id);
        return foreignKeyContainer;
    }
}
