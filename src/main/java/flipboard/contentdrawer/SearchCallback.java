package flipboard.contentdrawer;

import flipboard.c.TocSectionDescriptor;

/**
 * Results of a search, one section at a time.
 */
public interface SearchCallback {
    void onResult(TocSectionDescriptor result);

    void onError(Throwable error);
}
