/*
 * Holds one typed DBFlow property per MessageBean column, used to build queries and to resolve
 * column names back to those properties. getAllColumnProperties returns them in the same
 * fourteen-column order the adapter binds. getProperty maps a quoted or unquoted name to its
 * property. PROPERTY_CONVERTER exposes that same lookup to DBFlow's content-provider layer.
 */
package com.xz.rrx.activity.message.bean;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * 功能：聊天Item信息
 */
public final class MessageBean_Table {
  /**
   * Every name passed to fromName goes through getProperty, so an unknown column throws instead of
   * returning null.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String columnName) {
      return getProperty(columnName);
    }
  };

  /**
   * This is the primary key column; the adapter's getPrimaryConditionClause and exists match rows
   * on this property.
   */
  public static final Property<String> messageId_Table = new Property<String>(MessageBean.class, "messageId_Table");

  public static final Property<String> messageId = new Property<String>(MessageBean.class, "messageId");

  public static final Property<String> messageName = new Property<String>(MessageBean.class, "messageName");

  public static final Property<String> messageContent = new Property<String>(MessageBean.class, "messageContent");

  public static final Property<String> portrait = new Property<String>(MessageBean.class, "portrait");

  public static final Property<String> typeName = new Property<String>(MessageBean.class, "typeName");

  public static final Property<String> targetId = new Property<String>(MessageBean.class, "targetId");

  public static final Property<String> sendUserId = new Property<String>(MessageBean.class, "sendUserId");

  public static final Property<String> curUser = new Property<String>(MessageBean.class, "curUser");

  public static final Property<String> reserved1 = new Property<String>(MessageBean.class, "reserved1");

  public static final Property<String> reserved2 = new Property<String>(MessageBean.class, "reserved2");

  public static final Property<String> reserved3 = new Property<String>(MessageBean.class, "reserved3");
  public static final Property<String> reserved4 = new Property<String>(MessageBean.class, "reserved4");

  /**
   * sendTime is the only numeric column, typed as LongProperty so comparisons take long values;
   * the other thirteen are String properties.
   */
  public static final LongProperty sendTime = new LongProperty(MessageBean.class, "sendTime");

  /**
   * A new array is built on each call, so a caller may change it without affecting others. Its
   * order matches the adapter's insert column list and placeholder numbering.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{messageId_Table, messageId, messageName, messageContent, portrait,
        typeName, targetId, sendUserId, curUser, reserved1, reserved2, reserved3, reserved4, sendTime};
  }

  public static BaseProperty getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks and leaves an already quoted one as it is, so
    // both sendTime and `sendTime` reach the sendTime case below. Matching is case-sensitive, so
    // SendTime falls through to the default branch and throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`messageId_Table`": {
        return messageId_Table;
      }
      case "`messageId`": {
        return messageId;
      }
      case "`messageName`": {
        return messageName;
      }
      case "`messageContent`": {
        return messageContent;
      }
      case "`portrait`": {
        return portrait;
      }
      case "`typeName`": {
        return typeName;
      }
      case "`targetId`": {
        return targetId;
      }
      case "`sendUserId`": {
        return sendUserId;
      }
      case "`curUser`": {
        return curUser;
      }
      case "`reserved1`": {
        return reserved1;
      }
      case "`reserved2`": {
        return reserved2;
      }
      case "`reserved3`": {
        return reserved3;
      }
      case "`reserved4`": {
        return reserved4;
      }
      case "`sendTime`": {
        return sendTime;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
