/*
 * Edits a single short value passed in the Intent, such as a number, user name, mail address or
 * phone, and returns it. The request code picks the behavior. 90 accepts a decimal, formatted to
 * two places on confirm. 91 accepts digits only. 85 checks a user name and 83 checks a mail
 * address before returning. 84, when max_length is 111, shows the phone as read-only text and
 * changes it through a verification screen. The result goes back under "content", with the result
 * code set to the request code.
 */
package com.xz.rrx.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.user.VerifyPhoneActivity;
import com.xz.rrx.utils.CheckUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.ClearEditText;

import java.text.DecimalFormat;

public class NumberActivity extends BaseActivity {
    private ClearEditText edit;
    private TextView text_content;
    private TextView text_item_title;
    private String title;
    private TextView text_update_username_msg;

    /**
     * "0.00" always keeps a leading zero: ".5" becomes "0.50", and 3.14159 becomes "3.14".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    private String content = "";
    private int MAX_COUNT = 100;
    private int requestCode = 1;
    private String unit = "";
    private boolean isUpdate = true;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_number;
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) title = getString(R.string.edit_title);

        isUpdate = getIntent().getBooleanExtra("is_update",true);

        textTitle.setText(title);
        if(isUpdate) {
            textActionRight.setVisibility(View.VISIBLE);
            textActionRight.setText(getString(R.string.confirm));
            textActionRight.setOnClickListener(this);
        }
        edit = get(R.id.edit_content);
        text_content = get(R.id.text_content);
        text_update_username_msg = get(R.id.text_update_username_msg);

        if(!isUpdate) edit.setEnabled(false);

        text_item_title = get(R.id.text_item_title);

        content = getIntent().getStringExtra("content");
        requestCode = getIntent().getIntExtra("request_code", 0);
        unit = getIntent().getStringExtra("unit");
        // The default limit here is 10 characters, while the text editor defaults to 100.
        MAX_COUNT = getIntent().getIntExtra("max_length", 10);
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});

        // For example, title "Weight" with unit "kg" shows "Weight(kg)". The title is never empty
        // at this point, because of the default set above.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(unit)) {
            text_item_title.setText(title + "(" + unit + ")");
        } else if (!TextUtils.isEmpty(title)) {
            text_item_title.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            edit.setText(content);
        }

        // Both conditions must hold. In phone mode the edit field and confirm action are hidden,
        // so a new number can only come from the verify screen.
        if (requestCode == 84 && MAX_COUNT == 111) {
            get(R.id.btn_update_phone).setVisibility(View.VISIBLE);
            setOnClickListener(this, R.id.btn_update_phone);
            textActionRight.setVisibility(View.GONE);
            edit.setVisibility(View.GONE);
            text_content.setVisibility(View.VISIBLE);
            text_content.setText(content);
        } else if(requestCode == 85){
            text_update_username_msg.setVisibility(View.VISIBLE);
        }

        switch (requestCode) {
            case 90:
                // The listener accepts digits and '.'. Malformed input such as "1.2.3" is caught
                // only by the parse on confirm.
                edit.setKeyListener(new NumberKeyListener() {
                    @Override
                    protected char[] getAcceptedChars() {
                        char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.'};
                        return numberChars;
                    }

                    @Override
                    public int getInputType() {
                        return InputType.TYPE_CLASS_PHONE;
                    }
                });

                break;
            case 91:
                edit.setKeyListener(new NumberKeyListener() {
                    @Override
                    protected char[] getAcceptedChars() {
                        char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
                        return numberChars;
                    }

                    @Override
                    public int getInputType() {
                        return InputType.TYPE_CLASS_PHONE;
                    }
                });
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_update_phone:
                Intent intent1 = new Intent(getActivity(), VerifyPhoneActivity.class);
                // The result comes back to onActivityResult, which looks for result code 84 and a
                // "phone" extra.
                intent1.putExtra("verify_type", 3);
                startActivityForResult(intent1, 84);
                break;
            case R.id.text_action_right:
                Utils.hideInput(getActivity());
                // The text is trimmed before checks, so leading or trailing spaces neither fail
                // the checks nor get returned.
                content = edit.getText().toString().trim();
                if(requestCode == 85) {
                    if (!CheckUtils.checkUserName(content)) {
                        ToastUtils.showLong(getString(R.string.username_error_msg));
                        // A failed check leaves the screen open after the toast, and no result is
                        // set.
                        break;
                    }
                } else if(requestCode == 83){
                    if(!CheckUtils.checkMail(content)){
                        ToastUtils.showLong(getString(R.string.mail_error));
                        break;
                    }
                }

                Intent intent = new Intent();
                if (TextUtils.isEmpty(content)) {
                    content = "";
                }
                if (requestCode == 90 && !TextUtils.isEmpty(content)) {//保留两位小数
                    try {
                        content = "" + df.format(Double.parseDouble(content));
                    } catch (NumberFormatException e) {
                        // An unparseable number breaks out before setResult, so the screen stays
                        // open without a message.
                        break;
                    }
                }
                intent.putExtra("content", content);
                setResult(requestCode, intent);
                cancelActivity();

                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        // Only the verify screen's result code 84 is handled. Other results, or an empty phone,
        // change nothing.
        if (resultCode == 84) {
            content = data.getStringExtra("phone");
            if (!TextUtils.isEmpty(content)) {
                text_content.setText(content);
                Intent intent = new Intent();
                intent.putExtra("content", content);
                // The result is set without finishing the screen, so the caller receives the new
                // phone when the user leaves this screen.
                setResult(84, intent);
            }

        }

    }
}
