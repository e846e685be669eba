/*
 * Handles the result of a lookup for a URL from TOCActivity by opening DetailActivity, either on
 * the source magazine article or on the plain URL.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.b.ApiResponse;
import flipboard.contentdrawer.ApiCallback;

final class OpenArticleCallback implements ApiCallback {
    final TOCActivity activity;
    final String url;

    OpenArticleCallback(TOCActivity tOCActivity, String str) {
        this.activity = tOCActivity;
        this.url = str;
    }

    /**
     * The magazine article is opened only when success is true, the sourceMagazineURL key is
     * present and its string is non-null; otherwise the stored url goes in the detail_open_url
     * extra.
     */
    @Override
    public final void onSuccess(ApiResponse response) {
        // Prefer the magazine article when the lookup found one, else open the plain URL.
        if (response.getBoolean("success") && response.containsKey("sourceMagazineURL") && response.getString("sourceMagazineURL") != null) {
            this.activity.startActivity(new Intent(this.activity, DetailActivity.class).putExtra("flipmag_load_article", response.getString("sourceMagazineURL")));
        } else {
            this.activity.startActivity(new Intent(this.activity, DetailActivity.class).putExtra("detail_open_url", this.url));
        }
    }

    /**
     * A failed lookup opens nothing.
     */
    @Override
    public final void onFailure(String errorMessage) {
    }
}
