/*
 * Keeps market items in the SQLite table marketItem, where each product is identified by code and
 * exchangeShortName. initDefaultMarket seeds rows from goods.xml into a database passed in.
 * updateAllMarketItem rewrites one exchange's rows from a server list, and the other methods
 * remove, count or list rows. Every method except initDefaultMarket uses the inherited dataBase,
 * so openDataBase must have been called first.
 */
package com.obronia.gjs.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.entity.MarketItem;
import com.obronia.gjs.mymarket.utils.MarketXmlHelper;

import java.util.ArrayList;
import java.util.List;

public class MarketDBHelper extends BaseDBHelper {

	/**
	 * The unique index on (code, exchangeShortName) makes replace() overwrite an existing product
	 * row instead of adding a duplicate. Because keyId is AUTOINCREMENT and never supplied, a
	 * replaced row gets a new, higher keyId.
	 */
	private static final String DATABASE_CREATE_TABLE_MARKETITEM = " create table marketItem (  "
			+ "keyId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ " code VARCHAR NOT NULL, "
			+ " name VARCHAR NOT NULL, "
			+ " type VARCHAR NOT NULL, "
			+ " exchangeShortName VARCHAR NOT NULL, "
			+ "userId VARCHAR, "
			+ "position INTEGER" + " ); "
			+ "CREATE UNIQUE INDEX unique_market_index on marketItem(code,exchangeShortName);";
	private final static String DATABASE_TABLE_MARKET = "marketItem";

	public MarketDBHelper(Context context) {
		this.context = context;
		this.dbHelper = DatabaseHelper.getInstance(context);
	}

	public void initDefaultMarket(SQLiteDatabase sq) {
		MarketXmlHelper marketXmlHelper = new MarketXmlHelper(context);
		List<MarketItem> list = marketXmlHelper.readMarketXML("goods.xml");
		for (MarketItem item : list) {
			ContentValues values = new ContentValues();
			values.put("code", item.getCode());
			values.put("name", item.getName());
			values.put("position", item.getPosition());
			values.put("exchangeShortName", item.getExchangeShortName());
			// Items without a type are stored as "2".
			values.put("type",
					item.getType() != null ? item.getType() : "2");
			
			// replace instead of insert lets seeding run again without failing on the unique
			// index.
			sq.replace(DATABASE_TABLE_MARKET, null, values);
		}

	}

	public int updateAllMarketItem(List<GjsMarketItem> lists, String exchange) {
		try {
		    // All rows for the exchange are removed before the list is written, so a null or empty
		    // list leaves that exchange with no rows.
		    int delete = dataBase.delete(DATABASE_TABLE_MARKET, " exchangeShortName = ?  ",
                    new String[] { exchange });
			if (lists != null && lists.size() > 0) {
				for (GjsMarketItem item : lists) {
					ContentValues values = new ContentValues();
					values.put("code", item.getProdCode());
					values.put("name", item.getProdName());
					values.put("position", item.getPosition());
					values.put("exchangeShortName", item.getExchange());
					values.put("type",
							item.getType() != null ? item.getType() : "2");
					dataBase.replace(DATABASE_TABLE_MARKET, null, values);				
				}
				
			}
		} catch (Exception e) {
			// Any exception returns 1, and 0 means success; no transaction wraps the delete and
			// the writes, so changes made before the exception stay.
			return 1;
		}
		return 0;
	}

	public void removeMarketItem(String code, String exchange) {
		int delete = dataBase.delete(DATABASE_TABLE_MARKET, " code = ?  and exchangeShortName =?",
                new String[] { code, exchange });

	}

	/**
	 * Because of the unique index, the count is 0 or 1.
	 */
	public int queryMarketItem(String code, String exchange) {
		String SELECT_SQL = String.format(" select * from %s where  code = ?  and exchangeShortName =? ",
                DATABASE_TABLE_MARKET);
		Cursor cursor = dataBase.rawQuery(SELECT_SQL,
				new String[] { code, exchange });
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public void deleteMarketItem(String code){
	    // Matches on code alone, so it removes that code on every exchange, unlike
	    // removeMarketItem.
	    int delete = dataBase.delete(DATABASE_TABLE_MARKET, "code = ?", new String[] { code });
	    
	}
	
	public ArrayList<GjsMarketItem> listMarketByUser(String type) {
		ArrayList<GjsMarketItem> list = new ArrayList<GjsMarketItem>();
		Cursor cursor = null;
		// Without a token, the type argument is ignored. The query returns rows of type 1 plus
		// rows with no userId, and UNION drops rows that appear in both.
		if (TextUtils.isEmpty(UserAccountData.mToken)) {
			 String SELECT_SQL = String.format("select *from %s "
					+ "where  1 = 1 and type=1  UNION "
					 + " select *from %s where  1 = 1 and userId is null Order by  keyId,position ASC",
					 DATABASE_TABLE_MARKET,DATABASE_TABLE_MARKET);
				cursor = dataBase.rawQuery(SELECT_SQL,null);		
		}else{
		 // With a token, only rows whose type equals the argument are returned. Ordering by keyId
		 // first means rows come back in insertion order, since keyId is unique.
		 String SELECT_SQL = String
                    .format(" select *from %s where  1 = 1 and  type = ? Order by  keyId,position ASC",
                            DATABASE_TABLE_MARKET);
         cursor = dataBase.rawQuery(SELECT_SQL, new String[] { type });
		
		}
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				GjsMarketItem item = new GjsMarketItem();
				item.setProdName(cursor.getString(cursor.getColumnIndex("name")));
				item.setProdCode(cursor.getString(cursor.getColumnIndex("code")));
				item.setType(cursor.getString(cursor.getColumnIndex("type")));
				item.setExchange(cursor.getString(cursor.getColumnIndex("exchangeShortName")));
				String userId = cursor.getString(cursor.getColumnIndex("userId"));
				item.setUserId(userId);
				// Rows owned by the current user are left out; for example, with mUid "42", a row
				// whose userId is "42" is skipped.
				if(userId != null  && userId.equals(UserAccountData.mUid)){
					continue;
				}
				list.add(item);
			}

		}
		cursor.close();
		return list;
	}

	/**
	 * Walks the whole table and returns the number of rows, which is 0 for an empty table.
	 */
	public int count() {
		List<String> list = new ArrayList<String>();
		String SELECT_SQL = String.format(" select * from marketItem  ");
		Cursor cursor = dataBase.rawQuery(SELECT_SQL, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				list.add("");
				
			}
			
		}
		cursor.close();
		return list.size();
	}
}
