// Stand-in for the fir.im SDK's usage-report schedule: on only when the settings switch it on.
package im.fir.sdk;

import android.content.Context;

final class aq {
    private boolean a;

    aq(Context context) {
    }

    void a(long interval) {
    }

    void a(boolean enabled) {
        a = enabled;
    }

    boolean e() {
        return a;
    }
}
