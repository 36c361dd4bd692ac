// Stand-in for the fir.im SDK's main-thread failure report of a version check.
package im.fir.sdk;

final class i implements Runnable {
    private final VersionCheckCallback a;
    private final Exception b;

    i(c sdk, VersionCheckCallback callback, Exception e) {
        a = callback;
        b = e;
    }

    @Override
    public void run() {
        a.onFail(b);
        a.onFinish();
    }
}
