/*
 * Plain fields that Gson fills from the config reply through JsonDecoder.readConfig. Text fields
 * take strings, numbers or booleans as text, and absent keys leave null or zero.
 */
package flipboard.model;

import flipboard.c.FirstRunConfig;
import flipboard.c.FirstRunCategory;
import flipboard.data.Text;

import java.util.List;
import java.util.Map;

/**
 * config.json: the server's links, timings and first-run topics for the app.
 */
public class AppConfig {
    public Text downloadUrl;
    public Text supportUrl;
    public Text termsOfServiceUrl;
    public Text privacyPolicyUrl;
    /** Seconds. */
    public float autoAdvanceDelay;
    public Text defaultRssHtml;
    public Text defaultRssCss;
    /** Topics by device model, maker, release, locale or "aphone". */
    public Map<String, List<FirstRunCategory>> categoriesByKey;
    /** The first-run screen's topics and the services a new user gets. */
    public FirstRunConfig firstLaunch;
}
