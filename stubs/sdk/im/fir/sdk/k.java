// Stand-in for the fir.im SDK's settings: the key and the (disabled) usage-report switches.
package im.fir.sdk;

final class k {
    final String a;
    boolean e;
    long f;
    t g = t.a;

    k(String key) {
        a = key;
    }
}
