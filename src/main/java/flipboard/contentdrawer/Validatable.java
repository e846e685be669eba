package flipboard.contentdrawer;

/**
 * Implementers report through isValid whether their current state holds.
 */
interface Validatable {
    public boolean isValid();
}
