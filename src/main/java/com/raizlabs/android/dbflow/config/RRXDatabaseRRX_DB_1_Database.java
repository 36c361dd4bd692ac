/*
 * Declares the SQLite database named RRX_DB_1 to DBFlow, with its fixed settings and the mapping
 * from each model class to its table name and adapters. The constructor does all the work. It
 * registers this definition in the shared DatabaseHolder for seven model classes. It then fills
 * the inherited models list, the table-name map, the model adapter map and the container adapter
 * map. Every adapter is built with that same holder, so the holder must already exist when this
 * definition is constructed. The framework reads the simple overrides when it opens the database
 * through the helper that createHelper returns.
 */
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.database.FlowSQLiteOpenHelper;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;
import com.xz.rrx.activity.custom.bean.CustomContactBean;
import com.xz.rrx.activity.custom.bean.CustomContactBean_Adapter;
import com.xz.rrx.activity.custom.bean.CustomContactBean_Container;
import com.xz.rrx.activity.message.bean.FriendBean;
import com.xz.rrx.activity.message.bean.FriendBean_Adapter;
import com.xz.rrx.activity.message.bean.FriendBean_Container;
import com.xz.rrx.activity.message.bean.FriendItemBean;
import com.xz.rrx.activity.message.bean.FriendItemBean_Adapter;
import com.xz.rrx.activity.message.bean.FriendItemBean_Container;
import com.xz.rrx.activity.message.bean.GroupBean;
import com.xz.rrx.activity.message.bean.GroupBean_Adapter;
import com.xz.rrx.activity.message.bean.GroupBean_Container;
import com.xz.rrx.activity.message.bean.MessageBean;
import com.xz.rrx.activity.message.bean.MessageBean_Adapter;
import com.xz.rrx.activity.message.bean.MessageImageBean;
import com.xz.rrx.activity.message.bean.MessageImageBean_Adapter;
import com.xz.rrx.activity.message.bean.MessageImageBean_Container;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.activity.user.bean.UserBean_Adapter;
import com.xz.rrx.activity.user.bean.UserBean_Container;

public final class RRXDatabaseRRX_DB_1_Database extends BaseDatabaseDefinition {
    @Override
    public final String getDatabaseName() {
        return "RRX_DB_1";
    }

    @Override
    public final int getDatabaseVersion() {
        // This is the schema version handed to the open helper. As with any SQLiteOpenHelper,
        // raising it sends an existing on-device database through the upgrade path, so a change to
        // a model's columns needs a bump here.
        return 2;
    }

    @Override
    public final boolean isInMemory() {
        // False means the database is kept on disk rather than only in memory.
        return false;
    }

    @Override
    public final boolean backupEnabled() {
        return false;
    }

    @Override
    public final OpenHelper createHelper() {
        // Each call builds a new helper and passes it this definition together with the inherited
        // internalHelperListener.
        return new FlowSQLiteOpenHelper(this, internalHelperListener);
    }

    @Override
    public final boolean isForeignKeysSupported() {
        return false;
    }

    @Override
    public final boolean areConsistencyChecksEnabled() {
        return false;
    }

    public RRXDatabaseRRX_DB_1_Database(DatabaseHolder databaseHolder) {
        super();
        // Registering each class against this definition comes first, so lookups by model class
        // resolve here. The seven classes registered here must be the same seven given adapters
        // below.
        databaseHolder.putDatabaseForTable(FriendItemBean.class, this);
        databaseHolder.putDatabaseForTable(UserBean.class, this);
        databaseHolder.putDatabaseForTable(FriendBean.class, this);
        databaseHolder.putDatabaseForTable(MessageImageBean.class, this);
        databaseHolder.putDatabaseForTable(GroupBean.class, this);
        databaseHolder.putDatabaseForTable(MessageBean.class, this);
        databaseHolder.putDatabaseForTable(CustomContactBean.class, this);
        // Each model gets three entries. Its class is appended to models, its table name (the
        // simple class name) is keyed to the class, and an adapter that shares the holder is
        // stored under the class.
        this.models.add(FriendItemBean.class);
        this.modelTableNames.put("FriendItemBean", FriendItemBean.class);
        this.modelAdapters.put(FriendItemBean.class, new FriendItemBean_Adapter(databaseHolder));
        this.models.add(UserBean.class);
        this.modelTableNames.put("UserBean", UserBean.class);
        this.modelAdapters.put(UserBean.class, new UserBean_Adapter(databaseHolder));
        this.models.add(FriendBean.class);
        this.modelTableNames.put("FriendBean", FriendBean.class);
        this.modelAdapters.put(FriendBean.class, new FriendBean_Adapter(databaseHolder));
        this.models.add(MessageImageBean.class);
        this.modelTableNames.put("MessageImageBean", MessageImageBean.class);
        this.modelAdapters.put(MessageImageBean.class, new MessageImageBean_Adapter(databaseHolder));
        this.models.add(GroupBean.class);
        this.modelTableNames.put("GroupBean", GroupBean.class);
        this.modelAdapters.put(GroupBean.class, new GroupBean_Adapter(databaseHolder));
        this.models.add(MessageBean.class);
        this.modelTableNames.put("MessageBean", MessageBean.class);
        this.modelAdapters.put(MessageBean.class, new MessageBean_Adapter(databaseHolder));
        this.models.add(CustomContactBean.class);
        this.modelTableNames.put("CustomContactBean", CustomContactBean.class);
        this.modelAdapters.put(CustomContactBean.class, new CustomContactBean_Adapter(databaseHolder));
        // Container adapters are registered for six of the seven models; MessageBean is added
        // above with a model adapter only.
        this.modelContainerAdapters.put(UserBean.class, new UserBean_Container(databaseHolder));
        this.modelContainerAdapters.put(FriendBean.class, new FriendBean_Container(databaseHolder));
        this.modelContainerAdapters.put(MessageImageBean.class, new MessageImageBean_Container(databaseHolder));
        this.modelContainerAdapters.put(CustomContactBean.class, new CustomContactBean_Container(databaseHolder));
        this.modelContainerAdapters.put(FriendItemBean.class, new FriendItemBean_Container(databaseHolder));
        this.modelContainerAdapters.put(GroupBean.class, new GroupBean_Container(databaseHolder));
    }
}
