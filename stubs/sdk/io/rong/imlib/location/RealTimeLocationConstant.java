// Replacement of RongCloud's RealTimeLocationConstant: the states of location sharing in a conversation.
package io.rong.imlib.location;

public class RealTimeLocationConstant {
    public enum RealTimeLocationStatus {
        RC_REAL_TIME_LOCATION_STATUS_IDLE,
        RC_REAL_TIME_LOCATION_STATUS_INCOMING,
        RC_REAL_TIME_LOCATION_STATUS_OUTGOING,
        RC_REAL_TIME_LOCATION_STATUS_CONNECTED
    }
}
