/*
 * Top-level content guide reply: its category folders and its language list, both read directly
 * from the fields.
 */
package flipboard.model;

import flipboard.c.FolderItem;

import java.util.List;

/**
 * The content guide: its categories, and the languages it comes in.
 */
public final class SectionList
{

    public List<FolderItem> sections;
    public List<LanguageInfo> info;
}
