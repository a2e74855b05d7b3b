/*
 * Holds the context, the shared DatabaseHelper and the SQLiteDatabase that subclasses query;
 * openDataBase must run before queries.
 */
package com.obronia.gjs.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class BaseDBHelper {

	protected Context context;
	protected SQLiteDatabase dataBase;
	protected DatabaseHelper dbHelper;

	protected void closeDatabase() {
		if (dataBase != null) {
			dataBase.close();
			// Clearing the field makes a second closeDatabase call do nothing.
			dataBase = null;
		}
	}

	protected void openDataBase() {
		dataBase = dbHelper.getReadableDatabase();

	}
}
