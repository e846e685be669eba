/*
 * Sets up the application process: it allows only one instance, applies saved log and locale
 * settings, checks whether the device meets minimum CPU, screen and heap limits, and rescales the
 * display metrics before sending a launch analytics event. onCreate computes the scale, density
 * and font values that the getters and describeScreen later report, so those values are only
 * meaningful after it has run. The version and total-memory strings are built once and then cached
 * in fields. The memory callbacks from the system are turned into pressure percentages and
 * forwarded to the listeners registered through addListener.
 */
package flipboard.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.StatFs;
import android.util.DisplayMetrics;

import flipboard.a.Analytics;
import flipboard.contentdrawer.MainApp;
import flipboard.util.AndroidUtil;
import flipboard.util.BaseModel;
import flipboard.util.ByteFormatter;
import flipboard.util.EventDispatcher;
import flipboard.util.EventListener;
import flipboard.util.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Calendar;
import java.util.Locale;

public class FlipboardApplication extends Application {

    /**
     * Set in onCreate to the existing MainApp.instance if there is one, otherwise to a new
     * MainApp.
     */
    private MainApp mainApp;

    /**
     * Starts true in the constructor; onCreate may set it to false in any of its checks, and
     * nothing sets it back to true.
     */
    private boolean deviceCapable;
    private String appVersionCache;
    /**
     * A value of -1 means not yet computed; a result of 0 from an unparsable meminfo is cached
     * too.
     */
    private long totalMemoryCache = -1;

    private String installId;

    /**
     * The shorter screen side divided by 480, rounded to eighths, e.g. 800 px gives 1.6667, then
     * 13/8 = 1.625.
     */
    private float scaleFactor;
    private int screenWidth;
    /**
     * These base values are captured after rescaling and font scaling, and are written back into
     * the metrics after updateConfiguration.
     */
    private float baseScaledDensity;
    private float baseDensity;
    private int baseDensityDpi;
    /**
     * The font_size setting is a percentage, so 120 becomes 1.2; it defaults to 100, which gives
     * 1.0.
     */
    private float fontScale;
    private BaseModel memoryEvents;
    /**
     * True when the screen diagonal is at least 4.6 inches.
     */
    private boolean largeScreen;

    public static FlipboardApplication instance;

    public FlipboardApplication() {
        super();
        // A second construction in the same process fails here, before the static instance is
        // replaced.
        if (instance != null)
            throw new IllegalStateException("More than one MainApp instance!");

        instance = this;
        deviceCapable = true;
        memoryEvents = new EventDispatcher(this);

        Runtime.getRuntime().addShutdownHook(new ShutdownTask(this, "application shutdown"));
    }

    @Override
    public void onCreate() {
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        SharedPreferences settings = getSharedPreferences("flipboard_settings", MODE_PRIVATE);
        // A key such as "log_net" enables or disables the "net" channel according to its stored
        // boolean value.
        for (String key : settings.getAll().keySet()) {
            if (key.startsWith("log_")) {
                final Logger2 channel = Logger2.channel(key.substring(4));
                channel.setEnabled(settings.getBoolean(key, false));
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            String localeOverride = settings.getString("locale_override", null);

            if (localeOverride != null) {
                Logger2.main.log("overriding locale: %s", localeOverride);
                Locale locale;
                String language;
                String country;

                // "pt_BR" splits at index 2 into "pt" and "BR". A bare "fr" has no underscore, so
                // sep is 2 and the string becomes "fr_FR". Only the first underscore splits, so
                // "a_b_c" gives the country "b_c".
                int sep = localeOverride.indexOf('_');
                if (sep < 0) {
                    sep = localeOverride.length();
                    localeOverride = localeOverride + "_" + localeOverride.toUpperCase();
                }

                language = localeOverride.substring(0, sep);
                country = localeOverride.substring(sep + 1);

                locale = new Locale(language, country);

                Locale.setDefault(locale);
                Configuration localeConfig = new Configuration();
                localeConfig.locale = locale;

                getBaseContext().getResources().updateConfiguration(localeConfig, getBaseContext().getResources().getDisplayMetrics());
            }
        }

        // Resets analytics_tracker to 0 on every launch, and commit writes it synchronously.
        settings.edit().putInt("analytics_tracker", 0).commit();

        fontScale = settings.getInt("font_size", 100) / 100.0F;
        mainApp = MainApp.instance == null ? new MainApp(this) : MainApp.instance;

        // Only devices without a cpu1 entry get the frequency check. The value is in kHz, so
        // 780000 is logged as 780 MHz. An unreadable file yields "unknown" and a null read yields
        // null; parseLong throws NumberFormatException on both, which is caught, so deviceCapable
        // stays unchanged.
        if (!new File("/sys/devices/system/cpu/cpu1").exists()) {
            try {
                long maxFreq = Long.parseLong(readSystemFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
                if (maxFreq <= 780000) {
                    Logger2.main.log("processor too slow %dMhz", maxFreq / 1000);
                    deviceCapable = false;
                }
            } catch (NumberFormatException e) {
                Logger2.main.log("Exception in cpu speed check %s", e);
            }
        }

        // A small layout always fails and normal or large always pass. Any other bucket, including
        // xlarge, fails only when the diagonal is over 7.5 inches.
        switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
        case Configuration.SCREENLAYOUT_SIZE_SMALL:
            Logger2.main.log("screen size too small");
            deviceCapable = false;
            break;
        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
        case Configuration.SCREENLAYOUT_SIZE_LARGE:
            break;
        default: {
            if (getScreenInches() > 7.5f) {
                deviceCapable = false;
                Logger2.main.log("screen size too large");
            }
            break;
        }
        }

        // 32 MiB is 33554432 bytes of maximum heap.
        if (Runtime.getRuntime().maxMemory() < 32 * 1024 * 1024) {
            Logger2.main.log("heap size too small");
            deviceCapable = false;
        }

        if (getScreenInches() >= 4.6f)
            largeScreen = true;

        if (settings.getBoolean("flipster", false))
            mainApp.flipsterEnabled = true;

        screenWidth = displayMetrics.widthPixels;
        scaleFactor = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels) / 480.0F;
        scaleFactor = Math.round(scaleFactor * 8) / 8.0F;

        // Unless the "noscale" channel is on, density becomes scaleFactor × 1.5 rounded to
        // eighths, e.g. 1.5 gives 2.25.
        if (!Logger2.channel("noscale").isEnabled()) {
            displayMetrics.scaledDensity = Math.round(scaleFactor * 1.5F * 8) / 8.0F;
            displayMetrics.density = Math.round(scaleFactor * 1.5F * 8) / 8.0F;
            // This caps the height of 20 scaled pixels at 0.16 inch. With ydpi 240 and 2.25,
            // 45/240 = 0.1875 is too tall, so scaledDensity becomes 0.16×240/20 = 1.92, which
            // rounds to 15/8 = 1.875.
            if (20 * displayMetrics.scaledDensity / displayMetrics.ydpi > 0.16f) {
                displayMetrics.scaledDensity = 0.16f * displayMetrics.ydpi / 20;
                displayMetrics.scaledDensity = Math.round(displayMetrics.scaledDensity * 8) / 8.0F;
            }

            // The resource density is picked from the pixel size. mdpi becomes xhdpi when wider
            // than 800 or taller than 1024, or hdpi when wider than 400 or taller than 700. hdpi
            // becomes xhdpi only by the first test. tvdpi is always replaced, and other densities
            // stay as they are.
            switch (displayMetrics.densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                if (displayMetrics.widthPixels > 800 || displayMetrics.heightPixels > 1024) {
                    Logger2.main.log("selecting xhdpi instead of mdpi");
                    displayMetrics.densityDpi = DisplayMetrics.DENSITY_XHIGH;
                } else if (displayMetrics.widthPixels > 400 || displayMetrics.heightPixels > 700) {
                    Logger2.main.log("selecting hdpi instead of mdpi");
                    displayMetrics.densityDpi = DisplayMetrics.DENSITY_HIGH;
                }
                break;
            case DisplayMetrics.DENSITY_HIGH:
                if (displayMetrics.widthPixels > 800 || displayMetrics.heightPixels > 1024) {
                    Logger2.main.log("selecting xhdpi instead of hdpi");
                    displayMetrics.densityDpi = DisplayMetrics.DENSITY_XHIGH;
                }
                break;
            case DisplayMetrics.DENSITY_TV:
                if (displayMetrics.widthPixels > 800 || displayMetrics.heightPixels > 1024) {
                    Logger2.main.log("selecting xhdpi instead of tvdpi");
                    displayMetrics.densityDpi = DisplayMetrics.DENSITY_XHIGH;
                } else {
                    Logger2.main.log("selecting hdpi instead of tvdpi");
                    displayMetrics.densityDpi = DisplayMetrics.DENSITY_HIGH;
                }
            }
        }

        // apply the font size setting, rounded to eighths
        displayMetrics.scaledDensity = Math.round(displayMetrics.scaledDensity * fontScale * 8) / 8.0F;

        // Keep copies before the configuration update; the density getters return these copies,
        // not the live metrics.
        baseDensity = displayMetrics.density;
        baseScaledDensity = displayMetrics.scaledDensity;
        baseDensityDpi = displayMetrics.densityDpi;

        getBaseContext().getResources().updateConfiguration(getBaseContext().getResources().getConfiguration(), displayMetrics);

        // write the computed values back after the configuration update
        displayMetrics.density = baseDensity;
        displayMetrics.scaledDensity = baseScaledDensity;
        displayMetrics.densityDpi = baseDensityDpi;

        // This must run before getAppVersionInfo below, because that method caches a string that
        // includes installId; calling it earlier would cache "null" for good.
        installId = AndroidUtil.getInstallId(this);

        Analytics analytics = new Analytics("applaunch");
        analytics.put("appVersion", getAppVersionInfo());
        analytics.put("system", getSystemInfo());
        analytics.put("screen", describeScreen(displayMetrics));

        analytics.send();

    }

    public final String getInstallId() {
        return installId;
    }

    /**
     * Builds "versionName/versionCode,language,installId" and adds ", china" and the build flavor
     * when they apply, or uses "null" if the package lookup failed. It needs MainApp.instance to
     * be non-null and is computed only once.
     */
    public final String getAppVersionInfo() {
        if (this.appVersionCache == null) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.main.logException(e);
            }

            String appVersionCache;
            appVersionCache = (packageInfo == null ? "null" : packageInfo.versionName + "/" + packageInfo.versionCode) + "," + MainApp.instance.getLanguage() + "," + this.installId;

            if (MainApp.isChinaBuild)
                appVersionCache += ", china";

            if (MainApp.instance.buildFlavor != null)
                appVersionCache += ", " + MainApp.instance.buildFlavor;

            this.appVersionCache = appVersionCache;
        }

        return this.appVersionCache;
    }

    public static String getOsVersion() {
        // Joins the release name and the SDK string with a slash.
        return Build.VERSION.RELEASE + "/" + Build.VERSION.SDK;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + "," + Build.MODEL;
    }

    /**
     * Disk figures come from the /data partition, with used space equal to total minus free
     * blocks; memory compares used heap against the maximum heap. The CPU frequency fields are raw
     * file contents, or "unknown" when unreadable.
     */
    public final String getSystemInfo() {
        StatFs stat = new StatFs("/data");
        // blockSize is a long, so the products below are computed in long and large partitions do
        // not overflow int.
        long blockSize = stat.getBlockSize();
        long totalDiskSize = stat.getBlockCount() * blockSize;
        long usedDiskSize = totalDiskSize - stat.getFreeBlocks() * blockSize;

        Runtime runtime = Runtime.getRuntime();
        long usedMemory = runtime.totalMemory() - runtime.freeMemory();
        long maxMemory = runtime.maxMemory();

        return "cpus=" + runtime.availableProcessors() +
                ",mem=" + ByteFormatter.format(usedMemory) + "/" + ByteFormatter.format(maxMemory) +
                ",disk=" + ByteFormatter.format(usedDiskSize) + "/" + ByteFormatter.format(totalDiskSize) +
                ",cpufreq(min,max,cur)=" + readSystemFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq") + "," +
                readSystemFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq") + "," +
                readSystemFile("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq") +
                ",MemTotal=" + this.getTotalMemory();
    }

    public final long getTotalMemory() {
        long result = 0;
        if (this.totalMemoryCache < 0) {

            // "MemTotal:   2048000 kB" becomes "memtotal:2048000kb". The digits between
            // "memtotal:" (9 characters) and the first "kb" give 2048000 × 1024 bytes.
            final String info = readSystemFile("/proc/meminfo").replaceAll(" ", "").toLowerCase();

            int start = info.indexOf("memtotal:");
            int end = info.indexOf("kb");

            if (start >= 0 && end >= 0)
                result = Long.parseLong(info.substring(start + 9, end)) * 1024;

            this.totalMemoryCache = result;
        } else {
            result = this.totalMemoryCache;
        }
        return result;
    }

    /**
     * Returns only the first line of the file, or "unknown" if opening or reading throws.
     */
    private static String readSystemFile(String file) {
        String result = "unknown";
        try {
            FileReader freader = new FileReader(file);
            BufferedReader breader = new BufferedReader(freader);
            result = breader.readLine();
            breader.close();
            freader.close();
        } catch (Exception x) {
            // fall back to "unknown"
        }
        return result;
    }

    public final String getScreenDescription() {
        return describeScreen(getResources().getDisplayMetrics());
    }

    /**
     * Produces, for example, "size=normal,4.59,720x1280,density=xhigh,…,scale=…". Unknown layout
     * or density buckets are printed as their raw numbers. The scale part uses fields set in
     * onCreate.
     */
    private String describeScreen(DisplayMetrics displayMetrics) {
        float screenInches = computeScreenInches(displayMetrics);

        String screen;
        switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
        case Configuration.SCREENLAYOUT_SIZE_SMALL:
            screen = "small";
            break;
        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
            screen = "normal";
            break;
        case Configuration.SCREENLAYOUT_SIZE_LARGE:
            screen = "large";
            break;
        case Configuration.SCREENLAYOUT_SIZE_XLARGE:
            screen = "xlarge";
            break;
        default:
            screen = String.valueOf(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        }

        String density;
        switch (displayMetrics.densityDpi) {
        case DisplayMetrics.DENSITY_HIGH:
            density = "high";
            break;
        case DisplayMetrics.DENSITY_LOW:
            density = "low";
            break;
        case DisplayMetrics.DENSITY_MEDIUM:
            density = "medium";
            break;
        case DisplayMetrics.DENSITY_XHIGH:
            density = "xhigh";
            break;
        case DisplayMetrics.DENSITY_TV:
            density = "tv";
            break;
        default:
            density = String.valueOf(displayMetrics.densityDpi);
        }

        return ("size=" + screen + "," +
                screenInches + "," +
                displayMetrics.widthPixels + "x" + displayMetrics.heightPixels +
                ",density=" + density + "," +
                displayMetrics.xdpi + "x" + displayMetrics.ydpi + "," +
                "scale=" + scaleFactor + "/" + baseDensity + "," + fontScale + "/" + baseScaledDensity);
    }

    public final float getScreenInches() {
        return computeScreenInches(getResources().getDisplayMetrics());
    }

    /**
     * The diagonal comes from physical dpi, e.g. 720/320 = 2.25 and 1280/320 = 4, so sqrt(5.0625 +
     * 16) ≈ 4.59 inches.
     */
    private static float computeScreenInches(DisplayMetrics displayMetrics) {
        float xi = displayMetrics.widthPixels / displayMetrics.xdpi;
        float yi = displayMetrics.heightPixels / displayMetrics.ydpi;

        return (float)Math.sqrt(xi * xi + yi * yi);
    }

    public final int getScreenWidth() {
        return screenWidth;
    }

    public static int getLaunchCount() {
        // Defaults to 1 when launchCount has never been stored.
        return MainApp.instance.settings.getInt("launchCount", 1);
    }

    public final boolean isDeviceCapable() {
        return deviceCapable;
    }

    public static boolean isModernYear() {
        // Compares the current calendar year against 2012.
        return Calendar.getInstance().get(Calendar.YEAR) >= 2012;
    }

    public final boolean isLargeScreen() {
        return largeScreen;
    }

    public final float getDensity() {
        return baseDensity;
    }

    public final float getScaledDensity() {
        return baseScaledDensity;
    }

    public final int getDensityDpi() {
        return baseDensityDpi;
    }


    /**
     * Registered listeners receive the pressure values forwarded by onLowMemory and onTrimMemory.
     */
    public final void addListener(EventListener listener) {
        this.memoryEvents.register(listener);
    }

    @Override
    public void onLowMemory() {
        Logger2.main.log("holy cow, onLowMemory called !!!!!!!!!!!!!!!!!!!");
        // A low-memory callback is treated like the most severe trim level, with 90.
        memoryEvents.onMemoryPressure(90, null);
    }

    @Override
    public void onTrimMemory(int level) {

        // UI_HIDDEN maps to 0, BACKGROUND to 25, MODERATE to 50 and COMPLETE to 90; any other
        // level is ignored.
        switch (level) {
        case TRIM_MEMORY_UI_HIDDEN:
            memoryEvents.onMemoryPressure(0, null);
            break;
        case TRIM_MEMORY_BACKGROUND:
            memoryEvents.onMemoryPressure(25, null);
            break;
        case TRIM_MEMORY_MODERATE:
            memoryEvents.onMemoryPressure(50, null);
            break;
        case TRIM_MEMORY_COMPLETE:
            memoryEvents.onMemoryPressure(90, null);
            break;
        }
    }

    public static void exitApp() {
        // Ends the whole process with exit status 2, which also starts the shutdown hook
        // registered in the constructor.
        System.exit(2);
    }

}
