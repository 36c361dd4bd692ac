/*
 * Feeds an ExpandableListView from a list of IndustryAllBean entries, each of which may carry a
 * sub_industries list. Group rows show the entry's name, hide the checkbox for level "1" entries
 * and show a right arrow only when sub-entries exist. A child row is a plain name row when the
 * sub-entry has no children of its own; otherwise it is a freshly built nested expandable list
 * driven by a new MorelevelAdapter. Every row is inflated through the context's Activity layout
 * inflater.
 */
package com.xz.rrx.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.product.bean.IndustryAllBean;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.widget.MyExpandableListView;

import java.util.List;

public class MorelevelAdapter extends BaseExpandableListAdapter {
    /**
     * Must be an Activity: row inflation casts it, and any other Context fails with
     * ClassCastException when the first row is built.
     */
    private Context context;
    /**
     * Held by reference, not copied, so changes made by the caller appear only after the list view
     * is asked to refresh.
     */
    private List<IndustryAllBean> list;

    public MorelevelAdapter(Context context, List<IndustryAllBean> list) {
        this.context = context;
        this.list=list;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups; the other methods call list.get without a check and
        // are only reached for positions below this count.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null sub_industries list gives zero children, which also keeps getChild and
        // getChildView from being called for that group.
        return list.get(groupPosition).getSub_industries()==null?0:list.get(groupPosition).getSub_industries().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return  list.get(groupPosition).getSub_industries().get(childPosition);

    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids, and hasStableIds returns false, so ids shift whenever entries
        // are added or removed.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ViewHolderGroup holdergroup;
        View view = convertView;
        // Both level branches inflate the same layout and fill the same holder, so a recycled
        // group view works for any level; the per-level difference is applied in the binding
        // below.
        if (view == null) {
            holdergroup = new ViewHolderGroup();

            // getLevel must be non-null here and in the checks below, since equals is called on
            // its result.
            if (list.get(groupPosition).getLevel().equals("1")) {
                view = ((Activity) context).getLayoutInflater().inflate(R.layout.list_item_industry, null);
                holdergroup.checkBox_industry = (CheckBox) view.findViewById(R.id.checkbox_industry);
                holdergroup.text_industry = (TextView) view.findViewById(R.id.text_industry);
                holdergroup.img_right = (ImageView) view.findViewById(R.id.img_filter_right);
            } else {
                view = ((Activity) context).getLayoutInflater().inflate(R.layout.list_item_industry, null);
                holdergroup.checkBox_industry = (CheckBox) view.findViewById(R.id.checkbox_industry);
                holdergroup.text_industry = (TextView) view.findViewById(R.id.text_industry);
                holdergroup.img_right = (ImageView) view.findViewById(R.id.img_filter_right);
            }
            view.setTag(holdergroup);
        } else {
            holdergroup = (ViewHolderGroup) view.getTag();
        }

        // Visibility is set on every bind, in both directions, because a recycled view may come
        // from a group of the other level.
        if (list.get(groupPosition).getLevel().equals("1")) {
            holdergroup.checkBox_industry.setVisibility(View.GONE);
        } else {
            holdergroup.checkBox_industry.setVisibility(View.VISIBLE);
        }


        if (isExpanded && !list.get(groupPosition).getLevel().equals("1")) {

        }

        // For example an entry with three sub_industries shows the arrow, while one with a null or
        // empty list hides it.
        if (list.get(groupPosition).getSub_industries() != null && list.get(groupPosition).getSub_industries().size() != 0) {
            holdergroup.img_right.setVisibility(View.VISIBLE);
        } else {
            holdergroup.img_right.setVisibility(View.GONE);
        }

        holdergroup.text_industry.setText(list.get(groupPosition).getName());
        // A new listener replaces the old one on each bind, so a recycled checkbox never keeps a
        // listener from an earlier group.
        holdergroup.checkBox_industry .setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }

        });

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View view = null;
        final ViewHolderChild holder;
        // A child with its own non-empty sub_industries gets a new nested list on every call, and
        // convertView is not reused on this path.
        if (list
                .get(groupPosition).getSub_industries()
                .get(childPosition)
                != null
                && list
                .get(groupPosition).getSub_industries().get(childPosition)
                .getSub_industries() != null
                && list
                .get(groupPosition).getSub_industries().get(childPosition)
                .getSub_industries().size() != 0) {
            // 还有二级
            ExpandableListView expandableListView = getchild();
            view = expandableListView;
            List<IndustryAllBean> list_child = null;
            // A null list_child is allowed: the nested adapter's getGroupCount treats it as zero
            // groups.
            if (childPosition == 0) {
                list_child = list
                        .get(groupPosition).getSub_industries();
            }
            MorelevelAdapter morelevelAdapter = new MorelevelAdapter(context,
                    list_child);
            expandableListView.setAdapter(morelevelAdapter);


        } else {//最后一级

            // convertView may be a nested ExpandableListView from the other branch, whose tag is
            // not a ViewHolderChild, so the instanceof check forces a fresh inflation instead of a
            // bad cast.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolderChild)) {
                holder = new ViewHolderChild();
                view = ((Activity) context).getLayoutInflater().inflate(R.layout.list_item_industry, null);
                holder.checkBox_industry = (CheckBox) view.findViewById(R.id.checkbox_industry);
                holder.text_industry = (TextView) view.findViewById(R.id.text_industry);
                holder.img_right = (ImageView) view.findViewById(R.id.img_filter_right);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolderChild) view.getTag();
            }

            // Any exception while binding is printed and logged, and the row is still returned
            // with whatever was set before the failure.
            try {
                holder.img_right.setVisibility(View.GONE);
                // Text is set on every bind, so an empty name clears the row.
                if (holder.text_industry != null) {
                    holder.text_industry.setText(list.get(groupPosition).getSub_industries().get(childPosition).getName());
                }
                holder.checkBox_industry .setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    }

                });


            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(e.getLocalizedMessage());

            }

        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewHolderGroup {
        TextView text_industry;
        CheckBox checkBox_industry;
        ImageView img_right;
    }

    class ViewHolderChild {
        TextView text_industry;
        CheckBox checkBox_industry;
        ImageView img_right;
    }

    /**
     * Builds a nested list sized as a list row, full width and wrap-content height, with no
     * divider, group indicator or padding so it sits flush inside the parent row.
     */
    public ExpandableListView getchild() {
        final AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        MyExpandableListView expandableListView = new MyExpandableListView(context);
        expandableListView.setDivider(null);
        expandableListView.setCacheColorHint(context.getResources().getColor(R.color.transparent));
        expandableListView.setGroupIndicator(null);
        expandableListView.setLayoutParams(lp);
        expandableListView.setPadding(0, 0, 0, 0);
        return expandableListView;
    }

}
