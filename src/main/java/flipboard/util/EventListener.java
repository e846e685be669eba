/*
 * Observer of a BaseModel, called with the model, the event and its data.
 */
package flipboard.util;

/**
 * Receives the events of a BaseModel.
 */
public interface EventListener {
    void onEvent(Object sender, Object event, Object data);
}
