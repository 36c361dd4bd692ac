// Stand-in for the fir.im SDK's background queue.
package im.fir.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class b {
    private static final ExecutorService a = Executors.newSingleThreadExecutor();

    static void a(Runnable task) {
        a.execute(task);
    }
}
