// Stand-in for the fir.im update-check SDK's entry point (asks the local update server).
package im.fir.sdk;

import android.content.Context;

public final class FIR {

    private static c sdk;
    private static Context context;

    /** The app calls no FIR.init, so the application context is taken from the running process. */
    public static synchronized void checkForUpdateInFIR(String apiToken, VersionCheckCallback callback) {
        if (sdk == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("No application context", e);
            }
            sdk = new c(context, apiToken);
        }
        sdk.a(context.getPackageName(), 0, callback);
    }
}
