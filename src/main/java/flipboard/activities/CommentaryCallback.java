/*
 * Turns a commentary result for the social card into display groups and hands them to the main
 * thread. onSuccess walks every service item's actions. Comments go to one list, while likes,
 * shares and "shared with" entries are grouped under display labels with counts. Share and like
 * totals not covered by listed actions are added under the primary service's label. It then sorts
 * extras and comments and posts a CommentaryUpdater. onError reposts the same fetch through
 * RetryFetchTask with this same callback, so retryCount spans every attempt, and it ends with
 * HideProgressTask.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.R;
import flipboard.data.Text;
import flipboard.gui.SectionTitles;
import flipboard.model.CommentaryAction;
import flipboard.model.CommentaryItem;
import flipboard.model.CommentaryResult;
import flipboard.model.ServiceInfo;
import flipboard.io.AccountState;
import flipboard.contentdrawer.ResultCallback;
import flipboard.contentdrawer.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CommentaryCallback implements ResultCallback {
    final SocialCardActivity activity;
    final User user;
    final View loadingView;
    final ArrayList items;
    /**
     * Only onError increments this, and it is never reset, so a success does not give back the
     * retries already used.
     */
    int retryCount;

    CommentaryCallback(SocialCardActivity owner, User user, View view, ArrayList items) {
        this.activity = owner;
        this.user = user;
        this.loadingView = view;
        this.items = items;
    }

    @Override
    public final void onSuccess(Object result) {
        CommentaryResult commentary = (CommentaryResult) result;
        // When the activity is detached or the result has no items, nothing is built or posted.
        if (this.activity.attached && commentary.items != null) {
            // namesByType maps a label to its SocialItemFromAuthor entries, itemsByType maps an
            // action type to its labels in first-seen order, and countsByType maps a label to its
            // count.
            Map namesByType = new HashMap();
            Map itemsByType = new HashMap();
            List comments = new ArrayList();
            List extras = new ArrayList();
            Map countsByType = new HashMap();
            int total = 0;
            for (CommentaryItem serviceItem : (List<CommentaryItem>) commentary.items) {
                // These are local copies of the item's totals. They are reduced once per listed
                // like or share, so after the loop they hold only the unlisted ones.
                int shareCount = serviceItem.shareCount;
                int likeCount = serviceItem.likeCount;
                int replyCount = serviceItem.replyCount;
                total += serviceItem.count;
                if (serviceItem.extras != null) {
                    extras.addAll(serviceItem.extras);
                }
                ServiceInfo primaryAuthor = null;
                for (CommentaryAction action : (List<CommentaryAction>) serviceItem.actions) {
                    ServiceInfo itemAuthor = this.activity.app.getOrCreateService(action.sourceId);
                    // The service of the item's first action becomes the primary one; an item with
                    // no actions falls back to the primary item's source below.
                    if (primaryAuthor == null) {
                        primaryAuthor = itemAuthor;
                    }
                    // Comments go to their own list. A like is skipped only when its source is
                    // googlereader and the user has an account for that source and service.
                    if (action.type.equals("comment")) {
                        comments.add(action);
                    } else if (!action.type.equals("like") || !action.sourceId.equals("googlereader") || !this.user.hasAccountFor(action.sourceId, action.service)) {
                        // Group likes, shares and "shared with" entries under a display label.
                        String actionType = null;
                        if (action.type.equals("like")) {
                            // When the card's author is the current user, a like gets no label, so
                            // it is neither grouped nor subtracted from likeCount.
                            if (!this.activity.author.isCurrentUser) {
                                actionType = SectionTitles.getLikeLabel(this.activity, itemAuthor);
                            }
                        } else if (action.type.equals("share")) {
                            actionType = Text.asString(itemAuthor.displayName);
                        } else if (action.type.equals("sharedwith")) {
                            actionType = this.activity.getResources().getString(R.string.shared_with);
                        }
                        if (actionType != null) {
                            // A label seen for the first time gets an empty entry list, a zero
                            // count and one place in its type's label list, so repeats only add
                            // entries and raise the count. Example: two shares from the same
                            // service give one label with count 2.
                            if (!namesByType.containsKey(actionType)) {
                                namesByType.put(actionType, new ArrayList());
                                countsByType.put(actionType, Integer.valueOf(0));
                                String type = Text.asString(action.type);
                                List list = (List) itemsByType.get(type);
                                if (list == null) {
                                    list = new ArrayList();
                                    itemsByType.put(type, list);
                                }
                                list.add(actionType);
                            }
                            ((List) namesByType.get(actionType)).add(new SocialItemFromAuthor(action));
                            countsByType.put(actionType, Integer.valueOf(((Integer) countsByType.get(actionType)).intValue() + 1));
                            if (action.type.equals("like")) {
                                likeCount--;
                            } else if (action.type.equals("share")) {
                                shareCount--;
                            } else if (action.type.equals("sharedwith")) {
                            }
                        }
                    }
                }
                if (primaryAuthor == null) {
                    primaryAuthor = this.activity.app.getOrCreateService(this.activity.primaryItem.sourceId);
                }
                // Shares and likes not listed individually are counted under the primary service.
                if (shareCount > 0) {
                    String key;
                    if (primaryAuthor.displayName != null) {
                        key = primaryAuthor.displayName.toString();
                    } else {
                        key = "";
                    }
                    // Example: shareCount 5 with two listed shares leaves 3. If the primary
                    // service's display name is also the label of those shares, that label's count
                    // becomes 2 + 3 = 5.
                    if (countsByType.containsKey(key)) {
                        countsByType.put(key, Integer.valueOf(((Integer) countsByType.get(key)).intValue() + shareCount));
                    } else {
                        countsByType.put(key, Integer.valueOf(shareCount));
                    }
                }
                // Leftover likes are dropped when the primary service is marked isSelf.
                if (likeCount > 0 && !primaryAuthor.isSelf) {
                    String key = SectionTitles.getLikeLabel(this.activity, primaryAuthor);
                    if (countsByType.containsKey(key)) {
                        countsByType.put(key, Integer.valueOf(((Integer) countsByType.get(key)).intValue() + likeCount));
                    } else {
                        countsByType.put(key, Integer.valueOf(likeCount));
                    }
                }
            }
            Collections.sort(extras, new NewestFirstComparator(this));
            Collections.sort(comments, new TimestampComparator(this));
            // Views are touched only inside CommentaryUpdater, which runs on the main thread.
            // itemsByType goes into the updater's namesByType parameter and namesByType into its
            // itemsByType, matching the lookups its run method makes.
            this.activity.app.runOnMainThread(new CommentaryUpdater(this, itemsByType, namesByType, countsByType, comments, total, extras));
        }
    }

    @Override
    public final void onError(String errorMessage) {
        this.activity.log.warning("Failed to get commentary: %s", errorMessage);
        if (this.activity.attached) {
            // Example: the first and second failures give retryCount 1 and 2, and each posts a
            // retry with a delay of 2000. A third failure, or any failure while disconnected,
            // hides the loading view instead.
            this.retryCount++;
            // Retry up to two times while the network is available.
            if (this.retryCount <= 2 && AccountState.Connectivity.isConnected()) {
                this.activity.app.postToUiDelayed(2000, new RetryFetchTask(this, this));
            } else if (this.activity.attached) {
                this.activity.app.runOnMainThread(new HideProgressTask(this));
            }
        }
    }
}
