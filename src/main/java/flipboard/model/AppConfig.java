package flipboard.model;

import flipboard.c.FirstRunConfig;
import flipboard.c.FirstRunCategory;
import flipboard.data.Converter;

import java.util.List;
import java.util.Map;

/**
 * config.json: the server's links, timings and first-run topics for the app.
 */
public class AppConfig {
    public Converter downloadUrl;
    public Converter supportUrl;
    public Converter termsOfServiceUrl;
    public Converter privacyPolicyUrl;
    /** Seconds. */
    public float autoAdvanceDelay;
    public Converter defaultRssHtml;
    public Converter defaultRssCss;
    /** Topics by device model, maker, release, locale or "aphone". */
    public Map<String, List<FirstRunCategory>> categoriesByKey;
    /** The first-run screen's topics and the services a new user gets. */
    public FirstRunConfig firstLaunch;
}
