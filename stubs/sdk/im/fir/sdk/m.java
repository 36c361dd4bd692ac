// Stand-in for the fir.im SDK's runtime info, attached to error reports (no report server here).
package im.fir.sdk;

import android.content.Context;

final class m {
    m(Context context) {
    }
}
