// Stand-in for the fir.im SDK's store of unsent error reports: nothing is ever unsent here.
package im.fir.sdk;

import android.content.Context;

final class p {
    p(k settings, Context context) {
    }

    /** Resends stored reports. */
    void a() {
    }

    /** Stores a report to send later. */
    void a(n report) {
    }
}
