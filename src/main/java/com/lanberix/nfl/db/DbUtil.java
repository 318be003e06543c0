/*
 * Turns database query rows into model objects by reflection, copying each column into the
 * declared field of the same name. getObjectListFromTable walks the cursor and builds one fresh
 * instance per row, and getObjectFromCursor fills it in.
 */
package com.lanberix.nfl.db;

import android.database.Cursor;
import android.util.Log;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DbUtil {

	/**
	 * Returns an empty list for a null or empty cursor and closes the cursor only when it had
	 * rows. The object's class needs a no-argument constructor, or InstantiationException is
	 * thrown.
	 */
	public static <T> ArrayList<T> getObjectListFromTable(Cursor cursor,
			T object) throws IllegalAccessException, IllegalArgumentException,
			InstantiationException {

		ArrayList<T> lobj = new ArrayList<T>();

		if (cursor != null) {

			synchronized (cursor) {
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						@SuppressWarnings("unchecked")
						T newObj = (T) object.getClass().newInstance();

						// Reads the cursor's current row, so it must come after moveToFirst or
						// moveToNext.
						T objPack = (T) getObjectFromCursor(cursor, newObj);
						lobj.add(objPack);
					} while (cursor.moveToNext());
					cursor.close();
				}
			}
		}
		return lobj;
	}

	/**
	 * Fields with no matching column, or of types other than String, int, double, Double, boolean
	 * or Date, keep their default values.
	 */
	private static Object getObjectFromCursor(Cursor cursor, Object object)
			throws IllegalAccessException, IllegalArgumentException {

		Field[] fields = object.getClass().getDeclaredFields();

		for (Field field : fields) {
			field.setAccessible(true);
			String name = field.getName();
			int columnindex = cursor.getColumnIndex(name);
			if (columnindex != -1) {

				if (field.getType().isAssignableFrom(String.class)) {
					field.set(object, cursor.getString(columnindex));
				} else if (field.getType().isAssignableFrom(int.class)) {
					field.setInt(object, cursor.getInt(columnindex));
				} else if (field.getType().isAssignableFrom(double.class)
						|| field.getType().isAssignableFrom(Double.class)) {
					field.set(object, cursor.getDouble(columnindex));
				} else if (field.getType().isAssignableFrom(boolean.class)) {
					// A stored 1 gives true and 0 gives false.
					field.setBoolean(object, cursor.getInt(columnindex) != 0);
				} else if (field.getType().isAssignableFrom(Date.class)) {
					String strDate = cursor.getString(columnindex);
					if (strDate != null) {
						try {
							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							Date dt = dateFormat.parse(strDate);
							field.set(object, dt);
						} catch (Exception ex) {
							Log.e("SDK", "GetObjectFromCursor", ex);
						}
					}
				}
			}
		}
		return object;
	}

}
