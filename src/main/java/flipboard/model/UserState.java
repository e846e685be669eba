/*
 * Holds the synchronized user state as parsed public fields and manages its mute lists. The copy
 * constructor builds an outgoing state that keeps the version, tokens, settings and mutes but
 * starts with an empty section list, which addSection then fills. The SectionsResponse constructor
 * does the same from a sections reply. Mute checks and edits all go through sameAuthor, and edits
 * create data and mutes on first need through mutes().
 */
package flipboard.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import flipboard.c.SectionData;
import flipboard.data.Text;
import flipboard.util.ObjectUtil;

/**
 * The user state synchronized with the server: the user's section list, settings and mutes, with
 * its version id and sync token. Server replies carrying it add success and error fields.
 */
public class UserState {
    public boolean success;
    public int errorCode;
    public String error;
    public int id;
    public String syncToken;
    /**
     * state and data stay null in a parsed reply that lacks them; isEmpty and the mute methods
     * check data before using it.
     */
    public State state;
    public Data data;

    public static class State {
        public String syncToken;
    }

    public static class Data {
        public boolean partial;
        public Map settings;
        public SectionList sectionList = new SectionList();
        public Mutes mutes;
    }

    public static class SectionList {
        public List<SectionData> entries = new ArrayList<SectionData>();
    }

    public static class Mutes {
        public List<SectionRef> authors = new ArrayList<SectionRef>();
        public List<Text> sources = new ArrayList<Text>();
    }

    public UserState() {
    }

    /**
     * A state to send in place of the given one (which may be null): same version, token,
     * settings and mutes, and an empty section list for the caller to fill.
     */
    public UserState(UserState from) {
        state = new State();
        data = new Data();
        if (from != null) {
            id = from.id;
            syncToken = from.syncToken;
            // The sync token lives in two places, top level and inside state, and both are carried
            // over.
            state.syncToken = from.state != null ? from.state.syncToken : null;
            if (from.data != null) {
                // The settings map is shared with the source, not copied.
                data.settings = from.data.settings;
                if (from.data.mutes != null) {
                    // New lists, so later mute edits on this state leave the source's lists alone;
                    // the SectionRef objects inside are still shared.
                    data.mutes = new Mutes();
                    data.mutes.authors.addAll(from.data.mutes.authors);
                    data.mutes.sources.addAll(from.data.mutes.sources);
                }
            }
        }
    }

    /**
     * The section list of a sections reply as a user state.
     */
    public UserState(SectionsResponse from) {
        // Starts from the null case of the copy constructor, so state and data exist and the
        // section list is empty; the cast picks that constructor over this one. from must not be
        // null.
        this((UserState) null);
        success = from.success;
        errorCode = from.errorCode;
        if (from.entries != null) {
            data.sectionList.entries.addAll(from.entries);
        }
    }

    public int getId() {
        return id;
    }

    /**
     * A reply without a state document.
     */
    public boolean isEmpty() {
        return data == null;
    }

    /**
     * data must exist, as it does after either copying constructor. On an object from the
     * no-argument constructor, data is null and this throws NullPointerException.
     */
    public void addSection(SectionData section) {
        data.sectionList.entries.add(section);
    }

    /**
     * A mute matches on the service and the author id (the username when there is no id), and
     * holds for its own section or, without one, for all.
     */
    public boolean isMuted(SectionRef ref, Text section) {
        if (data == null || data.mutes == null) {
            return false;
        }
        for (SectionRef mute : data.mutes.authors) {
            // Example: a mute whose section is null hides the author in every section, while a
            // mute with section X hides nothing when section Y is asked about.
            if (sameAuthor(mute, ref) && (mute.section == null || mute.section.equals(section))) {
                return true;
            }
        }
        return false;
    }

    public boolean isSourceMuted(Text source) {
        // Membership uses equals on the Text values in the list.
        return data != null && data.mutes != null && data.mutes.sources.contains(source);
    }

    /**
     * Mutes a source; false when it was muted already.
     */
    public boolean applyItem(Text source) {
        if (isSourceMuted(source)) {
            return false;
        }
        mutes().sources.add(source);
        return true;
    }

    /**
     * Mutes the author for the given section, or everywhere when it is null; false when that
     * mute exists already.
     */
    public boolean applyRef(SectionRef ref, Text section) {
        // Only an exact section match counts as a duplicate, so a global mute (null section) and a
        // per-section mute for the same author can both be stored.
        for (SectionRef mute : mutes().authors) {
            if (sameAuthor(mute, ref) && ObjectUtil.equal(mute.section, section)) {
                return false;
            }
        }
        // The caller's object itself is changed and kept in the list, so later changes to it show
        // up among the mutes.
        ref.section = section;
        data.mutes.authors.add(ref);
        return true;
    }

    /**
     * Lifts the author's mute for that section; false when there was none.
     */
    public boolean removeRef(SectionRef ref, Text section) {
        // Removes every matching entry, not just the first. Only the exact section is lifted:
        // removing with section X leaves a global mute in place, so isMuted can still return true
        // afterwards.
        boolean removed = false;
        // mutes() may create empty data and mutes here even when nothing is removed.
        for (Iterator<SectionRef> it = mutes().authors.iterator(); it.hasNext(); ) {
            SectionRef mute = it.next();
            if (sameAuthor(mute, ref) && ObjectUtil.equal(mute.section, section)) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    private Mutes mutes() {
        if (data == null) {
            data = new Data();
        }
        if (data.mutes == null) {
            data.mutes = new Mutes();
        }
        return data.mutes;
    }

    private static boolean sameAuthor(SectionRef a, SectionRef b) {
        // The id of b decides the rule: when b has an authorId only ids are compared, otherwise
        // usernames are. Example: with b.authorId "42", a mute with id "42" and a different
        // username matches; with b.authorId null, a mute is matched on its username even if it has
        // an id.
        return ObjectUtil.equal(a.service, b.service) && (b.authorId != null ? b.authorId.equals(a.authorId) : ObjectUtil.equal(a.authorUsername, b.authorUsername));
    }
}
