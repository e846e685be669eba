/*
 * Parses the services data into loader.contentGuide, publishes the services to the app, builds the
 * social category and applies account descriptions to the top-level children. On null data or a
 * parse failure it sets servicesLoaded and notifies the sectionList monitor, so
 * SectionsLoaderThread stops waiting, and emits FAIL_PARSE_SERVICES.
 */
package flipboard.contentdrawer;

import java.io.IOException;

import flipboard.io.JsonDecoder;
import flipboard.util.Logger2;

final class ServicesFetchCallback implements FetchCallback {

    final SectionManager loader;

    ServicesFetchCallback(SectionManager loader) {
        this.loader = loader;
    }

    @Override
    public final void onResponse(String url, byte[] data) throws IOException {
        // Null data is reported and returns normally, whereas a parse failure below rethrows its
        // IOException.
        if (data == null) {
            loader.servicesLoaded = true;
            synchronized (loader.sectionList) {
                loader.sectionList.notify();
            }
            RuntimeException sourceException = new RuntimeException("data is null for " + url);
            Logger2.reporter.error(sourceException);
            loader.listeners.notifyObservers(SyncEvent.FAIL_PARSE_SERVICES, sourceException);
            return;
        }

        JsonDecoder reader = null;
        try {
            loader.servicesLoaded = false;

            reader = new JsonDecoder(data);
            loader.contentGuide = reader.readServices();
            MainApp.instance.setServices(loader.contentGuide.services);
            SectionManager.buildSocialCategory(loader, loader.contentGuide.services);
            // The parsed services are applied to the loader first, then their descriptions to the
            // favorites.
            SectionManager.applyAllAccountDescriptions(loader.topLevel.children, loader.contentGuide);
        } catch (IOException e) {
            Logger2.reporter.error("failed to parse services.json: %-E", e);
            loader.servicesLoaded = true;
            synchronized (loader.sectionList) {
                loader.sectionList.notify();
            }
            loader.listeners.notifyObservers(SyncEvent.FAIL_PARSE_SERVICES, e);
            throw e;
        }
    }

    @Override
    public final void onError(String response) {
        SectionManager.LOG.warning("fail loading services: %s", response);
        // Fetch errors only report the event; servicesLoaded and the monitor are left untouched.
        loader.listeners.notifyObservers(SyncEvent.FAIL_FETCH_SERVICES, response);
    }

    @Override
    public final void onMaintenance(String response) {
        SectionManager.LOG.warning("fail loading services, maintenance: %s", response);
        loader.listeners.notifyObservers(SyncEvent.FAIL_FETCH_SERVICES, response);
    }
}
