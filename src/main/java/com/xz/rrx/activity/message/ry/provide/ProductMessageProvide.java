/*
 * Renders ProductMessage items as rows in the io.rong.imkit conversation list and opens the
 * product screen when one is tapped. It uses the same row layout as the task providers: newView
 * inflates it, caches the views in a ViewHolder on the tag and keeps the context in mContext for
 * the later calls. bindView fills the name and short commission, hides the third text line and
 * loads the product image. onItemClick builds a ProductBean holding only the product id and name
 * and passes it to ProductActivity.
 */
package com.xz.rrx.activity.message.ry.provide;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.message.ry.ProductMessage;
import com.xz.rrx.activity.product.ProductActivity;
import com.xz.rrx.activity.product.bean.ProductBean;
import com.xz.rrx.data.UploadUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 产品消息提供器
 */
@ProviderTag(messageContent = ProductMessage.class)
public class ProductMessageProvide extends IContainerItemProvider.MessageProvider<ProductMessage> {
    /**
     * Set only in newView; bindView and onItemClick rely on it for image loading and for starting
     * the activity.
     */
    private Context mContext;

    /**
     * Caches the row's views; bindView reads it back from the view's tag.
     */
    class ViewHolder {
        TextView text_name, text_type, text_content;
        ImageView img_product;
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        mContext = context;
        // Reuses the task row layout, so the same view ids are looked up as in the task providers.
        View view = LayoutInflater.from(context).inflate(R.layout.message_item_task, null);
        ViewHolder holder = new ViewHolder();
        holder.text_name = (TextView) view.findViewById(R.id.text_name);
        holder.text_type = (TextView) view.findViewById(R.id.text_type);
        holder.text_content = (TextView) view.findViewById(R.id.text_content);
        holder.img_product = (ImageView) view.findViewById(R.id.img_product);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, ProductMessage taskMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (taskMessage != null) {
            holder.text_name.setText(taskMessage.getName());
            // The second line shows the short commission text rather than a type.
            holder.text_type.setText(taskMessage.getCommission_short());
            // Product rows have no state line, and this provider never makes the third line
            // visible again.
            holder.text_content.setVisibility(View.GONE);
            // Loads the product image through UploadUtils into the row's image view, using the
            // stored context.
            UploadUtils.getInstance().set48Image(mContext, taskMessage.getProductImg(), holder.img_product);
        }
    }

    @Override
    public Spannable getContentSummary(ProductMessage taskMessage) {
        // The list summary is the product name alone.
        return new SpannableString(taskMessage.getName());
    }

    @Override
    public void onItemClick(View view, int i, ProductMessage taskMessage, UIMessage uiMessage) {
        if (taskMessage != null) {
            // Only the id and name are filled in, so the product screen receives a partial bean
            // under the key "product".
            ProductBean product = new ProductBean(taskMessage.getProduct_id());
            product.setName(taskMessage.getName());
            Intent intent = new Intent(mContext, ProductActivity.class);
            // Passing the bean as an Intent extra requires ProductBean to be a type an Intent can
            // carry.
            intent.putExtra("product", product);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(View view, int i, ProductMessage taskMessage, UIMessage uiMessage) {

    }
}
