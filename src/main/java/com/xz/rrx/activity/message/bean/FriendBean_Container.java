/*
 * Converts FriendBean rows between four forms: a ModelContainer keyed by column name, Android
 * ContentValues, a prepared DatabaseStatement, and a Cursor row, plus a plain FriendBean built
 * from a container. The constructor registers thirty columns with their Java types in columnMap,
 * and every later method walks the same thirty names in the same order. Writing goes through
 * bindToInsertValues or bindToInsertStatement, which the content-values and statement variants
 * reuse. Reading fills a container with loadFromCursor, and toModel then copies it into a new
 * FriendBean through UserBean_Helper setters. account_id alone identifies a row for exists, the
 * primary-key clause and the foreign-key container.
 */
package com.xz.rrx.activity.message.bean;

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
import com.xz.rrx.activity.user.bean.UserBean_Helper;

/**
 * Adapter for a FriendBean held as a name-keyed container rather than as fields. Every column-name
 * string used below must match a name registered in the constructor and the column name the cursor
 * returns, so renaming a column means changing each of its occurrences in this class together.
 */
public final class FriendBean_Container extends ModelContainerAdapter<FriendBean> {
    /**
     * Fills the inherited columnMap with one entry per table column. Twenty-six columns are String
     * and four are the primitive int type: city_id, domicile_city_id, in_blacklist and
     * team_status. The holder argument is not read here.
     */
    public FriendBean_Container(DatabaseHolder holder) {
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
        // Registered as primitive int, so city_id is read with getIntValue and written as a
        // number, never as SQL NULL, in every bind method below.
        columnMap.put("city_id", Integer.TYPE);
        columnMap.put("address", String.class);
        columnMap.put("account_role_id", String.class);
        columnMap.put("org_name", String.class);
        columnMap.put("review_value", String.class);
        columnMap.put("domicile_city_id", Integer.TYPE);
        columnMap.put("org_id", String.class);
        columnMap.put("work_date", String.class);
        columnMap.put("province_name", String.class);
        columnMap.put("city_name", String.class);
        columnMap.put("domicile_province_name", String.class);
        columnMap.put("domicile_city_name", String.class);
        columnMap.put("role", String.class);
        columnMap.put("state", String.class);
        columnMap.put("in_blacklist", Integer.TYPE);
        columnMap.put("team_status", Integer.TYPE);
        columnMap.put("reserved1", String.class);
        columnMap.put("reserved2", String.class);
        columnMap.put("reserved3", String.class);
        columnMap.put("reserved4", String.class);
    }

    /**
     * Tells the container framework which model class these containers stand for; toModel creates
     * instances of this class.
     */
    @Override
    public final Class<FriendBean> getModelClass() {
        return FriendBean.class;
    }

    @Override
    public final String getTableName() {
        return "`FriendBean`";
    }

    @Override
    public final void bindToInsertValues(ContentValues values, ModelContainer<FriendBean, ?> modelContainer) {
        String value = modelContainer.getStringValue("account_id");
        if(value != null) {
            // getCursorKey supplies the key under which this column is stored in values; the
            // String branch stores the text unchanged.
            values.put(FriendBean_Table.account_id.getCursorKey(), value);
        } else {
            // Explicit null keeps the column key present even when the container has no text for
            // it.
            values.putNull(FriendBean_Table.account_id.getCursorKey());
        }

        value = modelContainer.getStringValue("username");
        if(value != null) {
            values.put(FriendBean_Table.username.getCursorKey(), value);
        } else {
            values.putNull(FriendBean_Table.username.getCursorKey());
        }

        value = modelContainer.getStringValue("name");
        if(value != null) {
            values.put(FriendBean_Table.name.getCursorKey(), value);
        } else {
            values.putNull(FriendBean_Table.name.getCursorKey());
        }

        value = modelContainer.getStringValue("avatar");
        if(value != null) {
            values.put(FriendBean_Table.avatar.getCursorKey(), value);
        } else {
            values.putNull(FriendBean_Table.avatar.getCursorKey());
        }

        value = modelContainer.getStringValue("email");
        if(value != null) {
            values.put(FriendBean_Table.email.getCursorKey(), value);
        } else {
            values.putNull(FriendBean_Table.email.getCursorKey());
        }

        value = modelContainer.getStringValue("phone");
        if(value != null) {
            values.put(FriendBean_Table.phone.getCursorKey(), value);
        } else {
            values.putNull(FriendBean_Table.phone.getCursorKey());
        }

        value = modelContainer.getStringValue("weixin");
        if(value != null) {
            values.put(FriendBean_Table.weixin.getCursorKey(), value);
        } else {
            values.putNull(FriendBean_Table.weixin.getCursorKey());
        }

        value = modelContainer.getStringValue("gender");
        if(value != null) {
            values.put(FriendBean_Table.gender.getCursorKey(), value);
        } else {
            values.putNull(FriendBean_Table.gender.getCursorKey());
        }

        value = modelContainer.getStringValue("birthday");
        if(value != null) {
            values.put(FriendBean_Table.birthday.getCursorKey(), value);
        } else {
            values.putNull(FriendBean_Table.birthday.getCursorKey());
        }

        value = modelContainer.getStringValue("province_id");
        if(value != null) {
            values.put(FriendBean_Table.province_id.getCursorKey(), value);
        } else {
            values.putNull(FriendBean_Table.province_id.getCursorKey());
        }

        // Int columns have no null branch: whatever getIntValue returns for city_id is boxed and
        // stored, so this column always gets a number.
        values.put(FriendBean_Table.city_id.getCursorKey(), Integer.valueOf(modelContainer.getIntValue("city_id")));
        value = modelContainer.getStringValue("address");
        if(value != null) {
            values.put(FriendBean_Table.address.getCursorKey(), value);
        } else {
            values.putNull(FriendBean_Table.address.getCursorKey());
        }

        value = modelContainer.getStringValue("account_role_id");
        if(value != null) {
            values.put(FriendBean_Table.account_role_id.getCursorKey(), value);
        } else {
            values.putNull(FriendBean_Table.account_role_id.getCursorKey());
        }

        value = modelContainer.getStringValue("org_name");
        if(value != null) {
            values.put(FriendBean_Table.org_name.getCursorKey(), value);
        } else {
            values.putNull(FriendBean_Table.org_name.getCursorKey());
        }

        value = modelContainer.getStringValue("review_value");
        if(value != null) {
            values.put(FriendBean_Table.review_value.getCursorKey(), value);
        } else {
            values.putNull(FriendBean_Table.review_value.getCursorKey());
        }

        // Same int handling as city_id. The value sits between review_value and org_id, matching
        // the order of columnMap and of the statement positions.
        values.put(FriendBean_Table.domicile_city_id.getCursorKey(), Integer.valueOf(modelContainer.getIntValue("domicile_city_id")));
        value = modelContainer.getStringValue("org_id");
        if(value != null) {
            values.put(FriendBean_Table.org_id.getCursorKey(), value);
        } else {
            values.putNull(FriendBean_Table.org_id.getCursorKey());
        }

        value = modelContainer.getStringValue("work_date");
        if(value != null) {
            values.put(FriendBean_Table.work_date.getCursorKey(), value);
        } else {
            values.putNull(FriendBean_Table.work_date.getCursorKey());
        }

        value = modelContainer.getStringValue("province_name");
        if(value != null) {
            values.put(FriendBean_Table.province_name.getCursorKey(), value);
        } else {
            values.putNull(FriendBean_Table.province_name.getCursorKey());
        }

        value = modelContainer.getStringValue("city_name");
        if(value != null) {
            values.put(FriendBean_Table.city_name.getCursorKey(), value);
        } else {
            values.putNull(FriendBean_Table.city_name.getCursorKey());
        }

        value = modelContainer.getStringValue("domicile_province_name");
        if(value != null) {
            values.put(FriendBean_Table.domicile_province_name.getCursorKey(), value);
        } else {
            values.putNull(FriendBean_Table.domicile_province_name.getCursorKey());
        }

        value = modelContainer.getStringValue("domicile_city_name");
        if(value != null) {
            values.put(FriendBean_Table.domicile_city_name.getCursorKey(), value);
        } else {
            values.putNull(FriendBean_Table.domicile_city_name.getCursorKey());
        }

        value = modelContainer.getStringValue("role");
        if(value != null) {
            values.put(FriendBean_Table.role.getCursorKey(), value);
        } else {
            values.putNull(FriendBean_Table.role.getCursorKey());
        }

        value = modelContainer.getStringValue("state");
        if(value != null) {
            values.put(FriendBean_Table.state.getCursorKey(), value);
        } else {
            values.putNull(FriendBean_Table.state.getCursorKey());
        }

        // in_blacklist and team_status are both int columns, so both are written as boxed numbers
        // with no null check, in that order.
        values.put(FriendBean_Table.in_blacklist.getCursorKey(), Integer.valueOf(modelContainer.getIntValue("in_blacklist")));
        values.put(FriendBean_Table.team_status.getCursorKey(), Integer.valueOf(modelContainer.getIntValue("team_status")));
        value = modelContainer.getStringValue("reserved1");
        if(value != null) {
            values.put(FriendBean_Table.reserved1.getCursorKey(), value);
        } else {
            values.putNull(FriendBean_Table.reserved1.getCursorKey());
        }

        value = modelContainer.getStringValue("reserved2");
        if(value != null) {
            values.put(FriendBean_Table.reserved2.getCursorKey(), value);
        } else {
            values.putNull(FriendBean_Table.reserved2.getCursorKey());
        }

        value = modelContainer.getStringValue("reserved3");
        if(value != null) {
            values.put(FriendBean_Table.reserved3.getCursorKey(), value);
        } else {
            values.putNull(FriendBean_Table.reserved3.getCursorKey());
        }

        value = modelContainer.getStringValue("reserved4");
        if(value != null) {
            values.put(FriendBean_Table.reserved4.getCursorKey(), value);
        } else {
            // reserved4 is the last of the thirty columns; a column added to the table would need
            // matching code here, in the statement binding, in loadFromCursor and in toModel.
            values.putNull(FriendBean_Table.reserved4.getCursorKey());
        }

    }

    @Override
    public final void bindToContentValues(ContentValues values, ModelContainer<FriendBean, ?> modelContainer) {
        bindToInsertValues(values, modelContainer);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, ModelContainer<FriendBean, ?> modelContainer, int start) {
        String value = modelContainer.getStringValue("account_id");
        if(value != null) {
            // String columns use bindString when the container holds text and bindNull otherwise,
            // so the placeholder is never left unbound.
            statement.bindString(1 + start, value);
        } else {
            statement.bindNull(1 + start);
        }

        value = modelContainer.getStringValue("username");
        if(value != null) {
            statement.bindString(2 + start, value);
        } else {
            statement.bindNull(2 + start);
        }

        value = modelContainer.getStringValue("name");
        if(value != null) {
            statement.bindString(3 + start, value);
        } else {
            statement.bindNull(3 + start);
        }

        value = modelContainer.getStringValue("avatar");
        if(value != null) {
            statement.bindString(4 + start, value);
        } else {
            statement.bindNull(4 + start);
        }

        value = modelContainer.getStringValue("email");
        if(value != null) {
            statement.bindString(5 + start, value);
        } else {
            statement.bindNull(5 + start);
        }

        value = modelContainer.getStringValue("phone");
        if(value != null) {
            statement.bindString(6 + start, value);
        } else {
            statement.bindNull(6 + start);
        }

        value = modelContainer.getStringValue("weixin");
        if(value != null) {
            statement.bindString(7 + start, value);
        } else {
            statement.bindNull(7 + start);
        }

        value = modelContainer.getStringValue("gender");
        if(value != null) {
            statement.bindString(8 + start, value);
        } else {
            statement.bindNull(8 + start);
        }

        value = modelContainer.getStringValue("birthday");
        if(value != null) {
            statement.bindString(9 + start, value);
        } else {
            statement.bindNull(9 + start);
        }

        value = modelContainer.getStringValue("province_id");
        if(value != null) {
            statement.bindString(10 + start, value);
        } else {
            statement.bindNull(10 + start);
        }

        // Position 11 is city_id; getIntValue's int is widened to long for bindLong, and no null
        // is ever bound here.
        statement.bindLong(11 + start, modelContainer.getIntValue("city_id"));
        value = modelContainer.getStringValue("address");
        if(value != null) {
            statement.bindString(12 + start, value);
        } else {
            statement.bindNull(12 + start);
        }

        value = modelContainer.getStringValue("account_role_id");
        if(value != null) {
            statement.bindString(13 + start, value);
        } else {
            statement.bindNull(13 + start);
        }

        value = modelContainer.getStringValue("org_name");
        if(value != null) {
            statement.bindString(14 + start, value);
        } else {
            statement.bindNull(14 + start);
        }

        value = modelContainer.getStringValue("review_value");
        if(value != null) {
            statement.bindString(15 + start, value);
        } else {
            statement.bindNull(15 + start);
        }

        // Position 16 is domicile_city_id, bound as a long just like city_id.
        statement.bindLong(16 + start, modelContainer.getIntValue("domicile_city_id"));
        value = modelContainer.getStringValue("org_id");
        if(value != null) {
            statement.bindString(17 + start, value);
        } else {
            statement.bindNull(17 + start);
        }

        value = modelContainer.getStringValue("work_date");
        if(value != null) {
            statement.bindString(18 + start, value);
        } else {
            statement.bindNull(18 + start);
        }

        value = modelContainer.getStringValue("province_name");
        if(value != null) {
            statement.bindString(19 + start, value);
        } else {
            statement.bindNull(19 + start);
        }

        value = modelContainer.getStringValue("city_name");
        if(value != null) {
            statement.bindString(20 + start, value);
        } else {
            statement.bindNull(20 + start);
        }

        value = modelContainer.getStringValue("domicile_province_name");
        if(value != null) {
            statement.bindString(21 + start, value);
        } else {
            statement.bindNull(21 + start);
        }

        value = modelContainer.getStringValue("domicile_city_name");
        if(value != null) {
            statement.bindString(22 + start, value);
        } else {
            statement.bindNull(22 + start);
        }

        value = modelContainer.getStringValue("role");
        if(value != null) {
            statement.bindString(23 + start, value);
        } else {
            statement.bindNull(23 + start);
        }

        value = modelContainer.getStringValue("state");
        if(value != null) {
            statement.bindString(24 + start, value);
        } else {
            statement.bindNull(24 + start);
        }

        // Positions 25 and 26 are the two remaining int columns, in_blacklist then team_status.
        statement.bindLong(25 + start, modelContainer.getIntValue("in_blacklist"));
        statement.bindLong(26 + start, modelContainer.getIntValue("team_status"));
        value = modelContainer.getStringValue("reserved1");
        if(value != null) {
            statement.bindString(27 + start, value);
        } else {
            statement.bindNull(27 + start);
        }

        value = modelContainer.getStringValue("reserved2");
        if(value != null) {
            statement.bindString(28 + start, value);
        } else {
            statement.bindNull(28 + start);
        }

        value = modelContainer.getStringValue("reserved3");
        if(value != null) {
            statement.bindString(29 + start, value);
        } else {
            statement.bindNull(29 + start);
        }

        value = modelContainer.getStringValue("reserved4");
        if(value != null) {
            statement.bindString(30 + start, value);
        } else {
            // Position 30 plus start is the last slot bound; a statement with more placeholders
            // would leave the extra ones as they are.
            statement.bindNull(30 + start);
        }

    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, ModelContainer<FriendBean, ?> modelContainer) {
        bindToInsertStatement(statement, modelContainer, 0);
    }

    @Override
    public final boolean exists(ModelContainer<FriendBean, ?> modelContainer) {
        return new Select(Method.count()).from(FriendBean.class).where(getPrimaryConditionClause(modelContainer)).count() > 0L;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(ModelContainer<FriendBean, ?> modelContainer) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(FriendBean_Table.account_id.eq(modelContainer.getStringValue("account_id")));
        return clause;
    }

    @Override
    public final FriendBean toModel(ModelContainer<FriendBean, ?> modelContainer) {
        FriendBean model = new FriendBean();
        // account_id is set first; it is the same value that getPrimaryConditionClause and
        // toForeignKeyContainer use to identify the row.
        UserBean_Helper.setAccount_id(model, modelContainer.getStringValue("account_id"));
        UserBean_Helper.setUsername(model, modelContainer.getStringValue("username"));
        UserBean_Helper.setName(model, modelContainer.getStringValue("name"));
        UserBean_Helper.setAvatar(model, modelContainer.getStringValue("avatar"));
        UserBean_Helper.setEmail(model, modelContainer.getStringValue("email"));
        UserBean_Helper.setPhone(model, modelContainer.getStringValue("phone"));
        UserBean_Helper.setWeixin(model, modelContainer.getStringValue("weixin"));
        UserBean_Helper.setGender(model, modelContainer.getStringValue("gender"));
        UserBean_Helper.setBirthday(model, modelContainer.getStringValue("birthday"));
        UserBean_Helper.setProvince_id(model, modelContainer.getStringValue("province_id"));
        // City and domicile city ids are int fields, so they come from getIntValue rather than
        // getStringValue.
        UserBean_Helper.setCity_id(model, modelContainer.getIntValue("city_id"));
        UserBean_Helper.setAddress(model, modelContainer.getStringValue("address"));
        UserBean_Helper.setAccount_role_id(model, modelContainer.getStringValue("account_role_id"));
        UserBean_Helper.setOrg_name(model, modelContainer.getStringValue("org_name"));
        UserBean_Helper.setReview_value(model, modelContainer.getStringValue("review_value"));
        UserBean_Helper.setDomicile_city_id(model, modelContainer.getIntValue("domicile_city_id"));
        UserBean_Helper.setOrg_id(model, modelContainer.getStringValue("org_id"));
        UserBean_Helper.setWork_date(model, modelContainer.getStringValue("work_date"));
        UserBean_Helper.setProvince_name(model, modelContainer.getStringValue("province_name"));
        UserBean_Helper.setCity_name(model, modelContainer.getStringValue("city_name"));
        UserBean_Helper.setDomicile_province_name(model, modelContainer.getStringValue("domicile_province_name"));
        UserBean_Helper.setDomicile_city_name(model, modelContainer.getStringValue("domicile_city_name"));
        UserBean_Helper.setRole(model, modelContainer.getStringValue("role"));
        UserBean_Helper.setState(model, modelContainer.getStringValue("state"));
        // in_blacklist and team_status also arrive as ints through getIntValue, like the two city
        // ids.
        UserBean_Helper.setIn_blacklist(model, modelContainer.getIntValue("in_blacklist"));
        UserBean_Helper.setTeam_status(model, modelContainer.getIntValue("team_status"));
        UserBean_Helper.setReserved1(model, modelContainer.getStringValue("reserved1"));
        UserBean_Helper.setReserved2(model, modelContainer.getStringValue("reserved2"));
        UserBean_Helper.setReserved3(model, modelContainer.getStringValue("reserved3"));
        // The four reserved columns are copied as strings, the same way as the named text columns.
        UserBean_Helper.setReserved4(model, modelContainer.getStringValue("reserved4"));
        return model;
    }

    @Override
    public final void loadFromCursor(Cursor cursor, ModelContainer<FriendBean, ?> modelContainer) {
        int index = cursor.getColumnIndex("account_id");
        // The -1 check comes first so cursor.isNull is never called with a missing column's index.
        if(index != -1 && !cursor.isNull(index)) {
            modelContainer.put("account_id", cursor.getString(index));
        } else {
            // putDefault supplies the container's default for the column instead of leaving the
            // key unset.
            modelContainer.putDefault("account_id");
        }

        index = cursor.getColumnIndex("username");
        if(index != -1 && !cursor.isNull(index)) {
            modelContainer.put("username", cursor.getString(index));
        } else {
            modelContainer.putDefault("username");
        }

        index = cursor.getColumnIndex("name");
        if(index != -1 && !cursor.isNull(index)) {
            modelContainer.put("name", cursor.getString(index));
        } else {
            modelContainer.putDefault("name");
        }

        index = cursor.getColumnIndex("avatar");
        if(index != -1 && !cursor.isNull(index)) {
            modelContainer.put("avatar", cursor.getString(index));
        } else {
            modelContainer.putDefault("avatar");
        }

        index = cursor.getColumnIndex("email");
        if(index != -1 && !cursor.isNull(index)) {
            modelContainer.put("email", cursor.getString(index));
        } else {
            modelContainer.putDefault("email");
        }

        index = cursor.getColumnIndex("phone");
        if(index != -1 && !cursor.isNull(index)) {
            modelContainer.put("phone", cursor.getString(index));
        } else {
            modelContainer.putDefault("phone");
        }

        index = cursor.getColumnIndex("weixin");
        if(index != -1 && !cursor.isNull(index)) {
            modelContainer.put("weixin", cursor.getString(index));
        } else {
            modelContainer.putDefault("weixin");
        }

        index = cursor.getColumnIndex("gender");
        if(index != -1 && !cursor.isNull(index)) {
            modelContainer.put("gender", cursor.getString(index));
        } else {
            modelContainer.putDefault("gender");
        }

        index = cursor.getColumnIndex("birthday");
        if(index != -1 && !cursor.isNull(index)) {
            modelContainer.put("birthday", cursor.getString(index));
        } else {
            modelContainer.putDefault("birthday");
        }

        index = cursor.getColumnIndex("province_id");
        if(index != -1 && !cursor.isNull(index)) {
            modelContainer.put("province_id", cursor.getString(index));
        } else {
            modelContainer.putDefault("province_id");
        }

        index = cursor.getColumnIndex("city_id");
        if(index != -1 && !cursor.isNull(index)) {
            // Int columns are read with getInt and boxed before being put, matching the
            // Integer.TYPE registered in the constructor.
            modelContainer.put("city_id", Integer.valueOf(cursor.getInt(index)));
        } else {
            modelContainer.putDefault("city_id");
        }

        index = cursor.getColumnIndex("address");
        if(index != -1 && !cursor.isNull(index)) {
            modelContainer.put("address", cursor.getString(index));
        } else {
            modelContainer.putDefault("address");
        }

        index = cursor.getColumnIndex("account_role_id");
        if(index != -1 && !cursor.isNull(index)) {
            modelContainer.put("account_role_id", cursor.getString(index));
        } else {
            modelContainer.putDefault("account_role_id");
        }

        index = cursor.getColumnIndex("org_name");
        if(index != -1 && !cursor.isNull(index)) {
            modelContainer.put("org_name", cursor.getString(index));
        } else {
            modelContainer.putDefault("org_name");
        }

        index = cursor.getColumnIndex("review_value");
        if(index != -1 && !cursor.isNull(index)) {
            modelContainer.put("review_value", cursor.getString(index));
        } else {
            modelContainer.putDefault("review_value");
        }

        index = cursor.getColumnIndex("domicile_city_id");
        if(index != -1 && !cursor.isNull(index)) {
            // domicile_city_id follows the same int path as city_id: getInt, then boxing.
            modelContainer.put("domicile_city_id", Integer.valueOf(cursor.getInt(index)));
        } else {
            modelContainer.putDefault("domicile_city_id");
        }

        index = cursor.getColumnIndex("org_id");
        if(index != -1 && !cursor.isNull(index)) {
            modelContainer.put("org_id", cursor.getString(index));
        } else {
            modelContainer.putDefault("org_id");
        }

        index = cursor.getColumnIndex("work_date");
        if(index != -1 && !cursor.isNull(index)) {
            modelContainer.put("work_date", cursor.getString(index));
        } else {
            modelContainer.putDefault("work_date");
        }

        index = cursor.getColumnIndex("province_name");
        if(index != -1 && !cursor.isNull(index)) {
            modelContainer.put("province_name", cursor.getString(index));
        } else {
            modelContainer.putDefault("province_name");
        }

        index = cursor.getColumnIndex("city_name");
        if(index != -1 && !cursor.isNull(index)) {
            modelContainer.put("city_name", cursor.getString(index));
        } else {
            modelContainer.putDefault("city_name");
        }

        index = cursor.getColumnIndex("domicile_province_name");
        if(index != -1 && !cursor.isNull(index)) {
            modelContainer.put("domicile_province_name", cursor.getString(index));
        } else {
            modelContainer.putDefault("domicile_province_name");
        }

        index = cursor.getColumnIndex("domicile_city_name");
        if(index != -1 && !cursor.isNull(index)) {
            modelContainer.put("domicile_city_name", cursor.getString(index));
        } else {
            modelContainer.putDefault("domicile_city_name");
        }

        index = cursor.getColumnIndex("role");
        if(index != -1 && !cursor.isNull(index)) {
            modelContainer.put("role", cursor.getString(index));
        } else {
            modelContainer.putDefault("role");
        }

        index = cursor.getColumnIndex("state");
        if(index != -1 && !cursor.isNull(index)) {
            modelContainer.put("state", cursor.getString(index));
        } else {
            modelContainer.putDefault("state");
        }

        index = cursor.getColumnIndex("in_blacklist");
        if(index != -1 && !cursor.isNull(index)) {
            // in_blacklist is read as an int; a NULL or missing column takes the putDefault branch
            // instead.
            modelContainer.put("in_blacklist", Integer.valueOf(cursor.getInt(index)));
        } else {
            modelContainer.putDefault("in_blacklist");
        }

        index = cursor.getColumnIndex("team_status");
        if(index != -1 && !cursor.isNull(index)) {
            // team_status is the last int column read from the cursor, handled the same way as
            // in_blacklist.
            modelContainer.put("team_status", Integer.valueOf(cursor.getInt(index)));
        } else {
            modelContainer.putDefault("team_status");
        }

        index = cursor.getColumnIndex("reserved1");
        if(index != -1 && !cursor.isNull(index)) {
            modelContainer.put("reserved1", cursor.getString(index));
        } else {
            modelContainer.putDefault("reserved1");
        }

        index = cursor.getColumnIndex("reserved2");
        if(index != -1 && !cursor.isNull(index)) {
            modelContainer.put("reserved2", cursor.getString(index));
        } else {
            modelContainer.putDefault("reserved2");
        }

        index = cursor.getColumnIndex("reserved3");
        if(index != -1 && !cursor.isNull(index)) {
            modelContainer.put("reserved3", cursor.getString(index));
        } else {
            modelContainer.putDefault("reserved3");
        }

        index = cursor.getColumnIndex("reserved4");
        if(index != -1 && !cursor.isNull(index)) {
            // reserved4 is the final column read; its missing-or-NULL case falls back to
            // putDefault like every other column.
            modelContainer.put("reserved4", cursor.getString(index));
        } else {
            modelContainer.putDefault("reserved4");
        }

    }

    @Override
    public final ForeignKeyContainer<FriendBean> toForeignKeyContainer(FriendBean model) {
        ForeignKeyContainer foreignKeyContainer = new ForeignKeyContainer(FriendBean.class);
        // Keyed by the account_id table property rather than a plain string, so it names the same
        // column that getPrimaryConditionClause matches on.
        foreignKeyContainer.put(FriendBean_Table.account_id, UserBean_Helper.getAccount_id(model));
        return foreignKeyContainer;
    }
}
