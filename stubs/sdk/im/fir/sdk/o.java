// Stand-in for the fir.im SDK's error report sender: no server takes reports, so nothing is sent.
package im.fir.sdk;

final class o {
    o(k settings) {
    }

    void a(n report) {
    }

    void a() throws w, v {
    }
}
