/*
 * Stores install-task progress in the install_task_info SQLite table, with rows addressed by user
 * id and package name, through the shared DatabaseManager. Every method opens the database before
 * its try block and closes it in finally, so each open is paired with one close. A failure to open
 * propagates to the caller, while errors after the open are logged and swallowed. Writers return
 * nothing, so callers cannot tell whether a row was written, and the query returns null both for
 * no match and for an error.
 */
package app.gift.taskdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.database.DatabaseManager;
import app.gift.taskmodel.InstallTaskEntity;
import app.util2.Logger;

public class InstallTaskDao {
    /**
     * Log tag passed to Logger for every caught error.
     */
    private static final String TAG = "w1.b";

    public void insertInstallTask(InstallTaskEntity entity) {
        SQLiteDatabase db = DatabaseManager.getInstance().openWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("userId", entity.getUserId());
            values.put("packageName", entity.getPackageName());
            values.put("reportId", entity.getReportId());
            values.put("taskId", entity.getTaskId());
            values.put("adId", entity.getAdId());
            values.put("stepId", entity.getStepId());
            values.put("step", entity.getStep());
            // The return value of insert is ignored, and no check is made for an existing row with
            // the same user id and package name.
            db.insert("install_task_info", null, values);
        } catch (Exception e) {
            Logger.errorThrowable(TAG, e);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public void deleteInstallTask(String userId, String packageName) {
        SQLiteDatabase db = DatabaseManager.getInstance().openWritableDatabase();
        try {
            // Removes every row matching both values.
            db.delete("install_task_info", "userId=? and packageName=?", new String[]{userId, packageName});
        } catch (Exception e) {
            Logger.errorThrowable(TAG, e);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public void updateInstallTask(InstallTaskEntity entity) {
        SQLiteDatabase db = DatabaseManager.getInstance().openWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("reportId", entity.getReportId());
            values.put("taskId", entity.getTaskId());
            values.put("adId", entity.getAdId());
            values.put("stepId", entity.getStepId());
            values.put("step", entity.getStep());
            // userId and packageName only select the rows and are not themselves changed; every
            // matching row gets the same values.
            db.update("install_task_info", values, "userId=? and packageName=?", new String[]{entity.getUserId(), entity.getPackageName()});
        } catch (Exception e) {
            Logger.errorThrowable(TAG, e);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public InstallTaskEntity queryInstallTask(String userId, String packageName) {
        InstallTaskEntity entity = null;
        // Empty or null keys return null without opening the database, so no close is needed.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(packageName)) {
            return null;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("install_task_info", null, "userId=? and packageName=?", new String[]{userId, packageName}, null, null, null);
            // Only the first matching row is read; the key fields come from the arguments, not
            // from the cursor.
            if (cursor.moveToFirst()) {
                entity = new InstallTaskEntity();
                entity.setUserId(userId);
                entity.setPackageName(packageName);
                entity.setReportId(cursor.getString(cursor.getColumnIndex("reportId")));
                entity.setTaskId(cursor.getLong(cursor.getColumnIndex("taskId")));
                entity.setAdId(cursor.getLong(cursor.getColumnIndex("adId")));
                entity.setStepId(cursor.getLong(cursor.getColumnIndex("stepId")));
                entity.setStep(cursor.getInt(cursor.getColumnIndex("step")));
            }
        } catch (Exception e) {
            Logger.errorThrowable(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return entity;
    }
}
