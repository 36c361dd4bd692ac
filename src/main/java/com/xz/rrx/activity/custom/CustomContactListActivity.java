/*
 * Shows and edits the contact list of one customer. It loads contacts from the server when a
 * custom_id is given, then merges in locally stored contacts whose ids arrived as checked_ids. The
 * user can add contacts by hand, from the phone book or from app friends, and can edit or delete
 * them. Adds, edits and server-confirmed deletes are reported back through setResult(62) with the
 * current comma-joined id list. Child screens are started with request codes 0, 62 and 74, but
 * onActivityResult branches on resultCode only. Role 1 gets a read-only list where tapping a
 * contact offers a phone call.
 */
package com.xz.rrx.activity.custom;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.custom.adapter.CustomContactAdapter;
import com.xz.rrx.activity.custom.bean.ContactRequestBean;
import com.xz.rrx.activity.custom.bean.CustomContactBean;
import com.xz.rrx.activity.custom.bean.CustomContactBean_Table;
import com.xz.rrx.activity.custom.bean.CustomContactRequestBean;
import com.xz.rrx.activity.message.StarGroupChatActivity;
import com.xz.rrx.activity.message.bean.FriendBean;
import com.xz.rrx.activity.message.bean.FriendBean_Table;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.data.DefaultTransform;
import com.xz.rrx.listener.AdapterItemClickListener;
import com.xz.rrx.utils.CheckUtils;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class CustomContactListActivity extends BaseActivity {


    private FamiliarRecyclerView mRecyclerContact;
    private CustomContactAdapter mContactAdapter;
    /**
     * Backing list shared with the adapter. initContactList replaces it before the adapter is
     * built, so every later add or remove must go through this field and be followed by an adapter
     * notify.
     */
    private ArrayList<CustomContactBean> mContacts = new ArrayList<>();
    /**
     * Customer id from the intent. When it is empty nothing is fetched from the server, and new
     * contacts are created without a customer_id.
     */
    private String custom_id;
    private int page = 1;
    private String phoneNum;
    private String name;
    private DialogPlus dialogCheck;
    /**
     * Comma-joined contact ids passed in by the caller; they are looked up in the local database
     * and merged into the list. Null when the extra is absent, which TextUtils.isEmpty treats as
     * empty.
     */
    private String checked_contact_ids = "";
    /**
     * Role read from preferences; 1 makes the list read-only, with no add menu, no delete and
     * tap-to-call.
     */
    private int cur_role;
    /**
     * Position of the contact being edited in CreateContactActivity, or -1 when the next result 62
     * should be appended as a new contact.
     */
    private int cur_index=-1;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.contact_list));
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.icon_dialog);
        imgRight.setOnClickListener(this);
        mRecyclerContact = (FamiliarRecyclerView) get(R.id.recycler_custom_contact);
        // The bottom menu dialog is built once here and only shown from the right image click.
        initDialogCheck();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_custom_constact;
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
        custom_id = getIntent().getStringExtra("custom_id");
        checked_contact_ids = getIntent().getStringExtra("checked_ids");
        cur_role = mPreferenceUtils.getIntParam("cur_role");
        if(cur_role==1){
            imgRight.setVisibility(View.GONE);
        }
        // Needs custom_id, checked_contact_ids and cur_role, which are read just above.
        initContactList();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The dialog buttons and the title bar image all land here because initDialogCheck and
        // initView register this activity as their click listener.
        switch (view.getId()) {
            case R.id.btn_dialog_cancel://取消
                dialogCheck.dismiss();
                break;
            case R.id.btn_send_message://创建联系人
                dialogCheck.dismiss();
                // Reset so that the result 62 for a new contact is appended instead of overwriting
                // the last edited one.
                cur_index = -1;
                Intent intent_create = new Intent(getActivity(),CreateContactActivity.class);
                intent_create.putExtra("custom_id",custom_id);
                startActivityForResult(intent_create, 62);
                break;
            case R.id.btn_leave_message://导入手机联系人
                dialogCheck.dismiss();
                // Opens the system contact picker; the chosen contact comes back as RESULT_OK and
                // is handled in onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
                break;
            case R.id.btn_agree_apply://导入RRX联系人
                dialogCheck.dismiss();
                // Preselects friends that match existing contacts by phone before opening the
                // friend chooser.
                getCheckFriendIds();
                break;
            case R.id.img_right:
                dialogCheck.show();
                break;
        }
    }

    private void initContactList() {
        // The list must be replaced before loadContact. With an empty custom_id, getCheckedContact
        // subscribes without a scheduler and so may add to the list synchronously, and this same
        // list is then given to the adapter.
        mContacts = new ArrayList<>();
        loadContact();
        mContactAdapter = new CustomContactAdapter(getActivity(), mContacts);
        // Role 1 hides the delete control.
        if (cur_role == 1) {
            mContactAdapter.setDelete(false);
        }

        mRecyclerContact.setAdapter(mContactAdapter);
        mContactAdapter.setClick(new AdapterItemClickListener<CustomContactBean>() {
            @Override
            public void onClick(CustomContactBean customContactBean, int index) {
                if (cur_role == 1) {
                    DialogUtils.showDialogContact(getActivity(), getString(R.string.call) + customContactBean.getPhone(), getString(R.string.call));
                    DialogUtils.setConfirmOnclick(new DialogUtils.ConfirmOnclick() {
                        @Override
                        public void confirmClick() {
                            Utils.callPhone(getActivity(), customContactBean.getPhone());
                        }
                    });
                } else {
                    // The position is taken from mContacts rather than the adapter index, and is
                    // used when result 62 returns to update that entry in place.
                    cur_index = mContacts.indexOf(customContactBean);
                    Intent intent = new Intent(getActivity(), CreateContactActivity.class);
                    intent.putExtra("custom_contact", customContactBean);
                    startActivityForResult(intent, 62);
                }

            }

        });
        mContactAdapter.setDeleteClick(new AdapterItemClickListener<CustomContactBean>() {
            @Override
            public void onClick(CustomContactBean customContactBean, int index) {
                // The row is removed locally at once. The server is only asked to delete contacts
                // that have a customer_contacts_id; one with an empty id is just dropped from the
                // list.
                mContacts.remove(customContactBean);
                if (!TextUtils.isEmpty(customContactBean.getCustomer_contacts_id())) {
                    deleteContact(customContactBean.getCustomer_contacts_id());
                }
                mContactAdapter.notifyItemRemoved(index);
            }
        });

    }

    /**
     * Reuses the dialog_examine layout as an add-contact menu. The reject button is hidden and the
     * other three buttons are relabelled as create, import app friend and import phone contact,
     * all handled in onClick.
     */
    public void initDialogCheck() {
        dialogCheck = DialogPlus.newDialog(getActivity())
                .setContentHolder(new ViewHolder(R.layout.dialog_examine))
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setBackgroundColorResId(R.color.transparent)
                .create();
        View content = dialogCheck.getHolderView();
        Button cancel = (Button) content.findViewById(R.id.btn_dialog_cancel);
        Button create = (Button) content.findViewById(R.id.btn_send_message);
        Button rrx = (Button) content.findViewById(R.id.btn_agree_apply);
        Button reject = (Button) content.findViewById(R.id.btn_reject_apply);
        reject.setVisibility(View.GONE);
        Button phone = (Button) content.findViewById(R.id.btn_leave_message);

        create.setText(getString(R.string.create_contact));
        rrx.setText(getString(R.string.create_rrx));
        phone.setText(getString(R.string.create_phone));

        create.setOnClickListener(this);
        rrx.setOnClickListener(this);
        phone.setOnClickListener(this);
        cancel.setOnClickListener(this);

    }

    /**
     * With a custom_id, the server list is loaded first and getCheckedContact runs only after it
     * is bound, so its duplicate filter can compare against the server contacts. Without one, only
     * the checked contacts are shown. A non-zero response code goes to ErrorUtil and the checked
     * contacts are then not merged.
     */
    private void loadContact() {
        //custom获取联系人列表
        if (TextUtils.isEmpty(custom_id)) {
            getCheckedContact();
        } else {
            mCall = mTaskApi.getCustomContact(custom_id);
            mCall.enqueue(new Callback<CustomContactRequestBean>() {
                @Override
                public void onResponse(Response<CustomContactRequestBean> response, Retrofit retrofit) {
                    if (!ErrorUtil.checkResponse(response)) {
                        if (response.body().getCode() == 0) {
                            bindData(response.body().getData().getList());
                            getCheckedContact();
                        } else {
                            ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    DialogUtils.closeLoadingDialog();
                    ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
                }
            });
        }


    }

    /**
     * Appends to the shared list and reports the new id list through refreshData; it needs
     * mContactAdapter to exist already.
     */
    private void bindData(List<CustomContactBean> data) {
        mContacts.addAll(data);
        refreshData();
    }

    /**
     * On success, the result is set to the ids left in mContacts, which already lacks the deleted
     * contact because the delete click removes it before calling here.
     */
    private void deleteContact(String contact_id) {
//删除联系人
        mCall = mTaskApi.deleteCustomContact(contact_id);
        mCall.enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        //修改反馈
                        Intent data = new Intent();
                        data.putExtra("checked_ids", getContactIds(mContacts));
                        setResult(62, data);
                        LogUtils.d("删除成功！");
                    } else {
                        ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                //获取通信录联系人号码
                String phoneNumber = "";
                ContentResolver resolver = getContentResolver();
                //uri是一个路径
                //通过Intent.ACTION_PICK 和 Contacts.CONTENT_URI来获取联系人表容器的Uri
                Uri contactData = data.getData();
                //查询就是输入URI等参数,其中URI是定位CONTENT_URI目录中的联系人条目，返回一个Cursor对象
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                //把Cursor的指针移动到第一条记录，因为默认返回的cursor的指针指向-1位置
                cursor.moveToFirst();
                //一个column代表的是联系人数据中的一个字段
                //Contacts.DISPLAY_NAME字段代表联系人的名字
                //getColumnIndex获取字段所在列的index值
                //最后getString去获取字段的值
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // The contact _ID links to the phone data rows queried next.
                String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                //当ContentResolver 使用query方法的时候，返回的是一个Cursor对象，我们可以从中往外拿联系人的数据
                Cursor phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{ContactId}, null);

                try {
                    // If the contact has several numbers, the loop leaves the last one in
                    // phoneNumber.
                    while (phone.moveToNext()) {
                        //数据表中电话的字段定位，代表电话号码数据所在的字段
                        phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                } finally {
                    phone.close();
                }
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // Dashes and spaces are removed before validation, e.g. "138-0000 1111"
                    // becomes "13800001111".
                    phoneNumber = phoneNumber.replaceAll("-", "");
                    phoneNumber = phoneNumber.replaceAll(" ", "");
                }
                phoneNum = phoneNumber;
                // createContact reads the name and phoneNum fields set above.
                createContact();

            } catch (Exception e) {
                LogUtils.e(e.getLocalizedMessage() + "");
                // Any exception in the lookup above ends here and is shown as a permission hint.
                ToastUtils.showShort("请设置访问通讯录的权限！");
            }

        } else if (resultCode == 74) {
            //点击选择联系人
            final String check_ids = data.getStringExtra("checked_ids");
            // The friend chooser returns comma-joined account ids, and each one is turned into a
            // new contact.
            addContactByFriend(check_ids);
        } else if (resultCode == 62) {
            //刷新数据
            CustomContactBean contactBean = (CustomContactBean) data.getSerializableExtra("custom_contact");
            // -1 means the contact is new and is appended; otherwise the entry at cur_index is
            // updated in place and the index is cleared.
            if(cur_index ==-1){
                mContacts.add(contactBean);
            }else {
                mContacts.get(cur_index).update(contactBean);
                cur_index = -1;
            }
            refreshData();
        }
    }

    /**
     * Called only for phone-book imports. When checkData returns false the input is valid, and the
     * contact is created on the server with empty birthday, email and address. The returned
     * contact is saved to the local database, which lets getCheckedContact find it later by id; it
     * is then appended and reported through refreshData.
     */
    private void createContact() {
        if (!checkData()) {
            DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.loading));
            Map<String, String> maps = new HashMap<>();
            if (!TextUtils.isEmpty(custom_id)) {
                maps.put("customer_id", custom_id);
            }
            maps.put("name", name);
            maps.put("birthday", "");
            maps.put("phone", phoneNum);
            maps.put("email", "");
            maps.put("address", "");
            mCall = mTaskApi.createCustomContact(maps);
            mCall.enqueue(new Callback<ContactRequestBean>() {
                @Override
                public void onResponse(Response<ContactRequestBean> response, Retrofit retrofit) {
                    DialogUtils.closeLoadingDialog();
                    if (!ErrorUtil.checkResponse(response)) {
                        if (response.body().getCode() == 0) {
                            response.body().getData().save();
                            mContacts.add(response.body().getData());
                            refreshData();
                            ToastUtils.showShort(getString(R.string.create_success));
                        } else {
                            ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    DialogUtils.closeLoadingDialog();
                    ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
                }
            });
        }

    }

    /**
     * Returns true when an error was shown, so false means valid. Only the first failing check is
     * reported: empty name, then empty phone, then a number that CheckUtils accepts as neither
     * cell phone nor landline.
     */
    private boolean checkData() {

        boolean is_show_error = false;
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(getString(R.string.name_null));
            is_show_error = true;
        } else if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showShort(getString(R.string.phone_null));
            is_show_error = true;
        } else if (!CheckUtils.checkCellPhone(phoneNum) && !CheckUtils.checkeLandline(phoneNum)) {
            ToastUtils.showShort(getString(R.string.phone_error));
            is_show_error = true;
        }

        return is_show_error;
    }

    /**
     * Turns checked_contact_ids into a list of ids and looks each one up in the local
     * CustomContactBean table. Ids with no local row and contacts already in mContacts are
     * dropped, and the rest are appended in one batch. For example, with ids a,b,c where b has no
     * local row and c is already listed, only a is added. The adapter null check covers the call
     * from loadContact before initContactList has created the adapter.
     */
    private void getCheckedContact() {
        if (!TextUtils.isEmpty(checked_contact_ids)) {
            ArrayList<String> customList = Utils.getArrayList(checked_contact_ids);
            Observable.from(customList)
                    .map(new Func1<String, CustomContactBean>() {
                        @Override
                        public CustomContactBean call(String s) {
                            CustomContactBean contactBean = SQLite.select().from(CustomContactBean.class)
                                    .where(CustomContactBean_Table.customer_contacts_id.eq(s)).querySingle();
                            return contactBean == null ? null : contactBean;
                        }
                    })
                    .filter(new Func1<CustomContactBean, Boolean>() {
                        @Override
                        public Boolean call(CustomContactBean contactBean) {
                            return contactBean == null ? false : true;
                        }
                    })
                    .filter(new Func1<CustomContactBean, Boolean>() {
                        @Override
                        public Boolean call(CustomContactBean customContact) {
                            // An empty list cannot hold a duplicate, so every contact passes.
                            if (mContacts == null || mContacts.size() == 0) {
                                return true;
                            } else {
                                for (CustomContactBean cb : mContacts) {
                                    // Duplicates are matched by customer_contacts_id, not by
                                    // object identity.
                                    if (cb.getCustomer_contacts_id().equals(customContact.getCustomer_contacts_id())) {
                                        return false;
                                    }
                                }
                                return true;
                            }
                        }
                    })
                    .toList()
                    .subscribe(new Action1<List<CustomContactBean>>() {
                        @Override
                        public void call(List<CustomContactBean> customContactBeen) {
                            if (customContactBeen != null && customContactBeen.size() > 0) {
                                mContacts.addAll(customContactBeen);
                                if (mContactAdapter != null) {
                                    mContactAdapter.notifyDataSetChanged();
                                }
                                // A new result is set only when something was added.
                                Intent data = new Intent();
                                data.putExtra("checked_ids", getContactIds(mContacts));
                                setResult(62, data);
                            }
                        }
                    });
        }
    }


    /**
     * Maps each listed contact to a locally stored friend with the same phone and skips contacts
     * with no match. It then collects those friends' account ids and opens StarGroupChatActivity
     * in choose mode with them preselected; the answer comes back as resultCode 74.
     */
    private void getCheckFriendIds() {
//选择RRX联系人
        if (mContacts != null || mContacts.size() != 0) {
            Observable.from(mContacts)
                    .map(new Func1<CustomContactBean, FriendBean>() {
                        @Override
                        public FriendBean call(CustomContactBean contactBean) {
                            FriendBean friendBean = SQLite.select().from(FriendBean.class)
                                    .where(FriendBean_Table.phone.eq(contactBean.getPhone()))
                                    .querySingle();
                            return friendBean == null ? null : friendBean;
                        }
                    })
                    .filter(new Func1<FriendBean, Boolean>() {
                        @Override
                        public Boolean call(FriendBean friendBean) {
                            return friendBean == null ? false : true;
                        }
                    })
                    .map(new Func1<FriendBean, String>() {
                        @Override
                        public String call(FriendBean friendBean) {
                            return friendBean.getAccount_id();
                        }
                    })
                    .toList()
                    .subscribe(new Action1<List<String>>() {
                        @Override
                        public void call(List<String> strings) {
                            Intent intent = new Intent(getActivity(), StarGroupChatActivity.class);
                            intent.putExtra("is_choose_friend", true);
                            intent.putExtra("checked_ids", Utils.getStrByList(strings));
                            startActivityForResult(intent, 74);
                        }
                    });
        }
    }

    /**
     * For each returned account id, the local friend is loaded and a contact with the friend's
     * name, birthday, phone, email and address is created on the server through
     * createCustomContact_rx. Each non-null result is saved locally. toList waits for all
     * requests, so the list is bound once; an error in any step goes to the error action instead,
     * and nothing is bound.
     */
    private void addContactByFriend(String check_ids) {
//通过friend id转成contact再通过网络请求转为contact
        if (!TextUtils.isEmpty(check_ids)) {
            ArrayList<String> checkIds = Utils.getArrayList(check_ids);
            Observable.from(checkIds)
                    .map(new Func1<String, FriendBean>() {
                        @Override
                        public FriendBean call(String s) {
                            FriendBean friendBean = SQLite.select().from(FriendBean.class)
                                    .where(FriendBean_Table.account_id.eq(s))
                                    .querySingle();
                            return friendBean == null ? null : friendBean;
                        }
                    })
                    .filter(new Func1<FriendBean, Boolean>() {
                        @Override
                        public Boolean call(FriendBean friendBean) {
                            return friendBean == null ? false : true;
                        }
                    })
                    .flatMap(new Func1<FriendBean, Observable<CustomContactBean>>() {
                        @Override
                        public Observable<CustomContactBean> call(FriendBean friendBean) {
                            Map<String, String> maps = new HashMap<>();
                            // customer_id is sent only when this list belongs to a customer.
                            if (!TextUtils.isEmpty(custom_id)) {
                                maps.put("customer_id", custom_id);
                            }
                            maps.put("name", friendBean.getName());
                            maps.put("birthday", friendBean.getBirthday());
                            maps.put("phone", friendBean.getPhone());
                            maps.put("email", friendBean.getEmail());
                            maps.put("address", friendBean.getAddress());
                            return mTaskApi.createCustomContact_rx(maps);
                        }
                    })
                    .filter(new Func1<CustomContactBean, Boolean>() {
                        @Override
                        public Boolean call(CustomContactBean customContactBean) {
                            if (customContactBean == null) {
                                return false;
                            } else {
                                // Saving locally lets getCheckedContact find these contacts by id
                                // later.
                                customContactBean.save();
                                return true;
                            }
                        }
                    })
                    .toList()
                    .compose(new DefaultTransform<List<CustomContactBean>>())
                    .subscribe(new Action1<List<CustomContactBean>>() {
                        @Override
                        public void call(List<CustomContactBean> customContactBeen) {
                            bindData(customContactBeen);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            ErrorUtil.serviceError(getActivity(), throwable.getLocalizedMessage());
                        }
                    });
        }
    }

    /**
     * Notifies the adapter and sets result 62 with the current comma-joined ids, so the screen
     * that started this one receives the updated list when this one finishes.
     */
    private void refreshData() {
        mContactAdapter.notifyDataSetChanged();
        //修改反馈
        Intent data = new Intent();
        data.putExtra("checked_ids", getContactIds(mContacts));
        setResult(62, data);
    }

    /**
     * Joins customer_contacts_id values with commas and no trailing comma, e.g. ids 7, 9 and 12
     * give "7,9,12"; an empty list gives an empty string.
     */
    private String getContactIds(List<CustomContactBean> addContacts) {
        //拼接ids

        String ids = "";
        for (int i = 0; i < addContacts.size(); i++) {
            CustomContactBean ib = addContacts.get(i);
            if (i == addContacts.size() - 1) {
                ids += ib.getCustomer_contacts_id();
            } else {
                ids += ib.getCustomer_contacts_id() + ",";
            }
        }
        return ids;
    }
}
