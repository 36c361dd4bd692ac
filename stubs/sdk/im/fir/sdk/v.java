// Stand-in for the fir.im SDK's "bad response from the server" error.
package im.fir.sdk;

final class v extends Exception {
    v(String message) {
        super(message);
    }
}
