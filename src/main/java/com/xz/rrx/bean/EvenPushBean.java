package com.xz.rrx.bean;

/**
 * EventBus event: a push says new messages wait.
 */
public class EvenPushBean {
}
