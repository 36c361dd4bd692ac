// Stand-in for the fir.im SDK's background task that sends one report.
package im.fir.sdk;

final class g implements Runnable {
    private final ak a;

    g(c sdk, z sender) {
        a = sender;
    }

    @Override
    public void run() {
        c.b(a);
    }
}
