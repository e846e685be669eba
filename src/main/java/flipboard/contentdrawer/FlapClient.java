/*
 * Builds the query URLs used to talk to the server and starts one request object per API
 * operation, handing each this client so it can call execute and the URL builders. The base URL
 * comes from the "flipboard_settings" preferences at construction and can later be replaced
 * through setBaseUrl. buildStaticUrl and buildUserUrl put it in front of their path, while
 * buildUrl takes a complete address from the caller. Each URL carries device and version
 * identifiers, an encoded user-agent string, and a language tag and locale taken from the default
 * Locale. appendParams then adds caller pairs and build flags at the end. The user-agent and
 * version strings are computed once and cached, and execute sends each request through one shared
 * HttpContext.
 */
package flipboard.contentdrawer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import flipboard.activities.SettingsActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import flipboard.data.Text;
import flipboard.model.ServiceInfo;
import flipboard.model.FeedItem;
import flipboard.model.UserState;
import flipboard.io.Connectivity;
import flipboard.util.HtmlUtil;
import flipboard.util.Logger2;
import flipboard.util.StringFormat;

public class FlapClient {
    public static final Logger2 LOG = Logger2.create("flap");

    /**
     * The only names accepted by buildStaticUrl and getStaticFileKey.
     */
    static final List STATIC_FILES = Arrays.asList("contentGuide.json", "services.json", "config.json", "popularSearches.json");
    static final ByteArrayInputStream EMPTY_STREAM = new ByteArrayInputStream(new byte[0]);

    public Text countryCode;
    final Context context;
    final CookieStore cookieStore;
    /**
     * The client itself seen as MainApp, through which settings, device ids, flags and UI posting
     * are reached; construction throws ClassCastException unless the runtime object is a MainApp.
     */
    final MainApp manager = (MainApp) this;
    String baseUrl;
    final HttpContext httpContext;
    /**
     * PendingRequestCanceller reads entries as AccountSyncTask and removes them while holding this
     * list's lock.
     */
    final List pendingRequests = new ArrayList();
    int requestCount;

    /**
     * Held here because the preferences hold their listeners only weakly.
     */
    private SettingsChangeListener settingsListener;

    private String cachedUserAgent;

    /**
     * Holds the version name plus "." and the version code; it stays null after a failed package
     * lookup, so the lookup is retried on the next call.
     */
    private String cachedVersion;
    /**
     * Like cachedVersion but without the version code; only getStaticFileKey uses it.
     */
    private String cachedVersionName;

    FlapClient(Context context, CookieStore store) {
        this.cookieStore = store;
        this.context = context;

        SharedPreferences prefs = context.getSharedPreferences("flipboard_settings", 0);
        // Without a stored "server_baseurl" the default from SettingsActivity is used.
        this.baseUrl = prefs.getString("server_baseurl", SettingsActivity.DEFAULT_BASE_URL);
        prefs.registerOnSharedPreferenceChangeListener(settingsListener = new SettingsChangeListener(this));

        this.httpContext = new BasicHttpContext();
        // With a null store no cookie store is attached to the shared context.
        if (store != null)
            this.httpContext.setAttribute(ClientContext.COOKIE_STORE, store);
    }

    /**
     * Every request runs through the Connectivity singleton with the one shared context, so
     * cookies a response puts in the store are sent with later requests.
     */
    final HttpResponse execute(HttpRequest request) {
        return Connectivity.instance.execute(request, httpContext, true);
    }

    /**
     * The result starts with baseUrl + "/v1/static/" + the file name; for "services.json" with a
     * null user it reads "<base>/v1/static/services.json?ver=...&userid=0&...", followed by any
     * params through appendParams. Names outside STATIC_FILES throw IllegalArgumentException
     * before anything is built.
     */
    final String buildStaticUrl(String urlName, User user, Object... params) {
        if (!STATIC_FILES.contains(urlName))
            throw new IllegalArgumentException("flap static files must be one of Flap.{SECTIONS,SERVICES,CONFIG,POPULAR_SEARCHES}_JSON");

        StringBuilder url = new StringBuilder(128).append(baseUrl).append("/v1/static/").append(urlName);
        // A null user gives the string "0"; otherwise user.uid is used as stored.
        String uid = String.valueOf(user == null ? Integer.valueOf(0) : user.uid);
        final SharedPreferences settings = manager.settings;
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String localeString = locale.toString();
        String languageTag = toLanguageTag(language, localeString);
        // Only for the content guide, stored choices replace the tag and locale, with the device
        // values as defaults when unset.
        if (urlName == "contentGuide.json") {
            languageTag = settings.getString("content_guide_language", languageTag);
            localeString = settings.getString("content_guide_locale", localeString);
        }
        // The user-agent is URL-encoded here, while the language tag and locale go in unencoded.
        return appendParams(url.append(StringFormat.format("?ver=%s&userid=%s&udid=%s&tuuid=%s&device=%s&lang=%s&locale=%s",
                getVersion(), uid, manager.getUdid(), manager.getTuuid(), HtmlUtil.encode(getUserAgent()), languageTag, localeString)), params);
    }

    /**
     * Built once as "aphone-" followed by manufacturer, product and SDK level joined by dashes,
     * for example ending in "-19" on SDK level 19, then reused.
     */
    private String getUserAgent() {
        String ua = cachedUserAgent;
        if (ua == null) {
            ua = StringFormat.format("%s-%s-%s-%s", "aphone", Build.MANUFACTURER, Build.PRODUCT, Build.VERSION.SDK_INT);
            cachedUserAgent = ua;
        }
        return ua;
    }

    /**
     * Joins the version name, cut at its first space, with the version code: name "2.1 beta" and
     * code 45 give "2.1.45". If the package info can't be read, a fixed fallback string is logged
     * and returned without being cached.
     */
    public final String getVersion() {
        String versionString = cachedVersion;

        if (versionString == null) {
            PackageInfo info = null;
            try {
                info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.reporter.warning(e);
            }
            if (info == null) {
                Logger2.reporter.warning("unable to build version number. defaulting to %s", "1.8.4.0");
                return "1.8.4.0";
            }
            String verName = info.versionName;
            // only the part before the first space is used
            int space = verName.indexOf(' ');
            // A space at index 0 is not cut, so the name is kept whole in that case.
            if (space > 0) {
                verName = verName.substring(0, space);
            }
            versionString = verName + "." + info.versionCode;
            cachedVersion = versionString;
        }
        return versionString;
    }

    /**
     * Same lookup and space cut as getVersion but without the code, so "2.1 beta" gives "2.1"; a
     * failed lookup returns the same uncached fallback string.
     */
    private String getVersionName() {
        String versionString = cachedVersionName;

        if (versionString == null) {
            PackageInfo info = null;
            try {
                info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.reporter.warning(e);
            }
            if (info == null) {
                Logger2.reporter.warning("unable to build version number. defaulting to %s", "1.8.4.0");
                return "1.8.4.0";
            }
            String verName = info.versionName;
            int space = verName.indexOf(' ');
            if (space > 0) {
                verName = verName.substring(0, space);
            }
            versionString = "" + verName;
            cachedVersionName = versionString;
        }
        return versionString;
    }

    /**
     * URLs already built keep the old base; only later ones use the new value.
     */
    public final void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * With a null user the path ends in "/v1/usage/up/0".
     */
    public final String getUsageUrl() {
        return buildUserUrl("/v1/usage/up", null);
    }

    /**
     * Adds "&loginService=" with the encoded account type; a null account type adds nothing,
     * because appendParams skips null values.
     */
    public final String buildLoginServicesUrl(User user, String accountType) {
        return buildUserUrl("/v1/users/services", user, "loginService", accountType);
    }

    /**
     * Like the methods below, this creates a new request object bound to this client and returns
     * what its start method returns; no state is kept here between calls.
     */
    public final LoginTask loginService(User user, ServiceInfo account, String email, String password, ErrorCallback callback) {
        return new LoginTask(this, user, account).login(email, password, callback);
    }

    public final AccountSyncTask newAccountSyncTask(User user) {
        return newAccountSyncTask(user, false);
    }

    /**
     * The one-argument form passes false for syncWithWrite.
     */
    public final AccountSyncTask newAccountSyncTask(User user, boolean syncWithWrite) {
        // A null user is rejected here, before any task exists.
        if (user == null)
            throw new IllegalArgumentException("null user is not supported!");
        return new AccountSyncTask(this, user, syncWithWrite);
    }

    public CreateAccountRequest createAccount(User user, String username, String password, String email, String realName, String image, ErrorCallback callback) {
        return new CreateAccountRequest(this, user).create(username, password, email, realName, image, callback);
    }

    public final SyncRequest fetchFeed(User user, int requestNumber, SyncCallback callback) {
        return new FetchSectionsTask(this, user).fetch(requestNumber, callback);
    }

    public final SyncRequest fetchSection(User user, UserState section, SyncCallback callback) {
        return new FetchSectionsTask(this, user).fetch(section, callback);
    }

    public final FetchItemsTask fetchItems(User user, int requestNumber, SyncCallback syncCallback) {
        return new FetchItemsTask(this, user).fetch(requestNumber, syncCallback);
    }

    public final SearchTask search(User user, String query, SearchCallback callback) {
        return new SearchTask(this, user).search(query, callback);
    }

    /**
     * The flag passed to like is the inverse of undo: true sends a like, false takes one back.
     */
    public final LikeRequest like(User user, boolean undo, Section section, FeedItem item, ApiCallback callback) {
        return new LikeRequest(this, user, section, item).like(!undo, callback);
    }

    public final ReplyRequest reply(User user, Section section, FeedItem item, String comment, ApiCallback callback) {
        return new ReplyRequest(this, user, section, item).reply(comment, callback);
    }

    public final AddToListRequest addToList(User user, List target, ResultCallback callback) {
        return new AddToListRequest(this, user).send(target, callback);
    }

    public final UploadTask upload(User user, String path, File file, UploadCallback callback) {
        return new UploadTask(this, user).upload(path, file, callback);
    }

    public final UploadImageTask uploadImage(User user, File file, String itemId, long totalSize, int quality, int scale, ApiCallback callback) {
        return new UploadImageTask(this, user).upload(file, itemId, totalSize, quality, scale, callback);
    }

    public final FollowRequest follow(User user, FeedItem item, Section section, ApiCallback callback) {
        return new FollowRequest(this, user, section, item).follow(callback);
    }

    public ComposeRequest compose(User user, String service, String message, String url, List targets, String oid, ApiCallback callback) {
        return new ComposeRequest(this, user, oid).compose(message, service, targets, url, callback);
    }

    public final CommentaryRequest fetchCommentary(User user, List oids, ResultCallback callback) {
        return new CommentaryRequest(this, user).fetch(oids, callback);
    }

    public final FetchCommentsTask fetchComments(User user, String itemId, ApiCallback callback) {
        return new FetchCommentsTask(this, user).fetch(itemId, callback);
    }

    public final FetchPageTask fetchPage(User user, Section section, FeedItem item, ApiCallback callback) {
        return new FetchPageTask(this, user, section, item).fetch(callback);
    }

    /**
     * Only targetAccount.id is passed on, so targetAccount must not be null; nothing is returned,
     * unlike shareAsync.
     */
    public final void share(User user, ServiceInfo targetAccount, Text data, ActionCallback callback) {
        new ShareRequest(this, user).share(targetAccount.id, data, callback);
    }

    public final ShareTask shareAsync(User user, ServiceInfo targetAccount, Text data, ActionCallback callback) {
        return new ShareTask(this, user).share(targetAccount, data, callback);
    }

    /**
     * An empty collection sends nothing and the callback is never called; a null collection throws
     * NullPointerException.
     */
    public final void markRead(User user, String section, Collection data, ApiCallback callback) {
        if (data.size() > 0) {
            new MarkReadRequest(this, user).markRead(section, data, callback);
        }
    }

    public final void markUnread(User user, String section, Collection data, ApiCallback callback) {
        if (data.size() > 0) {
            new MarkReadRequest(this, user).markUnread(section, data, callback);
        }
    }

    /**
     * The section's remote id and the item id are read here and must be present; a missing
     * sourceId is passed on as null.
     */
    public final void flagItem(User user, Section section, FeedItem item, String flagType, ApiCallback callback) {
        new FlagItemRequest(this, user).flag(section.getRemoteId(), item.id.toString(), item.sourceId == null ? null : item.sourceId.toString(), flagType, callback);
    }

    public final void save(User user, String action, Section section, FeedItem item, ApiCallback callback) {
        new SaveRequest(this, user).save(action, section, item, callback);
    }

    /**
     * Cancellation is posted through postToUi and happens after this returns, not during the call.
     */
    public final void cancelPendingRequests(User user) {
        manager.postToUi(new PendingRequestCanceller(this, user));
    }

    /**
     * Unlike the other builders, urlName must be a full address because baseUrl is not added, and
     * the query has no tuuid, no caller params and no flipster flag. user must be non-null; userid
     * is added only when it has one, and "&variant=china" only when MainApp.isChinaBuild is set.
     */
    public final String buildUrl(String urlName, User user) {
        StringBuilder url = new StringBuilder(128);
        url.append(urlName);

        Locale locale = Locale.getDefault();
        final String language = locale.getLanguage();
        final String localeString = locale.toString();
        final String languageTag = toLanguageTag(language, localeString);
        url.append(StringFormat.format("?udid=%s&ver=%s&device=%s&lang=%s&locale=%s", manager.getUdid(), getVersion(), HtmlUtil.encode(getUserAgent()), languageTag, localeString));
        if (user.hasUid()) {
            url.append("&userid=").append(user.uid);
        }
        if (MainApp.isChinaBuild)
            url.append("&variant=china");
        return url.toString();
    }

    /**
     * Examples: "zh_TW" and "zh_HK" give "zh-Hant", "zh_CN" or any other locale starting with "zh"
     * gives "zh-Hans", "pt_PT" gives "pt-PT", "pt_BR" gives "pt", and "en_US" keeps the language
     * "en" as passed in.
     */
    private static String toLanguageTag(String lang, String localeString) {
        // Chinese and Portuguese are sent with their script or region variant
        if (localeString.startsWith("zh")) {
            if (localeString.equals("zh_TW") || localeString.equals("zh_HK"))
                lang = "zh-Hant";
            else
                lang = "zh-Hans";
        } else if (localeString.startsWith("pt")) {
            if (localeString.equals("pt_PT"))
                lang = "pt-PT";
            else
                lang = "pt";
        }
        return lang;
    }

    /**
     * Builds a cache key from the file name, language tag, locale and version name, e.g.
     * "services.json-en-en_US-2.1". A change in any of these gives a new key, but a change in the
     * version code alone does not. Names outside STATIC_FILES throw IllegalArgumentException.
     */
    public final String getStaticFileKey(String urlName) {
        if (!STATIC_FILES.contains(urlName))
            throw new IllegalArgumentException("flap static files must be one of Flap.{SECTIONS,SERVICES,CONFIG,POPULAR_SEARCHES}_JSON");

        final SharedPreferences settings = manager.settings;
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String localeString = locale.toString();
        String languageTag = toLanguageTag(language, localeString);
        if (urlName == "contentGuide.json") {
            languageTag = settings.getString("content_guide_language", languageTag);
            localeString = settings.getString("content_guide_locale", localeString);
        }

        String versionString = getVersionName();

        return urlName + "-" + languageTag + "-" + localeString + "-" + versionString;
    }

    /**
     * The path is baseUrl, urlName, "/" and the uid, and the uid is repeated as userid in the
     * query; "/v1/users/services" with uid "7" gives "<base>/v1/users/services/7?userid=7&...".
     */
    final String buildUserUrl(String urlName, User user, Object... params) {
        Locale locale = Locale.getDefault();
        final String language = locale.getLanguage();
        final String localeString = locale.toString();
        final String languageTag = toLanguageTag(language, localeString);
        final StringBuilder url = new StringBuilder(128).append(baseUrl).append(urlName).append("/");
        final String uid = String.valueOf(user == null ? Integer.valueOf(0) : user.uid);
        url.append(uid).append(StringFormat.format("?userid=%s&udid=%s&tuuid=%s&ver=%s&device=%s&lang=%s&locale=%s",
                uid, manager.getUdid(), manager.getTuuid(), getVersion(), HtmlUtil.encode(getUserAgent()), languageTag, localeString));
        return appendParams(url, params);
    }

    /**
     * params is a flat run of key, value pairs, each optionally preceded by a Boolean guard. Trace
     * of (true, "a", 1, false, "b", 2, "c", null, "d", [x, y]): the true guard lets "&a=1"
     * through, the false guard skips "b" and 2, the null value drops "c", and the list gives
     * "&d=x&d=y". Keys are appended as they are and values are URL-encoded via toString; a pair
     * missing its value throws ArrayIndexOutOfBoundsException.
     */
    private String appendParams(final StringBuilder url, Object... params) {
        for (int i = 0; i < params.length; ) {
            Object key;
            Object rawValue = params[i++];
            // a Boolean guards the key/value pair that follows it
            if ((rawValue instanceof Boolean)) {
                if (Boolean.FALSE.equals(rawValue)) {
                    // A false guard skips its key and value without reading them.
                    i += 2;
                    continue;
                }
                key = params[i++];
            } else {
                key = rawValue;
            }
            Object value = params[i++];
            if (value != null) {
                // Arrays and Lists repeat the key once per element, and an empty one adds nothing.
                if ((value instanceof Object[])) {
                    for (Object s : (Object[]) value)
                        url.append("&").append(key).append('=').append(HtmlUtil.encode(s.toString()));
                } else if ((value instanceof List<?>)) {
                    for (Object s : (List<?>) value)
                        url.append("&").append(key).append('=').append(HtmlUtil.encode(s.toString()));
                } else {
                    url.append("&").append(key).append('=').append(HtmlUtil.encode(value.toString()));
                }
            }
        }

        // The flags are added after all caller pairs, so they end every URL built through this
        // method.
        if (manager.flipsterEnabled)
            url.append("&flipster=1");
        if (MainApp.isChinaBuild)
            url.append("&variant=china");
        return url.toString();
    }

}
