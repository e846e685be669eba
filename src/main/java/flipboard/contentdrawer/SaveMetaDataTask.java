/*
 * Writes a MetaLoader's encoded values into the metaData column of the row whose id is the owner's
 * stable id. runInTransaction supplies the database and table.
 */
package flipboard.contentdrawer;

import android.content.ContentValues;

final class SaveMetaDataTask extends DatabaseTask {
    final MetaLoader loader;

    SaveMetaDataTask(MetaLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void execute() {
        ContentValues values = new ContentValues();
        values.put("metaData", loader.encode());
        this.update(values, "id = ?", new String[]{String.valueOf(loader.owner.getStableId())});
    }
}
