/*
 * Moves CustomContactBean values between ModelContainer objects, which hold column values by name,
 * and the database. Values go into ContentValues or a prepared DatabaseStatement for writes, come
 * from a Cursor row on reads, and can be turned into a new CustomContactBean or a
 * ForeignKeyContainer. All seven columns are text and are read from the container with
 * getStringValue under their column names, so a container must use those exact names as keys. The
 * statement binders follow the column order of the adapter's insert query, and the key lookups use
 * customer_contacts_id alone, the table's only primary-key column.
 */
package com.xz.rrx.activity.custom.bean;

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
 * This is generated code. Please do not modify
 */

public final class CustomContactBean_Container extends ModelContainerAdapter<CustomContactBean> {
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
    // Backtick-quoted in the same way as the table name in the adapter's insert and create
    // queries.
    return "`CustomContactBean`";
  }

  public CustomContactBean_Container(final DatabaseHolder holder) {
    // Registers each of the seven columns with String as its type, matching the TEXT columns of
    // the table; these names are the same keys the other methods pass to getStringValue and put.
    this.columnMap.put("customer_contacts_id", String.class);
    this.columnMap.put("org_id", String.class);
    this.columnMap.put("name", String.class);
    this.columnMap.put("phone", String.class);
    this.columnMap.put("birthday", String.class);
    this.columnMap.put("address", String.class);
    this.columnMap.put("email", String.class);
  }

  /**
   * Binds a container's values to a {@link ContentValues}. Null values are bound as null.
   *
   * @param values         The values object to insert.
   * @param modelContainer The container to extract the values from.
   */
  public final void bindToInsertValues(ContentValues values, ModelContainer<CustomContactBean, ?> modelContainer) {
    // Each column gets its own block: a non-null container value is stored under the column's
    // cursor key and a null one is stored as an explicit null. Because both branches put
    // something, the ContentValues ends up with all seven keys whatever the container holds.
    declaredValueLoop:
    {
      String customer_contacts_idContainerValue = modelContainer.getStringValue("customer_contacts_id");
      if (customer_contacts_idContainerValue != null) {
        values.put(CustomContactBean_Table.customer_contacts_id.getCursorKey(), customer_contacts_idContainerValue);
      } else {
        values.putNull(CustomContactBean_Table.customer_contacts_id.getCursorKey());
      }
    }
    declaredValueLoop:
    {
      String org_idContainerValue = modelContainer.getStringValue("org_id");
      if (org_idContainerValue != null) {
        values.put(CustomContactBean_Table.org_id.getCursorKey(), org_idContainerValue);
      } else {
        values.putNull(CustomContactBean_Table.org_id.getCursorKey());
      }
    }
    declaredValueLoop:
    {
      String nameContainerValue = modelContainer.getStringValue("name");
      if (nameContainerValue != null) {
        values.put(CustomContactBean_Table.name.getCursorKey(), nameContainerValue);
      } else {
        values.putNull(CustomContactBean_Table.name.getCursorKey());
      }
    }
    declaredValueLoop:
    {
      String phoneContainerValue = modelContainer.getStringValue("phone");
      if (phoneContainerValue != null) {
        values.put(CustomContactBean_Table.phone.getCursorKey(), phoneContainerValue);
      } else {
        values.putNull(CustomContactBean_Table.phone.getCursorKey());
      }
    }
    declaredValueLoop:
    {
      String birthdayContainerValue = modelContainer.getStringValue("birthday");
      if (birthdayContainerValue != null) {
        values.put(CustomContactBean_Table.birthday.getCursorKey(), birthdayContainerValue);
      } else {
        values.putNull(CustomContactBean_Table.birthday.getCursorKey());
      }
    }
    declaredValueLoop:
    {
      String addressContainerValue = modelContainer.getStringValue("address");
      if (addressContainerValue != null) {
        values.put(CustomContactBean_Table.address.getCursorKey(), addressContainerValue);
      } else {
        values.putNull(CustomContactBean_Table.address.getCursorKey());
      }
    }
    declaredValueLoop:
    {
      String emailContainerValue = modelContainer.getStringValue("email");
      if (emailContainerValue != null) {
        values.put(CustomContactBean_Table.email.getCursorKey(), emailContainerValue);
      } else {
        values.putNull(CustomContactBean_Table.email.getCursorKey());
      }
    }
  }

  /**
   * Binds a container's values to a {@link ContentValues}. Null values are bound as null.
   *
   * @param contentValues  The content values object to insert.
   * @param modelContainer The container to extract values from.
   */
  public final void bindToContentValues(ContentValues contentValues, ModelContainer<CustomContactBean, ?> modelContainer) {
    // No column is left out of either form, such as an auto-increment key, so content values and
    // insert values are the same set and this only delegates.
    bindToInsertValues(contentValues, modelContainer);
  }

  /**
   * Binds all values of a container to a {@link DatabaseStatement}, starting after index
   * <code>start</code>.
   *
   * @param statement      The statement to bind
   * @param modelContainer The container to extract data from.
   */
  public final void bindToInsertStatement(DatabaseStatement statement,
      ModelContainer<CustomContactBean, ?> modelContainer, int start) {
    // Binds the seven columns to positions 1 + start through 7 + start, in the column order of the
    // adapter's insert query. With start 0, customer_contacts_id lands on 1 and email on 7; with
    // start 3 they land on 4 and 10. Null values go through bindNull, so every position gets a
    // value on each call, whichever branch runs.
    declaredValueLoop:
    {
      String customer_contacts_idContainerValue = modelContainer.getStringValue("customer_contacts_id");
      if (customer_contacts_idContainerValue != null) {
        statement.bindString(1 + start, customer_contacts_idContainerValue);
      } else {
        statement.bindNull(1 + start);
      }
    }
    declaredValueLoop:
    {
      String org_idContainerValue = modelContainer.getStringValue("org_id");
      if (org_idContainerValue != null) {
        statement.bindString(2 + start, org_idContainerValue);
      } else {
        statement.bindNull(2 + start);
      }
    }
    declaredValueLoop:
    {
      String nameContainerValue = modelContainer.getStringValue("name");
      if (nameContainerValue != null) {
        statement.bindString(3 + start, nameContainerValue);
      } else {
        statement.bindNull(3 + start);
      }
    }
    declaredValueLoop:
    {
      String phoneContainerValue = modelContainer.getStringValue("phone");
      if (phoneContainerValue != null) {
        statement.bindString(4 + start, phoneContainerValue);
      } else {
        statement.bindNull(4 + start);
      }
    }
    declaredValueLoop:
    {
      String birthdayContainerValue = modelContainer.getStringValue("birthday");
      if (birthdayContainerValue != null) {
        statement.bindString(5 + start, birthdayContainerValue);
      } else {
        statement.bindNull(5 + start);
      }
    }
    declaredValueLoop:
    {
      String addressContainerValue = modelContainer.getStringValue("address");
      if (addressContainerValue != null) {
        statement.bindString(6 + start, addressContainerValue);
      } else {
        statement.bindNull(6 + start);
      }
    }
    declaredValueLoop:
    {
      String emailContainerValue = modelContainer.getStringValue("email");
      if (emailContainerValue != null) {
        statement.bindString(7 + start, emailContainerValue);
      } else {
        statement.bindNull(7 + start);
      }
    }
  }

  /**
   * Binds all values to the {@link DatabaseStatement}.
   */
  public final void bindToStatement(DatabaseStatement statement,
      ModelContainer<CustomContactBean, ?> modelContainer) {
    // Offset 0 fits a statement whose first placeholder is this table's first column, such as the
    // seven-placeholder insert query.
    bindToInsertStatement(statement, modelContainer, 0);
  }

  /**
   * Returns whether a row with the container's primary key exists.
   */
  public final boolean exists(ModelContainer<CustomContactBean, ?> modelContainer) {
    // Counts the rows that match the primary-key clause and reports true when that count is at
    // least one; each call runs a query against the table.
    return new Select(Method.count())
    .from(CustomContactBean.class).where(getPrimaryConditionClause(modelContainer)).count() > 0L;
  }

  /**
   * Returns the {@link ConditionGroup} that matches the container's primary key.
   */
  public final ConditionGroup getPrimaryConditionClause(
      ModelContainer<CustomContactBean, ?> modelContainer) {
    // One condition is enough because customer_contacts_id is the only column in the table's
    // PRIMARY KEY.
    ConditionGroup clause = ConditionGroup.clause();
    // The key value is taken straight from the container, so a row can only match if the container
    // already carries its customer_contacts_id.
    clause.and(CustomContactBean_Table.customer_contacts_id.eq(modelContainer.getStringValue("customer_contacts_id")));
    return clause;
  }

  /**
   * Converts a {@link ModelContainer} into an instance of {@link CustomContactBean}.
   *
   * @param modelContainer The container with data to load into a model class.
   */
  public final CustomContactBean toModel(ModelContainer<CustomContactBean, ?> modelContainer) {
    // Builds a fresh model instead of filling an existing one; every field is set from the
    // container, so the new model mirrors it column for column, null values included.
    CustomContactBean model = new CustomContactBean();

    model.setCustomer_contacts_id(modelContainer.getStringValue("customer_contacts_id"));
    model.setOrg_id(modelContainer.getStringValue("org_id"));
    model.setName(modelContainer.getStringValue("name"));
    model.setPhone(modelContainer.getStringValue("phone"));
    model.setBirthday(modelContainer.getStringValue("birthday"));
    model.setAddress(modelContainer.getStringValue("address"));
    model.setEmail(modelContainer.getStringValue("email"));
    return model;
  }

  /**
   * Reads a {@link Cursor} row into the given container. Missing or null columns get the
   * container's default.
   *
   * @param cursor The cursor to read
   */
  public final void loadFromCursor(Cursor cursor, ModelContainer<CustomContactBean, ?> modelContainer) {
    // For each column, the name is kept in a local so the same string serves the cursor lookup and
    // the container key. getColumnIndex gives -1 when the cursor lacks that column, and that case
    // and an SQL NULL both fall back to putDefault; only a present, non-null value is read with
    // getString, so put only ever receives a real string. A cursor from a query that selects only
    // name and phone fills those two and puts defaults for the other five.
    String columnName0 = "customer_contacts_id";
    int index_customer_contacts_id = cursor.getColumnIndex(columnName0);
    if (index_customer_contacts_id != -1 && !cursor.isNull(index_customer_contacts_id)) {
      modelContainer.put(columnName0, cursor.getString(index_customer_contacts_id));
    } else {
      modelContainer.putDefault(columnName0);
    }
    String columnName1 = "org_id";
    int index_org_id = cursor.getColumnIndex(columnName1);
    if (index_org_id != -1 && !cursor.isNull(index_org_id)) {
      modelContainer.put(columnName1, cursor.getString(index_org_id));
    } else {
      modelContainer.putDefault(columnName1);
    }
    String columnName2 = "name";
    int index_name = cursor.getColumnIndex(columnName2);
    if (index_name != -1 && !cursor.isNull(index_name)) {
      modelContainer.put(columnName2, cursor.getString(index_name));
    } else {
      modelContainer.putDefault(columnName2);
    }
    String columnName3 = "phone";
    int index_phone = cursor.getColumnIndex(columnName3);
    if (index_phone != -1 && !cursor.isNull(index_phone)) {
      modelContainer.put(columnName3, cursor.getString(index_phone));
    } else {
      modelContainer.putDefault(columnName3);
    }
    String columnName4 = "birthday";
    int index_birthday = cursor.getColumnIndex(columnName4);
    if (index_birthday != -1 && !cursor.isNull(index_birthday)) {
      modelContainer.put(columnName4, cursor.getString(index_birthday));
    } else {
      modelContainer.putDefault(columnName4);
    }
    String columnName5 = "address";
    int index_address = cursor.getColumnIndex(columnName5);
    if (index_address != -1 && !cursor.isNull(index_address)) {
      modelContainer.put(columnName5, cursor.getString(index_address));
    } else {
      modelContainer.putDefault(columnName5);
    }
    String columnName6 = "email";
    int index_email = cursor.getColumnIndex(columnName6);
    if (index_email != -1 && !cursor.isNull(index_email)) {
      modelContainer.put(columnName6, cursor.getString(index_email));
    } else {
      modelContainer.putDefault(columnName6);
    }
  }

  /**
   * Returns a {@link ForeignKeyContainer} holding the model's primary key.
   */
  public final ForeignKeyContainer<CustomContactBean> toForeignKeyContainer(
      CustomContactBean model) {
    // Only the primary key is copied, so the container identifies the row without carrying the
    // other six columns.
    ForeignKeyContainer<CustomContactBean> foreignKeyContainer = new ForeignKeyContainer<CustomContactBean>(CustomContactBean.class);
    foreignKeyContainer.put(CustomContactBean_Table.customer_contacts_id, model.getCustomer_contacts_id());
    return foreignKeyContainer;
  }
}
