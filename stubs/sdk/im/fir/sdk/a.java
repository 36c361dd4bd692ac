// Stand-in for the fir.im SDK's app info: the User-Agent its requests carry.
package im.fir.sdk;

import android.content.Context;
import android.os.Build;

final class a {
    private final Context c;

    a(Context context, k settings) {
        c = context;
    }

    String a() {
        String version = "";
        try {
            version = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        return c.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + ")";
    }
}
