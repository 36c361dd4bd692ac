// Stand-in for the fir.im SDK's "could not reach the server" error.
package im.fir.sdk;

final class w extends Exception {
    w(Throwable cause) {
        super(cause);
    }
}
