/*
 * Runs a version check queued by c. It builds an as request from the shared k object, the value
 * from c's a field, the app id and the type, then passes as.b() to u.a. A non-null response is
 * posted to the callback on the main thread through j. Every exception goes to c.a(Exception,
 * callback).
 */
package im.fir.sdk;

import android.os.Handler;
import android.os.Looper;

final class f implements Runnable {
    final String a;
    final VersionCheckCallback c_2;
    final c d;
    final int b;

    f(c bugHd, String appId, int type, VersionCheckCallback callback) {
        this.d = bugHd;
        this.a = appId;
        this.b = type;
        this.c_2 = callback;
    }

    @Override
    public final void run() {
        try {
            String response = u.a(new as(this.d.b_3,
                    this.d.c.a(), this.a, this.b).b());
            // A null response posts nothing and raises no error, so the callback hears neither
            // success nor failure in that case.
            if (!(response == null || this.c_2 == null)) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new j(this.d, this.c_2, response));
            }
        } catch (w ex) {
            this.d.a(ex, this.c_2);
        } catch (v ex) {
            this.d.a(ex, this.c_2);
        } catch (Exception ex) {
            this.d.a((Exception)ex, this.c_2);
        }
    }
}
