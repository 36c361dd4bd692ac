/*
 * Lets the signed-in user view and edit their profile and save it to the server. onCreate loads
 * the profile through getUserInfo, and bindUser copies it into the text views and into the fields
 * that are later sent. The pickers and the results of the editor, city and crop screens then
 * overwrite those same fields. Save runs uploadImg: checkData validates, a newly cropped avatar is
 * uploaded through UploadUtils, and updateUserInfo posts every field. After a successful save,
 * sysUserInfo refreshes the local UserBean row and the page closes 300 ms later.
 */
package com.xz.rrx.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.common.CropImageActivity;
import com.xz.rrx.activity.message.bean.FriendBean;
import com.xz.rrx.activity.setting.bean.CityBean;
import com.xz.rrx.activity.task.bean.ReviewUserRequestBean;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.activity.user.bean.UserBean_Table;
import com.xz.rrx.data.MessageApi;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.utils.CheckUtils;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.album.ImageProvider;
import com.xz.rrx.widget.album.OnImageSelectListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.Response;
import retrofit.Retrofit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 修改个人信息
 */

public class SetMyInfoActivity extends BaseActivity implements OnImageSelectListener {

    /**
     * Values of chooseType, which decides whether the next city result writes the current-city
     * field or the household-city field.
     */
    private static final int CUR_CITY=1;
    private static final int ACCOUNT_CITY=2;

    private TextView text_name, text_sex, text_birthday,text_user_name,// 姓名,用户名 性别  生日
            text_phone, text_mail, text_work_date,//电话，邮件，工作年限
            text_cur_local, text_account_local;//地区，出生地

    private OptionsPickerView opvSex,opvCity;
    private TimePickerView pvBirthDay,pvWorkDay,pvSex;
    private ImageView img_nick;
    private DialogPlus dialogCheck;// 选择头像弹框
    private ImageProvider provider;

    /**
     * Gender code as sent to the server: the first picker entry (sex_m) gives "1" and the second
     * gives "2". bindUser shows sex_m only for "1" and sex_w for any other value.
     */
    private String sex = "1";
    /**
     * Region ids kept as strings and sent as city_id and domicile_city_id.
     */
    private String cur_local,account_local;
    /**
     * img_path is the server avatar URL after bindUser, or a local file path after cropping;
     * uploadImg uploads the image only in the second case, detected by the missing http(s) prefix.
     */
    private String img_path,name,phone,birthday, mail,work_date,user_name;
    private int chooseType=CUR_CITY,cur_role;
    private ArrayList<String> sexData = new ArrayList<>();

    private ArrayList<CityBean> domicileData = new ArrayList<>();
    private ArrayList<ArrayList<CityBean>> cityData = new ArrayList<>();// 扩展数据

    /**
     * Read by the upload's UpCancellationSignal; a true value asks the running upload to stop.
     */
    private boolean isCancel = false;  //取消上传
    /**
     * isUpload and imgUrl coordinate the upload's progress callback and its result callback, which
     * may fire in either order, so that updateUserInfo runs after both.
     */
    private boolean isUpload = false; // 是否上传
    private boolean isName = false; // true 用户名   false  昵称
    private String imgUrl = "";  // 七牛文件地址

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.my_info));
        textActionRight.setVisibility(View.VISIBLE);
        textActionRight.setText(getString(R.string.save));
        textActionRight.setOnClickListener(this);

        text_name = (TextView) get(R.id.text_nick_name);
        text_sex = (TextView) get(R.id.text_sex);
        text_birthday = (TextView) get(R.id.text_birthday);
        text_phone = (TextView) get(R.id.text_phone);
        text_mail = (TextView) get(R.id.text_mail);
        text_work_date = (TextView) get(R.id.text_work_date);
        text_cur_local = (TextView) get(R.id.text_current_local);
        text_account_local = (TextView) get(R.id.text_account_local);
        img_nick = (ImageView) get(R.id.img_nick);
        text_user_name= (TextView) get(R.id.text_user_name);

        setOnClickListener(this, R.id.lin_img_nick, R.id.lin_nick_name, R.id.lin_sex,R.id.lin_birthday,
                R.id.lin_phone,R.id.lin_mail,R.id.lin_work_date,R.id.lin_local_city,R.id.lin_account_local,R.id.lin_user_name);

        initDialogCheck();
        initTimePV();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_set_my_info;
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
        // 查看当前用户角色
        cur_role=mPreferenceUtils.getIntParam("cur_role");
        // 当前角色为2时，邮箱不可修改
        if (cur_role== 2){
            get(R.id.lin_mail).setEnabled(false);
            get(R.id.img_right_mail).setVisibility(View.GONE);
            // Greys the value to show it as read-only, matching the locked username row in
            // bindUser.
            text_mail.setTextColor(getResources().getColor(R.color.text_color_67_88));
        }
        // The provider must exist before onActivityResult, which forwards every result to it.
        provider = new ImageProvider(getActivity());
        getUserInfo();
        initOptionPv();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Drops rapid repeat taps, so for example Save cannot start two uploads.
        if (Utils.isFastClick())
            return;
        // Used only by the two city rows. Both open ChooseCityActivity with request 65, and its
        // result arrives as result code 64.
        Intent intent = new Intent();
        switch (v.getId()) {
            // btn_apply, btn_send_message and btn_dialog_cancel belong to the avatar dialog;
            // initDialogCheck relabels the first two as album and camera.
            case R.id.btn_apply:// 相册
                dialogCheck.dismiss();
                provider.getImageFromAlbum(this);
                break;
            case R.id.lin_birthday:// 生日
                pvBirthDay.show();
                break;
            case R.id.lin_phone:// 手机号
                // The third argument matches the result code that onActivityResult handles for
                // this field: 84 phone, 83 mail, 71 nickname, 85 username.
                toNum(getString(R.string.phone), phone, 84, 111);
                break;
            case R.id.lin_mail:// 邮箱
                toNum(getString(R.string.mail), mail, 83, 64);
                break;
            case R.id.lin_img_nick:// 图片
                dialogCheck.show();
                break;
            case R.id.lin_nick_name:// 昵称
                toNum(getString(R.string.nick_name), name, 71, 18);
                break;
            case R.id.lin_user_name:// 用户名
                toNum(getString(R.string.user_name), user_name, 85, 32);
                break;
            case R.id.lin_sex:// 性别修改
                opvSex.show();
                break;
            case R.id.lin_work_date:// 工作时间
                pvWorkDay.show();
                break;
            case R.id.lin_local_city:// 当前地区
                // chooseType must be set before launching, because onActivityResult reads it when
                // the city comes back.
                chooseType=CUR_CITY;
                intent.setClass(getActivity(), ChooseCityActivity.class);
                startActivityForResult(intent, 65);
                break;
            case R.id.lin_account_local:// 户籍地区
                chooseType=ACCOUNT_CITY;
                intent.setClass(getActivity(), ChooseCityActivity.class);
                startActivityForResult(intent, 65);
                break;
            case R.id.btn_dialog_cancel: // 取消
                dialogCheck.dismiss();
                break;
            case R.id.btn_send_message:// 拍照
                dialogCheck.dismiss();
                provider.getImageFromCamera(this);
                break;
            case R.id.text_action_right:// 保存
                // Save starts the validate, optional upload, submit chain.
                uploadImg();
                break;
        }
    }

    // 初始化弹框
    public void initDialogCheck() {
        // Builds a bottom sheet with a transparent background from dialog_check. Its three buttons
        // send their clicks to this activity's onClick.
        dialogCheck = DialogPlus.newDialog(getActivity())
                .setContentHolder(new ViewHolder(R.layout.dialog_check))
                .setCancelable(true).setGravity(Gravity.BOTTOM)
                .setBackgroundColorResId(R.color.transparent).create();
        View content = dialogCheck.getHolderView();
        Button cancel = (Button) content.findViewById(R.id.btn_dialog_cancel);
        Button camera = (Button) content.findViewById(R.id.btn_send_message);
        Button album = (Button) content.findViewById(R.id.btn_apply);
        camera.setText(getString(R.string.camera));
        album.setText(getString(R.string.album));
        camera.setOnClickListener(this);
        album.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }


    private void getUserInfo() {
        // The profile is fetched for the role id stored in preferences.
        String cur_role_id=mPreferenceUtils.getStringParam("cur_role_id");
        mCall = mUserApi.getUserInfo(cur_role_id);
        mCall.enqueue(new retrofit.Callback<ReviewUserRequestBean>() {
            @Override
            public void onResponse(Response<ReviewUserRequestBean> response, Retrofit retrofit) {
                // Continues only when ErrorUtil.checkResponse returns false. A body code of 0
                // means success; any other code goes to handleError with the server message.
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                       bindUser(response.body().getData());
                    } else {
                        ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Closes any open loading dialog before reporting the network error.
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
            }
        });
    }

    // 数据显示
    private void bindUser(UserBean data){
        // With null data the views keep their layout defaults and the fields stay unset.
        if (data != null) {
            text_name.setText(Utils.s(data.getName()));
            text_phone.setText(Utils.s(data.getPhone()));
            UploadUtils.getInstance().set48Image(getActivity(), data.getAvatar(), img_nick);
            if (!TextUtils.isEmpty(data.getBirthday()))
                text_birthday.setText(Utils.s(data.getBirthday().substring(0, 10)));
            text_mail.setText(Utils.s(data.getEmail()));
            text_cur_local.setText(""+data.getCity_id());
            if ("1".equals(data.getGender()))
                text_sex.setText(getString(R.string.sex_m));
            else
                text_sex.setText(getString(R.string.sex_w));
            if (!TextUtils.isEmpty(data.getWork_date()))
                text_work_date.setText(data.getWork_date().substring(0, 10));

            text_cur_local.setText(Utils.s(data.getCity_name()));
            text_account_local.setText(Utils.s(data.getDomicile_city_name()));
            text_user_name.setText(Utils.s(data.getUsername()));
            // 用户名已修改过，不可再编辑
            if (data.getUsername_changed()==1){
                get(R.id.lin_user_name).setEnabled(false);
                get(R.id.img_right_username).setVisibility(View.GONE);
                text_user_name.setTextColor(getResources().getColor(R.color.text_color_67_88));
            }
            // These fields are what updateUserInfo sends, so unchanged values are saved as loaded.
            // birthday and work_date keep the full server strings, not the shortened text shown.
            name = data.getName();
            user_name=data.getUsername();
            phone = data.getPhone();
            mail = data.getEmail();
            img_path = data.getAvatar();
            sex = data.getGender();
            birthday = data.getBirthday();
            work_date = data.getWork_date();
            // Concatenating with "" turns the numeric ids into strings for the request map.
            account_local=data.getDomicile_city_id()+"";
            cur_local=""+data.getCity_id();
        }
    }

    // 初始化时间选择器
    private void initTimePV() {
        // 获取当前时间
        Calendar calendar = Calendar.getInstance();
        // 生日
        pvBirthDay = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        // 设置时间选择范围
        pvBirthDay.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR) - 15);
        pvBirthDay.setTime(new Date());
        pvBirthDay.setCyclic(false);
        pvBirthDay.setCancelable(true);
        pvBirthDay.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The same formatted string is shown and later sent as birthday.
                birthday = Utils.getTime(date);
                text_birthday.setText(birthday);
            }
        });

        // 工作时间
        pvWorkDay = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        // 设置时间选择范围
        pvWorkDay.setRange(calendar.get(Calendar.YEAR) - 50, calendar.get(Calendar.YEAR));
        pvWorkDay.setTime(new Date());
        pvWorkDay.setCyclic(false);
        pvWorkDay.setCancelable(true);
        pvWorkDay.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                work_date = Utils.getTime(date);
                text_work_date.setText(work_date);
            }
        });
    }

    /**
     * 性别选择，省市二级联动
     */
    private void initOptionPv(){
        opvSex = new OptionsPickerView(getActivity());
        sexData.add(getString(R.string.sex_m));
        sexData.add(getString(R.string.sex_w));
        opvSex.setPicker(sexData);
        opvSex.setCyclic(false);
        opvSex.setSelectOptions(0);
        opvSex.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Converts the zero-based index to the gender code: index 0 gives "1" and index 1
                // gives "2".
                sex = options1 + 1 + "";
                text_sex.setText(sexData.get(options1));
            }
        });
        opvCity=new OptionsPickerView(getActivity());
        opvCity.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // cityData is index-parallel to domicileData, so options1 picks the top-level
                // region and option2 picks its sub-region. The label is built as "top-sub".
                if (chooseType==CUR_CITY){
                    cur_local=cityData.get(options1).get(option2).getRegion_id();
                    text_cur_local.setText(domicileData.get(options1).getName()+"-"+cityData.get(options1).get(option2).getName());
                }else if (chooseType==ACCOUNT_CITY){
                    account_local=cityData.get(options1).get(option2).getRegion_id();
                    text_account_local.setText(domicileData.get(options1).getName()+"-"+cityData.get(options1).get(option2).getName());
                }
            }
        });
        getCity();
    }

    // 获取城市列表
    private void getCity() {
        // Only a success handler is attached, so a failed city request leaves the picker without
        // data.
        mUserApi.getAllCity().subscribe(new Action1<ArrayList<CityBean>>() {
            @Override
            public void call(ArrayList<CityBean> cityBeen) {
                if (cityBeen != null){
                    // Each top-level region adds its sub-region list to cityData, which keeps the
                    // two lists aligned by index.
                    domicileData=cityBeen;
                    for (CityBean c:domicileData){
                        cityData.add(c.getSub_regions());
                    }
                    // The true flag links the two wheels, so the second wheel lists the
                    // sub-regions of the first wheel's selection.
                    opvCity.setPicker(domicileData, cityData,true);
                    opvSex.setCyclic(false);
                    opvSex.setSelectOptions(0,0);
                }
            }
        });
    }


    @Override
    public void onImageSelect() {
        LogUtils.e("图片地址 选择中");
    }

    @Override
    public void onImageLoaded(Uri uri) {
        // This path is temporary; the crop result at result code 80 replaces it.
        img_path = uri.getPath();
        LogUtils.e("图片地址" + img_path);
        //裁剪之后再放
        Intent intent=new Intent(getActivity(), CropImageActivity.class);
        intent.putExtra("image_path",img_path);
        // The cropped image comes back through onActivityResult with result code 80.
        startActivityForResult(intent,80);
    }

    @Override
    public void onError() {
        LogUtils.e("图片地址 报错");
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs before the switch so camera and album results reach onImageLoaded. The switch
        // itself dispatches on resultCode, not requestCode.
        provider.onActivityResult(requestCode, resultCode, data);
        String value;
        if (data != null) {
            // Only the text-editor cases use value; the avatar and city cases read their own
            // extras.
            value = data.getStringExtra("content");
            switch (resultCode) {
                case 71:// 昵称
                    name = value;
                    text_name.setText(name);
                    break;
                case 80: // 头像
                    img_path=data.getStringExtra("image_path");
                    LogUtils.e(img_path+"  img");
                    UploadUtils.getInstance().set36Image(getActivity(), "file://"+img_path, img_nick);
                    break;
                case 83:// 邮箱
                    mail = value;
                    text_mail.setText(mail);
                    break;
                case 84:
                    phone = value;
                    text_phone.setText(phone);
                    break;
                case 85:// 用户名
                    user_name=value;
                    text_user_name.setText(value);
                    break;
                case 64:// 城市
                    // The chooser returns a serialized CityBean. chooseType, set when the row was
                    // tapped, decides which field it fills.
                    CityBean city=(CityBean)data.getSerializableExtra("city");
                    if (chooseType==CUR_CITY){
                        cur_local=city.getRegion_id();
                        text_cur_local.setText(city.getName());
                    }else if (chooseType==ACCOUNT_CITY){
                        account_local=city.getRegion_id();
                        text_account_local.setText(city.getName());
                    }
                    break;
            }
        }
    }

    /**
     * 上传图片和数据
     */
    private void uploadImg() {
        // checkData returns true when validation fails, after it has already shown a toast.
        if (checkData())  // 数据验证
            return;

        // The dialog is closed by updateUserInfo's success callback or by the upload error
        // handler.
        DialogUtils.showMyLoadingDialog(getActivity(),getString(R.string.loading));
        // An empty path or an http(s) URL means the avatar was not replaced, so an empty avatar is
        // sent.
        if (TextUtils.isEmpty(img_path)|| img_path.startsWith("http://") || img_path.startsWith("https://")){  // 代表没有更换头像
            updateUserInfo("");
            return;
        }
        File file=new File(img_path);
        if (file.exists()){
            UploadOptions uploadOptions=new UploadOptions(null, null, false, new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                    LogUtils.d(key + " "+percent);
                    // Trace when progress arrives first: imgUrl is still empty, so isUpload
                    // becomes true, and the result callback then calls updateUserInfo(s). When the
                    // result arrives first, it stores imgUrl, and this branch then submits imgUrl.
                    if (percent==1.0){
                        LogUtils.e("图片上传成功！");
                        if (TextUtils.isEmpty(imgUrl))
                            isUpload=true;
                        else
                            updateUserInfo(imgUrl); // 上传服务
                    }
                }
            },new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    return isCancel;
                }
            });
            UploadUtils.getInstance().uploadImage(file,uploadOptions).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    // An empty result neither stores a URL nor submits, so the loading dialog
                    // stays open.
                    if (!TextUtils.isEmpty(s)){
                        if (isUpload)
                            updateUserInfo(s);
                        else
                            imgUrl=s;
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    DialogUtils.closeLoadingDialog();
                }
            });
        }else {
            // A local path whose file no longer exists is saved without an avatar.
            LogUtils.e("图片地址错误！");
            updateUserInfo("");
        }

    }

    // 本地数据验证
    private boolean checkData(){
        // Checks run in this order, and the first failure stops them: empty mail, empty phone,
        // phone format, mail format.
        if (TextUtils.isEmpty(mail)){
            ToastUtils.showShort(getString(R.string.mail_null));
            return true;
        }
        if (TextUtils.isEmpty(phone)){
            ToastUtils.showShort(getString(R.string.phone_null)); return true;
        }else if (!CheckUtils.checkCellPhone(phone)){
            ToastUtils.showShort(getString(R.string.phone_error)); return true;
        }
        if (!TextUtils.isEmpty(mail) && !CheckUtils.checkMail(mail)){
            ToastUtils.showShort(getString(R.string.mail_error)); return true;
        }
        return false;
    }

    /**
     * 修改信息
     */
    private void updateUserInfo(String img_path)
    {
        Map<String, String> params = new HashMap<>();
        // HashMap accepts null values, so fields never loaded or picked are put in as null.
        params.put("name", name);
        params.put("username", user_name);
        params.put("gender", sex);
        params.put("birthday", birthday);
        params.put("avatar",img_path);
        params.put("phone", phone);
        params.put("email", mail);
        params.put("work_date", work_date);
        params.put("city_id", cur_local);
        params.put("domicile_city_id", account_local);
        mUserApi.updateUserInfo(params).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                DialogUtils.closeLoadingDialog();
                // Any non-empty reply counts as success; an empty reply closes the dialog but
                // keeps the page open.
                if (!TextUtils.isEmpty(s)){
                    // 同步账号本地库
                    sysUserInfo();
                    // 延迟之后退出此页
                    Observable.timer(300,TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long tick) {
                                    ToastUtils.showShort(getString(R.string.update_success));
                                    cancelActivity();
                                }
                            });
                }
            }
        });
    }

    // 更新本地账户信息
    private void sysUserInfo(){
        // Fetches the account stored as cur_account_id and copies its name, phone and avatar into
        // the local UserBean row with the same account_id.
        String cur_id=mPreferenceUtils.getStringParam("cur_account_id");
        MessageApi.getInstance().getFriendInfoc(cur_id).subscribe(new Action1<FriendBean>() {
            @Override
            public void call(FriendBean friendBean) {
                if (friendBean==null){
                    ToastUtils.showShort(getString(R.string.service_error));
                }else {
                    // querySingle returns only one row for the matching account_id; that row is
                    // then updated in place.
                    UserBean userBean= SQLite.select().from(UserBean.class)
                            .where(UserBean_Table.account_id.eq(friendBean.getAccount_id())).querySingle();
                    userBean.setName(friendBean.getName());
                    userBean.setPhone(friendBean.getPhone());
                    userBean.setAvatar(friendBean.getAvatar());
                    userBean.update();
                }
            }
        });
    }
}
