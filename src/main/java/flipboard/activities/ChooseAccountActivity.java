/*
 * Lets the user pick one sharing account and a set of share targets for it, and hands both back to
 * the caller as the activity result. onCreate builds one row for each configured service where the
 * user has an account and the service supports sharing. It preselects an account from the intent
 * key, or else the first row, and restores targets from the intent or from that account's stored
 * targets. selectedAccount and selectedShareTargets are the shared state: selectAccount and
 * toggleShareTarget change them, helper classes reach them through the static accessors, and
 * finish() writes them into the result. Target id/name pairs travel as one flat string list under
 * a single extra key, written by writeShareTargets and parsed by readShareTargets.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.data.Text;
import flipboard.gui.ThemedTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.model.ServiceInfo;
import flipboard.model.ShareTarget;
import flipboard.contentdrawer.Account;
import flipboard.contentdrawer.MainApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChooseAccountActivity extends FlipboardActivity implements AdapterView.OnItemClickListener {
    /**
     * Null until onCreate selects an account; finish() reports RESULT_CANCELED while it is still
     * null.
     */
    Account selectedAccount;
    /**
     * Maps target id to target name; null means nothing is selected, and it is reset to null
     * whenever the account changes.
     */
    Map selectedShareTargets;
    /**
     * Holds the stacked pages; the account list is pushed first and onBackPressed pops later
     * pages.
     */
    AccountFlipper accountPanel;

    /**
     * Builds a page whose list starts empty, showing the progress view and loading text as its
     * empty view until the AccountActionCallback, which receives the adapter, progress view and
     * text, handles the result of the asynchronous shareAsync call.
     */
    static View createServicePage(ChooseAccountActivity activity, ServiceInfo service, String title) {
        View inflate = View.inflate(activity, R.layout.choose_account_page, null);
        ((ThemedTextView) inflate.findViewById(R.id.title)).setText(title);
        ((FLActionBar) inflate.findViewById(R.id.action_bar)).setUpButtonVisible(true, true);
        AccountAdapter accountListAdapter = new AccountAdapter(activity, activity, new ArrayList());
        ListView listView = (ListView) inflate.findViewById(R.id.list);
        listView.setAdapter(accountListAdapter);
        listView.setOnItemClickListener(activity);
        View emptyView = inflate.findViewById(R.id.empty_view);
        View progressView = emptyView.findViewById(R.id.empty_view_progress);
        ThemedTextView emptyText = (ThemedTextView) emptyView.findViewById(R.id.empty_view_text);
        progressView.setVisibility(View.VISIBLE);
        emptyText.setText(activity.getResources().getString(R.string.loading_share_targets));
        listView.setEmptyView(emptyView);
        activity.flipboardManager.shareAsync(activity.flipboardManager.getUser(), service, Text.valueOf(null),
                new AccountActionCallback(activity, service, accountListAdapter, progressView, emptyText));
        return inflate;
    }

    /**
     * True only when the map exists and holds at least one target.
     */
    static boolean hasShareTargets(ChooseAccountActivity activity) {
        return activity.selectedShareTargets != null && activity.selectedShareTargets.size() > 0;
    }

    /**
     * Uses the target's remoteId, converted with Text.asString, as the map key.
     */
    static boolean chooseShareTarget(ChooseAccountActivity activity, ShareTarget target, ServiceInfo service) {
        return activity.toggleShareTarget(Text.asString(target.remoteId), target.getTitle(), service);
    }

    static boolean chooseAccount(ChooseAccountActivity activity, Account account) {
        return activity.selectAccount(account);
    }

    /**
     * A null map means no target is selected, so this returns false.
     */
    static boolean isShareTargetSelected(ChooseAccountActivity activity, String targetId) {
        return activity.selectedShareTargets != null && activity.selectedShareTargets.containsKey(targetId);
    }

    static boolean chooseShareTarget(ChooseAccountActivity activity, String targetId, String targetName, ServiceInfo service) {
        return activity.toggleShareTarget(targetId, targetName, service);
    }

    // share targets are stored in the intent as alternating key/value entries
    public static void writeShareTargets(Intent intent, Map map) {
        // A null or empty map writes no extra, which makes readShareTargets return null for this
        // intent.
        if (map != null && map.size() > 0) {
            // Two slots per entry, key then value; for example {"a":"A","b":"B"} becomes [a, A, b,
            // B], with pair order following the map's iteration.
            ArrayList entries = new ArrayList(map.size() * 2);
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                entries.add(entry.getKey());
                entries.add(entry.getValue());
            }
            intent.putStringArrayListExtra("flipboard.extra.selectedShareTargets", entries);
        }
    }

    public static Map readShareTargets(Intent intent) {
        Map map;
        List entries = intent.getStringArrayListExtra("flipboard.extra.selectedShareTargets");
        if (entries == null || entries.size() <= 0) {
            map = null;
        } else {
            HashMap targets = new HashMap();
            // Steps two entries at a time and stops before a lone trailing key; for a list of
            // five, i takes 0 and 2, and element 4 is ignored.
            for (int i = 0; i < entries.size() - 1; i += 2) {
                targets.put((String) entries.get(i), (String) entries.get(i + 1));
            }
            map = targets;
        }
        return map;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The checkbox is toggled only while no session is active; otherwise the click changes
        // nothing here.
        if (!MainApp.instance.isSessionActive()) {
            ((CheckBox) view.findViewById(R.id.checkbox)).toggle();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!isFinishing()) {
            String selectedKey = getIntent().getStringExtra("flipboard.extra.selectedAccount");
            Map targets = readShareTargets(getIntent());
            List arrayList = new ArrayList();
            AccountRow accountItem = null;
            for (ServiceInfo service : (List<ServiceInfo>) flipboardManager.getServiceConfigs()) {
                Account account = flipboardManager.getUser().getAccount(service.id.toString());
                if (account != null && service.supportsSharing) {
                    ServiceInfo accountService = flipboardManager.getServiceInfo(Text.valueOf(account.service));
                    AccountRow item = new AccountRow(account, accountService);
                    arrayList.add(item);
                    // the first account matching the requested key is preselected
                    if (accountItem == null && account.getKey().equals(selectedKey)) {
                        accountItem = item;
                    }
                }
            }
            // After reversing, row 0 belongs to the last matching service in config order, so that
            // is the default when no key matches.
            Collections.reverse(arrayList);
            // With no sharing account the activity finishes at once; selectedAccount is still
            // null, so the result is RESULT_CANCELED.
            if (arrayList.isEmpty()) {
                log.warn("No services logged in");
                finish();
                return;
            }
            if (accountItem == null) {
                accountItem = (AccountRow) arrayList.get(0);
            }
            // selectAccount clears selectedShareTargets, so it must run before the targets below
            // are toggled in.
            selectAccount(accountItem.header);
            // Targets passed in the intent take precedence over those stored on the account.
            if (targets == null) {
                targets = this.selectedAccount.getShareTargets();
            }
            if (targets != null) {
                for (Map.Entry entry : (Set<Map.Entry>) targets.entrySet()) {
                    // Starting from an empty map, each toggle adds its target; for a service
                    // without multiple targets, each add clears the map, so only the last entry
                    // iterated survives.
                    toggleShareTarget((String) entry.getKey(), (String) entry.getValue(), accountItem.service);
                }
            }
            this.accountPanel = new AccountFlipper(this, this);
            View inflate = View.inflate(this, R.layout.choose_account_page, null);
            ((ThemedTextView) inflate.findViewById(R.id.title)).setText(getResources().getString(R.string.choose_account_title));
            ((FLActionBar) inflate.findViewById(R.id.action_bar)).setUpButtonVisible(true, true);
            AccountAdapter accountListAdapter = new AccountAdapter(this, this, arrayList);
            ListView listView = (ListView) inflate.findViewById(R.id.list);
            listView.setAdapter(accountListAdapter);
            listView.setOnItemClickListener(this);
            // The account list becomes the first page, so pressing back there exits the activity.
            this.accountPanel.pushPage(inflate, accountListAdapter);
            setContentView(this.accountPanel);
        }
    }

    @Override
    public void finish() {
        if (this.selectedAccount == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            intent.putExtra("flipboard.extra.selectedAccount", this.selectedAccount.getKey());
            // Adds no extra when no targets are selected.
            writeShareTargets(intent, this.selectedShareTargets);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    // selecting another account drops the share targets of the previous one
    private boolean selectAccount(Account account) {
        boolean changed;
        // Compares references; choosing the same account again keeps its targets and returns
        // false.
        if (account != this.selectedAccount) {
            this.selectedAccount = account;
            this.selectedShareTargets = null;
            changed = true;
        } else {
            changed = false;
        }
        return changed;
    }

    // adds the target, or removes it unless it is the only one left;
    // services without multiple targets keep a single selection
    private boolean toggleShareTarget(String targetId, String targetName, ServiceInfo service) {
        // Returns true only when the map changed; a null id returns false without creating the
        // map, and toggling the sole selected target, e.g. x in {x}, leaves it selected and
        // returns false.
        boolean changed = true;
        if (targetId != null) {
            if (this.selectedShareTargets == null) {
                this.selectedShareTargets = new HashMap();
            }
            if (!this.selectedShareTargets.containsKey(targetId)) {
                if (!service.allowsMultipleTargets) {
                    this.selectedShareTargets.clear();
                }
                this.selectedShareTargets.put(targetId, targetName);
                return changed;
            }
            if (this.selectedShareTargets.size() > 1) {
                this.selectedShareTargets.remove(targetId);
                return changed;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Falls back to the default back action when no page is stacked or the first page is
        // showing.
        if (this.accountPanel.getChildCount() <= 0 || this.accountPanel.isFirstPage()) {
            super.onBackPressed();
        } else {
            this.accountPanel.popPage();
        }
    }
}
