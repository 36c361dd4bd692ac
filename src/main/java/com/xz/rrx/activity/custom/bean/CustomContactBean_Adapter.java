package com.xz.rrx.activity.custom.bean;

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

/**
 * This is generated code. Please do not modify
 */

public final class CustomContactBean_Adapter extends ModelAdapter<CustomContactBean> {
  /**
   * Returns the {@link Class} that this class adapts.
   */
  public final Class<CustomContactBean> getModelClass() {
    return CustomContactBean.class;
  }

  /**
   * Returns the name of the main database table.
   */
  public final String getTableName() {
    return "`CustomContactBean`";
  }

  /**
   * Returns an array of {@link IProperty} for all columns of this table.
   */
  public final IProperty[] getAllColumnProperties() {
    return CustomContactBean_Table.getAllColumnProperties();
  }

  /**
   * The holder is ignored and the adapter keeps no per-model state, so one instance can serve
   * every CustomContactBean.
   */
  public CustomContactBean_Adapter(final DatabaseHolder holder) {
  }

  /**
   * Binds a {@link CustomContactBean} to a {@link ContentValues}. Null properties are bound as null.
   *
   * @param values The values object to insert.
   * @param model  The POJO model to extract the values from.
   */
  public final void bindToInsertValues(ContentValues values, CustomContactBean model) {
    // All seven keys are always put. A null field becomes an explicit SQL NULL rather than an
    // absent key, so the values always describe every column.
    if (model.getCustomer_contacts_id() != null) {
      values.put(CustomContactBean_Table.customer_contacts_id.getCursorKey(), model.getCustomer_contacts_id());
    } else {
      values.putNull(CustomContactBean_Table.customer_contacts_id.getCursorKey());
    }
    if (model.getOrg_id() != null) {
      values.put(CustomContactBean_Table.org_id.getCursorKey(), model.getOrg_id());
    } else {
      values.putNull(CustomContactBean_Table.org_id.getCursorKey());
    }
    if (model.getName() != null) {
      values.put(CustomContactBean_Table.name.getCursorKey(), model.getName());
    } else {
      values.putNull(CustomContactBean_Table.name.getCursorKey());
    }
    if (model.getPhone() != null) {
      values.put(CustomContactBean_Table.phone.getCursorKey(), model.getPhone());
    } else {
      values.putNull(CustomContactBean_Table.phone.getCursorKey());
    }
    if (model.getBirthday() != null) {
      values.put(CustomContactBean_Table.birthday.getCursorKey(), model.getBirthday());
    } else {
      values.putNull(CustomContactBean_Table.birthday.getCursorKey());
    }
    if (model.getAddress() != null) {
      values.put(CustomContactBean_Table.address.getCursorKey(), model.getAddress());
    } else {
      values.putNull(CustomContactBean_Table.address.getCursorKey());
    }
    if (model.getEmail() != null) {
      values.put(CustomContactBean_Table.email.getCursorKey(), model.getEmail());
    } else {
      values.putNull(CustomContactBean_Table.email.getCursorKey());
    }
  }

  /**
   * Binds a {@link CustomContactBean} to a {@link ContentValues}. Null properties are bound as null.
   *
   * @param contentValues The content values object to insert.
   * @param model         The POJO model to extract values from.
   */
  public final void bindToContentValues(ContentValues contentValues, CustomContactBean model) {
    // Insert values and content values share one path, so both carry identical keys and nulls.
    bindToInsertValues(contentValues, model);
  }

  /**
   * Binds all values of a {@link CustomContactBean} to a {@link DatabaseStatement}, starting after
   * index <code>start</code>.
   *
   * @param statement The statement to bind
   * @param model     The model to extract data from.
   */
  public final void bindToInsertStatement(DatabaseStatement statement, CustomContactBean model, int start) {
    // Positions 1 to 7 follow the column order of the insert query, shifted by start. For example,
    // start 2 puts customer_contacts_id at 3 and email at 9. Changing the order here without
    // changing the query binds values to the wrong columns.
    if (model.getCustomer_contacts_id() != null) {
      statement.bindString(1 + start, model.getCustomer_contacts_id());
    } else {
      statement.bindNull(1 + start);
    }
    if (model.getOrg_id() != null) {
      statement.bindString(2 + start, model.getOrg_id());
    } else {
      statement.bindNull(2 + start);
    }
    if (model.getName() != null) {
      statement.bindString(3 + start, model.getName());
    } else {
      statement.bindNull(3 + start);
    }
    if (model.getPhone() != null) {
      statement.bindString(4 + start, model.getPhone());
    } else {
      statement.bindNull(4 + start);
    }
    if (model.getBirthday() != null) {
      statement.bindString(5 + start, model.getBirthday());
    } else {
      statement.bindNull(5 + start);
    }
    if (model.getAddress() != null) {
      statement.bindString(6 + start, model.getAddress());
    } else {
      statement.bindNull(6 + start);
    }
    if (model.getEmail() != null) {
      statement.bindString(7 + start, model.getEmail());
    } else {
      statement.bindNull(7 + start);
    }
  }

  /**
   * Binds all values to the {@link DatabaseStatement}.
   */
  public final void bindToStatement(DatabaseStatement statement, CustomContactBean model) {
    // An offset of 0 binds the seven placeholders of the insert query exactly.
    bindToInsertStatement(statement, model, 0);
  }

  /**
   * Returns the insert query.
   */
  public final String getInsertStatementQuery() {
    // The column list and the seven placeholders must stay in step with the binding positions
    // above.
    return "INSERT INTO `CustomContactBean`(`customer_contacts_id`,`org_id`,`name`,`phone`,`birthday`,`address`,`email`) VALUES (?,?,?,?,?,?,?)";
  }

  /**
   * Returns the compiled statement query .. This is just the standard insert query.
   */
  public final String getCompiledStatementQuery() {
    // This is the same text as the insert query, so a compiled statement binds with the same
    // positions.
    return "INSERT INTO `CustomContactBean`(`customer_contacts_id`,`org_id`,`name`,`phone`,`birthday`,`address`,`email`) VALUES (?,?,?,?,?,?,?)";
  }

  /**
   * Returns the creation statement of the table associated with this ModelAdapter.
   */
  public final String getCreationQuery() {
    // IF NOT EXISTS keeps an existing table untouched, so edits to this text do not change a table
    // already created. As a TEXT primary key, customer_contacts_id is not a rowid alias, and
    // SQLite accepts NULL in it.
    return "CREATE TABLE IF NOT EXISTS `CustomContactBean`(`customer_contacts_id` TEXT,`org_id` TEXT,`name` TEXT,`phone` TEXT,`birthday` TEXT,`address` TEXT,`email` TEXT, PRIMARY KEY(`customer_contacts_id`));";
  }

  /**
   * Reads a {@link Cursor} row into the given {@link CustomContactBean}. Missing or null columns
   * are set to null.
   *
   * @param cursor The cursor to read
   */
  public final void loadFromCursor(Cursor cursor, CustomContactBean model) {
    // Columns are found by name, so their order in the cursor does not matter. A column that is
    // absent (-1) or NULL sets the field to null instead of throwing.
    int index_customer_contacts_id = cursor.getColumnIndex("customer_contacts_id");
    if (index_customer_contacts_id != -1 && !cursor.isNull(index_customer_contacts_id)) {
      model.setCustomer_contacts_id(cursor.getString(index_customer_contacts_id));
    } else {
      model.setCustomer_contacts_id(null);
    }
    int index_org_id = cursor.getColumnIndex("org_id");
    if (index_org_id != -1 && !cursor.isNull(index_org_id)) {
      model.setOrg_id(cursor.getString(index_org_id));
    } else {
      model.setOrg_id(null);
    }
    int index_name = cursor.getColumnIndex("name");
    if (index_name != -1 && !cursor.isNull(index_name)) {
      model.setName(cursor.getString(index_name));
    } else {
      model.setName(null);
    }
    int index_phone = cursor.getColumnIndex("phone");
    if (index_phone != -1 && !cursor.isNull(index_phone)) {
      model.setPhone(cursor.getString(index_phone));
    } else {
      model.setPhone(null);
    }
    int index_birthday = cursor.getColumnIndex("birthday");
    if (index_birthday != -1 && !cursor.isNull(index_birthday)) {
      model.setBirthday(cursor.getString(index_birthday));
    } else {
      model.setBirthday(null);
    }
    int index_address = cursor.getColumnIndex("address");
    if (index_address != -1 && !cursor.isNull(index_address)) {
      model.setAddress(cursor.getString(index_address));
    } else {
      model.setAddress(null);
    }
    int index_email = cursor.getColumnIndex("email");
    if (index_email != -1 && !cursor.isNull(index_email)) {
      model.setEmail(cursor.getString(index_email));
    } else {
      model.setEmail(null);
    }
  }

  /**
   * Returns whether a row with <code>model</code>'s primary key exists.
   */
  public final boolean exists(CustomContactBean model) {
    // Each call runs a COUNT query that matches on the primary key only.
    return new Select(Method.count())
    .from(CustomContactBean.class).where(getPrimaryConditionClause(model)).count() > 0L;
  }

  /**
   * Returns the {@link ConditionGroup} that matches <code>model</code>'s primary key.
   */
  public final ConditionGroup getPrimaryConditionClause(CustomContactBean model) {
    // Only customer_contacts_id identifies a row. The other six fields play no part in matching.
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(CustomContactBean_Table.customer_contacts_id.eq(model.getCustomer_contacts_id()));
    return clause;
  }

  /**
   * Creates a new instance of the model to load data into.
   */
  public final CustomContactBean newInstance() {
    return new CustomContactBean();
  }

  /**
   * Returns the {@link BaseProperty} that belongs to <code>name</code>.
   *
   * @param name The name of the property.
   */
  public final BaseProperty getProperty(String name) {
    // Delegates to the table class, which throws for names outside the seven columns.
    return CustomContactBean_Table.getProperty(name);
  }
}
