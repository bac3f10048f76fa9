/*
 * Keeps one packages string per user id in the installed_packages table. getPackages reads that
 * string, insert adds a row, and update rewrites the packages value of the rows for a user.
 * Neither write looks at existing rows: insert does not check whether the user already has one,
 * and update changes nothing when none matches, so the caller must choose between them. Each
 * method opens the database per call, logs exceptions rather than throwing, and closes the
 * database in finally.
 */
package app.gift.taskdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseManager;
import app.util2.Logger;
import model.InstalledPackage;

public class InstalledPackageStore {

    private static final String tag = "w1.c";

    /**
     * Returns the packages value of the first matching row, or null when no row matches or the
     * query fails; the caller cannot tell these two cases apart.
     */
    public String getPackages(String $userId) {
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().openReadableDatabase();
        Cursor cursor = null;
        String result = null;
        try {
            cursor = sqLiteDatabase.query("installed_packages", new String[]{"packages"}, "userId=?", new String[]{$userId}, null, null, null);
            // moveToFirst is false for an empty result, which leaves result null.
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("packages"));
            }
        } catch (Exception e) {
            Logger.errorThrowable(tag, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }

        return result;
    }

    public void insert(InstalledPackage $InstalledPackage) {
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().openWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("userId", $InstalledPackage.getUserId());
            cv.put("packages", $InstalledPackage.getPackages());
            sqLiteDatabase.insert("installed_packages", null, cv);
        } catch (Exception e) {
            Logger.errorThrowable(tag, e);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Only the packages column is written; the user id serves as the match key. When no row has
     * that user id, zero rows change and nothing reports it.
     */
    public void update(InstalledPackage $InstalledPackage) {
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().openWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("packages", $InstalledPackage.getPackages());
            sqLiteDatabase.update("installed_packages", cv, "userId=?", new String[] {$InstalledPackage.getUserId()});
        } catch (Exception e) {
            Logger.errorThrowable(tag, e);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

}
