/*
 * Static Android helpers with no shared mutable state. They copy text to the clipboard with a
 * toast, switch manifest components on or off through PackageManager, and install an HTTP response
 * cache. They also build backup file paths under the external "Android/.backup" folder, summarize
 * the app's first signing certificate, broadcast a launcher shortcut request and restart an
 * activity in place. Methods that touch system services mostly swallow exceptions and return null,
 * an empty string or nothing rather than throwing.
 */
package com.gallador.junpinzhi.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Parcelable;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mcxiaoke.next.utils.CryptoUtils;
import com.mcxiaoke.next.utils.LogUtils;
import com.gallador.junpinzhi.AppContext;
import com.gallador.junpinzhi.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class MiscUtils {
    public static final String TAG = MiscUtils.class.getSimpleName();

    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    private static final String HTTP_CACHE_DIR = "http_cache";
    /**
     * Cache size limit passed to install: 1024 * 1024 * 10 = 10,485,760 bytes (10 MiB).
     */
    private static final long HTTP_CACHE_SIZE = 1024 * 1024 * 10;

    public static final String DIR_ANDROID = "Android";
    public static final String DIR_BACKUP = ".backup";


    /**
     * Never used as a file name directly: the backup file getters name their file after the SHA-1
     * digest of this string, and the temp variant appends ".tmp".
     */
    public static final String FILE_READ_HISTORY = "read_history.dat";


    /**
     * Null MIME types and a null callback, so the scan runs asynchronously and its outcome is
     * never reported back to the caller.
     */
    public static void addToMediaStore(Context context, File file) {
        MediaScannerConnection.scanFile(context,
                new String[]{file.getPath()},
                null,
                null);
    }

    /**
     * Produces "Junpinzhi/Android <versionName> (<packageName>)", taking the version name from
     * AppContext.
     */
    public static String buildAppUA(Context context) {
        return String.format(
                "%1$s %2$s (%3$s)",
                "Junpinzhi/Android",
                AppContext.getVersionName(),
                context.getPackageName()
        );
    }

    /**
     * Always shows the default "copied" toast, since no custom message is passed.
     */
    public static void copyText(Context from, String text) {
        copyToClipboard(from, text, true, null);
    }

    public static void copyToClipboard(
            Context from, CharSequence text,
            boolean showToast, CharSequence toast) {
        // Null context or text is a silent no-op, and any exception below is swallowed, so callers
        // get no signal of failure.
        if (from == null || text == null) {
            return;
        }
        try {
            final ClipboardManager cmgr =
                    (ClipboardManager) from.getSystemService(Context.CLIPBOARD_SERVICE);
            // The package name serves as the clip's label.
            final ClipData clip = ClipData.newPlainText(from.getPackageName(), text);
            cmgr.setPrimaryClip(clip);
            if (showToast) {
                if (toast != null) {
                    Toast.makeText(from, toast, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(from, R.string.toast_copied, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
        }
    }

    public static void disableComponent(Context from, Class<?> clazz) {
        setComponent(from, clazz, false);
    }

    public static void enableComponent(Context from, Class<?> clazz) {
        setComponent(from, clazz, true);
    }

    // Installs HttpResponseCache via reflection so the call is skipped where the class is missing
    public static void enableHttpResponseCache(Context context) {
        // Any failure, including the class being absent or install throwing, is swallowed and
        // leaves the app without a response cache.
        try {
            File httpCacheDir = new File(context.getCacheDir(), HTTP_CACHE_DIR);
            Class.forName("android.net.http.HttpResponseCache")
                    .getMethod("install", File.class, long.class)
                    .invoke(null, httpCacheDir, HTTP_CACHE_SIZE);
        } catch (Exception ex) {
        }
    }


    private static File getAndroidDir() {
        return new File(Environment.getExternalStorageDirectory(), DIR_ANDROID);
    }

    private static File getBackupDir() {
        // The directory is created on demand, but the mkdirs result is ignored, so the returned
        // File may still not exist, for example when external storage is unavailable.
        File dir = new File(getAndroidDir(), DIR_BACKUP);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static Intent getBatteryStatus(Context from) {
        // Registering a null receiver for the sticky battery broadcast just returns its last
        // Intent (or null) without keeping a registration; the application context keeps this
        // independent of any activity.
        return from.getApplicationContext()
                .registerReceiver(
                        null,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static int getDeviceRandom(int seed) {
        return seed;
    }

    public static Gson getGson() {
        return JsonUtils.getGson();
    }


    public static File getReadMarkBackupFile() {
        return new File(getBackupDir(), CryptoUtils.HASH.sha1(FILE_READ_HISTORY));
    }

    public static File getReadMarkTempBackupFile() {
        return new File(getBackupDir(), CryptoUtils.HASH.sha1(FILE_READ_HISTORY) + ".tmp");
    }

    /**
     * Uses only the first signature; returns null when there is none or when the package lookup
     * throws.
     */
    public static Signature getSignature(Context context) {
        final PackageManager pm = context.getPackageManager();
        Signature signature = null;
        try {
            final PackageInfo info =
                    pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info != null
                    && info.signatures != null
                    && info.signatures.length > 0) {
                signature = info.signatures[0];
            }
        } catch (Exception ex) {
        }
        return signature;
    }

    public static String getSignatureText(Context context) {
        Signature signature = getSignature(context);
        // Empty string when no signature is found, otherwise the signature bytes as hex
        // characters.
        return signature == null ? "" : signature.toCharsString();
    }

    public static void installShortcut(Context context) {
        final Context appContext = context.getApplicationContext();
        final String appName = appContext.getString(R.string.app_name);
        final PackageManager pm = appContext.getPackageManager();
        // This may be null if the package has no launcher activity, and it is still put into the
        // shortcut extras as is.
        final Intent launchIntent = pm.getLaunchIntentForPackage(appContext.getPackageName());
        final Intent intent = new Intent(ACTION_INSTALL_SHORTCUT);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        // Asks the launcher not to add a second shortcut if one already exists.
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
                appContext, R.drawable.ic_empty_light);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        context.sendBroadcast(intent);
    }

    public static boolean isComponentEnabled(Context from, Class<?> clazz) {
        final ComponentName componentName = new ComponentName(from, clazz);
        final PackageManager pm = from.getPackageManager();
        // Only an explicit DISABLED state returns false; DEFAULT, ENABLED and other states such as
        // DISABLED_USER all count as enabled.
        return pm.getComponentEnabledSetting(componentName)
                != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }


    /**
     * Reads the signature bytes as an X.509 certificate and hashes its encoded public key rather
     * than the whole certificate. The result is three newline-terminated lines: MD5, SHA1 and
     * SubjectDN. Null input or any parsing error yields "", and errors are logged.
     */
    public static String parseSignature(Signature sig) {
        if (sig == null) {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        try {
            byte[] sigBytes = sig.toByteArray();

            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate x509cert = (X509Certificate) certFactory.generateCertificate(
                    new ByteArrayInputStream(sigBytes));

            PublicKey key = x509cert.getPublicKey();
            byte[] publicKey = key.getEncoded();

            String md5 = CryptoUtils.HASH.md5(publicKey);
            String sha1 = CryptoUtils.HASH.sha1(publicKey);

            sb.append("MD5:").append(md5).append("\n")
                    .append("SHA1:").append(sha1).append("\n")
                    .append("SubjectDN:").append(x509cert.getSubjectDN().getName()).append("\n");

        } catch (Exception ex) {
            LogUtils.e(TAG, "parseSignature() ex=" + ex);
            return "";
        }
        return sb.toString();
    }


    public static void restart(Activity activity) {
        // Reusing the activity's own intent keeps its extras for the new instance.
        Intent intent = activity.getIntent();
        // Zero transitions around both finish and startActivity, plus the NO_ANIMATION flag,
        // suppress the close and open animations.
        activity.overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.finish();

        activity.overridePendingTransition(0, 0);
        activity.startActivity(intent);
    }

    public static void setComponent(Context from, Class<?> clazz, boolean enable) {
        final ComponentName componentName = new ComponentName(from, clazz);
        final PackageManager pm = from.getPackageManager();
        pm.setComponentEnabledSetting(
                componentName,
                enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

}
