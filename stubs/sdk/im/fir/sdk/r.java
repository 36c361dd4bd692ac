// Stand-in for the fir.im SDK's crash handler setup: crash reports go nowhere, so none is installed.
package im.fir.sdk;

final class r {
    static void a(c sdk) {
    }
}
