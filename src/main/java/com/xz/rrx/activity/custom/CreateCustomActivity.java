/*
 * Drives a screen for creating, viewing, editing or deleting one customer record. onCreate reads
 * cur_role from preferences and an optional serialized "custom" extra. With no extra the screen is
 * in create mode with a save action; with an extra and role 1 it is read-only; otherwise a menu
 * icon opens a bottom dialog offering save (update) and delete. Each field is edited in a child
 * screen started for a result, and onActivityResult writes the returned text into the shared
 * string fields. createCustom and updateCustom then send those fields as a form map.
 */
package com.xz.rrx.activity.custom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.custom.bean.CustomBean;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.data.CallUtils;
import com.xz.rrx.listener.MCallListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class CreateCustomActivity extends BaseActivity {

    private MapView mMap;
    private LinearLayout lin_abbreviation,lin_full,lin_address,lin_local,lin_contact;
    private TextView text_abbreviation,text_full,text_address;

    /**
     * Read once in onCreate; the value 1 turns an existing record into a read-only view.
     */
    private int cur_role;

    /**
     * These three hold the values that are sent to the server. They start empty, so createCustom
     * refuses to save until an abbreviation has been returned; setData and onActivityResult
     * overwrite them.
     */
    private String abbreviation = "";
    private String full = "";
    private String address = "";
    /**
     * Null means create mode. updateCustom and deleteCustom dereference it, and they are reached
     * only through dialogCheck, which is opened from imgRight; imgRight gets this listener only in
     * the non-null branch of onCreate.
     */
    private CustomBean mCustomBean;
    /**
     * When true, the abbreviation, full name and address rows no longer open editors, but the
     * contact row still opens the contact list.
     */
    private boolean isDetail = false;

    private Button btn_save,btn_delete;
    private DialogPlus dialogCheck; //底部弹出框

    /**
     * Passed to the contact list as "checked_ids", replaced by the list's result, and sent as
     * contacts_ids.
     */
    private String check_ids = "";//联系人id

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.custom));
        // Each id registered here, plus the action, menu and dialog buttons, arrives in onClick.
        setOnClickListener(this,R.id.lin_abbreviation,R.id.lin_full,R.id.lin_contact,
                R.id.lin_address,R.id.lin_local);
        mMap = (MapView) get(R.id.custom_map);
        text_abbreviation = (TextView) get(R.id.text_abbreviation);
        text_full = (TextView) get(R.id.text_full);
        text_address = (TextView) get(R.id.text_address);

        // Builds the bottom dialog once so that img_right and the dialog buttons have an instance
        // to show or dismiss.
        initDialogCheck();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_create_custom;
    }

    @Override
    protected void onDestroy() {
        // Forwards the destroy to the map view before the activity itself is torn down.
        mMap.onDestroy();
        super.onDestroy();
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

        // The role is read before the mode is chosen because it decides between the read-only view
        // and the edit view.
        cur_role = mPreferenceUtils.getIntParam("cur_role");
        mCustomBean = (CustomBean) getIntent().getSerializableExtra("custom");
        if (mCustomBean != null){

            // role 1 only views the customer details
            if (cur_role == 1){
                isDetail = true;
                get(R.id.text_required).setVisibility(View.GONE);
                get(R.id.img_abb_right).setVisibility(View.INVISIBLE);
                get(R.id.img_full_right).setVisibility(View.INVISIBLE);
                get(R.id.img_address_right).setVisibility(View.INVISIBLE);
            }else {
                imgRight.setVisibility(View.VISIBLE);
                imgRight.setImageResource(R.mipmap.icon_dialog);
                imgRight.setOnClickListener(this);
            }

            // Called in both existing-record branches, so the fields match the record even when
            // nothing is edited.
            setData(mCustomBean);
        }else {
            // Create mode: the title changes and the right-hand text action becomes the save
            // button handled as text_action_right.
            textTitle.setText(getString(R.string.create_custom));
            textActionRight.setVisibility(View.VISIBLE);
            textActionRight.setText(getString(R.string.save));
            textActionRight.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.lin_abbreviation:
                if (!isDetail)
                    toNum(Utils.s(getString(R.string.abbreviation)),abbreviation,89,10);
                break;
            case R.id.lin_full:
                if (!isDetail)
                    toEdit(Utils.s(getString(R.string.full_name)),full,88);
                break;
            case R.id.lin_contact:
                Intent intent = new Intent(getActivity(),CustomContactListActivity.class);
                // custom_id is added only for an existing record with a non-empty contacts id
                // string; checked_ids is always passed, even in create mode.
                if (mCustomBean != null && !TextUtils.isEmpty(mCustomBean.getContacts_ids()))
                    intent.putExtra("custom_id",mCustomBean.getCustomer_id());
                intent.putExtra("checked_ids",check_ids);
                startActivityForResult(intent,62);
                break;
            case R.id.lin_address:
                if (!isDetail)
                    toEdit(Utils.s(getString(R.string.custom_address)),address,87);
                break;
            case R.id.text_action_right:
                createCustom();
                break;
            case R.id.img_right:
                dialogCheck.show();
                break;
            // The dialog buttons have been relabeled, so btn_send_message means save (update) and
            // btn_apply means delete. Each one dismisses the dialog before it acts.
            case R.id.btn_send_message:
                dialogCheck.dismiss();
                updateCustom();
                break;
            case R.id.btn_apply:
                dialogCheck.dismiss();
                deleteCustom();
                break;
            case R.id.btn_dialog_cancel:
                dialogCheck.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning without a data intent leaves every field unchanged. resultCode is not checked,
        // so any returned intent is applied.
        if (data == null)
            return;
        // Read once for the three text cases; case 62 reads checked_ids instead.
        String content = data.getStringExtra("content");
        switch (requestCode){
            case 87://custom address
                address = content;
                text_address.setText(address);
                break;
            case 88://custom full name
                full = content;
                text_full.setText(full);
                break;
            case 89://custom abbreviation
                abbreviation = content;
                text_abbreviation.setText(abbreviation);
                break;
            case 62://checked contact ids
                check_ids = data.getStringExtra("checked_ids");
                break;
        }
    }

    /**
     * create custom
     */
    private void createCustom() {
        // Only the abbreviation is required; an empty full name or address is sent as an empty
        // string.
        if (TextUtils.isEmpty(abbreviation)){
            ToastUtils.showShort(getString(R.string.create_custom_error));
            return;
        }
        DialogUtils.showMyLoadingDialog(getActivity(),getString(R.string.loading));
        Map<String,String> map = new HashMap<>();
        map.put("name",abbreviation);
        map.put("full_name",full);
        map.put("address",address);
        // position is always sent empty.
        map.put("position","");
        map.put("contacts_ids",check_ids);

        mCall = mTaskApi.createCustom(map);
        mCall.enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                // The loading dialog closes first in both callbacks, so it is gone whatever the
                // outcome.
                DialogUtils.closeLoadingDialog();
                // The body is read only when checkResponse returns false. Code 0 closes the
                // screen, and any other code goes to handleError with the server's message.
                if(!ErrorUtil.checkResponse(response)){
                    if (response.body().getCode() == 0){
                        cancelActivity();
                    }else {
                        ErrorUtil.handleError(getActivity(),response.body().getCode(),response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(),t.getLocalizedMessage());
            }
        });
    }

    /**
     * 更新信息（自定义）
     */
    private void updateCustom() {
        // The same abbreviation check as createCustom applies here, so clearing the abbreviation
        // blocks an update.
        if (TextUtils.isEmpty(abbreviation)){
            ToastUtils.showShort(getString(R.string.create_custom_error));
            return;
        }
        DialogUtils.showMyLoadingDialog(getActivity(),getString(R.string.loading));
        Map<String,String> map = new HashMap<>();
        // The only field that differs from the create request is the id of the record being
        // updated.
        map.put("customer_id",mCustomBean.getCustomer_id());
        map.put("name",abbreviation);
        map.put("full_name",full);
        map.put("address",address);
        map.put("position","");
        map.put("contacts_ids",check_ids);

        mCall = mTaskApi.updateCustom(map);
        mCall.enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                DialogUtils.closeLoadingDialog();
                if(!ErrorUtil.checkResponse(response)){
                    if (response.body().getCode() == 0){
                        ToastUtils.showShort(getString(R.string.update_success));
                        cancelActivity();
                    }else {
                        ErrorUtil.handleError(getActivity(),response.body().getCode(),response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(),t.getLocalizedMessage());
            }
        });
    }

    /**
     * 删除
     */
    private void deleteCustom() {
        // No loading dialog or local validation is used here. The call and its outcome go through
        // CallUtils.handleCall, and onSuccess shows the delete toast and closes the screen.
        mCall = mTaskApi.deleteCustom(mCustomBean.getCustomer_id());
        CallUtils.handleCall(mCall, getActivity(),new MCallListener() {
            @Override
            public void onSuccess() {
                ToastUtils.showShort(getString(R.string.delete_success));
                cancelActivity();
            }
        });
    }

    /**
     * 设置信息
     * @param data
     */
    private void setData(CustomBean data) {
        // The record's values are copied into the fields so that an update sends unchanged values
        // back as they were. The labels show the same values through Utils.s.
        abbreviation = data.getName();
        full = data.getFull_name();
        address = data.getAddress();
        check_ids = data.getContacts_ids();

        text_abbreviation.setText(Utils.s(data.getName()));
        text_full.setText(Utils.s(data.getFull_name()));
        text_address.setText(Utils.s(data.getAddress()));
    }

    /*=========底部弹出框===========*/
    public void initDialogCheck(){
        // A cancelable dialog at the bottom with a transparent background, reused for every show
        // and dismiss.
        dialogCheck = DialogPlus.newDialog(getActivity())
                .setContentHolder(new ViewHolder(R.layout.dialog_check))
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setBackgroundColorResId(R.color.transparent)
                .create();

        View content = dialogCheck.getHolderView();
        Button cancel = (Button) content.findViewById(R.id.btn_dialog_cancel);
        // This dialog layout's buttons are relabeled save and delete, and onClick maps their ids
        // to updateCustom and deleteCustom.
        btn_save = (Button) content.findViewById(R.id.btn_send_message);
        btn_delete = (Button) content.findViewById(R.id.btn_apply);
        btn_save.setText(getString(R.string.save));
        btn_delete.setText(getString(R.string.delete));
        // The activity is the listener, so all three dialog buttons are handled in onClick.
        btn_save.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

}
