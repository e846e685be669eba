/*
 * Pairs a label shown in a list with the code that goes with it.
 */
package flipboard.activities;

/**
 * A choice of the form's lists: the label shown and the code sent.
 */
final class SpinnerOption {
    final String label;
    final String value;

    SpinnerOption(ReportIssueActivity owner, String label, String value) {
        this.label = label;
        this.value = value;
    }

    final String getValue() {
        return this.value;
    }

    /**
     * Adapters show toString, so the list shows the label while getValue supplies the code.
     */
    @Override
    public final String toString() {
        return this.label;
    }
}
