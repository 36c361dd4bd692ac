/*
 * Lets the user choose who can see their phone number and who can see their profile info, each as
 * one of five visibility choices, two of which use picked friends and labels. On creation it
 * fetches the label catalogue, then the saved settings. It resolves their comma-separated friend
 * and label ids against the local friend table and that catalogue into four per-section lists:
 * phone show, phone hide, info show and info hide. Most UI lists are indexed by the same section
 * number held in cur_check, which each click sets before calling the helpers that read it. Picks
 * come back from picker screens through onActivityResult, and choices and confirmed sections are
 * sent to the server as a map of ids.
 */
package com.xz.rrx.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.member.UserInfoActivity;
import com.xz.rrx.activity.message.StarGroupChatActivity;
import com.xz.rrx.activity.message.bean.FriendBean;
import com.xz.rrx.activity.message.bean.FriendBean_Table;
import com.xz.rrx.activity.setting.adapter.LabelGroupAdapter;
import com.xz.rrx.activity.setting.adapter.PrivacyFriendAdapter;
import com.xz.rrx.activity.setting.bean.PrivacyBean;
import com.xz.rrx.activity.setting.bean.TableGroupBean;
import com.xz.rrx.activity.setting.bean.VisibleDetailRequestBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.listener.AdapterItemClickListener;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class PrivacyActivity extends BaseActivity {


    /**
     * Last settings received from the server for info and phone, set in getPrivacyDetail's
     * callback.
     */
    private PrivacyBean privacyInfo;
    private PrivacyBean privacyPhone;

    /**
     * Five mutually exclusive phone visibility checkboxes; a box's 1-based position here is the
     * visible_type sent and received, so the order in addPhoneImg matters.
     */
    private List<View> privacyPhoneViews = new ArrayList<>();
    /**
     * The same five choices for profile info, filled by addInfoImg in the same order.
     */
    private List<View> privacyInfoViews = new ArrayList<>();
    /**
     * Expandable picker panel per section, indexed 0 phone show, 1 phone hide, 2 info show, 3 info
     * hide; sectionOf searches a view's ancestors in this list.
     */
    private List<LinearLayout> linListViews = new ArrayList<>();
    /**
     * Confirm button per section, same indexing; a click on one sets cur_check to its position.
     */
    private List<TextView> confirmViews = new ArrayList<>();
    /**
     * Section checkbox per section, hidden while its panel is open; each is also one of the five
     * choices, at position 4 or 5 of its group.
     */
    private List<CheckBox> checkViews = new ArrayList<>();
    /**
     * The friend list of section s must sit at index s, so initView adds them in section order.
     */
    private List<FamiliarRecyclerView> recyclerViews = new ArrayList<>();
    /**
     * Local friends whose state column is "1"; getCheckList resolves account ids only against this
     * pool, so ids outside it are dropped.
     */
    private List<FriendBean> mFriendBeans = new ArrayList<>();
    /**
     * Label catalogue from the server or onEvent; getCheckLabelList resolves group ids only
     * against it.
     */
    private List<TableGroupBean> mTableGroups = new ArrayList<>();

    private List<FriendBean> mCheckedPhoneShow = new ArrayList<>();
    private List<FriendBean> mCheckedInfoShow = new ArrayList<>();
    private List<FriendBean> mCheckedPhoneHide = new ArrayList<>();
    private List<FriendBean> mCheckedInfoHide = new ArrayList<>();

    private List<FriendBean> mCheckedPhoneShowGroup = new ArrayList<>();
    private List<FriendBean> mCheckedInfoShowGroup = new ArrayList<>();
    private List<FriendBean> mCheckedPhoneHideGroup = new ArrayList<>();
    private List<FriendBean> mCheckedInfoHideGroup = new ArrayList<>();

    /**
     * Picked friends per section, appended by handlePhonePrivacy and then handleInfoPrivacy,
     * target before except, which yields section order 0 to 3. onActivityResult refills these
     * lists in place rather than replacing them.
     */
    private List<List<FriendBean>> mCheckeds = new ArrayList<>();
    /**
     * Picked labels per section, built in the same order as mCheckeds.
     */
    private List<List<TableGroupBean>> mCheckedLabels = new ArrayList<>();

    // Section being edited: 0 phone show, 1 phone hide, 2 info show, 3 info hide
    private int cur_check = 0;


    /**
     * Latest adapters; each build replaces them, so the delete handlers keep their own references.
     */
    private PrivacyFriendAdapter mFriendAdapter;
    private LabelGroupAdapter mLabelGroupAdapter;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.privacy));
        // Order matters: indexes 0 to 3 must match the section numbers used by cur_check and
        // mCheckeds.
        recyclerViews.add((FamiliarRecyclerView) get(R.id.recycler_friend_show_phone));
        recyclerViews.add((FamiliarRecyclerView) get(R.id.recycler_friend_hide_phone));
        recyclerViews.add((FamiliarRecyclerView) get(R.id.recycler_friend_show_info));
        recyclerViews.add((FamiliarRecyclerView) get(R.id.recycler_friend_hide_info));

        // Label group lists, at index section + 4
        recyclerViews.add((FamiliarRecyclerView) get(R.id.recycler_friend_show_group_phone));
        recyclerViews.add((FamiliarRecyclerView) get(R.id.recycler_friend_hide_group_phone));
        recyclerViews.add((FamiliarRecyclerView) get(R.id.recycler_friend_show_group_info));
        recyclerViews.add((FamiliarRecyclerView) get(R.id.recycler_friend_hide_group_info));

        linListViews.add((LinearLayout) get(R.id.lin_show_friend_list_phone));
        linListViews.add((LinearLayout) get(R.id.lin_hide_friend_list_phone));
        linListViews.add((LinearLayout) get(R.id.lin_show_friend_list_info));
        linListViews.add((LinearLayout) get(R.id.lin_hide_friend_list_info));

        confirmViews.add((TextView) get(R.id.text_section_friend_show_confirm));
        confirmViews.add((TextView) get(R.id.text_section_friend_hide_confirm));
        confirmViews.add((TextView) get(R.id.text_section_friend_show_confirm_info));
        confirmViews.add((TextView) get(R.id.text_section_friend_hide_confirm_info));

        checkViews.add((CheckBox) get(R.id.check_section_friend_show));
        checkViews.add((CheckBox) get(R.id.check_section_friend_hide));
        checkViews.add((CheckBox) get(R.id.check_section_friend_show_info));
        checkViews.add((CheckBox) get(R.id.check_section_friend_hide_info));

        setOnClickListener(this, R.id.check_all_show, R.id.check_all_hide, R.id.check_friend_show,
                R.id.check_section_friend_hide, R.id.check_section_friend_show, R.id.check_all_show_info,
                R.id.check_all_hide_info, R.id.check_friend_show_info, R.id.check_section_friend_hide_info,
                R.id.check_section_friend_show_info, R.id.text_section_friend_hide_phone, R.id.text_section_friend_show_phone,
                R.id.text_section_friend_hide_info, R.id.text_section_friend_show_info, R.id.text_section_friend_show_confirm,
                R.id.text_section_friend_hide_confirm, R.id.text_section_friend_show_confirm_info, R.id.text_section_friend_hide_confirm_info,
                R.id.lin_add_1, R.id.lin_add_2, R.id.lin_add_3, R.id.lin_add_4,
                R.id.lin_add_table_1, R.id.lin_add_table_2, R.id.lin_add_table_3, R.id.lin_add_table_4, R.id.lin_black_list
        );
        // Fills the two checkbox groups whose order defines the visible_type numbers.
        addInfoImg();
        addPhoneImg();
    }


    @Override
    protected int getLayoutView() {
        return R.layout.activity_privacy;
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
        // Labels first; that callback then loads the saved settings, so group ids have a catalogue
        // to match against.
        getTable();
        // Friend pool for resolving account ids, limited to rows with state "1".
        mFriendBeans = SQLite.select().
                from(FriendBean.class)
                .where(FriendBean_Table.state.eq("1"))
                .queryList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One Intent shared by the picker cases below.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.lin_black_list:
                starActivity(BlackListActivity.class);
                break;
            // Any of these phone choices goes out with type "1", and setPrivacy sends the tapped
            // box's position.
            case R.id.check_all_show:
            case R.id.check_all_hide:
            case R.id.check_friend_show:
                setPrivacy(privacyPhoneViews, v, "1");
                break;

            case R.id.text_section_friend_show_phone:
                cur_check = 0;
                handleCheck();
                break;

            case R.id.text_section_friend_show_confirm:
            case R.id.text_section_friend_hide_confirm:
            case R.id.text_section_friend_show_confirm_info:
            case R.id.text_section_friend_hide_confirm_info:
                // The tapped button's position is its section; for example,
                // text_section_friend_hide_confirm_info gives 3.
                cur_check = confirmViews.indexOf(v);
                handleConfirm();
                break;
            case R.id.lin_add_1:
            case R.id.lin_add_2:
            case R.id.lin_add_3:
            case R.id.lin_add_4:
                cur_check = sectionOf(v);
                intent.setClass(getActivity(), StarGroupChatActivity.class);
                // Each add button edits the section of the panel it sits in. The current picks are
                // passed so the picker can pre-check them.
                intent.putExtra("checked_ids", getCheckedIdStr(mCheckeds.get(cur_check)));
                intent.putExtra("is_choose_friend", true);
                intent.putExtra("is_check", true);
                // onActivityResult branches on the returned result code, not on this request code.
                startActivityForResult(intent, 74);
                break;

            case R.id.lin_add_table_1:
            case R.id.lin_add_table_2:
            case R.id.lin_add_table_3:
            case R.id.lin_add_table_4:
                cur_check = sectionOf(v);
                intent.setClass(getActivity(), LabelListActivity.class);
                // Current label picks are passed in the same way, so the label list can pre-check
                // them.
                intent.putExtra("checked_ids", getCheckedLabelIdStr(mCheckedLabels.get(cur_check)));
                intent.putExtra("is_check", true);
                startActivityForResult(intent, 70);
                break;
            case R.id.text_section_friend_hide_phone:
                cur_check = 1;
                handleCheck();
                break;
            // Info choices go out with type "2".
            case R.id.check_all_show_info:
            case R.id.check_all_hide_info:
            case R.id.check_friend_show_info:
                setPrivacy(privacyInfoViews, v, "2");

                break;
            case R.id.text_section_friend_show_info:
                cur_check = 2;
                handleCheck();
                break;
            case R.id.text_section_friend_hide_info:
                cur_check = 3;
                handleCheck();
                break;
            default:
                break;

        }
    }

    /**
     * Toggles a section between collapsed, with its checkbox shown, and open, with panel and
     * confirm shown. Opening disables and dims confirm; in handleCheck the initTableList call that
     * follows runs checkChange, which enables it again if the section already has picks.
     */
    private void setViewVisible(LinearLayout lin, CheckBox check, TextView btn) {
        if (lin.isShown()) {
            lin.setVisibility(View.GONE);
            btn.setVisibility(View.GONE);
            check.setVisibility(View.VISIBLE);
        } else {
            lin.setVisibility(View.VISIBLE);
            btn.setVisibility(View.VISIBLE);
            check.setVisibility(View.GONE);
            btn.setEnabled(false);
            btn.setTextColor(getResources().getColor(R.color.white_55));
        }
    }

    /** The picks of each section arrive with the settings, friends and labels together. */
    private boolean loaded(int section) {
        // Both lists grow only in getPrivacyDetail's callback, so before it arrives sizes are 0
        // and every section is unloaded; after both handlers run, sizes are 4.
        return mCheckeds.size() > section && mCheckedLabels.size() > section;
    }

    private int sectionOf(View v) {
        // Walks up the view tree from the tapped view and returns the index of the first ancestor
        // that is a section panel, so an add button inside the info-hide panel yields 3. A view
        // with no such ancestor keeps the current section.
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            int i = linListViews.indexOf(p);
            if (i >= 0) {
                return i;
            }
        }
        return cur_check;
    }

    private void addInfoImg() {
        privacyInfoViews.add(get(R.id.check_all_show_info));
        privacyInfoViews.add(get(R.id.check_all_hide_info));
        privacyInfoViews.add(get(R.id.check_friend_show_info));

        privacyInfoViews.add(get(R.id.check_section_friend_show_info));
        privacyInfoViews.add(get(R.id.check_section_friend_hide_info));
    }

    private void addPhoneImg() {
        privacyPhoneViews.add(get(R.id.check_all_show));
        privacyPhoneViews.add(get(R.id.check_all_hide));
        privacyPhoneViews.add(get(R.id.check_friend_show));

        privacyPhoneViews.add(get(R.id.check_section_friend_show));
        privacyPhoneViews.add(get(R.id.check_section_friend_hide));
    }

    /**
     * Makes the group act like radio buttons: each box is checked first, so the tapped box ends up
     * checked even if the tap cleared it, then every other box is cleared. Only the tapped box
     * triggers a send, with its 1-based position as visible_type; for example, check_friend_show
     * at index 2 sends "3".
     */
    private void setPrivacy(List<View> views, View v, String type, List<FriendBean> checks) {
        for (int i = 0; i < views.size(); i++) {
            CheckBox check = (CheckBox) views.get(i);
            if (!check.isChecked()) {
                check.setChecked(true);
            }
            if (check.getId() == v.getId()) {
                setPrivacy(type, "" + (i + 1), checks);
            } else {
                check.setChecked(false);
            }
        }
    }

    private void setPrivacy(List<View> views, View v, String key) {
        // Before the settings load, no section lists exist to read, so the toggle the tap caused
        // is reverted and nothing is sent.
        if (!loaded(cur_check)) { // settings not loaded yet: undo the tap
            ((CheckBox) v).toggle();
            return;
        }
        // A plain choice passes no friends, so getCheckedIdStr sends an empty string, while the
        // label ids still come from the cur_check section's list.
        setPrivacy(views, v, key, null);
    }

    private void setPrivacy(String type, String value, List<FriendBean> checks) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("visible_type", value);
        LogUtils.e("type " + type + " value " + value);
        // Show sections 0 and 2 send the picks as targets; hide sections 1 and 3 send them under
        // the except keys.
        if (cur_check == 0 || cur_check == 2) {
            map.put("account_ids", getCheckedIdStr(checks));
            map.put("group_ids", getCheckedLabelIdStr(mCheckedLabels.get(cur_check)));
            LogUtils.e("选中的ids" + getCheckedIdStr(checks));
        } else {
            map.put("except_account_ids", getCheckedIdStr(checks));
            map.put("except_group_ids", getCheckedLabelIdStr(mCheckedLabels.get(cur_check)));
            LogUtils.e("选中的ids" + getCheckedIdStr(checks));
        }

        // An empty reply counts as a failure and shows a toast; any other reply is only logged.
        mUserApi.setPrivacy(map)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (TextUtils.isEmpty(s)) {
                            ToastUtils.showShort(getString(R.string.error_fail));
                        } else {
                            LogUtils.e(s);
                        }
                    }
                });
    }

    private void getPrivacyDetail() {
        mUserApi.getPrivacyDetail()
                .subscribe(new Action1<VisibleDetailRequestBean.DataEntity>() {
                    @Override
                    public void call(VisibleDetailRequestBean.DataEntity data) {
                        // A null payload leaves every section list empty, so loaded stays false:
                        // handleCheck returns early and choice taps are reverted.
                        if (data == null) {
                            ToastUtils.showShort(getString(R.string.error_fail));
                        } else {
                            privacyInfo = data.getInfo();
                            privacyPhone = data.getPhone();
                            // Phone must be handled before info so that sections 0 and 1 are phone
                            // and 2 and 3 are info.
                            handlePhonePrivacy(data.getPhone());
                            handleInfoPrivacy(data.getInfo());
                        }
                    }
                });
    }

    /**
     * visible_type is 1-based and must be 1 to 5 to index the five boxes; target lists become the
     * show section and except lists the hide section.
     */
    private void handlePhonePrivacy(PrivacyBean data) {
        ((CheckBox) privacyPhoneViews.get(data.getVisible_type() - 1)).setChecked(true);
        mCheckedLabels.add(getCheckLabelList(data.getTarget_group_ids()));
        mCheckeds.add(getCheckList(data.getTarget_account_ids()));

        mCheckedLabels.add(getCheckLabelList(data.getExcept_group_ids()));
        mCheckeds.add(getCheckList(data.getExcept_account_ids()));


    }

    /**
     * Same as handlePhonePrivacy for info, appending sections 2 and 3.
     */
    private void handleInfoPrivacy(PrivacyBean data) {
        ((CheckBox) privacyInfoViews.get(data.getVisible_type() - 1)).setChecked(true);

        mCheckedLabels.add(getCheckLabelList(data.getTarget_group_ids()));
        mCheckeds.add(getCheckList(data.getTarget_account_ids()));

        mCheckedLabels.add(getCheckLabelList(data.getExcept_group_ids()));
        mCheckeds.add(getCheckList(data.getExcept_account_ids()));
    }

    /**
     * Returns the local friends whose account id appears in the comma-separated ids, each marked
     * checked, in the order of mFriendBeans rather than of ids. Null or empty ids give an empty
     * list, and a duplicate id still yields one entry because each friend is tested once. Example:
     * "7,,12" splits into "7", "" and "12", and the empty token is skipped.
     */
    private List<FriendBean> getCheckList(String ids) {
        List<FriendBean> value = new ArrayList<>();
        if (!TextUtils.isEmpty(ids)) {
            final String[] str_ids = ids.split(",");
            // Splitting a string of only commas, such as ",", drops the trailing empty tokens and
            // gives length 0.
            if (str_ids.length != 0) {
                // Observable.from over a list with no scheduler emits synchronously, so value is
                // complete when it is returned.
                Observable
                        .from(mFriendBeans)
                        .filter(new Func1<FriendBean, Boolean>() {
                            @Override
                            public Boolean call(FriendBean f) {
                                for (String s : str_ids) {
                                    if (!TextUtils.isEmpty(s)) {
                                        if (f.getAccount_id().equals(s)) {
                                            return true;
                                        }
                                    }
                                }
                                return false;
                            }
                        })
                        .subscribe(new Action1<FriendBean>() {
                            @Override
                            public void call(FriendBean f) {
                                f.setChecked(true);
                                value.add(f);
                            }
                        });
            }
        }
        return value;
    }

    /**
     * Label counterpart of getCheckList: matches visible_option_group_id against mTableGroups and
     * marks each match checked.
     */
    private List<TableGroupBean> getCheckLabelList(String ids) {
        List<TableGroupBean> value = new ArrayList<>();
        if (!TextUtils.isEmpty(ids)) {
            final String[] str_ids = ids.split(",");
            if (str_ids.length != 0) {
                Observable
                        .from(mTableGroups)
                        .filter(new Func1<TableGroupBean, Boolean>() {
                            @Override
                            public Boolean call(TableGroupBean f) {
                                for (String s : str_ids) {
                                    if (!TextUtils.isEmpty(s)) {
                                        if (f.getVisible_option_group_id().equals(s)) {
                                            return true;
                                        }
                                    }
                                }
                                return false;
                            }
                        })
                        .subscribe(new Action1<TableGroupBean>() {
                            @Override
                            public void call(TableGroupBean f) {
                                f.setChecked(true);
                                value.add(f);
                            }
                        });
            }
        }
        return value;
    }


    /**
     * Builds a new adapter on each call. The delete handlers keep the cur_check of when they were
     * built. It also wires the label list at cur_check + 4, which refreshes the confirm button.
     */
    private void initFriendList(FamiliarRecyclerView recyclerView, final TextView btn, List<FriendBean> checks) {
        mFriendAdapter = new PrivacyFriendAdapter(getActivity(), checks);
        recyclerView.setAdapter(mFriendAdapter);
        final int section = cur_check;
        final PrivacyFriendAdapter adapter = mFriendAdapter;
        mFriendAdapter.setClick(new AdapterClickListener<FriendBean>() {
            @Override
            public void onClick(FriendBean o) {
                // mIntent comes from the base activity; the account id and detail flag go to the
                // profile screen.
                mIntent.putExtra("account_id", o.getAccount_id());
                mIntent.putExtra("is_detail", true);
                starActivity(UserInfoActivity.class);
            }
        });
        mFriendAdapter.setDeleteClick(new AdapterItemClickListener<FriendBean>() {
            @Override
            public void onClick(FriendBean o, int i) {
                // After the removal, the confirm count is recomputed from this section's friend
                // and label lists.
                mCheckeds.get(section).remove(o);
                adapter.notifyItemRemoved(i);
                checkChange(btn, section);
            }
        });

        initTableList(recyclerViews.get(cur_check + 4), btn, mCheckedLabels.get(cur_check));
    }

    private void initTableList(FamiliarRecyclerView recyclerView, final TextView btn, List<TableGroupBean> checks) {
        // The count here uses cur_check, so callers must set it to the section whose button is
        // passed.
        checkChange(btn);
        mLabelGroupAdapter = new LabelGroupAdapter(getActivity(), checks);
        recyclerView.setAdapter(mLabelGroupAdapter);
        final int section = cur_check;
        final LabelGroupAdapter adapter = mLabelGroupAdapter;
        mLabelGroupAdapter.setClick(new AdapterClickListener<TableGroupBean>() {
            @Override
            public void onClick(TableGroupBean o) {
                // The clicked label is passed whole to the label editing screen under table_group.
                mIntent.putExtra("table_group", o);
                starActivity(CreateLabelFriendActivity.class);
            }
        });

        mLabelGroupAdapter.setDeleteClick(new AdapterItemClickListener<TableGroupBean>() {
            @Override
            public void onClick(TableGroupBean o, int i) {

                // Removes from the captured section, then refreshes that same section's count.
                mCheckedLabels.get(section).remove(o);
                adapter.notifyItemRemoved(i);
                checkChange(btn, section);
            }
        });

    }

    private void checkChange(TextView btn) {
        checkChange(btn, cur_check);
    }

    private void checkChange(TextView btn, int section) {
        // Friends and labels count together: 2 friends and 1 label give the confirm text followed
        // by "(3)", enabled and white; 0 gives the plain text, disabled and dimmed.
        int num = mCheckeds.get(section).size() + mCheckedLabels.get(section).size();

        if (num > 0) {
            btn.setText(getString(R.string.confirm) + "(" + num + ")");
            btn.setEnabled(true);
            btn.setTextColor(getResources().getColor(R.color.white));
        } else {
            btn.setText(getString(R.string.confirm));
            btn.setEnabled(false);
            btn.setTextColor(getResources().getColor(R.color.white_55));

        }
    }


    /**
     * Joins account ids with commas and no trailing comma, so friends 12 and 7 give "12,7"; null
     * or empty input gives the empty string.
     */
    private String getCheckedIdStr(List<FriendBean> checks) {
        String s = "";
        if (checks != null && checks.size() != 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < checks.size(); i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(checks.get(i).getAccount_id());
            }
            s = sb.toString();
        }
        return s;
    }

    /**
     * Same as getCheckedIdStr, for label group ids.
     */
    private String getCheckedLabelIdStr(List<TableGroupBean> checks) {
        String s = "";
        if (checks != null && checks.size() != 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < checks.size(); i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(checks.get(i).getVisible_option_group_id());
            }
            s = sb.toString();
        }
        return s;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No result data means nothing changes.
        if (data != null) {
            String ids = data.getStringExtra("checked_ids");

            // The picker must return result code 74 for friends or 70 for labels; the request code
            // is not read.
            switch (resultCode) {
                case 74:
                    // Cleared and refilled in place so mCheckeds keeps the same list object for
                    // this section; the adapter is then rebuilt around it.
                    mCheckeds.get(cur_check).clear();
                    mCheckeds.get(cur_check).addAll(getCheckList(ids));
                    initFriendList(recyclerViews.get(cur_check), confirmViews.get(cur_check), mCheckeds.get(cur_check));
                    break;

                case 70:
                    // Only the label list at cur_check + 4 is redrawn; the friend list is left as
                    // it is.
                    mCheckedLabels.get(cur_check).clear();
                    mCheckedLabels.get(cur_check).addAll(getCheckLabelList(ids));
                    initTableList(recyclerViews.get(cur_check + 4), confirmViews.get(cur_check), mCheckedLabels.get(cur_check));
                    break;
                default:
                    break;
            }

        }
    }

    private void handleCheck() {
        // Ignores taps until the settings arrive, since the section lists do not exist yet.
        if (!loaded(cur_check)) {
            return;
        }
        setViewVisible(linListViews.get(cur_check), checkViews.get(cur_check), confirmViews.get(cur_check));
        // Runs on both opening and closing, rebuilding both adapters for the section and
        // refreshing its confirm count.
        initFriendList(recyclerViews.get(cur_check), confirmViews.get(cur_check), mCheckeds.get(cur_check));

    }

    private void handleConfirm() {
        // Collapses the open panel, then sends the section's own checkbox as the choice. For
        // example, section 1 passes check_section_friend_hide, position 5 among the phone boxes,
        // so visible_type "5" goes out with the picks as exceptions.
        setViewVisible(linListViews.get(cur_check), checkViews.get(cur_check), confirmViews.get(cur_check));
        if (cur_check == 0 || cur_check == 1) {
            setPrivacy(privacyPhoneViews, checkViews.get(cur_check), "1", mCheckeds.get(cur_check));
        } else {

            setPrivacy(privacyInfoViews, checkViews.get(cur_check), "2", mCheckeds.get(cur_check));
        }
    }

    /**
     * Fetches labels before settings so getCheckLabelList has a catalogue; a null list keeps the
     * previous one, and the settings are still requested.
     */
    private void getTable() {
        mUserApi.getTableGroup()
                .subscribe(new Action1<List<TableGroupBean>>() {
                    @Override
                    public void call(List<TableGroupBean> tableGroupBeen) {
                        if (tableGroupBeen != null) {
                            mTableGroups = tableGroupBeen;
                        }
                        getPrivacyDetail();
                    }
                });
    }

    /**
     * Replaces the label catalogue used by later id resolution; labels already resolved into
     * mCheckedLabels are not changed.
     */
    public void onEvent(List<TableGroupBean> data) {

        mTableGroups = data;
    }


}
