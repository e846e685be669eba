package flipboard.contentdrawer;

/**
 * Implementers make their change in apply and report whether it took effect.
 */
interface Validatable {
    public boolean apply();
}
