/*
 * Imports the phone's address book and splits it into two lists: registered users who are not yet
 * friends, which can be ticked and added in one request, and the remaining contacts, who can be
 * invited by WeChat, SMS or email. onCreate reads contacts off the main thread, shows them all as
 * unregistered, uploads them as JSON and, when the upload answers, fetches the registered list
 * again. Each registered fetch moves friends and the own account into friendList and keeps the
 * rest in mRegisterFriends. clearData then hides every local contact whose number appears in
 * either list.
 */
package com.xz.rrx.activity.message;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.message.adapter.RegisterContactAdapter;
import com.xz.rrx.activity.message.adapter.UnRegisterContactAdapter;
import com.xz.rrx.activity.message.bean.FriendBean;
import com.xz.rrx.bean.Contact;
import com.xz.rrx.data.MessageApi;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.listener.CheckListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 功      能: 导入本地通讯录
 */

public class LocalContactActivity extends BaseActivity {

    /**
     * Filled by getLocalContact. clearData only passes its filtered list to the adapter, so this
     * keeps every contact and an empty search box rebuilds the filtered list from it.
     */
    private List<Contact> mLocalContact = new ArrayList<>();
    /**
     * Registered users from the last fetch who are neither friends nor the own account; replaced
     * wholesale by getRegisterContact and read by clearData and the search.
     */
    private List<FriendBean> mRegisterFriends = new ArrayList<>();

    /**
     * Reused buffers for search results, cleared at the start of every filterData call and then
     * handed to freshly built adapters.
     */
    private List<Contact> mSearchContact = new ArrayList<>();
    private List<FriendBean> mSearchFriends = new ArrayList<>();

    private FamiliarRecyclerView mRecyclerRegister;
    private FamiliarRecyclerView mRecyclerUnRegister;

    private RegisterContactAdapter mRegisterAdapter;
    private UnRegisterContactAdapter mUnRegisterAdapter;

    private EditText edit_search;
    private TextView text_empty;

    /**
     * WeChat API handle created in onCreate; inviteWX only checks installation and sends through
     * it.
     */
    private IWXAPI api;

    /**
     * Numbers of the last tapped unregistered contact, commas already turned into semicolons, used
     * as the SMS recipients.
     */
    private String cur_phone;
    /**
     * Own account id from preferences, used to keep the user out of the addable list and as the
     * ref parameter of the shared download link.
     */
    private String cur_id;
    private String nickName;
    /**
     * Bottom sheet offering the three invite channels; built once in initDialogCheck and shown
     * again on each contact tap.
     */
    private DialogPlus dialogCheck;

    /**
     * Registered entries ticked by the user. It survives adapter rebuilds during search, so ticks
     * made in a filtered view still count toward the confirm button and the add request.
     */
    private List<FriendBean> mCheckedFriends = new ArrayList<>();
    private Button btn_invite_chat;
    private Button btn_invite_sms;
    private Button btn_invite_mail;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.contacts_import));
        textActionRight.setVisibility(View.VISIBLE);
        textActionRight.setText(getString(R.string.confirm));
        textActionRight.setOnClickListener(this);
        // Confirm starts disabled and dimmed; checkChange enables it once something is ticked.
        textActionRight.setEnabled(false);
        textActionRight.setTextColor(getResources().getColor(R.color.white_55));
        edit_search = (EditText) get(R.id.edit_search);

        mRecyclerRegister = (FamiliarRecyclerView) get(R.id.recycler_register);
        mRecyclerUnRegister = (FamiliarRecyclerView) get(R.id.recycler_un_register);
        text_empty = (TextView) get(R.id.text_empty);

        edit_search.addTextChangedListener(watcher);

        // The sheet must exist before the unregistered list is bound, because a contact tap calls
        // dialogCheck.show().
        initDialogCheck();

        // Both lists are still empty at this point; the asynchronous loads started in onCreate
        // replace them.
        initRegisterList(mRegisterFriends);
        initUnRegisterList(mLocalContact);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_local_contact_imp;
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        nickName = mPreferenceUtils.getStringParam("nickname");
        cur_id = mPreferenceUtils.getStringParam("cur_account_id");

        // Both loads start together, and uploadContact triggers another getRegisterContact once
        // the upload answers, so the registered list can be rebuilt twice.
        getLocalContact();
        getRegisterContact();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Rapid repeated taps are dropped before any sheet action or add request runs.
        if (Utils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_dialog_cancel:
                dialogCheck.dismiss();
                break;
            // Each invite button closes the sheet first, then hands off to the chosen channel
            // using the numbers stored by the last contact tap.
            case R.id.btn_invite_chat:
                dialogCheck.dismiss();
                inviteWX();
                break;
            case R.id.btn_invite_sms:
                dialogCheck.dismiss();
                inviteSms();
                break;
            case R.id.btn_invite_mail:
                dialogCheck.dismiss();
                inviteMail();
                break;
            case R.id.text_action_right:
                addFriends();
                break;
            default:
                break;
        }
    }


    /**
     * Builds a new adapter on every call instead of updating the old one, so the check listener is
     * attached again each time. A null list becomes an empty one. Ticking adds the entry to
     * mCheckedFriends and unticking removes it by equals, then the button label and the list are
     * refreshed.
     */
    private void initRegisterList(List<FriendBean> data) {
        if (mRecyclerRegister != null) {
            if (data == null) {
                data = new ArrayList<>();
            }
            mRegisterAdapter = new RegisterContactAdapter(mRecyclerRegister);
            mRegisterAdapter.setDatas(data);
            mRecyclerRegister.setAdapter(mRegisterAdapter);

            mRegisterAdapter.setCheck(new CheckListener<FriendBean>() {
                @Override
                public void onChecked(FriendBean bean,boolean isAdd) {
                    if(isAdd){
                        mCheckedFriends.add(bean);
                    }else{
                        mCheckedFriends.remove(bean);
                    }
                    checkChange();
                    mRegisterAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * With two entries ticked the label reads the confirm text followed by "(2)" and the button is
     * enabled in full white; at zero it returns to the plain, disabled, dimmed state.
     */
    private void checkChange(){
        if(mCheckedFriends.size()>0){
            textActionRight.setText(getString(R.string.confirm)+"("+mCheckedFriends.size()+")");
            textActionRight.setEnabled(true);
            textActionRight.setTextColor(getResources().getColor(R.color.white));
        }else{
            textActionRight.setText(getString(R.string.confirm));
            textActionRight.setEnabled(false);
            textActionRight.setTextColor(getResources().getColor(R.color.white_55));
        }
    }

    /**
     * Rebuilds the unregistered adapter around the given list, with null treated as empty. Tapping
     * a contact records its numbers and opens the invite sheet.
     */
    private void initUnRegisterList(List<Contact> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        mUnRegisterAdapter = new UnRegisterContactAdapter(mRecyclerUnRegister);
        mUnRegisterAdapter.setDatas(data);
        mRecyclerUnRegister.setAdapter(mUnRegisterAdapter);

        mUnRegisterAdapter.setClick(new AdapterClickListener<Contact>() {
            @Override
            public void onClick(Contact o) {
                cur_phone = o.getPhones();
                // A contact with "111,222" becomes "111;222" before inviteSms puts it into the
                // smsto URI.
                if(cur_phone.indexOf(",")!=-1){
                    cur_phone = cur_phone.replaceAll(",",";");
                }
                dialogCheck.show();
            }
        });
    }

    /**
     * Reading the address book runs on the io scheduler and the result arrives on the main thread.
     * On an exception it is only logged and neither onNext nor onError is called, so the lists
     * stay as they were and no upload happens.
     */
    private void getLocalContact() {
        Observable.create(new Observable.OnSubscribe<List<Contact>>() {
            @Override
            public void call(Subscriber<? super List<Contact>> subscriber) {
                try {
                    List<Contact> data = Utils.getLocalContacts(getActivity());
                    subscriber.onNext(data);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("数据获取错误" + e.getLocalizedMessage());
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Contact>>() {
                    @Override
                    public void call(List<Contact> contacts) {
                        // The full list is kept first because clearData and the search both read
                        // mLocalContact.
                        mLocalContact = contacts;
                        initUnRegisterList(mLocalContact);
                        // Uploading after the raw list is shown lets the server match the numbers;
                        // a non-empty reply refreshes the registered list, which then filters this
                        // one.
                        uploadContact();
                    }
                });
    }

    private void uploadContact() {
        Gson gson = new Gson();
        // The whole contact list is sent as a single JSON array string.
        MessageApi.getInstance().uploadContact(gson.toJson(mLocalContact))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            getRegisterContact();
                        }
                    }
                });
    }

    /**
     * Friends and the own account from the last fetch, used only by clearData to hide those
     * contacts. It is cleared at the start of every fetch and filled inside map.
     */
    List<FriendBean> friendList=new ArrayList<>();
    private void getRegisterContact() {
        friendList.clear();
        MessageApi.getInstance().getRegisterContact()
                .map(new Func1<List<FriendBean>, List<FriendBean>>() {
                    @Override
                    public List<FriendBean> call(List<FriendBean> friendItemBeen) {
                        List<FriendBean> result = new ArrayList<>();
                        for (FriendBean f : friendItemBeen) {
                            // Three entries A with status "1", B with "0" and C with "0" but
                            // account_id equal to cur_id give result [B] and friendList [A, C].
                            if (f.getFriend_status().equals("1") || f.getAccount_id().equals(cur_id)) {
                                LogUtils.d(f.getAccount_id());
                                friendList.add(f);
                                continue;
                            }
                            result.add(f);
                        }
                        LogUtils.e(friendItemBeen.size() + " ");
                        return result;
                    }
                }).subscribe(new Action1<List<FriendBean>>() {
            @Override
            public void call(List<FriendBean> friendItemBeen) {
                // Only a non-null list replaces mRegisterFriends, and clearData must run after
                // that assignment because it filters against the new list.
                if (friendItemBeen != null) {
                    mRegisterFriends = friendItemBeen;
                    initRegisterList(mRegisterFriends);
                    clearData();
                }
            }
        });

    }

    /**
     * Compares each comma-separated number, trimmed, with the trimmed phone: hasPhone("111, 222",
     * " 222") is true, and an empty or null argument on either side gives false.
     */
    private static boolean hasPhone(String phones, String phone) {
        if (TextUtils.isEmpty(phones) || TextUtils.isEmpty(phone)) {
            return false;
        }
        for (String p : phones.split(",")) {
            if (p.trim().equals(phone.trim())) {
                return true;
            }
        }
        return false;
    }

    private void clearData() {
        // With no scheduler set the filter runs synchronously on the calling thread, and it yields
        // a new list, leaving mLocalContact untouched.
        final List<Contact> tempContact=mLocalContact;
        Observable.from(tempContact).filter(new Func1<Contact, Boolean>() {
            @Override
            public Boolean call(Contact contact) {
                //过滤掉已经注册的联系人
                for (FriendBean fb : mRegisterFriends) {
                    // Matching is per number. A contact with phones "111,222" is hidden if any
                    // entry's phone is "222".
                    if(hasPhone(contact.getPhones(), fb.getPhone()))
                        return false;
                }
                //过滤掉已是好友的联系人和自己
                for(FriendBean fb : friendList){
                    if(hasPhone(contact.getPhones(), fb.getPhone())) {
                        LogUtils.e(contact.getPhones()+" "+fb.getPhone());
                        return false;
                    }
                }
                LogUtils.e(""+contact.getPhones());
                return true;
            }
        }).toList().subscribe(new Action1<List<Contact>>() {
            @Override
            public void call(List<Contact> contacts) {
                LogUtils.e(contacts.size()+" "+friendList.size());
                initUnRegisterList(contacts);
            }
        });
    }

    /**
     * An empty key clears the search lists and returns without touching the adapters. The watcher
     * restores the lists for that case.
     */
    private void filterData(String key) {
        mSearchFriends.clear();
        mSearchContact.clear();
        if(TextUtils.isEmpty(key)){
            return;
        }
        // The search scans mLocalContact in full, not the list left by clearData, so a contact
        // hidden as registered or as a friend can appear among the unregistered results.
        for (FriendBean f : mRegisterFriends) {
            if (Utils.filterKey(f.getName(), key) || Utils.filterKey(f.getPhone(), key)) {
                mSearchFriends.add(f);
            }
        }
        initRegisterList(mSearchFriends);

        for (Contact c : mLocalContact) {
            if (Utils.filterKey(c.getName(), key) || Utils.filterKey(c.getPhones(), key)) {
                mSearchContact.add(c);
            }
        }
        initUnRegisterList(mSearchContact);
    }

    /**
     * Sends all ticked account ids in one request behind a loading dialog. An empty reply shows a
     * failure toast and keeps the screen. Otherwise result code 74 is set, the friend list is
     * refreshed and the activity closes, which NewFriendActivity answers by closing as well.
     */
    private void addFriends() {
        DialogUtils.showMyLoadingDialog(getActivity(),getString(R.string.loading));
        MessageApi.getInstance().addMultiFriend(getContactId()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                DialogUtils.closeLoadingDialog();
                if(TextUtils.isEmpty(s)){
                    ToastUtils.showShort("添加失败！");
                }else{
                    ToastUtils.showShort(getString(R.string.create_success));
                    setResult(74);
                    MessageApi.getInstance().getFriendList();
                    cancelActivity();
                }
            }
        });
    }

    /**
     * Joins the ticked account ids with commas and no trailing comma: ids 12 and 34 give "12,34",
     * and nothing ticked gives an empty string.
     */
    private String getContactId(){
        StringBuffer result=new StringBuffer();
        for(int i=0;i<mCheckedFriends.size();i++){
            FriendBean f=mCheckedFriends.get(i);
            if(i==mCheckedFriends.size()-1) {
                result.append(f.getAccount_id());
            }else{
                result.append(f.getAccount_id()).append(",");
            }
        }
        return result.toString().trim();
    }

    /**
     * Builds the invite sheet once; its three invite buttons and its cancel button all route to
     * this activity's onClick by view id.
     */
    public void initDialogCheck(){
        dialogCheck = DialogPlus.newDialog(getActivity())
                .setContentHolder(new ViewHolder(R.layout.dialog_invite))
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setBackgroundColorResId(R.color.transparent)
                .create();

        View content = dialogCheck.getHolderView();
        Button cancel = (Button) content.findViewById(R.id.btn_dialog_cancel);
        btn_invite_chat= (Button) content.findViewById(R.id.btn_invite_chat);
        btn_invite_sms= (Button) content.findViewById(R.id.btn_invite_sms);
        btn_invite_mail= (Button) content.findViewById(R.id.btn_invite_mail);
        btn_invite_chat.setOnClickListener(this);
        btn_invite_sms.setOnClickListener(this);
        btn_invite_mail.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    /**
     * Opens a messaging app addressed to cur_phone, with the nickname placed before the invite
     * text; if no app handles the intent, only a log line is written.
     */
    private void inviteSms() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + cur_phone));
        intent.putExtra("sms_body", nickName + getString(R.string.invite_message));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("" + e.getLocalizedMessage());
        }
    }

    /**
     * Launches the main screen of the com.android.email package by explicit component. No
     * recipient or text is passed, and a missing app is only logged.
     */
    private void inviteMail() {
        Intent mIntent =new Intent();
        ComponentName comp = new ComponentName("com.android.email","com.android.email.activity.Welcome");
        mIntent.setComponent(comp);
        mIntent.setAction("android.intent.action.MAIN");
        try {
            startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("" + e.getLocalizedMessage());
        }
    }

    /**
     * Shares a download page that carries cur_id as ref into WeChat, with the app icon as
     * thumbnail; when WeChat is absent a toast is shown instead.
     */
    private void inviteWX() {
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort(getString(R.string.wx_no_install));
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl ="http://www.sample-host.example/download?ref=" +cur_id ;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getString(R.string.invite_title);
        msg.description =nickName + getString(R.string.invite_message_wx);

        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        msg.thumbData = Utils.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = Utils.buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession targets a single chat.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }


    /**
     * Drives the search from the text box; only onTextChanged acts.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text rebuilds the registered list and the filtered local list. Any other text
            // filters by name or phone.
            if (TextUtils.isEmpty(s)) {
                initRegisterList(mRegisterFriends);
                clearData();
            } else {
                filterData(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
