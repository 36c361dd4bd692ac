// Stand-in for the fir.im SDK's logger.
package im.fir.sdk;

import android.util.Log;

final class ah {
    static void a(String message, Exception e) {
        Log.e("FIR", message, e);
    }
}
