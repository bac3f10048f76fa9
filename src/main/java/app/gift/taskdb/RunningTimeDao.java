/*
 * Keeps per-app running-time records in the app_running_time SQLite table, addressed by user id
 * and package name, storing the ran and target times alongside the task identifiers. Each method
 * opens the shared database through DatabaseManager before its try block, then closes the cursor
 * and the database in finally. A failure to open reaches the caller, while other errors are only
 * logged. Readers return empty results on error: null from the single-row query, an empty list
 * from the list queries and 0 from the count, so an error looks the same as no data.
 */
package app.gift.taskdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

import app.database.DatabaseManager;
import app.gift.taskmodel.RunningTimeEntity;
import app.util2.Logger;

public class RunningTimeDao {
    /**
     * Log tag for every caught error in this class.
     */
    private static final String TAG = "w1.a";

    public void insertRunningTime(RunningTimeEntity entity) {
        SQLiteDatabase db = DatabaseManager.getInstance().openWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("userId", entity.getUserId());
            values.put("packageName", entity.getPackageName());
            values.put("ranTime", entity.getRanTime());
            values.put("targetTime", entity.getTargetTime());
            values.put("reportId", entity.getReportId());
            values.put("taskId", entity.getTaskId());
            values.put("adId", entity.getAdId());
            values.put("stepId", entity.getStepId());
            values.put("step", entity.getStep());
            // As with the other writers, the insert result is ignored and no check is made for an
            // existing row with the same pair.
            db.insert("app_running_time", null, values);
        } catch (Exception e) {
            Logger.errorThrowable(TAG, e);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }


    public void deleteRunningTime(String userId, String packageName) {
        SQLiteDatabase db = DatabaseManager.getInstance().openWritableDatabase();
        try {
            // Deletes every row for the pair; nothing tells the caller how many rows were removed.
            db.delete("app_running_time", "userId=? and packageName=?", new String[]{userId, packageName});
        } catch (Exception e) {
            Logger.errorThrowable(TAG, e);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public void updateRunningTime(RunningTimeEntity entity) {
        SQLiteDatabase db = DatabaseManager.getInstance().openWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("ranTime", entity.getRanTime());
            values.put("targetTime", entity.getTargetTime());
            values.put("reportId", entity.getReportId());
            values.put("taskId", entity.getTaskId());
            values.put("adId", entity.getAdId());
            values.put("stepId", entity.getStepId());
            values.put("step", entity.getStep());
            // The pair is only the selector; ranTime and targetTime are overwritten with the
            // entity's values, not added to.
            db.update("app_running_time", values, "userId=? and packageName=?", new String[]{entity.getUserId(), entity.getPackageName()});
        } catch (Exception e) {
            Logger.errorThrowable(TAG, e);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public RunningTimeEntity queryRunningTime(String userId, String packageName) {
        RunningTimeEntity entity = null;
        // Empty or null keys return null before any database open, so the close in finally is
        // never reached.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(packageName)) {
            return null;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("app_running_time", null, "userId=? and packageName=?", new String[]{userId, packageName}, null, null, null);
            // Only the first row is read; userId and packageName are set from the arguments.
            if (cursor.moveToFirst()) {
                entity = new RunningTimeEntity();
                entity.setUserId(userId);
                entity.setPackageName(packageName);
                entity.setRanTime(cursor.getLong(cursor.getColumnIndex("ranTime")));
                entity.setTargetTime(cursor.getLong(cursor.getColumnIndex("targetTime")));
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

    public ArrayList<RunningTimeEntity> queryRunningTimesByUser(String userId) {
        ArrayList<RunningTimeEntity> entities = new ArrayList<>();
        // Returns the empty list rather than null for an empty or null user id.
        if (TextUtils.isEmpty(userId)) {
            return entities;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("app_running_time", null, "userId=?",
                    new String[]{userId}, null, null, null);
            // moveToNext starts before the first row, so each row is visited once; an empty result
            // leaves the list empty.
            while (cursor.moveToNext()) {
                RunningTimeEntity entity = new RunningTimeEntity();
                entity.setUserId(userId);
                // Only userId and packageName are filled; times, ids and step are left unset, so
                // callers needing them must query each row.
                entity.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
                entities.add(entity);
            }
        } catch (Exception e) {
            Logger.errorThrowable(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return entities;
    }

    public ArrayList<RunningTimeEntity> queryAllRunningTimes() {
        ArrayList<RunningTimeEntity> entities = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openReadableDatabase();
        Cursor cursor = null;
        try {
            // No selection is given, so rows of every user are returned, each with all of its
            // columns.
            cursor = db.query("app_running_time", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                RunningTimeEntity entity = new RunningTimeEntity();
                entity.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                entity.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
                entity.setRanTime(cursor.getLong(cursor.getColumnIndex("ranTime")));
                entity.setTargetTime(cursor.getLong(cursor.getColumnIndex("targetTime")));
                entity.setReportId(cursor.getString(cursor.getColumnIndex("reportId")));
                entity.setTaskId(cursor.getLong(cursor.getColumnIndex("taskId")));
                entity.setAdId(cursor.getLong(cursor.getColumnIndex("adId")));
                entity.setStepId(cursor.getLong(cursor.getColumnIndex("stepId")));
                entity.setStep(cursor.getInt(cursor.getColumnIndex("step")));
                // If a column read throws midway, the rows added so far stay in the returned list.
                entities.add(entity);
            }
        } catch (Exception e) {
            Logger.errorThrowable(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return entities;
    }

    public int countRunningTimes(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return 0;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openReadableDatabase();
        Cursor cursor = null;
        try {
            // count(*) gives one row with one column, read at index 0; e.g. three rows for the
            // user return 3.
            cursor = db.query("app_running_time", new String[]{"count(*)"}, "userId=?",
                    new String[]{userId}, null, null, null);
            if (cursor.moveToFirst()) {
                // Returning inside try still runs finally, so the cursor and database are closed
                // before the count reaches the caller.
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            Logger.errorThrowable(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        // Reached only after a caught error or if no row came back, so an error also reads as 0.
        return 0;
    }
}
