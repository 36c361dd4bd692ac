// Stand-in for the fir.im SDK's report sender (install, upload and usage reports).
package im.fir.sdk;

interface ak {
    /** Sends the report and returns the server's answer. */
    String a() throws Exception;
}
