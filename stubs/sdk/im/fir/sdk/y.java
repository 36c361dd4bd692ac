// Stand-in for the fir.im SDK's upload report (no report server here).
package im.fir.sdk;

final class y {
    y(k settings) {
    }

    void a(l device) {
    }

    void a(a app) {
    }
}
