/*
 * Connects the app to the RongIM chat kit as one shared object that serves as its listener and
 * provider for many callbacks. It answers the kit's user and group lookups from local DBFlow
 * tables, and when a row is missing it starts a MessageApi fetch. Every received and sent chat
 * message is saved as a MessageBean row, and images also get a MessageImageBean row. Call init
 * once after RongIM.init, which registers the providers, and call setOtherListener after
 * RongIM.connect to add the receive and connection listeners and the input extensions. It also
 * handles taps in conversation screens, builds and sends the custom task and product messages, and
 * clears a group locally when a dismissGroup command arrives.
 */
package com.xz.rrx.activity.message.ry;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.sea_monster.exception.BaseException;
import com.sea_monster.network.AbstractHttpRequest;
import com.sea_monster.network.ApiCallback;
import com.xz.rrx.R;
import com.xz.rrx.activity.member.UserInfoActivity;
import com.xz.rrx.activity.message.ConversationActivity;
import com.xz.rrx.activity.message.PhotoActivity;
import com.xz.rrx.activity.message.bean.FriendBean;
import com.xz.rrx.activity.message.bean.FriendBean_Table;
import com.xz.rrx.activity.message.bean.GroupBean;
import com.xz.rrx.activity.message.bean.GroupBean_Table;
import com.xz.rrx.activity.message.bean.MessageBean;
import com.xz.rrx.activity.message.bean.MessageImageBean;
import com.xz.rrx.activity.product.bean.ProductBean;
import com.xz.rrx.activity.task.bean.ApplyTaskBean;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.data.MessageApi;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.utils.FileUtils;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.PreferenceUtils;
import com.xz.rrx.utils.ToastUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AlterDialogFragment;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.RealTimeLocationConstant;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandNotificationMessage;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.DiscussionNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.notification.PushNotificationMessage;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 融云SDK事件监听处理。
 * 把事件统一处理，再派发出去。
 */
public final class RongCloudEvent implements RongIMClient.OnReceiveMessageListener,
        RongIM.OnSendMessageListener,
        RongIM.UserInfoProvider,
        RongIM.GroupInfoProvider,
        RongIM.ConversationBehaviorListener,
        RongIMClient.ConnectionStatusListener,
        RongIM.LocationProvider,
        RongIMClient.OnReceivePushMessageListener,
        RongIM.ConversationListBehaviorListener,
        ApiCallback,
        Handler.Callback,
        RongIM.GroupUserInfoProvider {


    /**
     * The single instance, created by init; until init runs, getInstance returns null.
     */
    private static RongCloudEvent mRongCloudInstance;
    /**
     * The context passed to the first init call. It is used for preferences, string resources and
     * the default image path for as long as the instance lives.
     */
    private Context mContext;

    /**
     * 初始化 RongCloud.
     *
     * @param context 上下文。
     */
    public static void init(Context context) {
        // This is a double check: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both passed the outer test from each building an
        // instance. A later init with a different context is ignored, and the first context stays.
        if (mRongCloudInstance == null) {
            synchronized (RongCloudEvent.class) {
                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new RongCloudEvent(context);
                }
            }
        }
    }

    /**
     * This is created with new Handler(this), which binds to the Looper of the calling thread, so
     * init must run on a thread that has a Looper, such as the main thread.
     */
    private Handler mHandler;

    private static final String TAG = RongCloudEvent.class.getSimpleName();

    /**
     * 构造方法。
     *
     * @param context 上下文。
     */
    private RongCloudEvent(Context context) {
        this.mContext = context;
        // This runs inside the constructor, and it calls RongIM statics and RongIM.getInstance(),
        // so RongIM must already be initialised when init is called.
        initDefaultListener();
        mHandler = new Handler(this);

    }

    /**
     * 获得 RongCloud 实例。
     *
     * @return
     */
    public static RongCloudEvent getInstance() {
        // Returns null if init has not yet been called; callers such as senders of task or product
        // messages depend on init having run first.
        return mRongCloudInstance;
    }

    /**
     * RongIM.init(this) 后直接可注册的Listener。
     */
    private void initDefaultListener() {
        // The second argument asks the kit to cache what getUserInfo returns, so the kit does not
        // ask again for each row it draws; the same flag is passed for group info and group user
        // info.
        RongIM.setUserInfoProvider(this, true);//设置用户信息提供者。
        RongIM.setGroupInfoProvider(this, true);//设置群组信息的提供者。
        RongIM.setConversationBehaviorListener(this);//设置会话界面操作的监听器。
        RongIM.setConversationListBehaviorListener(this);//设置会话列表界面操作的监听器。

        // Every message sent from the kit's conversation screen now passes through onSend before
        // sending and onSent afterwards, which is where outgoing messages are saved locally.
        RongIM.getInstance().setSendMessageListener(this);

        RongIM.setGroupUserInfoProvider(this,true);

        // Push arrivals reach onReceivePushMessage, which builds its own notification instead of
        // relying on the kit.
        RongIM.setOnReceivePushMessageListener(this);//针对融云push
        RongIM.getInstance().setMessageAttachedUserInfo(true);//开启发送消息携带用户信息
    }

    /**
     * RongIM.connect() 后可注册的Listener。
     */
    public void setOtherListener() {
        RongIM.getInstance().getRongIMClient();
        // The receive listener is the entry point for saving incoming messages (onReceived), and
        // it is set here, not in the constructor, so messages are only saved after this method has
        // been called.
        RongIMClientWrapper.setOnReceiveMessageListener(this);


        RongIM.getInstance().getRongIMClient();
        RongIMClientWrapper.setConnectionStatusListener(this);//设置连接状态变化的监听器.


        // Plain text entry becomes the main input of every conversation screen.
        TextInputProvider textInputProvider = new TextInputProvider(RongContext.getInstance());
        RongIM.setPrimaryInputProvider(textInputProvider);

        //扩展功能自定义
        InputProvider.ExtendProvider[] provider = {
                new ImageInputProvider(RongContext.getInstance()),//图片
                new CameraInputProvider(RongContext.getInstance()),//相机
        };

        //扩展功能自定义
        InputProvider.ExtendProvider[] temp = {
                new ImageInputProvider(RongContext.getInstance()),//图片
                new CameraInputProvider(RongContext.getInstance()),//相机
        };

        // Private chats get their own image and camera provider instances, while discussion,
        // group, customer service and chatroom screens all share the instances in temp.
        RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE,provider);
        RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.DISCUSSION,temp);
        RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.GROUP,temp);
        RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.CUSTOMER_SERVICE,temp);
        RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.CHATROOM,temp);

    }

    /**
     * 当是融云push 推送来时处理事件
     * @param pushNotificationMessage
     * @return
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        pushNotificationMessage.getConversationType();

        Uri uri = Uri.parse("rong://" + RongContext.getInstance().getPackageName()).buildUpon()
                .appendPath("conversationlist")
                .build();

        intent.setData(uri);
        LogUtils.e("onPushMessageArrive-url:"+uri.toString());
        // Request code 0 with FLAG_UPDATE_CURRENT means every push reuses the same PendingIntent
        // slot and updates it, rather than adding a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(RongContext.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);//点击后跳转界面
        //setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL) 点击后就取消的通知栏推送消息
        Notification notification = new Notification.Builder(RongContext.getInstance())
                .setLargeIcon(getAppIcon())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("自定义 notification")
                .setContentTitle("自定义 title")
                .setContentText("这是 Content:" + pushNotificationMessage.getObjectName())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .build();

        NotificationManager notificationManager = (NotificationManager) RongContext.getInstance().getSystemService(RongContext.getInstance().NOTIFICATION_SERVICE);

        // Notification id 0 means each new push replaces the previous notification rather than
        // stacking a new one.
        notificationManager.notify(0, notification);
        return true;
    }

    /**
     * 获得Icon
     *
     * @return
     */
    private Bitmap getAppIcon() {
        //获取应用 icon
        BitmapDrawable bitmapDrawable = (BitmapDrawable) RongContext.getInstance().getApplicationInfo().loadIcon(RongContext.getInstance().getPackageManager());
        // Returns the launcher icon's bitmap for the large icon. It relies on loadIcon returning a
        // BitmapDrawable, because of the cast above.
        return bitmapDrawable.getBitmap();
    }

    /**
     * This checks the content type in order. Text, image, voice, rich content, task, apply-task
     * and product messages are saved through saveMessage. Notification types are only logged,
     * apart from the refresh for discussions. Command messages are the only branch that returns
     * true.
     */
    @Override
    public boolean onReceived(Message message, int i) {
        MessageContent messageContent = message.getContent();

        if (messageContent instanceof TextMessage) {//文本消息
            String content;
            TextMessage textMessage = (TextMessage) messageContent;
            textMessage.getExtra();//这里可以取得自定义的扩展消息
            content = textMessage.getContent();
            //将接收到的该消息保存到本地数据库
            saveMessage(message, content);
            LogUtils.e("onReceived-TextMessage:" + textMessage.getContent());
        } else if (messageContent instanceof ImageMessage) {//图片消息
            String content;
            ImageMessage imageMessage = (ImageMessage) messageContent;

            // The remote URL string itself becomes the saved content for received images, whereas
            // onSent saves a localized placeholder string for images instead.
            content = imageMessage.getRemoteUri().toString();

            //将接收到的该消息保存到本地数据库
            saveMessage(message, content);
            // Images are saved twice: once as a MessageBean with the URL as its text, and once as
            // a MessageImageBean holding the local, remote and thumbnail URIs.
            saveImgMessage(imageMessage,message);
            LogUtils.e("onReceived-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (messageContent instanceof VoiceMessage) {//语音消息
            String content;
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;

            content = voiceMessage.getUri().toString();

            //将接收到的该消息保存到本地数据库
            saveMessage(message, content);
            LogUtils.e("onReceived-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (messageContent instanceof RichContentMessage) {//图文消息
            String content;
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;

            content = richContentMessage.getContent();

            //将接收到的该消息保存到本地数据库
            saveMessage(message, content);
            LogUtils.e("onReceived-RichContentMessage:" + richContentMessage.getContent());
        } else if (messageContent instanceof InformationNotificationMessage) {//小灰条提示消息
            InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) messageContent;
            LogUtils.e("onReceived-informationNotificationMessage:" + informationNotificationMessage.getMessage());
            informationNotificationMessage.getMessage();
        } else if (messageContent instanceof ContactNotificationMessage) {//好友申请消息
            ContactNotificationMessage contactContentMessage = (ContactNotificationMessage) messageContent;
            LogUtils.e("onReceived-ContactNotificationMessage:" + "getExtra;" + contactContentMessage.getExtra());
            LogUtils.e("onReceived-ContactNotificationMessage:" + "+getmessage:" + contactContentMessage.getMessage().toString());
            contactContentMessage.getMessage();
        } else if (messageContent instanceof DiscussionNotificationMessage) {//讨论组信息变更通知消息
            DiscussionNotificationMessage discussionNotificationMessage = (DiscussionNotificationMessage) messageContent;
            LogUtils.e("onReceived-discussionNotificationMessage:" + "getExtra;" + discussionNotificationMessage.getOperator());
            // A change to a discussion reloads that discussion from the server, so the kit's
            // cached name stays current.
            setDiscussionName(message.getTargetId());
            discussionNotificationMessage.getOperator();
        } else if (messageContent instanceof CommandNotificationMessage) {
            CommandNotificationMessage c=(CommandNotificationMessage)messageContent;
            LogUtils.e(c.getName()+" "+c.getData());
            // Only a command named dismissGroup with non-empty data is acted on; any other command
            // is logged and dropped.
            if(!TextUtils.isEmpty(c.getData()) && c.getName().equals("dismissGroup")){
               handleSystemMessage(c.getData());
            }
            // Command messages return here, before the final return, so they are never stored as
            // MessageBean rows.
            return true;
        }else if(messageContent instanceof TaskMessage){
            TaskMessage taskMessage = (TaskMessage) messageContent;
            // The content is the task number in brackets followed by the name; for example,
            // task_no T01 and name Repair give 【T01】Repair.
            String content = "【"+taskMessage.getTask_no()+"】"+taskMessage.getName();
            saveMessage(message, content);
        }else if(messageContent instanceof ApplyTaskMessage){
            ApplyTaskMessage apply = (ApplyTaskMessage) messageContent;
            String content = apply.getName();
            saveMessage(message, content);
        }else if(messageContent instanceof ProductMessage){
            ProductMessage product = (ProductMessage) messageContent;
            String content = product.getName();
            saveMessage(message, content);
        }else{
            LogUtils.e("onReceived-其他消息，自己来判断处理");
        }

        // Every branch except the command branch reaches this line.
        return false;
    }

    /**
     * Reads group_id from the command's JSON data. For example, {"group_id":"15"} gives "15".
     * Malformed JSON or a missing key leaves the empty string, and clearGroupData ignores that.
     */
    private void handleSystemMessage(String json) {
        String group_id="";
        try {
            JSONObject object=new JSONObject(json);
            if(object.has("group_id")){
                group_id = object.getString("group_id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        clearGroupData(group_id);
    }

    /**
     * Acts only when a local GroupBean row exists for the id. It deletes the row, removes the
     * kit's group conversation, and then closes the open conversation screen if it shows that
     * group. An empty id or an unknown group does nothing.
     */
    private void clearGroupData(final String group_id) {
        if(!TextUtils.isEmpty(group_id)){
            GroupBean groupBean = SQLite.select().from(GroupBean.class)
                    .where(GroupBean_Table.group_id.eq(group_id))
                    .querySingle();
            if(groupBean!=null){
                groupBean.delete();
                RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.GROUP,group_id);
                // The target_id preference holds the conversation now on screen, stored with a
                // type prefix.
                String cur_target= PreferenceUtils.getInstance(mContext).getStringParam("target_id");
                // Only the prefixed form matches; for example, group id 15 matches the stored
                // value group15 but not 15, so a private chat with the same number is not closed.
                if(!TextUtils.isEmpty(cur_target) && cur_target.equals("group"+group_id)){
                    //判断是否是当前聊天组
                    if(ConversationActivity.mActivity!=null){
                        ConversationActivity.mActivity.cancelActivity();
                    }
                }
            }
        }
    }

    /**
     * 设置讨论名
     * @param targetId
     */
    private void setDiscussionName(final String targetId) {

        //设置讨论组消息提示的本地化名字
        if (RongIM.getInstance() != null
                && RongIM.getInstance().getRongIMClient() != null) {
            // This runs asynchronously: on success the kit's discussion cache is refreshed so its
            // notices show the current name, and errors are ignored.
            RongIM.getInstance().getRongIMClient().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
                @Override
                public void onSuccess(Discussion discussion) {
                    RongIM.getInstance().refreshDiscussionCache(discussion);
                    Log.i(TAG, "------discussion.getName---" + discussion.getName());

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }

    /**消息发送
     *
     * @param message
     */
    @Override
    public Message onSend(Message message) {
        // Only logs outgoing text. It returns the same message unchanged, so the kit sends it as
        // it is.
        MessageContent messageContent = message.getContent();

        if (messageContent instanceof TextMessage) {//文本消息
            TextMessage textMessage = (TextMessage) messageContent;

            Log.e("qinxiao", "--onSend:" + textMessage.getContent() + ", extra=" + message.getExtra());
        }
        return message;
    }

    /**消息发送后增加了几个结果判断
     *
     * @param message
     * @param sentMessageErrorCode
     * @return
     */
    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        Log.e("qinxiao", "onSent:" + message.getObjectName() + ", extra=" + message.getExtra());

        // Of the failure codes, only a blacklist rejection is shown to the user, as a toast; the
        // others fall through without notice.
        if (message.getSentStatus() == Message.SentStatus.FAILED) {
            if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM)) {
                //不在聊天室
            } else if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION)) {
                //不在讨论组
            } else if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP)) {
                //不在群组
            } else if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST)) {
                //你在对方的黑名单中
                ToastUtils.showShort("你在对方的黑名单中");
            }
        }
        // Content starts as null and stays null for types not listed below, so those messages are
        // still saved, with no text.
        String content=null;
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {//文本消息
            TextMessage textMessage = (TextMessage) messageContent;
            content = textMessage.getContent();
            Log.e(TAG, "onSent-TextMessage:" + textMessage.getContent());
        } else if (messageContent instanceof ImageMessage) {//图片消息
            ImageMessage imageMessage = (ImageMessage) messageContent;
            // Image and voice messages are saved with a localized placeholder label instead of
            // their URIs; text and rich content keep their real text.
            content = ""+mContext.getString(R.string.image_message);
            saveImgMessage(imageMessage,message);
            LogUtils.e("onSent-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (messageContent instanceof VoiceMessage) {//语音消息
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            content = ""+mContext.getString(R.string.voice_message);
            LogUtils.e("onSent-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (messageContent instanceof RichContentMessage) {//图文消息
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            content = richContentMessage.getContent();
            LogUtils.e("onSent-RichContentMessage:" + richContentMessage.getContent());
        }else{
            LogUtils.e("onSent-其他消息，自己来判断处理");
        }
            // The save runs whatever the sent status is, so failed sends are stored as well.
            saveMessage(message,content);

        return false;
    }

    /**
     * Adds one MessageImageBean row for the current account, taken from the cur_account_id
     * preference. The local URI may be null, for example on a received image, and is stored as
     * null. The create time is the device clock, not the message's sent time.
     */
    private void saveImgMessage(ImageMessage img_message,Message message) {
        String cur_user= PreferenceUtils.getInstance(mContext).getStringParam("cur_account_id");
        MessageImageBean bean=new MessageImageBean();

        bean.setCreate_time(System.currentTimeMillis());
        // The kit's numeric message id is stored as a string, linking this row to the MessageBean
        // saved for the same message.
        bean.setMessage_id(""+message.getMessageId());
        bean.setTarget_id(message.getTargetId());
        bean.setUrl_local(img_message.getLocalUri() == null ? null : img_message.getLocalUri().toString());
        bean.setUrl_net(img_message.getRemoteUri().toString());
        bean.setUrl_thume(img_message.getThumUri().toString());
        bean.setCur_user(cur_user);
        bean.toString();
        bean.save();
    }

    /**保存一条消息记录
     *
     * @param message
     * @param content
     */
    private void saveMessage(Message message,String content) {
        // Rows are tagged with the current account from preferences, so several local accounts can
        // share one database.
        String cur_user= PreferenceUtils.getInstance(mContext).getStringParam("cur_account_id");
        final MessageBean bean=new MessageBean();
        bean.setMessageContent(content);
        // The table key is a fresh random UUID, so passing the same message in twice yields two
        // rows instead of replacing one.
        bean.setMessageId_Table(UUID.randomUUID()+"");
        bean.setMessageId(message.getMessageId()+"");
        bean.setTypeName(message.getConversationType().getName());
        bean.setTargetId(message.getTargetId());
        bean.setSendUserId(message.getSenderUserId());
        bean.setSendTime(message.getSentTime());
        bean.setCurUser(cur_user);
        // The sender's name and portrait come from the local FriendBean table. When the sender is
        // found, the row is saved at once.
        FriendBean friend=SQLite.select().from(FriendBean.class)
                .where(FriendBean_Table.account_id.eq(message.getSenderUserId()))
                .querySingle();
        if(friend!=null){
            bean.setMessageName(friend.getName());
            bean.setPortrait(friend.getAvatar());
            bean.toString();
            bean.save();
        }else{
            // When the sender is not a local friend, the save is deferred until the server lookup
            // emits, so this row appears asynchronously, after saveMessage has returned.
            MessageApi.getInstance().getFriendInfoc(message.getSenderUserId()).subscribe(new Action1<FriendBean>() {
                @Override
                public void call(FriendBean friendBean) {
                    if(friendBean!=null){
                        bean.setMessageName(friendBean.getName());
                        bean.setPortrait(friendBean.getAvatar());
                    }else{
                        bean.setMessageName(mContext.getResources().getString(R.string.stranger));
                        bean.setPortrait( "file://"+FileUtils.getDefaultImg(mContext));
                    }
                    bean.toString();
                    bean.save();
                }
            });
        }
    }

    /**
     * Returns the local friend's avatar when the sender is known. Otherwise it starts
     * MessageApi.getFriendInfo with the message's target id and returns the default image URI at
     * once; any exception also ends at the default.
     */
    private String getImgUrl(Message m) {
        try {
            FriendBean friend=SQLite.select().from(FriendBean.class)
                    .where(FriendBean_Table.account_id.eq(m.getSenderUserId()))
                    .querySingle();
            if(friend!=null){
                return  friend.getAvatar();
            }else{
                MessageApi.getInstance().getFriendInfo(m.getTargetId());
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e(""+e.getLocalizedMessage());
        }
        return   "file://"+FileUtils.getDefaultImg(mContext);
    }

    /**
     * The same lookup as getImgUrl, for the display name: a local friend's name, or else the
     * stranger label after a MessageApi.getFriendInfo call with the target id.
     */
    private String getMessageName(Message m) {
        try {
            FriendBean friend = SQLite.select().from(FriendBean.class)
                    .where(FriendBean_Table.account_id.eq(m.getSenderUserId()))
                    .querySingle();
            if (friend != null) {
                return friend.getName();
            } else {
                MessageApi.getInstance().getFriendInfo(m.getTargetId());
            }
        } catch (Exception e) {
            LogUtils.e("" + e.getLocalizedMessage());
        }
        return mContext.getResources().getString(R.string.stranger);
    }

    /**获得用户信息
     *
     * @param userId 用户 Id。
     * @return
     */
    @Override
    public UserInfo getUserInfo(String userId) {

        // A null userId returns null. An unknown user also returns null this time, while
        // MessageApi.getFriendInfo is started for that user. A known friend gives a UserInfo built
        // from the local row.
        UserInfo info = null;
        if (userId != null) {
            FriendBean userInfo = SQLite.select().from(FriendBean.class)
                    .where(FriendBean_Table.account_id.eq(userId))
                    .querySingle();
            if (userInfo == null) {
                //当未获得到是激活获取
                MessageApi.getInstance().getFriendInfo(userId);
            } else {
                //如果图像为空，则替换一个默认的本地图片
                if(TextUtils.isEmpty(userInfo.getAvatar())){
                    // This changes only the loaded bean and is never saved, so the substitution is
                    // repeated on every lookup.
                    userInfo.setAvatar("file://"+FileUtils.getDefaultImg(mContext));
                }
                String org_name="";
                if(!TextUtils.isEmpty(userInfo.getOrg_name())){
                    // The organisation is added in parentheses; for example, name N with org O
                    // shows as N(O), and with no org it shows as N.
                    org_name = "("+ userInfo.getOrg_name()+")";
                }
                LogUtils.d(""+userInfo.getAccount_id()+" "+userInfo.getName()+org_name);
                // The avatar string passes through UploadUtils.get36ImageUrl with the context
                // before it is parsed into the portrait Uri.
                info  = new UserInfo(userInfo.getAccount_id(), userInfo.getName() +org_name,
                        Uri.parse(UploadUtils.getInstance().get36ImageUrl(mContext,userInfo.getAvatar())));
            }
        }
            return info;
    }

    /**获得群信息的回调
     *
     * @param groupId 群 Id.
     * @return
     */
    @Override
    public Group getGroupInfo(String groupId) {
        // Returns null for an empty id, a failed query or a group not found locally; in that last
        // case MessageApi.getGroup is subscribed to with no result handler.
        Group group = null;
        if(!TextUtils.isEmpty(groupId)){
            GroupBean groupBean;
            try {
                groupBean = SQLite.select().from(GroupBean.class)
                        .where(GroupBean_Table.group_id.eq(groupId))
                        .querySingle();
            } catch (Exception e) {
                e.printStackTrace();
                return group;
            }
            if(groupBean==null){
                //如果获取不到，就去服务器中获取
                    MessageApi.getInstance().getGroup(groupId)
                            .subscribe();
            }else{
                LogUtils.e(""+groupBean.getGroup_id()+" "+groupBean.getName()+" "+groupBean.getAvatar());
                // An empty avatar gives a Group with a null portrait Uri rather than Uri.parse of
                // an empty string.
                if(TextUtils.isEmpty(groupBean.getAvatar())){
                    group=new Group(groupBean.getGroup_id(),groupBean.getName(),null);
                }else{
                    group=new Group(groupBean.getGroup_id(),groupBean.getName(),Uri.parse(groupBean.getAvatar()));
                }
            }

        }

        return group;
    }


    /**
     * 点击会话界面中头像的监听。
     * 进入个人消息中
     *
     *
     * @param context  上下文。
     * @param conversationType 会话类型。
     * @param user 被点击的用户的信息。
     * @return 如果用户自己处理了点击后的逻辑，则返回true，否则返回false，false走融云默认处理方式。
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {
        // A null user does nothing. Otherwise it opens UserInfoActivity with a flag marking entry
        // from chat, the user's account id and the conversation type name.
        if (user != null) {
            //进入到个人信息界面
            Intent usrInfo = new Intent(context, UserInfoActivity.class);
            usrInfo.putExtra("is_message_into",true);
            usrInfo.putExtra("account_id", user.getUserId());
            usrInfo.putExtra("conversation_type",conversationType.getName() );
            context.startActivity(usrInfo);
        }
        // Returns false even after starting the profile screen, so by the contract above the kit's
        // default handling runs as well.
        return false;
    }

    /**
     * 长按会话界面头像时的回调。
     *
     * @param context  上下文。
     * @param conversationType  会话类型。
     * @param userInfo 被长按的用户的信息。
     * @return 如果用户自己处理了长按后的逻辑，则返回true，否则返回false，false走融云默认处理方式。
     */
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        Log.e(TAG, "----onUserPortraitLongClick");
        // Returning true consumes the long press, so the kit does nothing more.
        return true;
    }

    /**
     * 点击会话界面中信息内容的回调。
     *
     * @param context 上下文。
     * @param view 触发点击的View。
     * @param message 被点击的消息的实体信息。
     * @return 如果用户自己处理了点击后的逻辑，则返回true，否则返回false，false走融云默认处理方式。
     */
    @Override
    public boolean onMessageClick(final Context context, View view, final Message message) {
        Log.e(TAG, "----onMessageClick");
        // Only the incoming state, where another member is sharing, opens a dialog. The idle,
        // outgoing and connected states do nothing here, but the method still returns true for
        // every location-start message.
        if (message.getContent() instanceof RealTimeLocationStartMessage) {
            //启动位置共享消息
            RealTimeLocationConstant.RealTimeLocationStatus status = RongIMClient.getInstance().getRealTimeLocationCurrentState(message.getConversationType(), message.getTargetId());
            if (status == RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_INCOMING) {
                //收到别人的共享位置信息，加入位置共享
                final AlterDialogFragment alterDialogFragment = AlterDialogFragment.newInstance("", "加入位置共享", "取消", "加入");
                alterDialogFragment.setOnAlterDialogBtnListener(new AlterDialogFragment.AlterDialogBtnListener() {
                    @Override
                    public void onDialogPositiveClick(AlterDialogFragment dialog) {
                        // The state is read again when the join button is pressed, because it may
                        // have changed while the dialog was open. Idle or null starts a new share,
                        // and any other state joins the existing one.
                        RealTimeLocationConstant.RealTimeLocationStatus status = RongIMClient.getInstance().getRealTimeLocationCurrentState(message.getConversationType(), message.getTargetId());
                        if (status == null || status == RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE) {
                            startRealTimeLocation(context, message.getConversationType(), message.getTargetId());
                            return;
                        }
                        joinRealTimeLocation(context, message.getConversationType(), message.getTargetId());
                    }

                    @Override
                    public void onDialogNegativeClick(AlterDialogFragment dialog) {
                        alterDialogFragment.dismiss();
                    }
                });
                // This cast needs the click's context to be a FragmentActivity, or it throws
                // ClassCastException.
                alterDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager());
            } else if (status == RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE) {
                //没有共享位置的时候，不做处理
            } else if (status == RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_OUTGOING) {

            } else if (status == RealTimeLocationConstant.RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_CONNECTED) {
                //自己已经在共享中，参见会话界面
            }
            return true;

        } else if (message.getContent() instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            Intent intent = new Intent(context, PhotoActivity.class);
            intent.putExtra("photo", imageMessage.getLocalUri() == null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri());
            if (imageMessage.getThumUri() != null)
                intent.putExtra("thumbnail", imageMessage.getThumUri());
            context.startActivity(intent);
            return true;
        }
        // Other message types return false and get the kit's default handling.
        return false;
    }

    private void startRealTimeLocation(Context context, Conversation.ConversationType type, String targetId) {
        // The context argument is not used; the call goes straight to the client.
        RongIMClient.getInstance().startRealTimeLocation(type, targetId);
    }

    private void joinRealTimeLocation(Context context, Conversation.ConversationType type, String targetId) {
        // The same as startRealTimeLocation, but it joins an existing share instead of starting
        // one.
        RongIMClient.getInstance().joinRealTimeLocation(type, targetId);
    }

    /**
     * 点击会话界面中信息内容中Url的回调。
     *
     *
     * @param context  上下文。
     * @param url 被点击的Url信息。
     * @return 如果用户自己处理了点击后的逻辑，则返回true，否则返回false，false走融云默认处理方式。
     */
    @Override
    public boolean onMessageLinkClick(Context context, String url) {
        return false;
    }

    /**
     * 长按会话界面中信息内容的回调。
     *
     * @param context 上下文。
     * @param view 触发点击的View。
     * @param message 被点击的消息的实体信息。
     * @return 如果用户自己处理了点击后的逻辑，则返回true，否则返回false，false走融云默认处理方式。
     */
    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        Log.e(TAG, "----onMessageLongClick");

        return false;
    }

    /**
     * 连接状态变化的监听。
     *
     * @param connectionStatus 连接状态的枚举值。
     */
    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // Only logs the new connection status; no reconnect or other state change happens here.
        LogUtils.e("onChanged:" + connectionStatus);
        //状态变为断开时不做处理
        if (connectionStatus.getMessage().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED.getMessage())) {
        }

    }

    /**
     * 开始定位的回调，未做处理。
     *
     * @param context            上下文。
     * @param locationCallback   处理位置信息的回调。
     */
    @Override
    public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {
    }

    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        // Text entries return false, so the kit's default opens the conversation. A contact
        // notification entry is consumed with a toast and returns true.
        MessageContent messageContent = uiConversation.getMessageContent();
                Log.e(TAG, "--------onConversationClick-------");
        if (messageContent instanceof TextMessage) {//文本消息
            TextMessage textMessage = (TextMessage) messageContent;
            textMessage.getExtra();//这里可以取得自定义的扩展消息

        } else if (messageContent instanceof ContactNotificationMessage) {
            Log.e(TAG, "---onConversationClick--ContactNotificationMessage-");
            ToastUtils.showShort("新的朋友界面！");
            return true;
        }
        return false;
    }

    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    @Override
    public void onComplete(AbstractHttpRequest abstractHttpRequest, Object o) {

    }

    @Override
    public void onFailure(AbstractHttpRequest abstractHttpRequest, BaseException e) {

    }


    @Override
    public boolean handleMessage(android.os.Message message) {
        return false;
    }

    @Override
    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {

        //群组ID为 groupId 的用户ID为 userId: the app keeps no nickname per group, so none is given
        // and the kit shows the user's own name.
        return null;
    }

    /**
     * 发送任务消息
     * @param task
     */
    public void sendApplyTask(ApplyTaskBean task) {
        // A null task sends nothing. Any exception while filling the message, such as from a
        // missing requester, logs it and returns before sending.
        if(task!=null){
            ApplyTaskMessage taskMessage = new ApplyTaskMessage();
            UserBean sender;
            try {
                taskMessage.setState(task.getStatus());
                taskMessage.setRequest_name(task.getRequester().getName());
                taskMessage.setTask_id(task.getTask_request_id());
                taskMessage.setName(task.getName());
                taskMessage.setContent(task.getRequest_msg());
                if(task.getProducts()!=null&&task.getProducts().size()>0){
                    taskMessage.setProductImg(task.getProducts().get(0).getThumbnail());
                }
                // A cur_role preference of 2 sends the message to the task's requester; any other
                // value sends it to the task's manager.
                if(PreferenceUtils.getInstance(mContext).getIntParam("cur_role")==2){
                    //终端身份
                    sender = task.getRequester();//被管理者
                }else{
                    sender = task.getManager();//管理者
                }
            }catch (Exception e) {
                LogUtils.e(""+e.getLocalizedMessage());
                return;
            }
            // The message goes as a private message with empty push content and push data strings.
            // Failures show a toast, and success, attach and progress are ignored.
            RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, sender.getAccount_id(), taskMessage,
                    "", "", new RongIMClient.SendImageMessageCallback() {
                        @Override
                        public void onAttached(Message message) {
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            ToastUtils.showShort("发送失败！");
                        }

                        @Override
                        public void onSuccess(Message message) {
                            //消息发送成功。
                        }

                        @Override
                        public void onProgress(Message message, int i) {

                        }
                    });
        }

    }

    /**
     * 得到消息体
     * @param task
     * @return
     */
    public ApplyTaskMessage getApplyMessage(ApplyTaskBean task) {
            // Builds the same fields as sendApplyTask, but with no recipient. On an exception it
            // still returns the message with whatever fields were set before the failure, so a
            // null task yields an empty message.
            ApplyTaskMessage taskMessage = new ApplyTaskMessage();

            try {
                taskMessage.setState(task.getStatus());
                taskMessage.setRequest_name(task.getRequester().getName());
                taskMessage.setTask_id(task.getTask_request_id());
                taskMessage.setName(task.getName());
                taskMessage.setContent(task.getRequest_msg());
                if(task.getProducts()!=null&&task.getProducts().size()>0){
                    taskMessage.setProductImg(task.getProducts().get(0).getThumbnail());
                }

            }catch (Exception e) {
                LogUtils.e(""+e.getLocalizedMessage());
            }

        return taskMessage;
    }

    /**
     * 发送消息
     */
    public void sendProduct(ProductBean product,String account_id) {
        // A null product sends nothing. A failure while copying fields logs it and returns before
        // sending; account_id is used as given as the private target.
        if(product!=null){
            ProductMessage productMessage = new ProductMessage();
            try {
                productMessage.setName(product.getName());
                productMessage.setProduct_id(product.getProduct_id());
                productMessage.setProduct_code(product.getCode());
                productMessage.setProductImg(product.getThumbnail());
                productMessage.setCommission_short(product.getCommission_short());
            }catch (Exception e) {
                LogUtils.e(""+e.getLocalizedMessage());
                return;
            }
            RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE,account_id, productMessage,
                    "", "", new RongIMClient.SendImageMessageCallback() {
                        @Override
                        public void onAttached(Message message) {
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            ToastUtils.showShort("发送失败！");
                        }

                        @Override
                        public void onSuccess(Message message) {
                            //消息发送成功。
                        }

                        @Override
                        public void onProgress(Message message, int i) {

                        }
                    });
        }

    }

    /**
     * 获取消息体
     * @param product
     * @return
     */
    public ProductMessage getProductMessage(ProductBean product) {
        // Returns null both for a null product and when copying its fields fails, unlike
        // getApplyMessage, which returns a partly filled message.
        if(product==null){
            return null;
        }
            ProductMessage productMessage = new ProductMessage();

            try {
                productMessage.setName(product.getName());
                productMessage.setProduct_id(product.getProduct_id());
                productMessage.setProduct_code(product.getCode());
                productMessage.setProductImg(product.getThumbnail());
                productMessage.setCommission_short(product.getCommission_short());
            }catch (Exception e) {
                LogUtils.e(""+e.getLocalizedMessage());
                return null;
            }

        return productMessage;
    }



    /**
     * 开始单聊，非同步的。
     *
     * @param context        应用上下文。
     * @param targetUserId   要与之聊天的用户 Id。
     * @param title          聊天的标题。
     */
    public void starPrivateTask(final Context context, final String targetUserId, final String title, final MessageContent other_msg) {

        // A null context or an empty target id throws IllegalArgumentException before anything
        // else is checked.
        if (context == null || TextUtils.isEmpty(targetUserId)) {
            throw new IllegalArgumentException();
        }

        // This throws if the kit has not been initialised, because the conversation screen opened
        // below depends on it.
        if (RongContext.getInstance() == null) {
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        }


        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                .appendQueryParameter("targetId", targetUserId).appendQueryParameter("title", title).build();

        Intent intent = new Intent("android.intent.action.VIEW", uri);
        // The message content rides along as an extra under the key other_message, next to the
        // link, for the screen that opens.
        intent.putExtra("other_message", other_msg);
        context.startActivity(intent);
    }

    /**
     * Sends any message content to one user as a private message, with empty push strings; only a
     * failure is surfaced, as a toast.
     */
    public void sendDivMessage(String targetUserId, MessageContent messageContent) {
        RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, targetUserId, messageContent,
                "", "", new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        ToastUtils.showShort("发送失败！");
                    }

                    @Override
                    public void onSuccess(Message message) {
                        //消息发送成功。

                    }

                    @Override
                    public void onProgress(Message message, int i) {

                    }
                });
    }


}
