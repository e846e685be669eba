/*
 * Adds a raw map of extra attributes to the fields of TocSectionDescriptor.
 */
package flipboard.model;

import java.util.Map;

import flipboard.c.TocSectionDescriptor;

public class SectionDescriptor extends TocSectionDescriptor {
    public Map attributes;
}
