package com.xz.rrx.activity.message.ry;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * A product card sent into a chat (name, id, code, short commission, picture).
 * Travels through the IM as the JSON of its fields, under the object name RRX:ProductMsg.
 */
@MessageTag(value = "RRX:ProductMsg", flag = MessageTag.ISCOUNTED)
public class ProductMessage extends MessageContent {
    private String product_id;
    private String product_code;
    private String name;
    private String commission_short;
    private String productImg;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCommission_short() {
        return commission_short;
    }

    public void setCommission_short(String commission_short) {
        this.commission_short = commission_short;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }
}
