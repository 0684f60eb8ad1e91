/*
 * Reads and updates rows of an existing SQLite database through one SQLiteOpenHelper: photo
 * records in the file table, an auth token in setting, and diary text in daily. Reads use
 * getReadableDatabase with rawQuery and bound '?' arguments. Writes use getWritableDatabase with
 * update and touch only the columns they name. PhotoModel lists from queryAll or queryByDailyId
 * feed queryContentByDaily, which turns them into UploadStateModel entries. The two update methods
 * store the server file id and URL back into the matching file rows.
 */
package com.torbeto.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbeto.Model.PhotoModel;
import com.torbeto.Model.UploadStateModel;
import com.torbeto.Utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper over the "Torbeto.db" database at schema version 1. onCreate and onUpgrade do nothing,
 * so the tables read here (file, setting, daily) must already exist in the database file.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "Torbeto.db";
    /**
     * Table used by queryAll, queryByDailyId and both update methods; the setting and daily tables
     * are named inline in their own queries.
     */
    private static final String TABLE_NAME = "file";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Returns the token column of the first setting row, or the initial empty value when setting
     * has no rows; any further rows are ignored.
     */
    public String getToken() {
        String token="";
        String sql = "select * from setting";
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        if (cursor != null) {
            // moveToFirst comes before the count check, and the count guards the read, so an empty
            // table never reaches getString.
            cursor.moveToFirst();
            int size = cursor.getCount();
            if (size != 0) {
                token = cursor.getString(cursor.getColumnIndex("token"));
            }
            cursor.close();
        }
        return token;
    }

    /**
     * 查询用户的所有文件记录
     */
    public List<PhotoModel> queryAll(String user_id) {
        // Each row for one user_id becomes a PhotoModel with id, daily id, file id, server URL and
        // local path. Any exception is printed and the list built so far is returned, so callers
        // get a possibly short list instead of a throw.
        List<PhotoModel> list = null;
        try {
            list = new ArrayList<PhotoModel>();
            SQLiteDatabase db = this.getReadableDatabase();
            String sql = "select * from " + TABLE_NAME + " where user_id=?";
            Cursor cursor = db.rawQuery(sql, new String[]{user_id});

            // moveToFirst returns false for zero rows, so an unmatched user yields an empty list.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PhotoModel model = new PhotoModel();
                    model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    model.setDailyId(cursor.getString(cursor.getColumnIndex("daily_server_id")));
                    model.setFileId(cursor.getString(cursor.getColumnIndex("file_id")));
                    model.setServerUrl(cursor.getString(cursor.getColumnIndex("file_server_url")));
                    model.setLocalPath(cursor.getString(cursor.getColumnIndex("file_local_path")));
                    list.add(model);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * For each photo, reads the daily rows whose server_id equals the photo's daily id. Each row
     * becomes one UploadStateModel carrying the photo's local path, marked as not uploaded; a photo
     * whose daily has no row still gets one, without the daily's text. On exception, the models
     * built so far are returned.
     */
    public List<UploadStateModel> queryContentByDaily(List<PhotoModel> list) {
        List<UploadStateModel> stateModels = null;
        try {
            stateModels = new ArrayList<UploadStateModel>();
            SQLiteDatabase db = this.getReadableDatabase();
            // Photos are handled in list order, each with its own query and cursor, so the output
            // keeps the input order and groups every daily row of one photo together.
            for (int i = 0; i < list.size(); i++) {
                String dailyId=list.get(i).getDailyId();
                String sql = "select * from daily where server_id=?";
                Cursor cursor = db.rawQuery(sql, new String[]{dailyId});
                // The do-while runs its body once even when moveToFirst fails on an empty result.
                // The getCount check below keeps that pass from reading columns, which is what
                // produces the text-less model.
                cursor.moveToFirst();
                do {
                    UploadStateModel model = new UploadStateModel();
                    model.setFileUri(list.get(i).getLocalPath());
                    if (cursor.getCount() != 0) {
                        model.setDailyContent(cursor.getString(cursor.getColumnIndex("content")));
                        // daily_time is divided by 1000 with integer division before formatting,
                        // so a stored 2500 is passed as 2.
                        model.setDailyCreateTime(DateUtils.formatTimestamp(cursor.getLong(cursor.getColumnIndex("daily_time")) / 1000, DateUtils.DATE_PATTERN_LONG));
                    }
                    model.setUpload(false);
                    stateModels.add(model);
                } while (cursor.moveToNext());
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return stateModels;
    }

    /**
     * Uses the same column mapping as queryAll but matches on daily_server_id and has no try
     * block, so database errors reach the caller; an unmatched id gives an empty list.
     */
    public List<PhotoModel> queryByDailyId(String dailyId) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<PhotoModel> list = new ArrayList<PhotoModel>();
        String sql = "select * from " + TABLE_NAME + " where daily_server_id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{dailyId});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                PhotoModel model = new PhotoModel();
                model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                model.setDailyId(cursor.getString(cursor.getColumnIndex("daily_server_id")));
                model.setFileId(cursor.getString(cursor.getColumnIndex("file_id")));
                model.setServerUrl(cursor.getString(cursor.getColumnIndex("file_server_url")));
                model.setLocalPath(cursor.getString(cursor.getColumnIndex("file_local_path")));
                list.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Writes file_id and file_server_url into every file row whose file_local_path matches and
     * returns the number of rows changed, which is 0 when no path matches.
     */
    public int updateByFileLocalPath(String fileLocalPath, String fileId, String fileUrl) {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "file_local_path = ?";
        String[] whereArgs = {fileLocalPath};
        ContentValues cv = new ContentValues();
        cv.put("file_id", fileId);
        cv.put("file_server_url", fileUrl);
        return db.update(TABLE_NAME, cv, whereClause, whereArgs);
    }

    /**
     * Works like updateByFileLocalPath but matches on daily_server_id and also sets
     * cover_server_url, so all photos of one daily receive the same id and URLs.
     */
    public int updateByDailyId(String dailyId, String fileId, String fileUrl, String thumFile) {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = "daily_server_id = ?";
        String[] whereArgs = {dailyId};
        ContentValues cv = new ContentValues();
        cv.put("file_id", fileId);
        cv.put("file_server_url", fileUrl);
        cv.put("cover_server_url", thumFile);
        return db.update(TABLE_NAME, cv, whereClause, whereArgs);
    }


}
