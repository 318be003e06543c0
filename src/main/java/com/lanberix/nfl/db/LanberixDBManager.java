/*
 * Keeps one shared SQLite connection for pack, sticker and analytics data, with temporary copies
 * of the pack and sticker tables. Each table's columns come from a model class's declared fields,
 * and writes turn objects into ContentValues by reflection. A pack's RegAssets field is not stored
 * as a column; its sticker, emoji and gif lists are written as rows of the matching sticker table,
 * tagged with the pack's id and name. Reads return raw Cursors for DbUtil to map back into
 * objects. Callers get the instance through getInstance, and after close the next getInstance
 * opens a new connection.
 */
package com.lanberix.nfl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lanberix.nfl.model.RegAnalytics;
import com.lanberix.nfl.model.RegAssets;
import com.lanberix.nfl.model.RegPack;
import com.lanberix.nfl.model.RegStickers;

import java.lang.reflect.Field;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

public class LanberixDBManager {
	private final Context context;
	/**
	 * Set once in the constructor; every query and write goes through db.
	 */
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private static final String TAG = "LANBERIX";

	/**
	 * Only the deprecated pack lookup uses this column name.
	 */
	public static final String COL_PACK_ID = "PackGuid";
	public static final String COL_NEW = "bNew";
	public static final String COL_ALAYTICS_DATA = "AnlyticsData";
	public static final String COL_PARTNER_ID = "PartnerId";
	public static final String APPKEY = "APPKEY";
	public static final String CDNKey = "CDNKey";
	public static final String DOMAIN = "DOMAIN";
	public static final String FILEPATH = "FILEPATH";
	public static final String PACK_ID = "PACK_ID";
	public static final String STICKER_ID = "STICKER_ID";

	/**
	 * Created by getInstance and set back to null by close.
	 */
	private static LanberixDBManager _instance = null;

	/**
	 * A single helper is kept per process, and the context given on the first getHelper call is
	 * the one it holds.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		private static DatabaseHelper instance;

		public synchronized static DatabaseHelper getHelper(Context context) {
			if (instance == null)
				instance = new DatabaseHelper(context);
			return instance;
		}

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Both pack tables share RegPack's columns and both sticker tables share RegStickers'
			// columns.
			db.execSQL(CreateTableCommand(DATABASE_TABLE_PACK, new RegPack()));
			db.execSQL(CreateTableCommand(DATABASE_TABLE_STICKER,
					new RegStickers()));
			db.execSQL(CreateTableCommand(DATABASE_TABLE_ANALYTICS,
					new RegAnalytics()));
			db.execSQL(CreateTableCommand(DATABASE_TABLE_TEMP_PACK,
					new RegPack()));
			db.execSQL(CreateTableCommand(DATABASE_TABLE_TEMP_STICKER,
					new RegStickers()));
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which keeps the existing tables");

			// Every statement uses "if not exists", so an upgrade only adds missing tables and
			// keeps existing rows. A field later added to a model class gets no new column in a
			// table that already exists.
			onCreate(db);
		}
	}

	private static final String DATABASE_NAME = "swyftdb.db";
	/**
	 * Raising this number makes existing installs run onUpgrade the next time the database is
	 * opened.
	 */
	private static final int DATABASE_VERSION = 2;

	private static final String DATABASE_TABLE_PACK = "pack_table";
	private static final String DATABASE_TABLE_STICKER = "sticker_table";
	private static final String DATABASE_TABLE_ANALYTICS = "analytics_table";
	private static final String DATABASE_TABLE_TEMP_PACK = "temp_pack_table";
	private static final String DATABASE_TABLE_TEMP_STICKER = "temp_sticker_table";

	// ---opens the database---
	public LanberixDBManager open() throws SQLException {
		return this;
	}

	@SuppressWarnings("rawtypes")
	public static String CreateTableCommand(String tablename, Object classname) {
		String createcmd = "create table if not exists " + tablename + "(";

		Class cls = classname.getClass();

		Field[] fields = cls.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			String name = field.getName();

			// A RegAssets field becomes no column, because its lists are written to the sticker
			// tables instead.
			if (field.getType() == RegAssets.class) {
				System.out.println("no column");
			} else {

				if (field.getType().isAssignableFrom(String.class)) {
					createcmd += name + " STRING DEFAULT NULL";
				} else if (field.getType().isAssignableFrom(int.class)
						|| field.getType().isAssignableFrom(boolean.class)) {
					createcmd += name + " INTEGER DEFAULT NULL";
				} else if (field.getType().isAssignableFrom(double.class)
						|| field.getType().isAssignableFrom(long.class)) {
					createcmd += name + " REAL DEFAULT NULL";
				} else if (field.getType().isAssignableFrom(Date.class)) {
					createcmd += name + " DATETIME DEFAULT CURRENT_TIMESTAMP";
				} else
					continue;

				createcmd += ",";

			}

		}
		// The comma after the last column is dropped, whichever field came last.
		createcmd = createcmd.substring(0, createcmd.length() - 1);

		// The key comes from the class's TableAnnotationPK annotation when it is present and not
		// empty. For example, primaryKey "PackID" adds ",PRIMARY KEY(PackID)" before the closing
		// parenthesis.
		TableAnnotationPK smAnnotation = classname
				.getClass().getAnnotation(TableAnnotationPK.class);
		if (smAnnotation != null && !smAnnotation.primaryKey().isEmpty())
			createcmd = createcmd + ",PRIMARY KEY(" + smAnnotation.primaryKey()
					+ ")";

		createcmd = createcmd + ")";

		return createcmd;
	}

	// ---closes the database---
	public void close() {
		// Clearing _instance makes the next getInstance build a new manager; the shared helper
		// object stays.
		DBHelper.close();
		db.close();
		_instance = null;
	}

	/**
	 * 
	 * pack table methods
	 * 
	 */

	public int updatePack(RegPack objPack) {

		int ret = -1;
		String where = "PackID = ?";
		try {
			ret = db.updateWithOnConflict(DATABASE_TABLE_PACK,
					getContentValuesFromClassObject(objPack), where,
					new String[] { String.valueOf(objPack.getPackID()) },
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Same as updatePack, but for temp_pack_table, and the pack's asset lists go into
	 * temp_sticker_table.
	 */
	public int updateTempPack(RegPack objPack) {

		int ret = -1;
		String where = "PackID = ?";
		try {
			ret = db.updateWithOnConflict(DATABASE_TABLE_TEMP_PACK,
					getTempContentValuesFromClassObject(objPack), where,
					new String[] { String.valueOf(objPack.getPackID()) },
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Only IllegalArgumentException is caught, and -1 is returned only in that case.
	 */
	public int updateSticker(RegStickers objstickers) {
		int ret = -1;
		String where = "pack_id = ? and AssetId = ?";
		try {
			// Writes to the temp sticker table, matching this one sticker of the pack.
			ret = db.updateWithOnConflict(DATABASE_TABLE_TEMP_STICKER,
					getTempContentValuesFromStickerObject(objstickers), where,
					new String[] { String.valueOf(objstickers.getPack_id()),
							String.valueOf(objstickers.getAssetId()) },
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Copies every non-null field as text, with no RegAssets handling, so no rows are written to
	 * other tables.
	 */
	private ContentValues getTempContentValuesFromStickerObject(RegStickers obj) {
		ContentValues initialValues = new ContentValues();
		Field[] fields = obj.getClass().getDeclaredFields();

		Object value = null;
		for (Field field : fields) {

			String name = field.getName();
			field.setAccessible(true);

			try {
				value = field.get(obj);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

			if (value != null) {
				String strValue = String.valueOf(value);
				initialValues.put(name, strValue);
			}

		}
		return initialValues;
	}

	/**
	 * Sets asset_path on each sticker_table row whose AssetFile equals stickerName. It uses raw
	 * SQL so that it can read back the change count. A null assetpath throws on toString, which
	 * the general catch turns into -1.
	 */
	public int updateAsset(String stickerName, String assetpath) {
		int ret = -1;
		String where = "AssetFile = ?";
		try {

			ContentValues values = new ContentValues();
			values.put("asset_path", assetpath);

			String UPDATE_ASSET = "UPDATE OR REPLACE " + DATABASE_TABLE_STICKER
					+ " SET asset_path=?"
					+ " where " + where;

			// The bind values follow the placeholders in order: the new path first, then the asset
			// file name for the where clause. The return value is the number of rows changed, or
			// -1 on an error.
			db.execSQL(UPDATE_ASSET, new Object[] { assetpath.toString(),
					String.valueOf(stickerName) });
			ret = (int) DatabaseUtils.longForQuery(db, "SELECT changes()", null);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Same as updateAsset, but for temp_sticker_table.
	 */
	public int updateTempAsset(String stickerName, String assetpath) {
		int ret = -1;
		String where = "AssetFile = ?";
		try {

			ContentValues values = new ContentValues();
			values.put("asset_path", assetpath);

			String UPDATE_ASSET = "UPDATE OR REPLACE "
					+ DATABASE_TABLE_TEMP_STICKER + " SET asset_path=?"
					+ " where " + where;

			db.execSQL(UPDATE_ASSET, new Object[] { assetpath.toString(),
					String.valueOf(stickerName) });
			ret = (int) DatabaseUtils.longForQuery(db, "SELECT changes()", null);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * The pack's asset lists are inserted into temp_sticker_table while the values are being
	 * built, before the pack row itself. Returns the new row id, or -1 if the insert fails.
	 */
	public long addNewTempPacks(RegPack objResult)
			throws IllegalAccessException, IllegalArgumentException {

		return db.insertWithOnConflict(DATABASE_TABLE_TEMP_PACK, null,
				getTempContentValuesFromClassObject(objResult),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The pack's asset lists go into sticker_table before the pack row is inserted, and a row that
	 * clashes on the key is replaced.
	 */
	public long addNewPacks(RegPack objResult) throws IllegalAccessException,
			IllegalArgumentException {

		return addRowsInTable(DATABASE_TABLE_PACK, objResult,
				SQLiteDatabase.CONFLICT_REPLACE);

	}

	/**
	 * 
	 * sticker table methods
	 * 
	 */
	public long addNewSticker(RegStickers objResult)
			throws IllegalAccessException, IllegalArgumentException {

		// With CONFLICT_REPLACE, a sticker that clashes with an existing row on a key replaces
		// that row.
		return addRowsInTable(DATABASE_TABLE_STICKER, objResult,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public long addNewTempSticker(RegStickers objResult)
			throws IllegalAccessException, IllegalArgumentException {

		return addRowsInTable(DATABASE_TABLE_TEMP_STICKER, objResult,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * 
	 * Analytics table methods
	 * 
	 */
	public long addNewAnalytics(RegAnalytics objResult)
			throws IllegalAccessException, IllegalArgumentException {

		return addRowsInTable(DATABASE_TABLE_ANALYTICS, objResult,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * This method used add rows in specific table
	 * 
	 * @param tablename
	 * @param objResult
	 * @param conflictMethod
	 * @return
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 */
	public long addRowsInTable(String tablename, Object objResult,
			int conflictMethod) throws IllegalAccessException,
			IllegalArgumentException {
		return db.insertWithOnConflict(tablename, null,
				getContentValuesFromClassObject(objResult), conflictMethod);
	}

	/**
	 * This method used to update values in specific table
	 * 
	 * @param tableName
	 * @param values
	 * @param clause
	 * @param clauseArgs
	 * @return
	 */
	private long UpdateTable(String tableName, ContentValues values,
			String clause, String[] clauseArgs) {
		return db.update(tableName, values, clause, clauseArgs);
	}

	/**
	 * This method used to delete table
	 * 
	 * @param tablename
	 * @return
	 */
	public boolean deleteTable(String tablename) {

		return db.delete(tablename, null, null) > 0;
	}

	/**
	 * 
	 * @param obj
	 * @return ContentValues
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	private ContentValues getContentValuesFromClassObject(Object obj)
			throws IllegalAccessException, IllegalArgumentException {
		ContentValues initialValues = new ContentValues();
		Field[] fields = obj.getClass().getDeclaredFields();

		for (Field field : fields) {
			String name = field.getName();
			field.setAccessible(true);

			Object value = field.get(obj);
			if (value != null) {
				if (value instanceof RegAssets) {
					RegAssets regassets = (RegAssets) value;
					ArrayList<RegStickers> ALstickers = regassets
							.getStickers();
					ArrayList<RegStickers> ALemoji = regassets.getEmojis();
					ArrayList<RegStickers> ALgifs = regassets.getGifs();

					if (ALstickers != null) {
						for (RegStickers object : ALstickers) {

							// Each child sticker is stamped with its pack's id and name, so
							// getRegisterdStickers can find it by pack_id.
							object.setPack_id(((RegPack) obj).getPackID());
							object.setPack_name(((RegPack) obj).getPackname());
							object.setAssetType("Stickers");
							addNewSticker(object);
						}
					}

					if (ALemoji != null) {
						for (RegStickers object : ALemoji) {

							object.setPack_id(((RegPack) obj).getPackID());
							object.setPack_name(((RegPack) obj).getPackname());
							object.setAssetType("Emoji");
							addNewSticker(object);
						}
					}

					if (ALgifs != null) {
						for (RegStickers object : ALgifs) {

							object.setPack_id(((RegPack) obj).getPackID());
							object.setPack_name(((RegPack) obj).getPackname());
							object.setAssetType("Gifs");
							addNewSticker(object);
						}
					}

				} else if (value != null) {
					// String.valueOf stores booleans as "true" or "false", which is why the
					// queries below compare against 'true'.
					String strValue = String.valueOf(value);
					initialValues.put(name, strValue);
				}
			}

		}
		return initialValues;
	}

	/**
	 * Same as getContentValuesFromClassObject, except that the child stickers go into
	 * temp_sticker_table.
	 */
	private ContentValues getTempContentValuesFromClassObject(Object obj)
			throws IllegalAccessException, IllegalArgumentException {
		ContentValues initialValues = new ContentValues();
		Field[] fields = obj.getClass().getDeclaredFields();

		for (Field field : fields) {

			String name = field.getName();
			field.setAccessible(true);

			Object value = field.get(obj);
			if (value != null) {
				if (value instanceof RegAssets) {
					RegAssets regassets = (RegAssets) value;
					ArrayList<RegStickers> ALstickers = regassets
							.getStickers();
					ArrayList<RegStickers> ALemoji = regassets.getEmojis();
					ArrayList<RegStickers> ALgifs = regassets.getGifs();

					if (ALstickers != null) {
						for (RegStickers object : ALstickers) {

							object.setPack_id(((RegPack) obj).getPackID());
							object.setPack_name(((RegPack) obj).getPackname());
							object.setAssetType("Stickers");
							addNewTempSticker(object);
						}
					}

					if (ALemoji != null) {
						for (RegStickers object : ALemoji) {

							object.setPack_id(((RegPack) obj).getPackID());
							object.setPack_name(((RegPack) obj).getPackname());
							object.setAssetType("Emoji");
							addNewTempSticker(object);
						}
					}

					if (ALgifs != null) {
						for (RegStickers object : ALgifs) {

							object.setPack_id(((RegPack) obj).getPackID());
							object.setPack_name(((RegPack) obj).getPackname());
							object.setAssetType("Gifs");
							addNewTempSticker(object);
						}
					}

				} else if (value != null) {
					String strValue = String.valueOf(value);
					initialValues.put(name, strValue);
				}
			}

		}
		return initialValues;
	}

	/**
	 * Removes only the pack row; its stickers stay until deleteStrickerofPack is called.
	 */
	public int deletePack(String packId) {
		return db.delete(DATABASE_TABLE_PACK, "PackID = ?",
				new String[] { String.valueOf(packId) });
	}

	public int deleteTempPack(String packId) {
		return db.delete(DATABASE_TABLE_TEMP_PACK, "PackID = ?",
				new String[] { String.valueOf(packId) });
	}

	public int deleteStrickerofPack(String packId) {
		return db.delete(DATABASE_TABLE_STICKER, "pack_id = ?",
				new String[] { String.valueOf(packId) });
	}

	public int deleteStrickerofTempPack(String packId) {
		return db.delete(DATABASE_TABLE_TEMP_STICKER, "pack_id = ?",
				new String[] { String.valueOf(packId) });
	}

	public int deleteStricker(String strickerId) {
		return db.delete(DATABASE_TABLE_STICKER, "sticker_id = ?",
				new String[] { String.valueOf(strickerId) });
	}

	/**
	 * Returns true only when at least one pack row was removed.
	 */
	public boolean deleteAllPacks() {
		return db.delete(DATABASE_TABLE_PACK, null, null) > 0;
	}

	public boolean deleteAllTempPacks() {
		return db.delete(DATABASE_TABLE_TEMP_PACK, null, null) > 0;
	}

	public int deleteAllAnalytics(String packId) {
		return db.delete(DATABASE_TABLE_ANALYTICS, null, null);
	}

	/**
	 * Page, count and category all 0 mean no limit and no filter.
	 */
	public Cursor getAllPacks() {
		return getRegisterdPacks(0, 0, 0, DATABASE_TABLE_PACK);
	}

	public Cursor getAllTempPacks() {
		return getRegisterdPacks(0, 0, 0, DATABASE_TABLE_TEMP_PACK);
	}

	public Cursor getDownloadedPacks() {
		// Matches the text "true" that the write path stores for a set boolean.
		String where = "is_downloaded = 'true'";
		return getTableRows(DATABASE_TABLE_PACK, new RegPack(), where, null,
				null);
	}

	public Cursor getTempDownloadedPacks() {
		String where = "is_downloaded = 'true'";
		return getTableRows(DATABASE_TABLE_TEMP_PACK, new RegPack(), where,
				null, null);
	}

	public Cursor getFavoritePacks() {
		String where = "is_favorite = 'true'";
		return getTableRows(DATABASE_TABLE_PACK, new RegPack(), where, null,
				null);
	}

	/**
	 * Goes to the private overload, passing packId as a bound argument, with no order and no
	 * limit.
	 */
	public Cursor getOnePack(String packId) {
		String where = "PackID = ?";
		return getTableRows(DATABASE_TABLE_PACK, new RegPack(), where,
				new String[] { packId }, null, null);
	}

	public Cursor getAllTempPacksToDownload() {
		// Selects temp packs whose needs_updation field was stored as "true".
		String where = "needs_updation = 'true'";
		return getTableRows(DATABASE_TABLE_TEMP_PACK, new RegPack(), where,
				null, null);
	}

	public Cursor getOneTempSticker(String sticker_id) {
		String where = "AssetId = ?";
		return getTableRows(DATABASE_TABLE_TEMP_STICKER, new RegStickers(),
				where, new String[] { sticker_id }, null, null);
	}

	public Cursor getAllStickers(String packid) {
		return getRegisterdStickers(packid, DATABASE_TABLE_STICKER);
	}

	public Cursor getAllTempStickers(String packid) {
		return getRegisterdStickers(packid, DATABASE_TABLE_TEMP_STICKER);
	}

	public Cursor getAllStickers(String packid, String type) {
		return getRegisterdStickers(packid, type, DATABASE_TABLE_STICKER);
	}

	public Cursor getAllAnalytics() {
		return getRegisterdAnalytics(DATABASE_TABLE_ANALYTICS);
	}

	public Cursor getDownloadedPack(String packId) {
		return getTableRows(DATABASE_TABLE_PACK, new RegPack(),
				"PackID = ? and is_downloaded = 'true'", new String[] { packId }, null, null);
	}

	/**
	 * Builds an SQLite "offset,count" limit from a 1-based page number. For example, PageNo 3 with
	 * PackCount 10 gives "20,10", which skips 20 rows and returns 10. Any non-zero CategoryId
	 * keeps only favorite packs, whatever its value.
	 */
	public Cursor getRegisterdPacks(int PageNo, int PackCount, int CategoryId,
			String tablename) {
		String limit;
		if (PageNo == 0 && PackCount == 0) {
			limit = null;
		} else {
			limit = ((PageNo - 1) * PackCount) + "," + PackCount;
		}
		String where = null;
		if (CategoryId != 0) {
			where = "is_favorite = 'true'";
		}
		return getTableRows(tablename, new RegPack(), where, null, limit);
	}

	@Deprecated
	public Cursor getRegisterdPacks(String packId, int Categoryid,
			String tablename) {
		String where = COL_PACK_ID + " = ?";
		if (Categoryid != 0)
			where += " and CategoryId = " + Categoryid;

		return getTableRows(tablename, new RegPack(), where,
				new String[] { packId }, null, null);
	}

	public Cursor getRegisterdAnalytics(String tablename) {

		return getTableRows(tablename, new RegAnalytics(), null, null, null);
	}

	/**
	 * Returns every sticker, emoji and gif row of the pack.
	 */
	public Cursor getRegisterdStickers(String packId, String tableName) {
		String where = "pack_id = ?";

		return getTableRows(tableName, new RegStickers(), where,
				new String[] { packId }, null, null);
	}

	/**
	 * AssetType is one of the values set on insert: "Stickers", "Emoji" or "Gifs".
	 */
	public Cursor getRegisterdStickers(String packId, String AssetType,
			String tablename) {
		String where = "pack_id = ? and AssetType = ?";

		return getTableRows(tablename, new RegStickers(), where,
				new String[] { packId, AssetType }, null, null);
	}

	/**
	 * This method used to get complete table rows
	 * 
	 * @param tableName
	 * @param objClass
	 *            Table Class Object
	 * @param whereClause
	 *            where clause, may be null
	 * @param orderBy
	 *            order by, may be null
	 * @param limit
	 *            limit, may be null
	 * @return Cursor Object
	 */

	public Cursor getTableRows(String tableName, Object objClass,
			String whereClause, String orderBy, String limit) {
		return getTableRows(tableName, objClass, whereClause, null, orderBy,
				limit);
	}

	/**
	 * Any failure is printed and null is returned, so callers must accept a null cursor; DbUtil
	 * already checks for one.
	 */
	private Cursor getTableRows(String tableName, Object objClass,
			String whereClause, String[] whereArgs, String orderBy,
			String limit) {
		Cursor cursor = null;
		try {
			cursor = db.query(tableName, getColumnsArray(objClass), whereClause,
					whereArgs, null, null, orderBy, limit);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * This method is used to get Class column arrays
	 * 
	 * @param obj
	 *            table Class Object
	 * @return columns String array
	 */
	public String[] getColumnsArray(Object obj) {
		ArrayList<String> columnsArray = new ArrayList<String>();
		Field[] fields = obj.getClass().getDeclaredFields();

		for (Field field : fields) {
			try {
				field.setAccessible(true);

				if (field.getType() != RegAssets.class) {
					String name = field.getName();
					columnsArray.add(name);
				}

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		}

		return columnsArray.toArray(new String[columnsArray.size()]);

	}

	/** Used to delete all the tables from database */
	public void clearAllTables() {
		db.delete(DATABASE_TABLE_STICKER, null, null);
		db.delete(DATABASE_TABLE_PACK, null, null);
		db.delete(DATABASE_TABLE_ANALYTICS, null, null);
	}

	/** Used to delete analytics table from database */
	public void deleteAnalyticsData() {
		deleteTable(DATABASE_TABLE_ANALYTICS);
	}

	/** Used to delete pack table from database */
	public void deletePacks() {
		deleteTable(DATABASE_TABLE_PACK);
	}

	/** Used to delete sticker table from database */
	public void deleteStickers() {
		deleteTable(DATABASE_TABLE_STICKER);
	}

	/**
	 * The writable database is opened here, so creating the manager fails at once if the database
	 * cannot be opened.
	 */
	private LanberixDBManager(Context context) {
		this.context = context;
		DBHelper = DatabaseHelper.getHelper(context);
		db = DBHelper.getWritableDatabase();
	}

	/**
	 * 
	 * @param c
	 *            context
	 * @return sigleton object of LanberixDBManager
	 */
	public static LanberixDBManager getInstance(Context c) {

		if (_instance == null) {
			synchronized (c) {
				if (_instance == null)
					_instance = new LanberixDBManager(c);
			}
		}

		return _instance;
	}
}
