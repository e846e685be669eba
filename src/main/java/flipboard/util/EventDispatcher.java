/*
 * Concrete BaseModel whose observers receive the dispatcher itself as the sender.
 */
package flipboard.util;

/**
 * A plain BaseModel that dispatches events on behalf of its owner.
 */
public class EventDispatcher extends BaseModel {
    public EventDispatcher(Object owner) {
    }
}
