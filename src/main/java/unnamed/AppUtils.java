/*
 * Static helpers for an Android app: an update-command handler, cached process facts, Person
 * conversion, crash-report reading and building, SHA-256 of a file, and thin wrappers over
 * platform calls. handleUpdateCommand answers through UpdateCallback: "info" and "install" reply
 * on the calling thread, and "sha256" replies from a new thread. getUpdateApkFile is the single
 * place that fixes the APK path, and "info" reports that path to the caller. The static fields
 * processName, isolated and processPid are filled lazily on first use and reused after that.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Person;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.ViewConfiguration;

import androidx.core.graphics.drawable.IconCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

public abstract class AppUtils {

    /**
     * Dispatches on command.action. Any action other than info, install or sha256 gets
     * callback.notImplemented() and no other reply.
     */
    public static void handleUpdateCommand(Activity activity, UpdateCommand command, UpdateCallback callback) throws PackageManager.NameNotFoundException {
        switch (command.action) {
            case "info":
                // Creates the updates directory so the caller can write to the reported apkPath.
                // The mkdirs result is ignored because the directory may already exist.
                File apkFile = getUpdateApkFile(activity);
                File parent = apkFile.getParentFile();
                if (parent != null) {
                    //noinspection ResultOfMethodCallIgnored
                    parent.mkdirs();
                }
                PackageManager pm = activity.getPackageManager();
                PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
                // API 28+ gives the full long version code; older releases only have the
                // deprecated int field.
                long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
                KeyValuePair[] pairs = new KeyValuePair[] {
                    new KeyValuePair("supported", Boolean.TRUE),
                    new KeyValuePair("versionCode", versionCode),
                    new KeyValuePair("apkPath", getUpdateApkFile(activity).getPath())
                };
                // LinkedHashMap keeps the reply order supported, versionCode, apkPath. The
                // capacity comes from CoreUtils.mapCapacity for the three entries.
                Map<Object, Object> values = new LinkedHashMap<>(CoreUtils.mapCapacity(3));
                for (KeyValuePair pair : pairs) {
                    values.put(pair.key, pair.value);
                }
                callback.success(values);
                break;
            case "install": {
                String status;
                // On API 26+ without install-unknown-apps permission, opens that settings screen
                // for this package and replies "permission" without starting an install.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
                    Uri settings = Uri.parse("package:" + activity.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings);
                    activity.startActivity(intent);
                    status = "permission";
                } else {
                    // The content URI uses authority packageName + ".updates" and the same file
                    // name as getUpdateApkFile. The read-grant flag lets the installer open it.
                    Uri uri = Uri.parse("content://" + activity.getPackageName() + ".updates/zentavo-update.apk");
                    Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE)
                        .setDataAndType(uri, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        .putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                    activity.startActivity(install);
                    status = "started";
                }
                callback.success(status);
                break;
            }
            case "sha256": {
                // Hashing runs on its own named thread so large APKs don't block the caller.
                // Sha256Task is handed the callback to reply with.
                Thread thread = new TaskThread(new Sha256Task(activity, callback));
                thread.setName("zentavo-update-sha256");
                thread.start();
                break;
            }
            default:
                callback.notImplemented();
        }
    }

    public static File getUpdateApkFile(Context context) {
        return new File(new File(context.getCacheDir(), "updates"), "zentavo-update.apk");
    }

    /**
     * On API 28+ the handler is async, so its messages are not held back by sync barriers. Older
     * releases get a plain Handler.
     */
    public static Handler createHandler(Looper looper) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Handler.createAsync(looper) : new Handler(looper);
    }

    /**
     * Handler.createAsync exists only from API 28, and this method has no version check of its
     * own.
     */
    public static Handler createAsyncHandler(Looper looper) {
        return Handler.createAsync(looper);
    }

    public static void addPerson(Notification.Builder builder, Person person) {
        builder.addPerson(person);
    }

    public static Executor getMainExecutor(Context context) {
        return context.getMainExecutor();
    }

    public static String processName;

    /**
     * The result is cached in processName. A null result (read failed) is not cached as a hit, so
     * the next call tries again.
     */
    public static String getProcessName() {
        if (processName == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            } else {
                // processPid of 0 means not yet looked up; the pid from myPid is stored for reuse.
                int pid = processPid;
                if (pid == 0) {
                    pid = android.os.Process.myPid();
                    processPid = pid;
                }
                String name = null;
                if (pid > 0) {
                    BufferedReader reader = null;
                    try {
                        // Needs a disk read
                        StrictMode.ThreadPolicy threadPolicy =
                            StrictMode.allowThreadDiskReads();
                        try {
                            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
                        } finally {
                            StrictMode.setThreadPolicy(threadPolicy);
                        }
                        String line = reader.readLine();
                        CoreUtils.checkNotNull(line);
                        // cmdline ends in a NUL byte, and trim drops characters up to space, NUL
                        // included, so "app:remote\0" becomes "app:remote".
                        name = line.trim();
                    } catch (IOException ignored) {
                        // ignore
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException ignored) {
                                // ignore
                            }
                        }
                    }
                }
                // Stays null on IOException, leaving processName unset.
                processName = name;
            }
        }
        return processName;
    }

    public static Boolean isolated;

    /**
     * Cached after the first lookup. On a ReflectiveOperationException the cached value is false.
     * A null result throws VerificationException, which is not caught, and isolated stays null.
     */
    public static boolean isIsolated() {
        if (isolated == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                isolated = android.os.Process.isIsolated();
            } else {
                try {
                    // Below API 28 the method is reached by reflection, since it is not public API
                    // there.
                    Object result = android.os.Process.class.getDeclaredMethod("isIsolated").invoke(null);
                    if (result == null) {
                        throw new VerificationException(CoreUtils.format("expected a non-null reference", new Object[0]));
                    }
                    isolated = (Boolean) result;
                } catch (ReflectiveOperationException e) {
                    isolated = false;
                }
            }
        }
        return isolated;
    }

    public static int processPid;

    /**
     * The Icon getters take Object so callers need not name the Icon type. A non-Icon argument
     * throws ClassCastException.
     */
    public static Uri getIconUri(Object icon) {
        return ((Icon) icon).getUri();
    }

    public static String getIconResPackage(Object icon) {
        return ((Icon) icon).getResPackage();
    }

    public static int getIconResId(Object icon) {
        return ((Icon) icon).getResId();
    }

    public static int getIconType(Object icon) {
        return ((Icon) icon).getType();
    }

    /**
     * Copies each Person field into a PersonData. The platform Icon becomes an IconCompat only
     * when present, otherwise it stays null.
     */
    public static PersonData personToData(Person person) {
        IconCompat icon = null;
        if (person.getIcon() != null) {
            icon = IconCompat.createFromIcon(person.getIcon());
        }
        PersonData data = new PersonData();
        data.name = person.getName();
        data.icon = icon;
        data.uri = person.getUri();
        data.key = person.getKey();
        data.bot = person.isBot();
        data.important = person.isImportant();
        return data;
    }

    /**
     * Reverse of personToData. A null icon stays null, and IconCompat.toIcon is given a null
     * context.
     */
    public static Person toPerson(PersonData data) {
        return new Person.Builder()
            .setName(data.name)
            .setIcon(data.icon == null ? null : data.icon.toIcon(null))
            .setUri(data.uri)
            .setKey(data.key)
            .setBot(data.bot)
            .setImportant(data.important)
            .build();
    }

    public static int getSafeInsetLeft(DisplayCutout cutout) {
        return cutout.getSafeInsetLeft();
    }

    public static int getSafeInsetTop(DisplayCutout cutout) {
        return cutout.getSafeInsetTop();
    }

    public static int getSafeInsetRight(DisplayCutout cutout) {
        return cutout.getSafeInsetRight();
    }

    public static int getSafeInsetBottom(DisplayCutout cutout) {
        return cutout.getSafeInsetBottom();
    }

    public static int getScaledHoverSlop(ViewConfiguration config) {
        return config.getScaledHoverSlop();
    }

    /**
     * Returns the text of last_crash.txt in the app files dir, or null when the file is absent. It
     * reads 8192-char chunks in TextCharsets.defaultCharset.
     */
    public static String readLastCrash(Activity activity) {
        try {
            File file = new File(activity.getFilesDir(), "last_crash.txt");
            if (!file.exists()) {
                file = null;
            }
            String crashStr = null;
            if (file != null) {
                InputStreamReader reader = new InputStreamReader(new FileInputStream(file), TextCharsets.defaultCharset);
                try {
                    StringWriter writer = new StringWriter();
                    char[] buffer = new char[8192];
                    for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
                        writer.write(buffer, 0, read);
                    }
                    crashStr = writer.toString();
                } catch (Throwable e) {
                    // On a read failure the reader is closed with the first error kept as primary,
                    // then that error is rethrown.
                    StreamUtils.closeFinally(reader, e);
                    throw e;
                }
                reader.close();
            }
            return crashStr;
        } catch (Throwable e) {
            // sneakyThrow lets checked IOExceptions leave a method that declares none.
            throw sneakyThrow(e);
        }
    }

    /**
     * Builds a plain-text report: version name and code, Android release, API level, maker and
     * model, local time, thread name, a blank line, then the stack trace.
     */
    public static String buildCrashReport(Context context, Thread thread, Throwable error) throws PackageManager.NameNotFoundException {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
        long versionCode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            versionCode = info.getLongVersionCode();
        } else {
            //noinspection deprecation
            versionCode = info.versionCode;
        }
        // Locale.US keeps the digits and format fixed whatever the device language.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        return "Zentavo " + info.versionName + " (" + versionCode + ")\n"
             + "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + "), " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
             + time + ", thread: " + thread.getName() + "\n\n"
             + Log.getStackTraceString(error);
    }

    public static void setFirstBaselineHeight(BaselineView view, int height) {
        view.setFirstBaselineToTopHeight(height);
    }

    public static void setSemanticAction(Notification.Action.Builder builder, int semanticAction) {
        builder.setSemanticAction(semanticAction);
    }

    /**
     * Streams the file in 64 KiB chunks, so memory use does not grow with file size.
     */
    public static String sha256OfFile(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[65536];
            while (true) {
                int chunk = in.read(buffer);
                if (chunk < 0) {
                    break;
                }
                sha.update(buffer, 0, chunk);
            }
        } catch (Throwable e) {
            // On failure the stream is closed with the original error kept as primary, then that
            // error is rethrown.
            StreamUtils.closeFinally(in, e);
            throw e;
        }
        in.close();
        byte[] digest = sha.digest();
        // The 32 digest bytes are joined with an empty separator, each formatted by
        // ByteFormatter(2).
        return Strings.joinToString(digest, "", null, null, new ByteFormatter(2), 30);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so no checked exception is declared. The RuntimeException return
        // type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
