/*
 * Receives the result of an account request and moves its handling onto the main thread. A success
 * is cast to ShareTargetResponse and posted with this callback as an AccountResultTask; a failure
 * ignores its message and posts an AccountErrorTask. The constructor keeps the activity, selected
 * account, adapter, view and label so the posted tasks can reach them through these fields.
 */
package flipboard.activities;

import android.view.View;

import flipboard.gui.ThemedTextView;
import flipboard.model.ServiceInfo;
import flipboard.model.ShareTargetResponse;
import flipboard.contentdrawer.ActionCallback;
import flipboard.contentdrawer.MainApp;

final class AccountActionCallback
    implements ActionCallback
{

    AccountActionCallback(ChooseAccountActivity chooseaccountactivity, ServiceInfo selectedAccount, AccountAdapter accountadapter, View view, ThemedTextView themedtextview)
    {
        activity = chooseaccountactivity;
        account = selectedAccount;
        parent = accountadapter;
        this.view = view;
        label = themedtextview;
    }

    @Override
    public final void onSuccess(Object result)
    {
        // The result must be a ShareTargetResponse; any other type throws ClassCastException on
        // the calling thread.
        ShareTargetResponse response = (ShareTargetResponse)result;
        MainApp.instance.runOnMainThread(new AccountResultTask(this, response));
    }

    @Override
    public final void onFailure(String s)
    {
        MainApp.instance.runOnMainThread(new AccountErrorTask(this));
    }

    final ServiceInfo account;
    final ChooseAccountActivity activity;
    final ThemedTextView label;
    final AccountAdapter parent;
    final View view;
}
