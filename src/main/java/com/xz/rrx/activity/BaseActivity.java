/*
 * Base screen for the app's activities. It fixes portrait orientation, tints the status bar,
 * inflates the subclass layout, binds the shared top bar, creates the API client singletons and
 * registers with EventBus. Subclasses supply getActivity, getLayoutView, initView and
 * initPresenter, and onCreate calls them after setContentView. Because initTop runs before
 * initView, the top-bar fields are already bound when a subclass sets up its own views. Views are
 * looked up through a SparseArray cache, and both the back key and the left top-bar area end in
 * cancelActivity. The class also offers helpers for network checks, editor screens, map and
 * location setup, and task-state labels.
 */
package com.xz.rrx.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapView;
import com.xz.rrx.R;
import com.xz.rrx.activity.common.EditActivity;
import com.xz.rrx.activity.common.NumberActivity;
import com.xz.rrx.bean.EvenErrorBean;
import com.xz.rrx.data.TaskApi;
import com.xz.rrx.data.UserApi;
import com.xz.rrx.mvp.presenters.Presenter;
import com.xz.rrx.utils.AppManager;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.NetUtils;
import com.xz.rrx.utils.PreferenceUtils;
import com.xz.rrx.utils.SystemBarTintManager;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;

import de.greenrobot.event.EventBus;

import retrofit.Call;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    public Intent mIntent;
    public AppManager appManager;
    /**
     * Static reference to the most recently created activity. It is set in onCreate and never
     * cleared here.
     */
    public static BaseActivity curActivity;
    public Call mCall;
    public Call mBackCall;
    public UserApi mUserApi;
    public TaskApi mTaskApi;
    /** 顶部bar**/
    public BGABadgeImageView imgBack, imgRight, imgRightMessage;
    public TextView textTitle, textActionLeft, textActionRight;
    public RelativeLayout relaTop;
    public LinearLayout lineLeft;
    public SystemBarTintManager  tintManager;
    public PreferenceUtils mPreferenceUtils;
    public static String  SESSION_ID;
    /**
     * True from the end of onCreate until onStop. Nothing here sets it back to true after a
     * restart.
     */
    public boolean isDisplay=false;
    /**
     * Presenter
     */
    public Presenter  mPresenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        if (tintManager == null) {
            tintManager = new SystemBarTintManager(this);
        }
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.blue);
        if(mPreferenceUtils==null){
            mPreferenceUtils=PreferenceUtils.getInstance(this);
        }
        // The layout must be set before initTop, because findViewById finds nothing without it.
        // Every subclass layout must contain line_left, text_action_right and img_right_message,
        // or initTop throws when it attaches listeners.
        setContentView(getLayoutView());
        initTop();
        initView();
        if(mIntent==null){
            mIntent=new Intent();
        }
        if(appManager==null){
            appManager=AppManager.getAppManager();
        }
        // Registering with the AppManager lets cancelAllActivity finish this screen together with
        // the others.
        appManager.addActivity(getActivity());
        curActivity=getActivity();
        LogUtils.allowD = false;
        LogUtils.customTagPrefix="日志信息打印：";
          if(mUserApi==null){
            mUserApi=UserApi.getInstance();
        }
        if(mTaskApi==null){
            mTaskApi=TaskApi.getInstance();
        }
        // initPresenter runs after the API singletons exist. EventBus registration comes last, so
        // no event is delivered before the screen is fully set up.
        initPresenter();
        isDisplay=true;
        EventBus.getDefault().register(this);
    }


    private void initTop() {
        imgBack = (BGABadgeImageView) findViewById(R.id.img_back);
        imgRight = (BGABadgeImageView) findViewById(R.id.img_right);
        textTitle = (TextView) findViewById(R.id.text_title);
        textActionLeft = (TextView) findViewById(R.id.text_action_left);
        textActionRight = (TextView) findViewById(R.id.text_action_right);
        relaTop = (RelativeLayout) findViewById(R.id.rela_top);
        lineLeft = (LinearLayout) findViewById(R.id.line_left);
        // This view is fetched through the view cache rather than findViewById, so later get calls
        // for this id return the same view without another lookup.
        imgRightMessage =(BGABadgeImageView)get(R.id.img_right_message);
        lineLeft.setOnClickListener(this);
        textActionRight.setOnClickListener(this);
        imgRightMessage.setOnClickListener(this);
    }

   protected abstract BaseActivity getActivity();
   abstract    protected int getLayoutView();
   protected abstract void initPresenter();
   /**
    * 初始化控件
    */
   protected abstract void initView();
   @Override
    protected void onDestroy() {
       super.onDestroy();
       // This pairs with the register call at the end of onCreate. Without it, the bus would keep
       // a reference to the destroyed activity and keep delivering events to it.
       EventBus.getDefault().unregister(this);
   }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels any in-flight request held in mCall once the screen is no longer visible.
        if(mCall!=null){
            mCall.cancel();
        }
        isDisplay=false;
    }
    /**
     * EventBus calls this on the main thread for each posted EvenErrorBean, by its
     * onEventMainThread naming convention. It shows the bean's value as a short toast.
     */
    public void onEventMainThread( EvenErrorBean errorBean) {
        ToastUtils.showShort(errorBean.getValue());
    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit is changed. OR sets it, AND with its complement clears
        // it, and all other window flags are kept.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.line_left:
                cancelActivity();
                break;
        }
    }

    /**
     * Returns true when the click should be ignored, either because it came too soon after the
     * last one or because there is no network. Since || short-circuits, checkNet and its toast run
     * only when the fast-click test is false.
     */
    public boolean clickCheck(){
        if ( Utils.isFastClick()||checkNet()){
            return true;
        }
        return false;
    }

    public void starIntent(Intent mIntent){
        startActivity(mIntent);
   }

   public <T> void starActivity(Class<T> mClass){
       // Reuses the shared mIntent, so any extras put on it earlier stay attached; only the target
       // class changes.
       mIntent.setClass(getActivity(),mClass);
       starIntent(mIntent);
   }
    public void toEdit(String mTitle, String str, int mId){
        // Free-text editing caps the length at 100; toNum lets the caller choose the cap instead.
        toEdit(mTitle,str,mId,100,EditActivity.class,new Intent());
    }

    public void toNum(String mTitle, String str, int mId,int max){
        toEdit(mTitle,str,mId,max,NumberActivity.class,new Intent());
    }

    public <T>void toEdit(String mTitle, String str, int mId,int max,Class<T> mClass,Intent mIntent){
            mIntent.setClass(getActivity(),mClass);
            mIntent.putExtra("title",mTitle);
            mIntent.putExtra("request_code", mId);
            mIntent.putExtra("content", str);
            mIntent.putExtra("max_length", max);
            // The id serves both as the request code and as the request_code extra, so the
            // returned result can be matched to the field being edited.
            startActivityForResult(mIntent, mId);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is consumed. Returning true skips the default back
        // handling, so the keyboard is hidden before the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            cancelActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void  cancelActivity(){
        Utils.hideInput(getActivity());
        finish();
    }

    public void cancelAllActivity(){
        appManager.finishAllActivity();
    }

    public boolean  checkNet(){
        // Returns true, after showing a toast, when there is no network, so callers treat true as
        // "stop".
        if(!NetUtils.isNetworkAvailable(getActivity())){
            ToastUtils.showShort(getString(R.string.toast_net_error));
            return true;
        }
        return false;
    }

    /*处理地图*/
    public void handlMap(MapView bdMap) {
        // Scans the map view's direct children for the first ZoomControls and hides it. It then
        // turns off the scale control and removes the child at index 1.
        int count = bdMap.getChildCount();
        View zoom = null;
        for (int i = 0; i < count; i++) {
            View child = bdMap.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        zoom.setVisibility(View.INVISIBLE);
        bdMap.showScaleControl(false);
        bdMap.removeViewAt(1);
    }


    /**
     * 定位初始化
     */
    public void initLocationOption(LocationClient bdClient) {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // 设置发起定位请求的间隔时间为5000ms
        int span = 5000;
        option.setScanSpan(span);
        // 可选，默认false,设置是否使用gps
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        // 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setLocationNotify(true);
        // 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation
        // .getLocationDescribe里得到，
        // 结果类似于“在北京天安门附近”
        option.setIsNeedLocationDescribe(true);
        // 可选，默认false，设置是否需要POI结果，可以在BDLocation
        // .getPoiList里得到
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        // 可选，默认false
        option.setEnableSimulateGps(false);
        bdClient.setLocOption(option);
    }






    public void onLineChange(View v, boolean isChange) {
        if (isChange) {
            v.setBackgroundColor(getResources().getColor(
                    R.color.blue));
        } else {
            v.setBackgroundColor(getResources().getColor(R.color.login_line));
        }
    }
    public String getEditText(EditText mText){
        return mText.getText().toString().trim();
    }

    /**
     * Cache of looked-up views keyed by resource id. bindView fills it, and get and
     * setOnClickListener go through it.
     */
    protected final SparseArray<View> mViews = new SparseArray<>();
    /**
     * 从缓存中获取view，如果没有则从布局文件中获取并且保存到缓存中
     */
    public <T extends View> T bindView(int id) {
        // An id that is not found is stored as null. SparseArray.get also returns null for that
        // entry, so the lookup is simply retried on the next call.
        View view = mViews.get(id);
        if (view == null) {
            view = findViewById(id);
            mViews.put(id, view);
        }
        // This cast is unchecked. Asking for the wrong view type fails with a ClassCastException
        // at the caller's assignment, not here.
        return (T) view;
    }

    /**
     * 获取控件
     */
    public <T extends View> T get(int id) {
        return bindView(id);
    }

    /**
     * 注册点击事件
     */
    public void setOnClickListener(View.OnClickListener listener, int... ids) {
        // The array is null only when null is passed explicitly; passing no ids gives an empty
        // array, and the loop runs zero times.
        if (ids == null) {
            return;
        }
        for (int id : ids) {
            get(id).setOnClickListener(listener);
        }
    }
    /**
     * The state indexes strs directly, so strs needs at least state+1 entries, and entry 0 is
     * never read. For example, state 3 shows strs[3] in the gray state colour. A state outside 1
     * to 6 shows "未知" and keeps the current text colour, because color stays 0.
     */
    public void setTaskState( TextView mText,int state,String[] strs){
        String mStr="未知";
        int color=0;
        switch (state) {
            case 1:
                mStr = strs[1];
                color=getResources().getColor(R.color.state_green);
                break;
            case 2:
                mStr = strs[2];
                color=getResources().getColor(R.color.state_yellow);
                break;
            case 3:
                mStr = strs[3];
                color=getResources().getColor(R.color.state_gray);
                break;
            case 4:
                mStr = strs[4];
                color=getResources().getColor(R.color.state_red);
                break;
            case 5:
                mStr = strs[5];
                color=getResources().getColor(R.color.state_orange);
                break;
            case 6:
                mStr = strs[6];
                color=getResources().getColor(R.color.state_orange);
                break;
        }
        mText.setText(mStr);
        if(color!=0){
            mText.setTextColor(color);
        }

    }






}
