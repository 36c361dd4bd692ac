/*
 * Lets the user rate a task's counterpart with stars and an optional text review, then submits it
 * and opens the matching review list. cur_role and the TaskBean from the "task" extra decide the
 * title, whose details are shown, which review endpoint is called and which list opens afterwards.
 * The rating listener and the text watcher keep star and review current, and addReview reads both
 * when the button is pressed.
 */
package com.xz.rrx.activity.task;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.task.bean.TaskBean;
import com.xz.rrx.data.CallUtils;
import com.xz.rrx.listener.MCallListener;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class CreateReviewActivity extends BaseActivity{
    private ImageView img_nick;
    private TextView text_name;
    private TextView text_company;
    private TextView text_phone;
    private TextView text_count;

    private RatingBar rating_star;
    private EditText edit_review;

    private Button btn_review;

    /**
     * Latest value from the rating bar, stored unrounded; floatToInt turns it into whole stars on
     * submit.
     */
    private float star = 0f;
    private int MAX_COUNT = 100;
    /**
     * Null while the text box is empty, so an empty review is sent with a null content value.
     */
    private String review;

    private TaskBean mTaskBean;
    private int cur_role;
    @Override
    protected void initView() {
        img_nick = (ImageView)get(R.id.img_nice);
        text_name = (TextView)get(R.id.text_nick_name);
        text_company = (TextView)get(R.id.text_company);
        text_phone = (TextView)get(R.id.text_phone);

        text_count = (TextView)get(R.id.text_count);

        rating_star = (RatingBar)get(R.id.reting_star);
        edit_review = (EditText) get(R.id.edit_review);
        // watcher is an instance field initialised at construction, so it already exists when
        // initView registers it.
        edit_review.addTextChangedListener(watcher);

        btn_review = (Button)get(R.id.btn_review);
        btn_review.setOnClickListener(this);


        rating_star.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {


            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    star = rating;
            }
        });
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_create_review;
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
        cur_role = mPreferenceUtils.getIntParam("cur_role");
        // Read from the "task" extra; addReview later reads its task id, org id and requester from
        // it.
        mTaskBean = (TaskBean)getIntent().getSerializableExtra("task");
        if(cur_role == 1){
            textTitle.setText(getString(R.string.review_company));
        }else{
            textTitle.setText(getString(R.string.review_employ));
        }
        if(mTaskBean != null){ //设置用户信息
            setUserInfo(mTaskBean);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
         switch (v.getId()){
             case R.id.btn_review:
                     addReview();
                 break;
             default:
                 break;
         }
    }

    private void setUserInfo(TaskBean data) {
        // Role 1 shows the manager, with the organisation in brackets; other roles show the
        // requester and leave the company line unset.
        if(cur_role == 1){
            text_name.setText(Utils.s(data.getManager().getName()));
            text_company.setText(Utils.s("(" + data.getManager().getOrg_name() + ")"));
            text_phone.setText(Utils.s(data.getManager().getPhone()));
        }else{
            text_name.setText(Utils.s(data.getRequester().getName()));
            text_phone.setText(Utils.s(data.getRequester().getPhone()));
        }
    }

    /**
     * 提交评价
     */
    private void addReview(){
        int starValue = floatToInt(star);
        // A rating that rounds to zero stars shows a prompt instead of submitting.
        if(starValue == 0){
            ToastUtils.showShort(getString(R.string.review_msg));
        }else{
            Map<String, String> params = new HashMap<>();
            params.put("task_id", mTaskBean.getTask_id());
            params.put("rate", starValue+"");
            params.put("content", review);
            // Role 1 posts to the company review endpoint and any other role to the user review
            // endpoint, with the same parameters.
            if(cur_role ==  1){ //公司
                mCall = mTaskApi.createCompanyReview(params);
            }else{
                mCall = mTaskApi.createUserReview(params);
            }

            CallUtils.handleCall(mCall, getActivity(), new MCallListener() {
                @Override
                public void onSuccess() {
                    // After success, the review list is opened by org_id for role 1, or by the
                    // requester's account_role_id otherwise, and this screen is closed.
                    if(cur_role == 1){ //企业评价
                        mIntent.putExtra("org_id",mTaskBean.getOrg_id());
                        starActivity(ReviewListActivity.class);
                    }else{ //个人评价
                        mIntent.putExtra("user_role_id", mTaskBean.getRequester().getAccount_role_id());
                        starActivity(ReviewListActivity.class);
                    }
                    cancelActivity();
                }
            });
        }
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(TextUtils.isEmpty(s)){
                review = null;
                text_count.setText("0/" + MAX_COUNT);
            }else {
                review = s.toString();
                // The counter turns red only when the length equals MAX_COUNT; any other length
                // uses the normal colour.
                if(s.length() == MAX_COUNT){
                    text_count.setText(MAX_COUNT + "/" + MAX_COUNT);
                    text_count.setTextColor(getResources().getColor(R.color.text_color_red));
                }else {
                    text_count.setText(s.length() + "/" + MAX_COUNT);
                    text_count.setTextColor(getResources().getColor(R.color.text_color_67));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Rounds a rating up to whole stars: 0.5 gives 1, 2.5 gives 3 and 5 gives 5. Zero, negative
     * values or values above 5 give 0, which addReview treats as no rating.
     */
    private int floatToInt(float f){
        if (f > 0 && f <= 1){
            return 1;
        } else if  (f > 1 && f <=2){
            return 2;
        } else if  (f > 2 && f <=3){
            return 3;
        } else if  (f > 3 && f <=4){
            return 4;
        } else if(f > 4 && f <=5){
            return 5;
        }else{
            return 0;
        }
    }
}
