// Stand-in for the fir.im SDK's device info, attached to reports (no report server here).
package im.fir.sdk;

import android.content.Context;

final class l {
    l(Context context) {
    }
}
