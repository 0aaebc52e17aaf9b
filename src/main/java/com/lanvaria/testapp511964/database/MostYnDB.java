/*
 * Manages the local SQLite file mostyunnan.db through SQLiteOpenHelper, holding three tables: a
 * city map seeded from the citymap.json asset and looked up by its c_bd_code column, a
 * current-city table and a user table. The save methods for city and user delete every row before
 * inserting, so each of those tables keeps at most one row, and their getters return null when
 * nothing is saved. Write and delete methods close the database when done, while the read methods
 * close only their cursor.
 */
package com.lanvaria.testapp511964.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvaria.testapp511964.bean.UserInfo;
import com.lanvaria.testapp511964.bean.YunNanCityInfo;
import com.lanvaria.testapp511964.util.L;
import com.lanvaria.testapp511964.util.StringUtils;
import com.lanvaria.testapp511964.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MostYnDB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "mostyunnan.db";

    /**
     * Raising this number makes onUpgrade run on existing installs, which drops and rebuilds every
     * table.
     */
    private static final int DATABASE_VERSION = 9;

    /**
     * Both prefixes are joined with a table name; IF NOT EXISTS and IF EXISTS make the statements
     * do nothing when the table is already present or absent.
     */
    private static final String CREATE_TABLE = "CREATE table IF NOT EXISTS ";
    private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

    /**
     * Kept so initData can read the asset after construction.
     */
    private Context mContext;

    public MostYnDB(Context context) {
        // context,数据库名称，游标，版本
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        L.i(this, "new一个DB");
        // Opening here runs onCreate or onUpgrade during construction instead of at the first
        // query.
        getReadableDatabase();  // 调用oncreate和onupgrade
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        L.i(this, "DB数据库onCreate,创建部分表");
        db.execSQL(CityMapTable.CREATE_TABLE_SQL);
        db.execSQL(CurrentCityTable.CREATE_TABLE_SQL);
        db.execSQL(UserInfoTable.CREATE_TABLE_SQL);
        // Seeding uses the db handle passed in, since the helper is still opening the database at
        // this point.
        initData(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        L.i(this, "DB数据库版本升级,调用onUpgrade");
        // oldVersion and newVersion are ignored: any version change drops all three tables, losing
        // the saved user and city, and onCreate then recreates them and seeds the city map again.
        db.execSQL(CityMapTable.DROP_TABLE_SQL);    // 删表
        db.execSQL(CurrentCityTable.DROP_TABLE_SQL);    // 删表
        db.execSQL(UserInfoTable.DROP_TABLE_SQL);    // 删表
        onCreate(db);   // 初始化表（删表后再执行一遍表创建）
    }

    private void initData(SQLiteDatabase db) {
        // Expects a JSON object whose RECORDS array holds objects with city_code, city_name and
        // bdCode keys; optString stores an empty string for a missing key.
        String citymapJson = Utils.getStringFromAsset("citymap.json", mContext);
        try {
            // Malformed JSON throws JSONException here, before the transaction starts, so nothing
            // is inserted and only the stack trace is printed.
            JSONArray citymap = new JSONObject(citymapJson).optJSONArray("RECORDS");
            // All rows go in one transaction: a missing RECORDS array or a non-object element
            // throws NullPointerException inside the loop, setTransactionSuccessful is skipped and
            // endTransaction rolls every row back.
            db.beginTransaction();
            try {
                for (int i = 0; i < citymap.length(); i++) {
                    JSONObject m = citymap.optJSONObject(i);

                    ContentValues values = new ContentValues();
                    values.put(CityMapTable.CITYCODE, m.optString("city_code"));
                    values.put(CityMapTable.CITYNAME, m.optString("city_name"));
                    values.put(CityMapTable.CITYBDCODE, m.optString("bdCode"));
                    db.insert(CityMapTable.TABLE_NAME, null, values);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                L.e(this, "初始化静态资源出错啦");
            }finally {
                // Runs in every case, committing if marked successful and rolling back otherwise.
                db.endTransaction();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        L.i(this, "初始化静态资源结束");
    }

    /***
     * 根据百度code获取城市列表
     * @param bdCode
     * @return
     */
    public List<YunNanCityInfo> getCityByBDCode(String bdCode) {
        // Binding bdCode through the ? placeholder returns every matching row, or an empty list
        // when none match; each row is mapped by YunNanCityInfo.parseFromCursor.
        SQLiteDatabase sqlitedb = getWritableDatabase();
        List<YunNanCityInfo> list = new ArrayList<YunNanCityInfo>();
        String selection = CityMapTable.CITYBDCODE + " =?";
        String[] selectionArgs = new String[]{bdCode};
        Cursor c = sqlitedb.query(CityMapTable.TABLE_NAME, null, selection, selectionArgs, null, null, null, null);
        while (c.moveToNext()) {
            list.add(YunNanCityInfo.parseFromCursor(c));
        }
        if (c != null) {
            // Only the cursor is closed; the database stays open for the helper.
            c.close();
        }
        return list;
    }

    /**
     * 保存当前登陆用户信息
     *
     * @param user
     */
    public void insertCurrentUser(UserInfo user) {
        SQLiteDatabase sqlitedb = getWritableDatabase();
        // Every row is deleted first so the table holds only this user.
        sqlitedb.delete(UserInfoTable.TABLE_NAME, null, null);
        ContentValues values = new ContentValues();
        // A null answer becomes an empty string; the text fields below also become empty when
        // StringUtils.isNotEmpty fails or the value is the literal text "null", while id,
        // password, phone, question id, terminal type and user number are stored as given.
        values.put(UserInfoTable.ANSWER, user.getAnswer() == null ? "" : user
                .getAnswer());
        values.put(
                UserInfoTable.HEADURL,
                StringUtils.isNotEmpty(user.getHeadUrl()) && !"null".equals(user.getHeadUrl()) ? user
                        .getHeadUrl() : "");
        values.put(UserInfoTable.ID, user.getId());
        values.put(
                UserInfoTable.NICK_NAME,
                StringUtils.isNotEmpty(user.getNickName())
                        && !"null".equals(user.getNickName()) ? user
                        .getNickName() : "");
        values.put(UserInfoTable.PASSWORD, user.getPassword());
        values.put(UserInfoTable.PHONE, user.getPhone());
        values.put(
                UserInfoTable.QUESTION,
                StringUtils.isNotEmpty(user.getQuestion())
                        && !"null".equals(user.getQuestion()) ? user
                        .getQuestion() : "");
        values.put(UserInfoTable.QUESTION_ID, user.getQuestionId());
        values.put(UserInfoTable.TERMINAL_TYPE, user.getTerminalType());
        values.put(UserInfoTable.USER_NO, user.getUserNO());
        values.put(
                UserInfoTable.USER_SIGNED,
                StringUtils.isNotEmpty(user.getSigned())
                        && !"null".equals(user.getSigned()) ? user
                        .getSigned() : "");
        values.put(
                UserInfoTable.USER_GENDER,
                StringUtils.isNotEmpty(user.getGender())
                        && !"null".equals(user.getGender()) ? user
                        .getGender() : "");
        sqlitedb.insert(UserInfoTable.TABLE_NAME, null, values);
        // Closing ends this handle; the next getWritableDatabase call opens the database again.
        sqlitedb.close();
    }

    /***
     *  删除当前用户
     */
    public void deleteCurrentUser() {
        SQLiteDatabase sqlitedb = getWritableDatabase();
        // A null where clause deletes every row.
        sqlitedb.delete(UserInfoTable.TABLE_NAME, null, null);
        sqlitedb.close();
    }

    /**
     * 获取当前登录用户
     *
     * @return
     */
    public UserInfo getCurrentUser() {
        UserInfo user = null;
        SQLiteDatabase sqlitedb = getWritableDatabase();
        Cursor c = sqlitedb.query(UserInfoTable.TABLE_NAME, null, null, null,
                null, null, null, null);
        // Each row overwrites user, so the last row wins; with the one-row rule of
        // insertCurrentUser that is the saved user, and null is returned when the table is empty.
        while (c.moveToNext()) {
            user = new UserInfo();
            // Columns are looked up by name, so changing a column name needs a DATABASE_VERSION
            // bump to rebuild the table, or getColumnIndex returns -1 and the read fails.
            user.setAnswer(c.getString(c.getColumnIndex(UserInfoTable.ANSWER)));
            user.setHeadUrl(c.getString(c
                    .getColumnIndex(UserInfoTable.HEADURL)));
            user.setId(c.getString(c.getColumnIndex(UserInfoTable.ID)));
            user.setNickName(c.getString(c
                    .getColumnIndex(UserInfoTable.NICK_NAME)));
            user.setPassword(c.getString(c
                    .getColumnIndex(UserInfoTable.PASSWORD)));
            user.setPhone(c.getString(c.getColumnIndex(UserInfoTable.PHONE)));
            user.setQuestion(c
                    .getString(c.getColumnIndex(UserInfoTable.QUESTION)));
            user.setQuestionId(c.getString(c
                    .getColumnIndex(UserInfoTable.QUESTION_ID)));
            user.setTerminalType(c.getString(c
                    .getColumnIndex(UserInfoTable.TERMINAL_TYPE)));
            user.setUserNO(c.getString(c.getColumnIndex(UserInfoTable.USER_NO)));
            user.setSigned(c.getString(c
                    .getColumnIndex(UserInfoTable.USER_SIGNED)));
            user.setGender(c.getString(c
                    .getColumnIndex(UserInfoTable.USER_GENDER)));
        }
        if (c != null) {
            c.close();
        }
        return user;
    }

    /**
     * 保存当前城市
     *
     * @param city
     */
    public void insertCurrentCity(YunNanCityInfo city) {
        SQLiteDatabase sqlitedb = getWritableDatabase();
        // Same single-row pattern as the user table: clear, then insert the given city.
        sqlitedb.delete(CurrentCityTable.TABLE_NAME, null, null);
        ContentValues values = new ContentValues();
        values.put(CurrentCityTable.CITYCODE, city.getCode());
        values.put(CurrentCityTable.CITYNAME, city.getName());
        values.put(CurrentCityTable.CITYBDCODE, city.getBdCode());
        sqlitedb.insert(CurrentCityTable.TABLE_NAME, null, values);
        sqlitedb.close();
    }

    /**
     * 获取当前城市
     *
     * @return
     */
    public YunNanCityInfo getCurrentCity() {
        YunNanCityInfo city = null;
        SQLiteDatabase sqlitedb = getWritableDatabase();
        Cursor c = sqlitedb.query(CurrentCityTable.TABLE_NAME, null, null, null,
                null, null, null, null);
        // Last row wins, and city stays null when no city was saved.
        while (c.moveToNext()) {

            city = new YunNanCityInfo();
            city.setCode(c.getString(c.getColumnIndex(CurrentCityTable.CITYCODE)));
            city.setName(c.getString(c.getColumnIndex(CurrentCityTable.CITYNAME)));
            city.setBdCode(c.getString(c.getColumnIndex(CurrentCityTable.CITYBDCODE)));
        }
        if (c != null) {
            c.close();
        }
        return city;
    }

    /**
     * 省地图表
     */
    public interface CityMapTable {
        /**
         * Seeded once from the asset in onCreate; its columns have no key or unique constraint, so
         * rows are not deduplicated.
         */
        String TABLE_NAME = "citymap";

        /*** 城市代码 ***/
        String CITYCODE = "c_code";
        /*** 城市名称 ***/
        String CITYNAME = "c_name";
        /*** 城市对应百度code ***/
        String CITYBDCODE = "c_bd_code";

        //TEXT=String
        String CREATE_TABLE_SQL = CREATE_TABLE + TABLE_NAME + "(" + CITYCODE
                + " TEXT," + CITYNAME + " TEXT," + CITYBDCODE + " TEXT)";

        /**
         * Used by onUpgrade before onCreate rebuilds the table.
         */
        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    /**
     * 当前城市表
     */
    public interface CurrentCityTable {
        /**
         * Holds at most one row, written by insertCurrentCity; its column names differ from
         * CityMapTable's although the values match.
         */
        String TABLE_NAME = "currentcity";

        /*** 城市代码 ***/
        String CITYCODE = "cc_code";
        /*** 城市名称 ***/
        String CITYNAME = "cc_name";
        /*** 城市对应百度code ***/
        String CITYBDCODE = "cc_bd_code";

        String CREATE_TABLE_SQL = CREATE_TABLE + TABLE_NAME + "(" + CITYCODE
                + " TEXT," + CITYNAME + " TEXT," + CITYBDCODE + " TEXT)";

        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

    /***
     * 用户信息表
     */
    public interface UserInfoTable {
        /**
         * Holds at most one row, written by insertCurrentUser; every column is TEXT.
         */
        String TABLE_NAME = "user_info";

        /*** 问题答案 ***/
        String ANSWER = "u_answer";
        /*** 用户头像url ***/
        String HEADURL = "u_headUrl";
        /***  id **/
        String ID = "u_id";
        /*** 用户昵称 ***/
        String NICK_NAME = "u_nickName";
        /*** 密码 ***/
        String PASSWORD = "u_password";
        /*** 手机号 ***/
        String PHONE = "u_phone";
        /*** 问题 ***/
        String QUESTION = "u_question";
        /*** 问题id ***/
        String QUESTION_ID = "u_questionId";
        /*** 手机类型 ***/
        String TERMINAL_TYPE = "u_terminalType";
        /*** 用户凭证 ***/
        String USER_NO = "u_userNO";

        /*** 用户性别 ***/
        String USER_GENDER = "u_gender";
        /*** 用户签名 ***/
        String USER_SIGNED = "u_signed";

        //TEXT=String
        String CREATE_TABLE_SQL = CREATE_TABLE + TABLE_NAME + "(" + ANSWER
                + " TEXT," + HEADURL + " TEXT," + ID + " TEXT," + NICK_NAME
                + " TEXT," + PASSWORD + " TEXT," + PHONE + " TEXT," + QUESTION
                + " TEXT," + QUESTION_ID + " TEXT," + TERMINAL_TYPE + " TEXT,"
                + USER_NO + " TEXT," + USER_GENDER + " TEXT," + USER_SIGNED + " TEXT)";

        String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
    }

}
