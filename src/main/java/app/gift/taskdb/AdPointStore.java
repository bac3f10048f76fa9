/*
 * Reads and deletes rows of the sdk_ad_point table, each row pairing an ad id and a user id with a
 * point value. Both methods open the database through DatabaseManager, do their work in a try
 * block, log any exception under the class tag instead of throwing it, and call closeDatabase in
 * finally so each open is matched by a close.
 */
package app.gift.taskdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.database.DatabaseManager;
import app.util2.Logger;
import model.SdkAdPoint;

public class AdPointStore {

    private static final String tag = "w1.e";

    /**
     * Removes the rows that match both adId and uid. The long is turned into a string because
     * selection arguments are strings, so 42 becomes "42". A failure is logged and the method
     * returns normally.
     */
    public void deleteAdPoint(long $adId, String $uid) {
        SQLiteDatabase database = DatabaseManager.getInstance().openWritableDatabase();
        try {
            database.delete("sdk_ad_point", "adId=? and uid=?", new String[]{$adId + "", $uid});
        } catch (Exception e) {
            Logger.errorThrowable(tag, e);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Returns every row, unfiltered, in the order the query yields them. The list is created first
     * and returned in all cases, so on an error it holds whatever rows were read before the
     * exception, possibly none, but is not null.
     */
    public ArrayList<SdkAdPoint> getAdPoints() {
        ArrayList<SdkAdPoint> list = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().openReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.query("sdk_ad_point", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                long adId = cursor.getLong(cursor.getColumnIndex("adId"));
                String uid = cursor.getString(cursor.getColumnIndex("uid"));
                int point = cursor.getInt(cursor.getColumnIndex("point"));
                SdkAdPoint sdkAdPoint = new SdkAdPoint();
                sdkAdPoint.setAdId(adId);
                sdkAdPoint.setUid(uid);
                sdkAdPoint.setPoint(point);
                list.add(sdkAdPoint);
            }
        } catch (Exception e) {
            Logger.errorThrowable(tag, e);
        } finally {
            // The cursor stays null when the query itself throws, so it is only closed if it was
            // obtained.
            if (cursor != null) {
                cursor.close();
            }
            DatabaseManager.getInstance().closeDatabase();
        }

        return list;
    }

}
