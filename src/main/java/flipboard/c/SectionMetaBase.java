package flipboard.c;

/**
 * Base of the display state kept with a section.
 */
public class SectionMetaBase {
}
