/*
 * Shows the user's label groups and lets them tick some, then returns the ticked ids to the caller
 * as a comma-joined string. The list reloads from the server in every onStart. clearChecked
 * rebuilds the working list and the ticked set from each reply before initList builds a fresh
 * adapter over it. Two modes come from the intent: with "is_check" the ids passed in "checked_ids"
 * start ticked. Without it, rows whose id appears in "checked_ids" are left out of the list.
 * Adding a label goes through a friend picker, and its result is forwarded to the label editor.
 */
package com.xz.rrx.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.message.StarGroupChatActivity;
import com.xz.rrx.activity.setting.adapter.LabelGroupAdapter;
import com.xz.rrx.activity.setting.bean.TableGroupBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.listener.AdapterItemClickListener;
import com.xz.rrx.listener.CheckListener;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class LabelListActivity extends BaseActivity {

    private LabelGroupAdapter mTableGroupAdapter;
    private List<TableGroupBean> mGroups = new ArrayList<>();
    /**
     * Currently ticked rows. The confirm button's enabled state and count are derived from its
     * size by checkChange, so every add or remove must be followed by checkChange.
     */
    private List<TableGroupBean> mChecked = new ArrayList<>();
    private FamiliarRecyclerView mRecyclerGroup;
    /**
     * Ids from the caller, comma-separated. In check mode it is overwritten on reload with the
     * current selection, so ticks survive a reload.
     */
    private String check_ids;
    /**
     * True when the caller wants the passed ids pre-ticked; false when those ids are to be hidden
     * from the list instead.
     */
    private boolean isCheck = false;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.table));
        textActionRight.setVisibility(View.VISIBLE);
        textActionRight.setText(getString(R.string.confirm));
        textActionRight.setOnClickListener(this);
        // Confirm starts disabled and dimmed; checkChange enables it once at least one row is
        // ticked.
        textActionRight.setEnabled(false);
        textActionRight.setTextColor(getResources().getColor(R.color.white_55));
        mRecyclerGroup = get(R.id.recycler_lable);
        setOnClickListener(this, R.id.lin_add_label);
        initList();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_label;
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
        check_ids = getIntent().getStringExtra("checked_ids");
        isCheck = getIntent().getBooleanExtra("is_check", false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here means returning from the label editor or the friend picker refreshes the
        // list, which is why clearChecked must carry the ticks over.
        getTable();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.lin_add_label:
                intent.setClass(getActivity(), StarGroupChatActivity.class);
                intent.putExtra("is_choose_friend", true);
                // Request code 74 pairs with the resultCode 74 check in onActivityResult; the
                // result code, not the request code, is what gets checked there.
                startActivityForResult(intent, 74);
                break;
            case R.id.text_action_right:
                intent.putExtra("checked_ids", getCheckedIdStr());
                // Result code 70 with "checked_ids" is what the calling screen receives; ids have
                // a leading comma, as built by getCheckedIdStr.
                setResult(70, intent);
                cancelActivity();
                break;
        }
    }

    private void initList() {
        mTableGroupAdapter = new LabelGroupAdapter(getActivity(), mGroups);
        mTableGroupAdapter.setChoose(true);
        // initList is called again after each reload, so a new adapter and listeners are bound to
        // the current mGroups object, which clearChecked may have replaced.
        mRecyclerGroup.setAdapter(mTableGroupAdapter);
        mTableGroupAdapter.setClick(new AdapterClickListener<TableGroupBean>() {
            @Override
            public void onClick(TableGroupBean o) {
                mIntent.putExtra("table_group", o);
                starActivity(CreateLabelFriendActivity.class);
            }
        });
        mTableGroupAdapter.setDeleteClick(new AdapterItemClickListener<TableGroupBean>() {
            @Override
            public void onClick(TableGroupBean o, int pos) {
                // The row is dropped from the ticked set first so the confirm count is right. It
                // is then removed locally before the server answers; an empty server reply only
                // shows a toast.
                if (o.isChecked()) {
                    mChecked.remove(o);
                    checkChange();
                }
                deleteTable(o.getVisible_option_group_id());
                mGroups.remove(o);
                mTableGroupAdapter.notifyItemRemoved(pos);
            }
        });
        mTableGroupAdapter.setCheck(new CheckListener<TableGroupBean>() {
            @Override
            public void onChecked(TableGroupBean bean, boolean isChecked) {
                if (isChecked) {
                    mChecked.add(bean);
                } else {
                    mChecked.remove(bean);
                }
                // A full refresh rather than a single-item change, so every row's tick state is
                // redrawn after any toggle.
                mTableGroupAdapter.notifyDataSetChanged();
                checkChange();
            }
        });
    }

    private void checkChange() {
        if (mChecked.size() > 0) {
            // Example: two ticked rows give the confirm text followed by "(2)".
            textActionRight.setText(getString(R.string.confirm) + "(" + mChecked.size() + ")");
            textActionRight.setEnabled(true);
            textActionRight.setTextColor(getResources().getColor(R.color.white));
        } else {
            textActionRight.setText(getString(R.string.confirm));
            textActionRight.setEnabled(false);
            textActionRight.setTextColor(getResources().getColor(R.color.white_55));
        }
    }

    /**
     * Each id is preceded by a comma, so ids "a" and "b" give ",a,b"; splitting that on "," yields
     * "", "a", "b", and the empty first piece matches no id.
     */
    private String getCheckedIdStr() {
        StringBuilder ids = new StringBuilder();
        for (TableGroupBean f : mChecked) {
            ids.append(",").append(f.getVisible_option_group_id());
        }
        return ids.toString();
    }

    private void deleteTable(String id) {
        mUserApi.deleteTableGroup(id).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (TextUtils.isEmpty(s)) {
                    ToastUtils.showShort(getString(R.string.error_message));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 74 from the friend picker is acted on; its intent, with the picked ids,
        // is reused to open CreateLabelFriendActivity.
        if (data != null && resultCode == 74) {
            String ids = data.getStringExtra("checked_ids");
            LogUtils.e(" " + ids);
            data.putExtra("checked_ids", ids);
            data.setClass(getActivity(), CreateLabelFriendActivity.class);
            startActivity(data);
        }
    }

    private void getTable() {
        mUserApi.getTableGroup().subscribe(new Action1<List<TableGroupBean>>() {
            @Override
            public void call(List<TableGroupBean> data) {
                if (data != null) {
                    // clearChecked must run before initList so the new adapter sees the rebuilt
                    // list and tick states; the raw list is also posted on the default EventBus.
                    clearChecked(data);
                    EventBus.getDefault().post(data);
                    initList();
                }
            }
        });
    }

    private void clearChecked(List<TableGroupBean> data) {
        // A reload ticks again what was ticked before it, on the new rows, and counts each once.
        if (isCheck && !mGroups.isEmpty()) check_ids = getCheckedIdStr();
        // Outside check mode, the current ticks are captured before the lists are cleared so they
        // can be re-applied by id after the reload.
        String ticked = (!isCheck && !mGroups.isEmpty()) ? getCheckedIdStr() : "";
        mChecked.clear();
        checkChange();
        mGroups.clear();
        // With ids present, the new rows are filtered one by one; otherwise the server list itself
        // becomes mGroups.
        if (!TextUtils.isEmpty(check_ids)) {
            final String[] strs = check_ids.split(",");
            Observable.from(data).filter(new Func1<TableGroupBean, Boolean>() {
                @Override
                public Boolean call(TableGroupBean tg) {
                    for (String s : strs) {
                        if (tg.getVisible_option_group_id().equals(s)) {
                            // Outside check mode, a row whose id is in check_ids is dropped from
                            // the list rather than ticked.
                            if (!isCheck) return false;
                            tg.setChecked(true);
                            mChecked.add(tg);
                            checkChange();
                        }
                    }
                    return true;
                }
            }).subscribe(new Action1<TableGroupBean>() {
                @Override
                public void call(TableGroupBean tg) {
                    mGroups.add(tg);
                }
            });
        } else {
            mGroups = data;
        }
        // Re-ticks rows in the rebuilt list whose ids were ticked before the reload, then
        // refreshes the confirm button once.
        if (!TextUtils.isEmpty(ticked)) {
            for (String s : ticked.split(",")) {
                for (TableGroupBean tg : mGroups) {
                    if (tg.getVisible_option_group_id().equals(s)) {
                        tg.setChecked(true);
                        mChecked.add(tg);
                    }
                }
            }
            checkChange();
        }
    }
}
