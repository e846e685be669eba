/*
 * Collects usage events in memory until an upload takes them. Each Analytics object is one event;
 * callers fill its properties, set a duration if they have one, and call submit() or send() to add
 * it to one list shared by the whole process. takeEvents() empties that list in one step. The
 * static logEvent and track helpers build and submit an event in a single call, so a call site
 * never holds the object itself.
 */
package flipboard.a;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import flipboard.c.ServiceUser;
import flipboard.contentdrawer.Section;
import flipboard.data.Text;
import flipboard.model.FeedItem;
import flipboard.model.SectionRef;

/**
 * One usage event: a name, its properties, when it started and how long it lasted. Submitted
 * events are kept in memory until the usage upload takes them.
 */
public class Analytics {
    /**
     * Every submitted event waits here until takeEvents() drains it. The list is only touched
     * while holding its own lock, so events can be submitted from any thread.
     */
    private static final List<Analytics> submitted = new ArrayList<Analytics>();

    public final String name;
    public final Map<String, Object> properties = new HashMap<String, Object>();
    /**
     * Stamped when the event is constructed, not when it is submitted, so time spent filling
     * properties falls before submission.
     */
    public final long startTime = System.currentTimeMillis();
    /**
     * Stays 0 unless a caller or one of the helpers below sets it.
     */
    public long duration;
    public String source;

    public Analytics(String name) {
        this.name = name;
    }

    /**
     * put and addProperty both store through here, so the three names behave the same: a later
     * value for the same key replaces the earlier one, and null values are kept under their key.
     */
    public final void set(String key, Object value) {
        properties.put(key, value);
    }

    public final void put(String key, Object value) {
        set(key, value);
    }

    public final void addProperty(String key, Object value) {
        set(key, value);
    }

    public final Object get(String key) {
        return properties.get(key);
    }

    /**
     * Nothing checks for repeats: submitting the same object twice queues it twice, and later
     * changes to it show in every queued copy.
     */
    public final void submit() {
        synchronized (submitted) {
            submitted.add(this);
        }
    }

    public final void send() {
        submit();
    }

    /**
     * The events submitted since the last call, oldest first.
     */
    public static List<Analytics> takeEvents() {
        synchronized (submitted) {
            // Copying and clearing under the same lock means an event submitted at the same moment
            // lands either in this batch or in the next one, never in both and never in neither.
            List<Analytics> events = new ArrayList<Analytics>(submitted);
            submitted.clear();
            return events;
        }
    }

    /**
     * Submits an event with these properties.
     */
    public static void logEvent(String name, Map<String, ?> properties) {
        Analytics event = new Analytics(name);
        // The map's entries are copied into the event, so the map given here must not be null.
        event.properties.putAll(properties);
        event.submit();
    }

    public static void logEvent(String name, String key, Object value) {
        Analytics event = new Analytics(name);
        event.set(key, value);
        event.submit();
    }

    public static void logEvent(String name, String key, Object value, String itemIdentifier) {
        Analytics event = new Analytics(name);
        event.set(key, value);
        event.set("itemIdentifier", itemIdentifier);
        event.submit();
    }

    public static void logEvent(String name, String type, long duration, String service, String sectionIdentifier, String itemIdentifier) {
        Analytics event = new Analytics(name);
        event.duration = duration;
        event.set("type", type);
        event.set("service", service);
        event.set("sectionIdentifier", sectionIdentifier);
        event.set("itemIdentifier", itemIdentifier);
        event.submit();
    }

    /**
     * An action on a section, such as "add" or "remove"; the service is the section's unless given.
     */
    public static void logSectionEvent(String type, String name, long duration, String service, Section section, FeedItem item) {
        // The section must not be null, since its remote id is always read. A null service falls
        // back to the section's own service, and a null item leaves itemIdentifier null.
        logEvent(name, type, duration, service != null ? service : section.getService(), section.getRemoteId(), item != null ? Text.asString(item.id) : null);
    }

    /**
     * An action on an item of a section; target is the user it was aimed at, if any.
     */
    public static void trackItemEvent(String name, long duration, Section section, FeedItem item, ServiceUser target) {
        // The item must not be null, because itemEvent reads its service and id.
        Analytics event = itemEvent(name, duration, section, item);
        if (target != null) {
            event.set("targetIdentifier", Text.asString(target.userId));
        }
        event.submit();
    }

    /**
     * A mute of an author; the section is null when the mute holds everywhere.
     */
    public static void trackMuteEvent(String name, long duration, Section section, FeedItem item, SectionRef ref) {
        Analytics event = itemEvent(name, duration, section, item);
        // The ref must not be null, because its authorId is always read.
        event.set("authorIdentifier", Text.asString(ref.authorId));
        event.submit();
    }

    public static void trackServiceEvent(String name, long duration, String service, String url) {
        Analytics event = new Analytics(name);
        event.duration = duration;
        event.set("service", service);
        event.set("url", url);
        event.submit();
    }

    private static Analytics itemEvent(String name, long duration, Section section, FeedItem item) {
        Analytics event = new Analytics(name);
        event.duration = duration;
        event.set("service", Text.asString(item.service));
        // A null section is stored as a null sectionIdentifier rather than leaving the key out.
        event.set("sectionIdentifier", section != null ? section.getRemoteId() : null);
        event.set("itemIdentifier", Text.asString(item.id));
        return event;
    }
}
