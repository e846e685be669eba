package flipboard.gui;

import android.view.View;

import flipboard.contentdrawer.MainApp;
import flipboard.data.Converter;

/**
 * The root page's account header: signs a signed-in user out, and offers the others the sign-in
 * page.
 */
final class AvatarClickListener
    implements View.OnClickListener
{

    private final ContentDrawerView page;

    AvatarClickListener(ContentDrawerView contentdrawerview)
    {
        page = contentdrawerview;
    }

    @Override
    public final void onClick(View view)
    {
        if (MainApp.instance.getUser().getAccount("flipboard") != null)
        {
            page.logout();
        } else
        {
            page.openItem(MainApp.instance.getOrCreateService(Converter.valueOf("flipboard")), view.getContext(), true, 0, false);
        }
    }
}
