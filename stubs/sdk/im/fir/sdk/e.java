// Stand-in for the fir.im SDK's background task that sends one report.
package im.fir.sdk;

final class e implements Runnable {
    private final ak a;

    e(c sdk, ab sender) {
        a = sender;
    }

    @Override
    public void run() {
        c.b(a);
    }
}
