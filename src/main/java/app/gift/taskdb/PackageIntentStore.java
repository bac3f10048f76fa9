/*
 * Stores package_intent rows keyed by a user id and a package name, each carrying an intent
 * string, a report id, task, ad and step ids, and a step number. findIntent rebuilds a
 * PackageIntent from the first matching row, insert writes all eight columns, update rewrites the
 * six value columns for a key pair, and the two delete methods remove rows by package alone or by
 * user plus package. Like the other stores, every method opens the database for one call, logs
 * exceptions rather than throwing them, and closes the database in finally.
 */
package app.gift.taskdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.database.DatabaseManager;
import app.util2.Logger;
import model.PackageIntent;

public class PackageIntentStore {

    private static final String tag = "w1.d";

    /**
     * Matches on package name only, so rows for that package are removed for every user.
     */
    public void deleteByPackage(String packageName) {
        SQLiteDatabase database = DatabaseManager.getInstance().openWritableDatabase();
        try {
            database.delete("package_intent", "packageName=?", new String[]{packageName});
        } catch (Exception e) {
            Logger.errorThrowable(tag, e);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Narrower than deleteByPackage: only rows where both the user id and the package name match
     * are removed.
     */
    public void deleteByUserAndPackage(String $userId, String $packageName) {
        SQLiteDatabase database = DatabaseManager.getInstance().openWritableDatabase();
        try {
            database.delete("package_intent", "userId=? and packageName=?", new String[]{$userId, $packageName});
        } catch (Exception e) {
            Logger.errorThrowable(tag, e);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Returns null without touching the database when either key is null or empty, since
     * TextUtils.isEmpty treats both alike. It also returns null when no row matches or the query
     * throws.
     */
    public PackageIntent findIntent(String $userId, String $packageName) {
        if(TextUtils.isEmpty($userId)
        || TextUtils.isEmpty($packageName)) {
            return null;
        }

        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().openReadableDatabase();
        Cursor cursor = null;
        PackageIntent result = null;
        try {
            cursor = sqLiteDatabase.query("package_intent", null, "userId=? and packageName=?", new String[]{$userId, $packageName}, null, null, null);
            // Only the first row is read; if several rows share the user and package pair, the
            // others are ignored.
            if (cursor.moveToFirst()) {
                result = new PackageIntent();
                // The keys are taken from the arguments rather than the cursor; the selection
                // guarantees they equal the matched row's values.
                result.setUserId($userId);
                result.setPackageName($packageName);
                result.setIntent(cursor.getString(cursor.getColumnIndex("intent")));
                result.setReportId(cursor.getString(cursor.getColumnIndex("reportId")));
                result.setTaskId(cursor.getLong(cursor.getColumnIndex("taskId")));
                result.setAdId(cursor.getLong(cursor.getColumnIndex("adId")));
                result.setStepId(cursor.getLong(cursor.getColumnIndex("stepId")));
                result.setStep(cursor.getInt(cursor.getColumnIndex("step")));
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

    /**
     * Writes the two key columns and all six value columns. No lookup is made for an existing row
     * with the same user and package, so choosing insert or update is left to the caller.
     */
    public void insert(PackageIntent $intent) {
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().openWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("userId", $intent.getUserId());
            cv.put("packageName", $intent.getPackageName());
            cv.put("intent", $intent.getIntent());
            cv.put("reportId", $intent.getReportId());
            cv.put("taskId", $intent.getTaskId());
            cv.put("adId", $intent.getAdId());
            cv.put("stepId", $intent.getStepId());
            cv.put("step", $intent.getStep());
            sqLiteDatabase.insert("package_intent", null, cv);
        } catch (Exception e) {
            Logger.errorThrowable(tag, e);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * The user id and package name form the match key and are not rewritten. All six value columns
     * are overwritten from the object, so fields left unset on it replace the stored values
     * instead of being merged with them.
     */
    public void update(PackageIntent $intent) {
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().openWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("intent", $intent.getIntent());
            cv.put("reportId", $intent.getReportId());
            cv.put("taskId", $intent.getTaskId());
            cv.put("adId", $intent.getAdId());
            cv.put("stepId", $intent.getStepId());
            cv.put("step", $intent.getStep());
            sqLiteDatabase.update("package_intent", cv, "userId=? and packageName=?", new String[] {$intent.getUserId(), $intent.getPackageName()});
        } catch (Exception e) {
            Logger.errorThrowable(tag, e);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }
}
