// Stand-in for xUtils 2's DbUtils: stores plain beans in SQLite, one table per class, one column per field.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private final SQLiteDatabase database;
	private boolean allowTransaction;
	private boolean debug;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		DbUtils db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
		int oldVersion = db.database.getVersion();
		if (oldVersion != dbVersion) {
			// When the stored version differs and no listener is given, xUtils drops all tables
			// before it sets the new version. This stub keeps the old tables and only sets the
			// version.
			if (oldVersion != 0 && listener != null) {
				listener.onUpgrade(db, oldVersion, dbVersion);
			}
			db.database.setVersion(dbVersion);
		}
		return db;
	}

	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	/** Inserts the bean as a new row. */
	public synchronized void save(Object entity) throws DbException {
		write(entity, false);
	}

	/** Inserts the bean when its id is 0 and writes the new id back into it; otherwise replaces the row with that id. */
	public synchronized void saveOrUpdate(Object entity) throws DbException {
		write(entity, true);
	}

	/** Returns the matching rows, or null when the table has not been created yet. */
	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> findAll(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		String table = tableName(type);
		try {
			if (!tableExists(table)) {
				return null;
			}
			String sql = "SELECT * FROM " + table;
			String[] args = null;
			WhereBuilder where = selector.getWhere();
			if (where != null) {
				sql += " WHERE " + where.getSql();
				args = new String[] { String.valueOf(where.getValue()) };
			}
			log(sql);
			List<T> result = new ArrayList<T>();
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			Cursor cursor = database.rawQuery(sql, args);
			try {
				while (cursor.moveToNext()) {
					Object entity = constructor.newInstance();
					for (Field field : columns(type)) {
						int index = cursor.getColumnIndex(field.getName());
						if (index < 0 || cursor.isNull(index)) {
							continue;
						}
						Class<?> t = field.getType();
						if (t == int.class) {
							field.setInt(entity, cursor.getInt(index));
						} else if (t == long.class) {
							field.setLong(entity, cursor.getLong(index));
						} else if (t == boolean.class) {
							field.setBoolean(entity, cursor.getInt(index) != 0);
						} else {
							field.set(entity, cursor.getString(index));
						}
					}
					result.add((T) entity);
				}
			} finally {
				cursor.close();
			}
			return result;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public synchronized void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		String table = tableName(entityType);
		begin();
		try {
			if (tableExists(table)) {
				String sql = "DELETE FROM " + table + " WHERE " + where.getSql();
				log(sql);
				database.execSQL(sql, new Object[] { where.getValue() });
			}
			commit();
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			end();
		}
	}

	private void write(Object entity, boolean update) throws DbException {
		Class<?> type = entity.getClass();
		String table = tableName(type);
		begin();
		try {
			createTableIfNotExist(type, table);
			ContentValues values = new ContentValues();
			for (Field field : columns(type)) {
				Object value = field.get(entity);
				if (value == null) {
					values.putNull(field.getName());
				} else if (value instanceof Boolean) {
					values.put(field.getName(), (Boolean) value ? 1 : 0);
				} else if (value instanceof Number) {
					// A float or double is stored here as its long value, so its fraction is lost,
					// whereas xUtils keeps such fields in REAL columns.
					values.put(field.getName(), ((Number) value).longValue());
				} else {
					values.put(field.getName(), value.toString());
				}
			}
			Field idField = type.getDeclaredField("id");
			idField.setAccessible(true);
			boolean newRow = idField.getInt(entity) == 0;
			if (newRow) {
				values.remove("id");
			}
			log((update && !newRow ? "REPLACE INTO " : "INSERT INTO ") + table + " " + values);
			if (update && !newRow) {
				database.replaceOrThrow(table, null, values);
			} else {
				long rowId = database.insertOrThrow(table, null, values);
				if (update) {
					idField.setInt(entity, (int) rowId);
				}
			}
			commit();
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			end();
		}
	}

	private void createTableIfNotExist(Class<?> type, String table) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
		List<Field> fields = columns(type);
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			Class<?> t = field.getType();
			sql.append(i == 0 ? "" : ", ").append(field.getName());
			if ("id".equals(field.getName()) && t == int.class) {
				sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				sql.append(t == int.class || t == long.class || t == boolean.class ? " INTEGER" : " TEXT");
			}
		}
		database.execSQL(sql.append(")").toString());
	}

	private boolean tableExists(String table) {
		Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { table });
		try {
			return cursor.moveToNext();
		} finally {
			cursor.close();
		}
	}

	private static String tableName(Class<?> type) {
		return type.getName().replace('.', '_');
	}

	/** Every non-static, non-transient field declared by the class, made accessible. */
	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private void begin() {
		if (allowTransaction) {
			database.beginTransaction();
		}
	}

	private void commit() {
		if (allowTransaction) {
			database.setTransactionSuccessful();
		}
	}

	private void end() {
		if (allowTransaction) {
			database.endTransaction();
		}
	}

	private void log(String sql) {
		if (debug) {
			Log.d("DbUtils", sql);
		}
	}
}
