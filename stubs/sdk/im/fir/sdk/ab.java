// Stand-in for the fir.im SDK's install report sender: no server takes it, so nothing is sent.
package im.fir.sdk;

final class ab implements ak {
    ab(k settings) {
    }

    void a(aa report) {
    }

    @Override
    public String a() {
        return null;
    }
}
