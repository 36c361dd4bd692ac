// Replacement of RongCloud's ConversationListAdapter: conversation list rows (portrait, title, last message, time, unread count), built in code.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;

public class ConversationListAdapter extends BaseAdapter {
    protected final Context mContext;
    private final List<UIConversation> data = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<UIConversation> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(parent.getContext(), position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    private static final class Holder {
        ImageView portrait;
        TextView title, summary, time, unread;
    }

    protected View newView(Context context, int position, ViewGroup parent) {
        float dp = context.getResources().getDisplayMetrics().density;
        Holder h = new Holder();
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding((int) (12 * dp), (int) (10 * dp), (int) (12 * dp), (int) (10 * dp));
        h.portrait = new ImageView(context);
        h.portrait.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(h.portrait, new LinearLayout.LayoutParams((int) (48 * dp), (int) (48 * dp)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding((int) (10 * dp), 0, (int) (10 * dp), 0);
        h.title = line(context, 16, Color.BLACK);
        h.title.setTypeface(Typeface.DEFAULT_BOLD);
        h.summary = line(context, 14, Color.GRAY);
        texts.addView(h.title);
        texts.addView(h.summary);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout side = new LinearLayout(context);
        side.setOrientation(LinearLayout.VERTICAL);
        side.setGravity(Gravity.END);
        h.time = line(context, 12, Color.GRAY);
        h.unread = line(context, 12, Color.WHITE);
        h.unread.setBackgroundColor(Color.RED);
        h.unread.setPadding((int) (5 * dp), 0, (int) (5 * dp), 0);
        side.addView(h.time);
        side.addView(h.unread);
        row.addView(side);
        row.setTag(h);
        return row;
    }

    private static TextView line(Context context, int sp, int color) {
        TextView t = new TextView(context);
        t.setTextSize(sp);
        t.setTextColor(color);
        t.setSingleLine(true);
        t.setEllipsize(TextUtils.TruncateAt.END);
        return t;
    }

    protected void bindView(View view, int position, final UIConversation c) {
        Holder h = (Holder) view.getTag();
        view.setBackgroundColor(c.isTop() ? 0xFFF0F0F0 : Color.TRANSPARENT);
        h.title.setText(c.getUIConversationTitle());
        h.summary.setText(RongContext.getInstance().getContentSummary(c.getMessageContent()));
        long time = c.getUIConversationTime();
        h.time.setText(time == 0 ? "" : new SimpleDateFormat(DateUtils.isToday(time) ? "HH:mm" : "MM-dd", Locale.getDefault()).format(new Date(time)));
        int unread = c.getUnReadMessageCount();
        h.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        h.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        if (c.getIconUrl() != null) {
            Picasso.with(view.getContext()).load(c.getIconUrl()).into(h.portrait);
        } else {
            Picasso.with(view.getContext()).cancelRequest(h.portrait);
            h.portrait.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        }
        h.portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
                if (l == null || !l.onConversationPortraitClick(v.getContext(), c.getConversationType(), c.getConversationTargetId())) {
                    RongIM.getInstance().startConversation(v.getContext(), c.getConversationType(), c.getConversationTargetId(), c.getUIConversationTitle());
                }
            }
        });
        h.portrait.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
                return l != null && l.onConversationPortraitLongClick(v.getContext(), c.getConversationType(), c.getConversationTargetId());
            }
        });
    }
}
