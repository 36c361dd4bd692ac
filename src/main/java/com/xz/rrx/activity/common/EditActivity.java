/*
 * Lets the user edit one piece of text passed in the launching Intent, then returns it to the
 * caller. The screen reads its title, starting content, length limit, request code and editable
 * flag from the Intent extras. The watcher keeps the field content and the length counter in step
 * with every change. On confirm, content is sent back under "content", with the result code set to
 * the request code. Request code 90 limits input to a decimal number and formats it to two places.
 * Request code 91 limits input to digits only.
 */
package com.xz.rrx.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.utils.Utils;

import java.text.DecimalFormat;

public class EditActivity extends BaseActivity {
    private EditText edit;
    private TextView text_count;
    private String title;

    private String content = "";
    private int MAX_COUNT = 100;
    private int requestCode = 1;
    private DecimalFormat df = new DecimalFormat("#.00");
    /**
     * When false, the confirm action stays hidden and the field is disabled, so the screen can
     * only be left without setting a result.
     */
    private boolean isUpdate = true;


    @Override
    protected int getLayoutView() {
        return R.layout.activity_edit;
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
        textTitle.setText(title);

        isUpdate = getIntent().getBooleanExtra("is_update", true);
        if(isUpdate) {
            textActionRight.setVisibility(View.VISIBLE);
            textActionRight.setText(getString(R.string.confirm));
            textActionRight.setOnClickListener(this);
        }

        edit = get(R.id.edit_content);
        if(!isUpdate) edit.setEnabled(false);

        text_count = get(R.id.text_count);
        // The watcher is attached before the starting text is set at the end of this method, so
        // that text also updates content and the counter.
        edit.addTextChangedListener(watcher);//设置编辑框的变化监听
        requestCode = getIntent().getIntExtra("request_code",0);

        // This may be null when no "content" extra is passed. It stays null until the watcher
        // fires or confirm turns it into "".
        content = getIntent().getStringExtra("content");

        MAX_COUNT = getIntent().getIntExtra("max_length", 100);

        // The filter is installed before setText, so it also cuts down starting content that is
        // too long. For example, with max_length 5, the content "abcdefg" shows as "abcde".
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
        text_count.setText("0" + "/" + MAX_COUNT);
        if (!TextUtils.isEmpty(content)) {
            edit.setText(content);
        }

        // Key listeners replace the keyboard input rules for codes 90 and 91. Any other request
        // code keeps free text input.
        switch (requestCode) {
            case 90:
                // The listener accepts digits and '.', but does not stop input such as "1.2.3".
                // That kind of input is caught only when confirm parses the value.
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

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing the field resets content to "". It also rewrites the counter without
            // changing its color, so a red color set earlier stays.
            if (TextUtils.isEmpty(s)) {
                content = "";
                text_count.setText("0/" + MAX_COUNT);
            } else {
                content = s.toString();

                // With a limit of 100, typing the 100th character shows "100/100" in red. Any
                // shorter length, for example 99, shows "99/100" in the other color.
                if (s.length() == MAX_COUNT) {
                    text_count.setText(MAX_COUNT + "/" + MAX_COUNT);
                    text_count.setTextColor(getResources().getColor(R.color.text_color_red));
                } else {
                    text_count.setText(s.length() + "/" + MAX_COUNT);
                    text_count.setTextColor(getResources().getColor(R.color.text_color_67));
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_action_right:
                Utils.hideInput(getActivity());
                Intent intent = new Intent();
                if(TextUtils.isEmpty(content)) {
                    content = "";
                }
                // "#.00" formats 12 as "12.00" and 3.14159 as "3.14". It formats 0.5 as ".50",
                // because '#' drops a leading zero.
                if(requestCode == 90 && !TextUtils.isEmpty(content)){
                    try {
                        content = "" + df.format(Double.parseDouble(content));
                    } catch (NumberFormatException e) {
                        // If the text cannot be parsed, the method returns before setResult, so
                        // the screen stays open and the caller gets nothing.
                        return;
                    }
                }
                intent.putExtra("content", content);
                setResult(requestCode, intent);
                cancelActivity();
                break;

        }
    }
}
