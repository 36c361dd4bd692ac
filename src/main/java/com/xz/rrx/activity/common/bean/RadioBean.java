/*
 * Serializable holder pairing a display name with a checked flag that starts false.
 */
package com.xz.rrx.activity.common.bean;

import java.io.Serializable;

public class RadioBean implements Serializable{
    public boolean isChecked=false;
    public String name;
}
