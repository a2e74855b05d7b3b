package com.obronia.gjs.database;

import android.content.Context;

import com.obronia.gjs.mymarket.DatabaseAdapter;

/**
 * One shared open helper for gjs.db. The schema and the goods.xml seed are DatabaseAdapter's.
 */
public class DatabaseHelper extends DatabaseAdapter.DatabaseHelper {

	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context);
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			Context appContext = context.getApplicationContext();
			// The seed run by onCreate reads the context a DatabaseAdapter is built with.
			new DatabaseAdapter(appContext);
			instance = new DatabaseHelper(appContext);
		}
		return instance;
	}
}
