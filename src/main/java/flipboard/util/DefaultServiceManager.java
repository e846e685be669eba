package flipboard.util;

/**
 * A plain BaseModel that dispatches events on behalf of its owner.
 */
public class DefaultServiceManager extends BaseModel {
    public final Object owner;

    public DefaultServiceManager(Object owner) {
        this.owner = owner;
    }
}
