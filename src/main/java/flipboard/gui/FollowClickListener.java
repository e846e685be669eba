/*
 * Click handler for a service page. It builds a Section from the service's section id, title, id
 * and image, and adds it to the user's sections. It then queues the result as a pending item of
 * the page's drawer, records a follow event and hides the button.
 */
package flipboard.gui;

import android.view.View;

import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;
import flipboard.data.Text;
import flipboard.model.ServiceInfo;

/**
 * A service page's follow button: the service's own section joins the user's sections, and is
 * fetched when the drawer closes.
 */
final class FollowClickListener
    implements View.OnClickListener
{

    private final ContentDrawerView page;
    private final ServiceInfo service;

    FollowClickListener(ContentDrawerView page, ServiceInfo service)
    {
        this.page = page;
        this.service = service;
    }

    @Override
    public final void onClick(View view)
    {
        Section section = new Section(Text.asString(service.sectionId), service.getTitle(), Text.asString(service.id), Text.asString(service.image));
        page.drawer.addPendingItem(MainApp.instance.getUser().addSection(section, false));
        ContentDrawerView.trackEvent("follow");
        // Hiding the button stops a second follow from the same view.
        view.setVisibility(View.GONE);
    }
}
