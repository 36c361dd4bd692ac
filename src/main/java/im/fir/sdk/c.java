/*
 * Builds the error-reporting client from an application context and a general key, then queues
 * background tasks through b.a. One task is built from the install chain and one from the upload
 * chain. A version task is added only when the frequency check passes. The k object built from the
 * key is shared by every helper, and its g field is the mode read and written by a() and a(t).
 * Errors are wrapped in n objects, given context from d, c and m, and sent as d tasks; version
 * checks run as f tasks.
 */
package im.fir.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public final class c {

    private final Context a;
    final k b_3;
    final a c;
    final p e;
    private final l d;

    /**
     * Delegates with a null key and initHandlers true, so the key must come from the manifest
     * meta-data.
     */
    c(Context context) {
        this(context, null);
    }

    c(Context context, String key) {
        this(context, key, true);
    }

    c(Context context, String key, boolean initHandlers) {
        if (context == null) {
            throw new NullPointerException("You must set a non-null context");
        }

        // The application context is kept rather than the caller's, so an Activity passed in is
        // not held by this long-lived object.
        a = context.getApplicationContext();
        // With no key passed, it falls back to the BUG_HD_SDK_GENERAL_KEY meta-data entry. Any
        // lookup failure, such as a missing meta-data bundle, is only printed and leaves key null,
        // which the next check turns into an exception.
        if (TextUtils.isEmpty(key)) {
            try {
                key = a.getPackageManager().getApplicationInfo(a.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("BUG_HD_SDK_GENERAL_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (key == null) {
            throw new NullPointerException("You must provide a BugHD General key");
        }

        b_3 = new k(key);
        c = new a(a, b_3);
        d = new l(a);
        e = new p(b_3, a);

        // r.a(this) is skipped only when a caller passes false; both shorter constructors pass
        // true.
        if (initHandlers) {
            r.a(this);
        }

        e.a();

        aa installStrategy = new aa(a, b_3);
        installStrategy.a(d);
        installStrategy.a(c);

        ab installManager = new ab(b_3);
        installManager.a(installStrategy);
        b.a(new e(this, installManager));

        y uploadStrategy = new y(b_3);
        uploadStrategy.a(d);
        uploadStrategy.a(c);

        z uploadManager = new z(b_3);
        uploadManager.a(uploadStrategy);
        b.a(new g(this, uploadManager));

        aq frequencyStrategy = new aq(a);
        frequencyStrategy.a(b_3.f);
        frequencyStrategy.a(b_3.e);
        // The version task is queued only when aq.e() returns true after being given b_3.f and
        // b_3.e.
        if (frequencyStrategy.e()) {
            ar versionStrategy = new ar(a, b_3);
            versionStrategy.a(frequencyStrategy);
            b.a(new h(this, versionStrategy));
        }
    }

//    报错的相关参数
    public final void a(Throwable throwable, al extra) {
        n error = new n(b_3, throwable);
        error.a(extra);
        a(error);
    }

    //    开始发送错误获取异常信息
    private void a(n errorContext) {
        // Adds context from d, c and a new m before queuing, so the report carries it when the d
        // task runs o.
        errorContext.a(d);
        errorContext.a(c);
        errorContext.a(new m(a));
        o sendTask = new o(b_3);
        sendTask.a(errorContext);
        b.a(new d(this, sendTask, errorContext));
    }

    /*
    * 检查版本更新
    * */
    public final void a(String appId, int type, VersionCheckCallback cb) {
        // onStart runs on the caller's thread before the check is queued, so cb must be non-null
        // here, unlike in a(Exception, cb).
        cb.onStart();
        b.a(new f(this, appId, type, cb));
    }

//发送报错
    public final void a(Throwable throwable) {
        // Same path as a(Throwable, al), except the report is prepared with error.a() instead of
        // extra data.
        n error = new n(b_3, throwable);
        error.a();
        a(error);
    }

    /*
    * 安装报告
    * */
    static String b(ak installHandler) {
        // Returns the handler's result, or null when it throws; each failure type is only logged.
        try {
            return installHandler.a();
        } catch (w ex) {
            Log.w("FIR", "Could not send install info to BugHD, saving to disk to send later");
        } catch (v ex) {
            Log.w("FIR", "Bad response when sending data to BugHD");
        } catch (Exception ex) {
            ah.a("Problem sending error to BugHD", ex);
        }
        return null;
    }

    public final t a() {
        return b_3.g;
    }

    public final void a(t mode) {
        b_3.g = mode;
    }

    // 在主线程上通知版本检查失败
    void a(Exception e, VersionCheckCallback cb) {
        // A null callback means nothing is posted; otherwise i is posted to the main looper.
        if (cb != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new i(this, cb, e));
        }
    }
}
