// Stand-in for the fir.im SDK's latest-version request, aimed at the local update server.
package im.fir.sdk;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

final class as {
    private final k a;
    private final String b;
    private final String c;

    as(k settings, String userAgent, String appId, int type) {
        a = settings;
        b = userAgent;
        c = appId;
    }

    HttpURLConnection b() throws IOException {
        // The request goes to the host named by the rrx.host system property, not to fir.im's own
        // API.
        String host = System.getProperty("rrx.host", "https://api.salesapp.example/");
        URL url = new URL(host + "fir/latest?app_id=" + URLEncoder.encode(c, "UTF-8")
                + "&api_token=" + URLEncoder.encode(a.a, "UTF-8"));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestProperty("User-Agent", b);
        return conn;
    }
}
