package flipboard.util;

/**
 * A plain BaseModel that dispatches events on behalf of its owner.
 */
public class DefaultServiceManager extends BaseModel {
    public DefaultServiceManager(Object owner) {
    }
}
