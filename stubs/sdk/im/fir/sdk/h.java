// Stand-in for the fir.im SDK's background task that sends one report.
package im.fir.sdk;

final class h implements Runnable {
    private final ak a;

    h(c sdk, ar sender) {
        a = sender;
    }

    @Override
    public void run() {
        c.b(a);
    }
}
