// Stand-in for the fir.im SDK's upload report sender: no server takes it, so nothing is sent.
package im.fir.sdk;

final class z implements ak {
    z(k settings) {
    }

    void a(y report) {
    }

    @Override
    public String a() {
        return null;
    }
}
