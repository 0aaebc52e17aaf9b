/*
 * Creates the SQLite database file sunwei.db at schema version 1 with a single table,
 * fileDownloading. Each row in it records one download's name, app id, URL, save path, file name,
 * byte counts and status. onUpgrade is empty, so raising the version number leaves the existing
 * schema unchanged.
 */
package com.lanvaria.testapp511964.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context){
        //CursorFactory设置为null,使用默认值
        super(context,"sunwei.db", null, 1);
    }

    //数据库第一次被创建时onCreate会被调用
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file does not exist yet, so changing these columns has no effect on
        // devices that already have sunwei.db.
        db.execSQL("CREATE TABLE fileDownloading("
                + "_id integer primary key autoincrement,"
                + "name varchar(500),"
                + "appId varchar(100), "
                + "downloadUrl varchar(100), "
                + "savePath varchar(100), "
                + "fileName varchar(100), "
                + "downloadBytes INTEGER, "
                +"totalBytes INTEGER, "
                +"downloadStatus INTEGER)");
    }

    //数据库版本号变化时会调用onUpgrade
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
