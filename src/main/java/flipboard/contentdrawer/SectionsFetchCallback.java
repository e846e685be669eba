/*
 * Parses the downloaded section list and splices it into the loader's shared sectionList after its
 * first two entries. contentGuideLoaded is cleared at the start and set again on success or on a
 * parse failure. Each of those two outcomes then notifies the list's monitor, so
 * SectionsLoaderThread, which waits on it, can recheck its flags. Fetch errors and maintenance
 * replies only emit FAIL_FETCH_SECTIONS.
 */
package flipboard.contentdrawer;

import java.io.IOException;
import java.util.List;

import flipboard.app.R;
import flipboard.io.JsonDecoder;
import flipboard.data.Text;
import flipboard.c.FolderItem;
import flipboard.model.SectionItem;
import flipboard.model.SectionList;
import flipboard.util.Logger2;
import flipboard.util.StringFormat;

final class SectionsFetchCallback implements FetchCallback {
    final SectionManager loader;

    SectionsFetchCallback(SectionManager loader) {
        this.loader = loader;
    }

    @Override
    public final void onResponse(String url, byte[] data) throws IOException {
        try {
            this.loader.contentGuideLoaded = false;

            JsonDecoder reader = new JsonDecoder(data);
            SectionList sectionList = reader.readSectionList();
            List<FolderItem> sections = sectionList.sections;
            MainApp.instance.setSectionListInfo(sectionList.info);

            // the featured category is moved to the front
            for (int i = 0; i < sections.size(); i++) {
                FolderItem section = sections.get(i);
                // The move happens only when the app's section list has more than one entry; the
                // featured folder gets FEATURED_ID and an extra item whose title names the default
                // section before it goes to index 0.
                if (section.id != null && section.id.equals("featured") && MainApp.instance.sectionList.size() > 1) {
                    sections.remove(i).remoteId = SectionManager.FEATURED_ID;
                    SectionItem discovery = new SectionItem();
                    discovery.title = Text.valueOf(StringFormat.format(loader.context.getString(R.string.featuredTitleFormat), MainApp.instance.defaultSection.displayName));
                    discovery.description = Text.valueOf(loader.context.getString(R.string.featuredDescription));
                    section.getItems().add(discovery);
                    sections.add(0, section);
                }
            }

            synchronized (this.loader.sectionList) {
                // nTop is the smaller of the list size and 2. With 5 entries, indexes 4 down to 2
                // are removed and the new sections go in at index 2. With 1 entry nothing is
                // removed and they go in at index 1, and an empty list takes them at index 0.
                int nTop = (this.loader.sectionList.size() < 2) ? this.loader.sectionList.size() : 2;
                if (this.loader.sectionList.size() > nTop) {
                    for (int i = this.loader.sectionList.size() - 1; i >= nTop; i--) {
                        this.loader.sectionList.remove(i);
                    }
                }
                this.loader.sectionList.addAll(nTop, sections);

                // mergeCoverStories may return a different list; the notify, dispatch and save below
                // use the returned one.
                this.loader.sectionList = this.loader.mergeCoverStories(this.loader.sectionList);

                this.loader.contentGuideLoaded = true;
                this.loader.sectionList.notify();

                this.loader.listeners.notifyObservers(SyncEvent.SECTIONS_INVALIDATED, this.loader.sectionList);
                this.loader.resolveCovers(this.loader.sectionList);
                // Setting updatePending tells SectionsLoaderThread that covers were already
                // resolved, so it does not resolve them again.
                this.loader.updatePending = true;
            }
        } catch (IOException e) {
            Logger2.reporter.error("failed to parse sections.json: %-E", e);

            this.loader.listeners.notifyObservers(SyncEvent.FAIL_PARSE_SECTIONS, e);
            // The flag is set even on failure and the monitor notified, so a thread waiting in
            // SectionsLoaderThread is not left blocked; the exception is then passed on to the
            // caller.
            this.loader.contentGuideLoaded = true;
            synchronized (this.loader.sectionList) {
                this.loader.sectionList.notify();
            }
            throw e;
        }
    }

    @Override
    public final void onError(String response) {
        SectionManager.LOG.warning("fail loading sections.json: %s", response);
        // The flag and the monitor are left untouched here.
        this.loader.listeners.notifyObservers(SyncEvent.FAIL_FETCH_SECTIONS, response);
    }

    @Override
    public final void onMaintenance(String response) {
        SectionManager.LOG.warning("fail loading sections.json, maintenance: %s", response);
        this.loader.listeners.notifyObservers(SyncEvent.FAIL_FETCH_SECTIONS, response);
    }
}
