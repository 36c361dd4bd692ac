// Stand-in for the fir.im SDK's main-thread success report of a version check.
package im.fir.sdk;

final class j implements Runnable {
    private final VersionCheckCallback a;
    private final String b;

    j(c sdk, VersionCheckCallback callback, String response) {
        a = callback;
        b = response;
    }

    @Override
    public void run() {
        a.onSuccess(b);
        a.onFinish();
    }
}
