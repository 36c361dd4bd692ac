package com.xz.rrx.activity.message.bean;

import java.io.Serializable;

/**
 * One member entry of a group detail. No field of it is read.
 */
public class GroupMemberBean implements Serializable {
}
