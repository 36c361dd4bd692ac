// Stand-in for the fir.im SDK's error report; no server takes reports, so details are not kept.
package im.fir.sdk;

final class n {
    n(k settings, Throwable throwable) {
    }

    void a() {
    }

    void a(al extra) {
    }

    void a(l device) {
    }

    void a(a app) {
    }

    void a(m runtime) {
    }
}
