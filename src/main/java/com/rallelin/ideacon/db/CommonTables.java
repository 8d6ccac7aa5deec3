/*
 * Wraps the app's conference.db SQLite file: open creates the attachment table when it is absent,
 * and the other methods read, clear and append rows. open must come before any other call, because
 * db stays null until then.
 */
package com.rallelin.ideacon.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

public class CommonTables {
    private Context context;
    private SQLiteDatabase db;

    public CommonTables(Context context) {
        this.context = context;
    }

    public CommonTables open() throws SQLException {
        db = context.openOrCreateDatabase("conference.db", Context.MODE_PRIVATE, null);
        // The column order must match the eight positional placeholders in insertAttachment, so
        // the two change together.
        db.execSQL("CREATE TABLE IF NOT EXISTS attachment (indexText TEXT, name TEXT, description TEXT, data TEXT, "
                + "fileName TEXT, fileExtension TEXT, downloadProgress INTEGER, downloaded INTEGER)");
        return this;
    }

    public void close() {
        db.close();
    }

    public Cursor getAttachments() {
        // The caller owns the returned cursor and must close it before close is called here.
        return db.rawQuery("SELECT * FROM attachment", null);
    }

    public void clearTable(String table) {
        // A null where clause deletes every row of the named table but keeps the table.
        db.delete(table, null, null);
    }

    public void insertAttachment(String indexText, String name, String description, String data, String fileName,
                                 String fileExtension, int downloadProgress, int downloaded) {
        // Values are bound as arguments, so quotes in names or descriptions cannot break the
        // statement.
        db.execSQL("INSERT INTO attachment VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{indexText, name, description,
                data, fileName, fileExtension, downloadProgress, downloaded});
    }
}
