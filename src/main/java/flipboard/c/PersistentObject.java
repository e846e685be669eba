/*
 * Bridges a stored record to SectionLike by forwarding the three SectionLike methods to abstract
 * accessors. The stable id is getId, the source type is getTypeName, and a change notice reloads
 * through load; subclasses supply all of these.
 */
package flipboard.c;

import flipboard.contentdrawer.SectionLike;

/**
 * A stored service record: its row id and table serve as the stable id and source type, and
 * load() takes in changed metadata.
 */
public abstract class PersistentObject implements SectionLike {

    public abstract int getId();

    public abstract String getTypeName();

    public abstract int getKind();

    public abstract String getToken();

    public abstract String getDisplayName();

    public abstract String getSecret();

    public abstract void load();

    @Override
    public int getStableId() {
        return getId();
    }

    @Override
    public String getSourceType() {
        return getTypeName();
    }

    @Override
    public void onChanged() {
        load();
    }
}
