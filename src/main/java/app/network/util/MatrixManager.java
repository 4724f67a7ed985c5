/*
 * Registers app configurations keyed by appId and, on the first register call that passes its null
 * checks, runs a one-time setup. That setup stores the application Context, calls Bootstrap.init,
 * and passes b_2.a a numeric code paired with a new instance of each handler class. createReporter
 * only builds a MatrixReporter for an appId that register has already stored in the shared configs
 * map. The initialized flag, read under double-checked locking, keeps setup to a single run across
 * threads. getVersion only reads a value back through b_2.a.
 */
package app.network.util;

import android.content.Context;

import com.bytedance.JProtect;
import com.bytedance.mobsec.matrix.MSProxy;
import com.bytedance.mobsec.matrix.a_2;
import com.bytedance.mobsec.matrix.b_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@JProtect
public class MatrixManager {
    /**
     * Maps appId to the CommonParams passed to register. An existing key is never replaced, so the
     * first registration for an appId wins. ConcurrentHashMap rejects null keys, and register
     * checks for a null appId before it reaches the map.
     */
    private static Map<String, CommonParams> configs = new ConcurrentHashMap<>();

    /**
     * volatile so the unlocked first read in register sees the true written at the end of initSdk.
     * It is set only after every setup step returns, so an exception during setup leaves it false
     * and the next register repeats setup.
     */
    private static volatile boolean initialized = false;

    /**
     * Works from the application Context rather than the one passed in, and hands that same
     * Context to a_2, to Bootstrap and to the final b_2.a call.
     */
    private static synchronized void initSdk(Context app, String key) {
        Context context = app.getApplicationContext();
        a_2.b().a(context);
        Bootstrap.init(context, key);
        MSProxy.a(16777217, 0, 0L, "", new byte[0]);
        b_2.a(16777218, new ExtensionProvider());
        b_2.a(16777217, new ApkPathProvider());
        MSProxy.a(16777217, 0, 0L, "", new byte[0]);
        b_2.a(16777219, new AccessibilityServiceProvider());

        b_2.a(16777220, new RuntimeInfoProvider());
        b_2.a(16777221, new ContextInfoProvider());
        b_2.a(16777222, new SystemInfoProvider());
        b_2.a(16777223, new HardwareInfoProvider());
        b_2.a(16777224, new EnvironmentInfoProvider());
        b_2.a(16777225, new TimeZoneInfoHandler());
        b_2.a(16777226, new LocaleProvider());
        b_2.a(16777227, new WifiInfoProvider());
        b_2.a(16777228, new CacheDirProvider());

        b_2.a(16777232, new VersionCodeProvider());
        b_2.a(16777233, new VersionNameProvider());
        b_2.a(16777234, new ContextInfoHandler()    );
        b_2.a(16777235, new DeviceInfoHandler()     );

        b_2.a(16777238, new PackageNameHandler()    );
        b_2.a(16777239, new QimeiSummaryQueryInvoker() );
        b_2.a(16777241, new SpinUuidQueryInvoker()         );

        b_2.a(16777242, new IMEIInfoQueryInvoker() );
        b_2.a(16777243, new TTVidInfoQueryInvoker()    );
        b_2.a(16777244, new DnsInfoCollector()              );
        b_2.a(16777245, new SimStateChecker()               );
        b_2.a(16777246, new CacheClearInvoker()             );
        b_2.a(16777247, new ProxyQueryInvoker()      );
        b_2.a(16777248,new OAIDQueryInvoker()  );

        b_2.a(16777249, new CellInfoQueryInvoker()          );
        b_2.a(16777250, new WifiSsidQueryInvoker()         );
        b_2.a(16777251, new PrefsWriter()           );
        b_2.a(16777240, new BroadcastSender()      );
        b_2.a(16777252, new NetworkStateChecker()       );
        b_2.a(16777253, new UuidGenerator()                );

        boolean hasHookClass = ClassPresenceChecker.hasHookClasses();

        // 检测到 hook 类时使用 NetworkSecurityHook 上报
        NetworkSecurityExceptionReporter networkSecurityExceptionReporter;
        if (hasHookClass) {
            networkSecurityExceptionReporter = new NetworkSecurityHook();
        } else {
            networkSecurityExceptionReporter = new DefaultExceptionReporter();
        }

        // Whichever reporter was chosen is passed under code 33554433, the same number
        // MatrixReporter.report later sends to b_2.a with an event.
        b_2.a(33554433, networkSecurityExceptionReporter);
        com.bytedance.mobsec.matrix.f.a();
        com.bytedance.mobsec.metasec.ml.a_2.a();
        b_2.a(16777219, context);

        initialized = true;
    }

    protected MatrixManager() {
    }

    /**
     * Returns the b_2.a result for 67108867 only when it is a String; null or any other type
     * yields the fallback text.
     */
    public static String getVersion() {
        Object object = b_2.a(67108867);
        if (object instanceof String) {
            return (String) object;
        }
        return "UNKNOWN_VERSION";
    }

    /**
     * Needs a prior register for this appId: a null appId and an unregistered one both throw
     * NullPointerException. Returns null when b_2.a does not answer 67108866 with a Long;
     * otherwise the reporter carries the stored params and that Long.
     */
    public static synchronized ReportListener createReporter(String appId) {
        if (appId == null) {
            throw new NullPointerException("appID must be set");
        }
        CommonParams params = configs.get(appId);
        if (params == null) {
            throw new NullPointerException("appID must be init");
        }

        Object obj = b_2.a(67108866, appId);
        if (obj instanceof Long) {
            a_2 context = a_2.b();
            return new MatrixReporter(params, context.a(), (Long) obj);
        }
        return null;
    }

    /**
     * Returns true only when this appId was new and b_2.a answers 67108865 with Boolean true. A
     * repeated appId returns false without calling b_2.a, and the first params are kept.
     */
    public static boolean register(Context context, CommonParams params, String key) {
        if (context == null) {
            throw new NullPointerException("context could not be null");
        }
        if (params == null) {
            throw new NullPointerException("config could not be null");
        }
        if (params.appId == null) {
            throw new NullPointerException("appID must be set");
        }
        // The outer test skips the lock once setup is done. The inner test stops a thread that
        // waited on the lock from running setup a second time.
        if (!initialized) {
            synchronized (MatrixManager.class) {
                if (!initialized) {
                    initSdk(context, key);
                }
            }
        }
        if (configs.containsKey(params.appId)) return false;
        // The params are stored before b_2.a answers, so the appId stays registered even when the
        // result is false or not a Boolean.
        configs.put(params.appId, params);
        Object result = b_2.a(67108865, params.toStringArray());
        if (result instanceof Boolean) {
            return (Boolean) result;
        }
        return false;
    }

    /**
     * Callback set handed out by createReporter; MatrixReporter is the implementation built here.
     */
    public interface ReportListener {
        void setBDDeviceID(String id);

        void setDeviceID(String id);

        void setInstallID(String id);

        void setSessionID(String id);

        void report(String event);

    }
}
