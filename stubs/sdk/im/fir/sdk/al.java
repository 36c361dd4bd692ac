// Stand-in for the fir.im SDK's extra fields of an error report.
package im.fir.sdk;

public final class al {
}
