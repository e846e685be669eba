/*
 * Keeps the checkboxes in the account chooser in step with what ChooseAccountActivity records as
 * chosen. A header row (no entry) acts only on the flipper's first page. There, checking it picks
 * the account and registers that account's share targets. A service with a subpage then pushes
 * that page onto the flipper. An entry row with a remote id toggles that share target and then
 * sets the checkbox to the selection that results.
 */
package flipboard.activities;

import android.view.View;
import android.widget.CompoundButton;

import flipboard.data.Text;
import flipboard.model.ServiceInfo;
import flipboard.util.ByteFormatter;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

final class AccountCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AccountAdapter adapter;
    final AccountRow item;

    AccountCheckListener(AccountAdapter accountAdapter, AccountRow accountRow) {
        adapter = accountAdapter;
        item = accountRow;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        boolean kept = false;
        if (item.entry == null) {
            // On any page after the first, a header row can't be toggled, so the box is set back
            // to the state it had before the click.
            if (!adapter.activity.accountPanel.isFirstPage()) {
                CompoundButton compoundButton = button;
                if (!checked) {
                    kept = true;
                }
                compoundButton.setChecked(kept);
            } else {
                // On the first page a header can't be unchecked; the box is forced back on.
                if (!checked) {
                    button.setChecked(true);
                } else if (ChooseAccountActivity.chooseAccount(adapter.activity, item.header)) {
                    // Each share target of the newly selected account is registered under the
                    // service looked up from that account's service name.
                    Map map = adapter.activity.selectedAccount.getShareTargets();
                    if (map != null) {
                        ServiceInfo service = adapter.activity.mainApp.getServiceInfo(Text.valueOf(adapter.activity.selectedAccount.service));
                        Iterator it = map.entrySet().iterator();
                        while (it.hasNext()) {
                            Entry entry = (Entry) it.next();
                            ChooseAccountActivity.chooseShareTarget(adapter.activity, (String) entry.getKey(), (String) entry.getValue(), service);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                // This runs after either branch above, so a service with a subpage opens it both
                // when the box was just checked and when it was forced back on.
                if (item.service.hasSubpage) {
                    View createAccountView = ChooseAccountActivity.createServicePage(adapter.activity, item.service, ByteFormatter.format(item.service.subpageName));
                    adapter.activity.accountPanel.pushPage(createAccountView, adapter);
                }
            }
        } else if (item.entry.remoteId != null) {
            String targetId = Text.asString(item.entry.remoteId);
            // When the box already matches the recorded selection, nothing is toggled. This covers
            // the callback fired by setChecked at the end of this branch, which returns here
            // instead of toggling a second time.
            if (checked == ChooseAccountActivity.isShareTargetSelected(adapter.activity, targetId)) {
                return;
            }
            ChooseAccountActivity.chooseShareTarget(adapter.activity, item.entry, item.service);
            // The selection is read again rather than assumed, and the box is set to match it; an
            // entry row with no remote id is ignored.
            boolean enabled = ChooseAccountActivity.isShareTargetSelected(adapter.activity, targetId);
            if (enabled != button.isChecked()) {
                button.setChecked(enabled);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
