// Stand-in for the fir.im SDK's usage report sender: no server takes it, so nothing is sent.
package im.fir.sdk;

import android.content.Context;

final class ar implements ak {
    ar(Context context, k settings) {
    }

    void a(aq schedule) {
    }

    @Override
    public String a() {
        return null;
    }
}
