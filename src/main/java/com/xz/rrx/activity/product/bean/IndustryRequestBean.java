package com.xz.rrx.activity.product.bean;

import com.xz.rrx.bean.BaseDateBean;

/**
 * Reply of the industry list request; its data is not read.
 */
public class IndustryRequestBean extends BaseDateBean {
}
