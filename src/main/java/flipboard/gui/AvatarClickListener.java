/*
 * Handles taps on the account header and the choice dialog those taps may open. One object serves
 * both roles: the view click shows a two-item list with this object as its listener, so the chosen
 * index arrives in the second onClick. A signed-out user skips the dialog and goes to sign-in.
 */
package flipboard.gui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import flipboard.activities.UpdateAccountActivity;
import flipboard.app.R;
import flipboard.contentdrawer.MainApp;
import flipboard.data.Text;

/**
 * The root page's account header: a signed-in user chooses between the account's screen and
 * signing out; the others get the sign-in page.
 */
final class AvatarClickListener
    implements View.OnClickListener, DialogInterface.OnClickListener
{

    private final ContentDrawerView page;

    AvatarClickListener(ContentDrawerView page)
    {
        this.page = page;
    }

    @Override
    public final void onClick(View view)
    {
        // A linked "flipboard" account is what marks the user as signed in here.
        if (MainApp.instance.getUser().getAccount("flipboard") != null)
        {
            Context context = view.getContext();
            // The order of the items matters: index 0 opens the account screen and index 1 signs
            // out.
            new AlertBuilder(context).setItems(new CharSequence[] {context.getString(R.string.flipboardTitle), context.getString(R.string.deleteDialogNegative)}, this).show();
        } else
        {
            // Opens the flipboard service's page; getOrCreateService makes the service if it
            // doesn't exist yet.
            page.openItem(MainApp.instance.getOrCreateService(Text.valueOf("flipboard")), view.getContext(), true, 0, false);
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (which == 0)
        {
            page.getContext().startActivity(new Intent(page.getContext(), UpdateAccountActivity.class));
        } else
        {
            page.logout();
        }
    }
}
