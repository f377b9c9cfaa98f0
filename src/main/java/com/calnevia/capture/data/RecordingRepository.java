package com.calnevia.capture.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of the recordings and the edited videos. The edited flag passed to each call picks
 * which of the two it works on.
 */
public class RecordingRepository extends SQLiteOpenHelper {

    public RecordingRepository(Context context) {
        super(context, "recordings.db", null, 1);
    }

    /**
     * Both lists open the store from their own loader threads, so a second helper can get here
     * after the first has made the table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS recordings (_id INTEGER PRIMARY KEY AUTOINCREMENT, file_id TEXT, file_name TEXT, "
                + "file_path TEXT, cre_date INTEGER, visibility INTEGER DEFAULT 1, edited INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * An edited item is stored under its trimmed file, sourcePath.
     */
    public long insert(RecordingItem item) {
        ContentValues values = new ContentValues();
        values.put("file_id", item.getFileName());
        values.put("file_name", item.getTitle());
        values.put("file_path", item.isEdited() ? item.getSourcePath() : item.getPath());
        values.put("cre_date", item.getTimestamp());
        values.put("edited", item.isEdited() ? 1 : 0);
        return getWritableDatabase().insert("recordings", null, values);
    }

    /**
     * Newest first: count rows from offset start.
     */
    public Cursor queryRecordings(int start, int count, boolean edited) {
        return getReadableDatabase().rawQuery("SELECT * FROM recordings WHERE edited = ? ORDER BY cre_date DESC, _id DESC LIMIT ? OFFSET ?",
                new String[]{flag(edited), String.valueOf(count), String.valueOf(start)});
    }

    public int deleteRecording(String path, boolean edited) {
        return getWritableDatabase().delete("recordings", "file_path = ? AND edited = ?", new String[]{path, flag(edited)});
    }

    /**
     * Returns the number of rows changed.
     */
    public int updateVisibility(String newPath, boolean visible, String fileId, boolean edited) {
        ContentValues values = new ContentValues();
        values.put("file_path", newPath);
        values.put("visibility", visible ? 1 : 0);
        return getWritableDatabase().update("recordings", values, "file_id = ? AND edited = ?", new String[]{fileId, flag(edited)});
    }

    private static String flag(boolean edited) {
        return edited ? "1" : "0";
    }
}
