// Stand-in for the fir.im SDK's HTTP helper: runs a request and returns its body.
package im.fir.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

final class u {
    static String a(HttpURLConnection conn) throws w, v {
        try {
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new v("HTTP " + status);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new w(e);
        } finally {
            conn.disconnect();
        }
    }
}
