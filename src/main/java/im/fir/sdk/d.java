/*
 * Sends one error report off the caller's thread by running o.a(). On a w failure it passes the
 * report to c's e field to keep it. A v failure or any other exception is only logged, so the
 * report is dropped.
 */
package im.fir.sdk;

import android.util.Log;

final class d implements Runnable {
    final n b;
    final c c_2;
    final o a;

    d(c bugHd, o info, n report) {
        this.c_2 = bugHd;
        this.a = info;
        this.b = report;
    }

    @Override
    public final void run() {
        try {
            this.a.a();
            return;
        } catch (w e) {
            Log.w("FIR", "Could not send error(s) to BugHD, saving to disk to send later");
            this.c_2.e.a(this.b);
            return;
        } catch (v e2) {
            Log.w("FIR", "Bad response when sending data to BugHD");
            return;
        } catch (Exception e3) {
            ah.a("Problem sending error to BugHD", e3);
            return;
        }
    }
}
