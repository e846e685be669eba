/*
 * Callback contract for passing on an activity result with its request code, result code and data
 * intent.
 */
package flipboard.activities;

import android.content.Intent;

public interface ActivityResultHandler
{

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
