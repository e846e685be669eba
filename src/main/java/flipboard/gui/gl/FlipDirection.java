/*
 * In FlipPage a NEXT turn completes toward angle 0, PREVIOUS toward maxAngle.
 */
package flipboard.gui.gl;

/**
 * Which way a page turns: NEXT brings the following page, PREVIOUS the one before.
 */
public enum FlipDirection {
    NEXT,
    PREVIOUS
}
