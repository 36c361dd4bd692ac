// Stand-in for the fir.im SDK's install report (no report server here).
package im.fir.sdk;

import android.content.Context;

final class aa {
    aa(Context context, k settings) {
    }

    void a(l device) {
    }

    void a(a app) {
    }
}
