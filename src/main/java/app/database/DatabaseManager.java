/*
 * Shares one SQLite connection among all callers and tracks it with a reference count. Each open
 * raises the count and reuses the connection, reopening it through a new helper if it was never
 * opened or is no longer open. Each closeDatabase lowers the count. The public entry points are
 * synchronized on the singleton, so the count and the connection change together.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import config.UserManager;

/**
 * The app's one SQLite database of task records (install tasks, package intents, app run times,
 * reported packages, ad points). Callers pair every open with a closeDatabase; the database is
 * closed when the last open is released.
 */
public class DatabaseManager {
    private static final String DATABASE_NAME = "task_records.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing file; onCreate runs only
     * when the file does not exist yet.
     */
    private static final int DATABASE_VERSION = 1;

    private static final DatabaseManager INSTANCE = new DatabaseManager();

    private SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    /**
     * Opens not yet matched by closeDatabase; it changes only under the instance lock.
     */
    private int openCount;

    private DatabaseManager() {
    }

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    public synchronized SQLiteDatabase openWritableDatabase() {
        return open();
    }

    /**
     * The same connection as openWritableDatabase: one connection serves readers and writers.
     */
    public synchronized SQLiteDatabase openReadableDatabase() {
        return open();
    }

    public synchronized void closeDatabase() {
        // A close without a matching open is ignored, because the count never drops below zero.
        // Example: two opens and then three closes close the helper on the second close and leave
        // the count at zero.
        if (openCount > 0 && --openCount == 0 && database != null) {
            helper.close();
            database = null;
        }
    }

    private SQLiteDatabase open() {
        // isOpen also catches a connection that was closed elsewhere. The new helper takes
        // whatever context UserManager holds at that moment.
        if (database == null || !database.isOpen()) {
            helper = new TaskRecordsHelper(UserManager.getInstance().getContext());
            // The readable entry point returns this same writable handle. On a new file this call
            // runs onCreate first.
            database = helper.getWritableDatabase();
        }
        openCount++;
        return database;
    }

    private static class TaskRecordsHelper extends SQLiteOpenHelper {
        TaskRecordsHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creates all five tables on a new file. Each table keys its rows by an autoincrement
            // _id and none has a unique constraint, so one row per user and package holds only
            // where callers look up before inserting, as AppRecordHelper does.
            db.execSQL("CREATE TABLE install_task_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, packageName TEXT,"
                    + " reportId TEXT, taskId INTEGER, adId INTEGER, stepId INTEGER, step INTEGER)");
            db.execSQL("CREATE TABLE package_intent (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, packageName TEXT,"
                    + " intent TEXT, reportId TEXT, taskId INTEGER, adId INTEGER, stepId INTEGER, step INTEGER)");
            db.execSQL("CREATE TABLE app_running_time (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, packageName TEXT,"
                    + " ranTime INTEGER, targetTime INTEGER, reportId TEXT, taskId INTEGER, adId INTEGER, stepId INTEGER,"
                    + " step INTEGER)");
            db.execSQL("CREATE TABLE installed_packages (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, packages TEXT)");
            db.execSQL("CREATE TABLE sdk_ad_point (_id INTEGER PRIMARY KEY AUTOINCREMENT, adId INTEGER, uid TEXT, point INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only version 1 exists so far.
        }
    }
}
