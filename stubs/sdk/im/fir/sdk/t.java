// Stand-in for the fir.im SDK's report mode.
package im.fir.sdk;

public enum t {
    a, b
}
