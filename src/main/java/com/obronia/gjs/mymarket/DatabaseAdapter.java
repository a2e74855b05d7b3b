/*
 * Persists price bars and a watch list of market items in a local SQLite database, and reads them
 * back as payload objects. The nested helper creates both tables, their indexes and a seed list of
 * items from an XML asset the first time the database is opened. Callers construct the adapter
 * with a context, call open() before any query, and call close() when done. The database handle
 * and the context are static, so every instance uses whichever connection was opened last. Bars
 * and items are written with replace, so a unique index makes a repeated key overwrite the stored
 * row instead of adding a duplicate.
 */
package com.obronia.gjs.mymarket;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.obronia.gjs.account.UserAccountData;
import com.obronia.gjs.entity.GjsMarketItem;
import com.obronia.gjs.entity.MarketItem;
import com.obronia.gjs.mymarket.entity.LastKlinePayload;
import com.obronia.gjs.mymarket.utils.MarketXmlHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class DatabaseAdapter  {
	private static final String DATABASE_NAME = "gjs.db";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_TABLE_KLINE = "kline";

	
	/**
	 * Bars are unique per symbolId, period and time through unique_index, and replace() relies on
	 * that to overwrite a bar. onCreate also runs each index statement with its own execSQL call.
	 */
	private static final String DATABASE_CREATE_TABLE_KLINE =
		"create table kline("
		+"keyId INTEGER PRIMARY KEY, "
		+"symbolId text not null, "
		+"time integer not null, "
		+"period text not null, "
		+"priceOpen double not null, "
		+"priceHigh double not null, "
		+"priceLow double not null, "
		+"priceLast double not null, "
		+"amount double not null, "
		+"volume double not null, "
		+"count integer not null, "
		+"version integer not null"
		+");"
        +"CREATE UNIQUE INDEX unique_index on kline(symbolId, period, time);"
        +"CREATE INDEX symbol_period on kline(symbolId, period);"
        +"CREATE INDEX symbolId on kline(symbolId);"
        +"CREATE INDEX time on kline(time);"
        +"CREATE INDEX period on kline(period);"
        +"CREATE INDEX priceHigh on kline(priceHigh);"
        +"CREATE INDEX priceLow on kline(priceLow);"
        +"CREATE INDEX version on kline(version);"
		;

	/**
	 * Items are unique per code and exchangeShortName, and onCreate also creates that index
	 * through MARKET_INDEX6. userId and position may be null.
	 */
	private static final String DATABASE_CREATE_TABLE_MARKETITEM =
		" create table marketItem ( "
		+" keyId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
		+" code VARCHAR NOT NULL, "
		+" name VARCHAR NOT NULL, "
		+" type VARCHAR NOT NULL, "
		+" exchangeShortName VARCHAR NOT NULL,"
		+" userId VARCHAR,"
		+" position INTEGER"
		+" );"
		+" CREATE UNIQUE INDEX unique_market_index on marketItem(code,exchangeShortName);"
		;
	
	/**
	 * Projection used by kline_get. kline_getItem looks columns up by name, so reordering this
	 * array does not change how rows are read.
	 */
	private String[] m_klineCols =
	{
		"keyId",    //0
		"symbolId",  //1
		"time",     //2
		"period",   //3
		"priceOpen",   //4
		"priceHigh",   //5
		"priceLow",   //6
		"priceLast",
		"amount",
		"volume",
		"count",
		"version"
	};

	/**
	 * Static, so every adapter shares it: the last successful open() sets the handle that all
	 * instances use. initDefaultMarket reads mCtx, so the constructor must have run before the
	 * helper's onCreate.
	 */
	private static SQLiteDatabase mDb = null;
	private static Context mCtx = null;
    private final static String DATABASE_TABLE_MARKET = "marketItem";
	private DatabaseHelper mDbHelper;
	/**
	 * Only stores the context; no database is opened until open().
	 */
	public DatabaseAdapter(Context ctx)
	{
		mCtx = ctx;
	}

	/**
	 * Gets a writable database through the helper, creating the schema on first use. Any exception
	 * is discarded, so on failure mDb keeps its earlier value, which is null if no open ever
	 * succeeded. Returns this for chaining.
	 */
	public DatabaseAdapter open() throws SQLException
	{
		try
		{
			mDbHelper = new DatabaseHelper(mCtx);
			mDb = mDbHelper.getWritableDatabase();
		}
		catch(Exception e)
		{

		}
		return this;
	}

	/**
	 * Closes the helper's database and swallows any exception, including a close called before
	 * open(). mDb keeps its reference.
	 */
	public void close()
	{
		try
		{
			mDbHelper.close();
		}
		catch(Exception e)
		{

		}
	}

	/**
	 * Removes every bar for every symbol and period; marketItem rows are untouched. Returns false
	 * only if execSQL throws.
	 */
	public boolean deleteAllData()
	{
		boolean bRet = false;
		try
		{
			String strSql = "";
			strSql = "DELETE FROM " + DATABASE_TABLE_KLINE + ";";
			
			mDb.execSQL(strSql);
			
			bRet = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return bRet;
	}

	/**
	 * Deletes all bars of one symbol and period, both bound as arguments. String.valueOf turns a
	 * null argument into the text "null" rather than a SQL NULL.
	 */
	public boolean deleteDataByPeriod(String symbolId, String period)
	{
		boolean bRet = false;
		try
		{
			String strSql = "";
			strSql = String.format("DELETE  FROM %s WHERE %s = ? AND %s = ?"
				, DATABASE_TABLE_KLINE
				, "symbolId"
				, "period"
				);
			
			mDb.execSQL(strSql, new Object[]{String.valueOf(symbolId), String.valueOf(period)});
			
			bRet = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return bRet;
	}


    /**
     * Trims history by deleting the bars of the symbol and period whose time is before the cutoff,
     * and keeps those at or after it. The cutoff is formatted into the SQL as a number while
     * symbol and period are bound, e.g. time 1000 yields "... AND time < 1000".
     */
    public boolean deleteDataByPeriodByTime(String symbolId, String period, long time)
    {
        boolean bRet = false;
        try
        {
            String strSql = "";
            strSql = String.format("DELETE  FROM %s WHERE %s = ? AND %s = ? AND %s < %d"
                    , DATABASE_TABLE_KLINE
                    , "symbolId"
                    , "period"
                    , "time"
                    , time
                    );

            mDb.execSQL(strSql, new Object[]{String.valueOf(symbolId), String.valueOf(period)});

            bRet = true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return bRet;
    }


	/**
	 * Maps the cursor's current row to a payload by column name, so the caller must have
	 * positioned the cursor first. Any read failure yields null. time is read with getInt and also
	 * copied into _id, so the bar's time doubles as its identifier.
	 */
	public LastKlinePayload kline_getItem(Cursor tempCursor){
		LastKlinePayload item = null;
		try{
			if (tempCursor != null){
				item = new LastKlinePayload();
				int columnIndex;
				columnIndex = tempCursor.getColumnIndex("keyId");
				item.keyId = tempCursor.getInt(columnIndex);
				columnIndex = tempCursor.getColumnIndex("symbolId");
				item.symbolId = tempCursor.getString(columnIndex);
				columnIndex = tempCursor.getColumnIndex("time");
				item.time = tempCursor.getInt(columnIndex);
				columnIndex = tempCursor.getColumnIndex("period");
				item.period = tempCursor.getString(columnIndex);
				columnIndex = tempCursor.getColumnIndex("priceOpen");
				item.priceOpen = tempCursor.getDouble(columnIndex);
				columnIndex = tempCursor.getColumnIndex("priceHigh");
				item.priceHigh = tempCursor.getDouble(columnIndex);
				columnIndex = tempCursor.getColumnIndex("priceLow");
				item.priceLow = tempCursor.getDouble(columnIndex);
				columnIndex = tempCursor.getColumnIndex("priceLast");
				item.priceLast = tempCursor.getDouble(columnIndex);
				columnIndex = tempCursor.getColumnIndex("amount");
				item.amount = tempCursor.getDouble(columnIndex);
				columnIndex = tempCursor.getColumnIndex("volume");
				item.volume = tempCursor.getDouble(columnIndex);
				columnIndex = tempCursor.getColumnIndex("count");
				item.count = tempCursor.getInt(columnIndex);
				columnIndex = tempCursor.getColumnIndex("version");
				item.version = tempCursor.getInt(columnIndex);
				item._id = item.time;
			}
		}catch (Exception e) {
			item = null;
		}
		return item;
	}
	
	/**
	 * Walks every row from the first, collecting each mapped payload and skipping rows that map to
	 * null. A null or empty cursor gives an empty vector, and an exception stops the walk and
	 * returns what was gathered so far. Does not close the cursor.
	 */
	public Vector<LastKlinePayload> kline_getList(Cursor tempCursor){
		
		Vector<LastKlinePayload> tempList = new Vector<LastKlinePayload>();
		try
		{
			if (tempCursor != null){
				if (tempCursor.getCount() != 0){
					tempCursor.moveToFirst(); 
					do{ 
						LastKlinePayload item = kline_getItem(tempCursor);
						if (item != null){
							tempList.add(item);
						}
					}while(tempCursor.moveToNext());
				}
			}
		}catch (Exception e) {
		}
				
		return tempList;
	}
	
	/**
	 * Writes one bar without keyId, so SQLite assigns one. replace first removes any row with the
	 * same symbolId, period and time. Returns the new row id, or -1 for a null item or on failure.
	 */
	public long kline_insert(LastKlinePayload item)
	{
		long ret = -1;
		try {
			if (item == null){
				return ret;
			}
			
			ContentValues dbitem = new ContentValues();
		    dbitem.put("symbolId", item.symbolId);
		    dbitem.put("time", item.time);
		    dbitem.put("period", item.period);
		    dbitem.put("priceOpen", item.priceOpen);
		    dbitem.put("priceHigh", item.priceHigh);
		    dbitem.put("priceLow", item.priceLow);
		    dbitem.put("priceLast", item.priceLast);
		    dbitem.put("amount", item.amount);
		    dbitem.put("volume", item.volume);
		    dbitem.put("count", item.count);
		    dbitem.put("version", item.version);
	
		    ret = mDb.replace(DATABASE_TABLE_KLINE, null, dbitem);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Writes all bars in one transaction so they commit together. An exception on any row skips
	 * setTransactionSuccessful, and endTransaction then rolls back the whole batch. The returned
	 * value stays -1 in every case.
	 */
	public long klineInsertByList(List<LastKlinePayload> items)
	{
		long ret = -1;
		try
		{
			if(items !=null && items.size() > 0){

                mDb.beginTransaction(); // 事务处理

            	for(int i=0;i<items.size();i++){
        			ContentValues dbitem = new ContentValues();
        		    dbitem.put("symbolId", items.get(i).symbolId);
        		    dbitem.put("time", items.get(i).time);
        		    dbitem.put("period", items.get(i).period);
        		    dbitem.put("priceOpen", items.get(i).priceOpen);
        		    dbitem.put("priceHigh", items.get(i).priceHigh);
        		    dbitem.put("priceLow", items.get(i).priceLow);
        		    dbitem.put("priceLast", items.get(i).priceLast);
        		    dbitem.put("amount", items.get(i).amount);
        		    dbitem.put("volume", items.get(i).volume);
        		    dbitem.put("count", items.get(i).count);
        		    dbitem.put("version", items.get(i).version);
        		    mDb.replace(DATABASE_TABLE_KLINE, null, dbitem);
            	}

                mDb.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交

			}

		}catch (Exception e) {
			e.printStackTrace();
		}finally {
            // Repeats the guard above so endTransaction is called only when beginTransaction was.
            if(items !=null && items.size() > 0) mDb.endTransaction(); //处理完成
        }
		return ret;
	}

	
	/**
	 * Deletes one bar by primary key; returns true when a row was removed.
	 */
	private boolean kline_delete(long keyId)
	{
		return mDb.delete(DATABASE_TABLE_KLINE, "keyId=" + keyId, null) > 0;
	}
	/**
	 * Returns the bar with this keyId, or null when none exists or the query throws.
	 */
	public LastKlinePayload kline_get(long keyId)
	{
		LastKlinePayload item = null;
		try
		{
			Cursor tempCursor = mDb.query(true, DATABASE_TABLE_KLINE, m_klineCols, 
					"keyId=" + keyId, null,
					null, null, null, null);
	
			if (tempCursor.getCount() == 0)
			{
				item = null;
			}
			else
			{
				tempCursor.moveToFirst();
				item = kline_getItem(tempCursor);
				tempCursor.close();
			}
		}catch (Exception e) {
			item = null;
		}

		return item;
	}


	/**
	 * Selects the newest limit bars of a symbol and period by sorting on time descending, then
	 * reorders them. For example, limit 100 over 500 stored bars keeps the 100 latest. Returns an
	 * empty vector on failure.
	 */
	public Vector<LastKlinePayload> kline_getAllByType(String symbolId, String period, int limit)
	{
		Vector<LastKlinePayload> tempList = new Vector<LastKlinePayload>();

		try
		{
			
			String strSql = "";
			strSql = String.format("SELECT * FROM %s WHERE %s = ? AND %s = ? ORDER by %s DESC LIMIT 0, %d"
				, DATABASE_TABLE_KLINE
				, "symbolId"
				, "period"
				, "time"
				, limit
				);

			Cursor tempCursor = mDb.rawQuery(strSql, new String[]{String.valueOf(symbolId), String.valueOf(period)});
			tempList = kline_getList(tempCursor);
            
            tempCursor.close();
            
			// Uses the element's own ordering, so the final order is set by LastKlinePayload
			// rather than by the SQL ORDER BY.
			Collections.sort(tempList); 
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return tempList;

	}

	
	/**
	 * 分页方法
	 */
	public int kline_getAllByType_count(String symbolId, String period)
	{
		// Counts the bars for a symbol and period so callers can work out page totals. The count
		// is read as a long and cast to int; returns 0 if the query fails.
		int nRet = 0;
		try
		{
			String strSql = "";
			strSql = String.format("SELECT count(*) FROM %s WHERE %s = ? AND %s = ?"
				, DATABASE_TABLE_KLINE
				, "symbolId"
				, "period"
				);
			
			Cursor tempCursor = mDb.rawQuery(strSql, new String[]{String.valueOf(symbolId), String.valueOf(period)});
	
			if(tempCursor.moveToNext()) {
				nRet = (int)tempCursor.getLong(0);
			}
	
			tempCursor.close();
			
		}
		catch(Exception e)
		{
		}

		return nRet;
	}
		
	/**
	 * Returns one page of bars, newest first. A negative page_size gives an empty result and a
	 * negative page is treated as 0. For page 2 and page_size 20 the offset is 40, so rows 41 to
	 * 60 in descending time order come back; page_size 0 returns nothing.
	 */
	public Vector<LastKlinePayload> kline_getAllByType_page(String symbolId, String period, int page, int page_size)
	{
		Vector<LastKlinePayload> tempList = new Vector<LastKlinePayload>();
		if( page_size < 0 )
		{
			return tempList;
		}
		
		if( page < 0 )
		{
			page = 0;
		}
		
		int nStart = page * page_size;
		
		try
		{

			String strSql = "";
			strSql = String.format("SELECT * FROM %s WHERE %s = ? AND %s = ? ORDER by %s DESC LIMIT %d, %d"
				, DATABASE_TABLE_KLINE
				, "symbolId"
				, "period"
				, "time"
				, nStart
				, page_size
				);

			Cursor tempCursor = mDb.rawQuery(strSql, new String[]{String.valueOf(symbolId), String.valueOf(period)});

			tempList = kline_getList(tempCursor);
            
            tempCursor.close();
			
		}
		catch(Exception e)
		{
			
		}

		return tempList;

	}

	/**
	 * Creates the schema and the seed data when gjs.db does not yet exist.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper 
	{
		public DatabaseHelper(Context context) 
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Creates marketItem, then kline and its indexes, then marketItem's unique index, and
		 * finally seeds items from goods.xml. An exception is only printed, so the database keeps
		 * whatever steps completed before it.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			try 
			{
				db.execSQL(DATABASE_CREATE_TABLE_MARKETITEM);
				
				db.execSQL(DATABASE_CREATE_TABLE_KLINE);
                db.execSQL("CREATE UNIQUE INDEX unique_index on kline(symbolId, period, time);");
                db.execSQL("CREATE INDEX symbol_period on kline(symbolId, period);");
                db.execSQL("CREATE INDEX symbolId on kline(symbolId);");
                db.execSQL("CREATE INDEX time on kline(time);");
                db.execSQL("CREATE INDEX period on kline(period);");
                db.execSQL("CREATE INDEX priceHigh on kline(priceHigh);");
                db.execSQL("CREATE INDEX priceLow on kline(priceLow);");
                db.execSQL("CREATE INDEX version on kline(version);");

				
				db.execSQL(MARKET_INDEX6);
				
				// Passes db because mDb is not assigned until getWritableDatabase returns, and
				// onCreate runs inside the helper's own transaction on this handle.
				initDefaultMarket(db);
				
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

		/**
		 * Empty, so raising DATABASE_VERSION does not change existing tables.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{

		}
	}

	private final static String MARKET_INDEX6 = "CREATE UNIQUE INDEX unique_market_index on marketItem(code,exchangeShortName);";
	
    /**
     * Adds or overwrites the item keyed by code and exchange. Null items and items without a name
     * are skipped. type defaults to "2", and userId is stored only when the account uid is
     * non-empty.
     */
    public void saveMarketItem(GjsMarketItem item){
    	
    	if(null==item||null==item.getProdName()){
    		return;
    	}
    	ContentValues values=new ContentValues();
    	
    	values.put("code", item.getProdCode());
    	values.put("name", item.getProdName());
    	values.put("position", item.getPosition());
    	values.put("type", null!=item.getType()?item.getType():"2");
    	values.put("exchangeShortName", item.getExchange());

		if(!TextUtils.isEmpty(UserAccountData.mUid))values.put("userId", UserAccountData.mUid);
    	mDb.replace(DATABASE_TABLE_MARKET, null, values);
    }
    
    /* 
     * 初始化市场商品表数据
     */
    public static void initDefaultMarket(SQLiteDatabase sq){

    	// Reads the item list from the goods.xml asset through mCtx and writes each item into the
    	// given database with replace. No userId is set, so seeded rows count as unowned in
    	// listMarketByUser.
    	List<MarketItem> list = new MarketXmlHelper(mCtx).readMarketXML("goods.xml");

    	for(MarketItem item:list){
    		ContentValues values=new ContentValues();
    		values.put("code", item.getCode());
    		values.put("name", item.getName());
    		values.put("position", item.getPosition());
    		values.put("exchangeShortName", item.getExchangeShortName());
    		values.put("type", null!=item.getType()? item.getType():"2");
    		sq.replace(DATABASE_TABLE_MARKET, null, values);
    	} 
    }
    
    /**
     * Replaces every item of one exchange by deleting them and then writing the new list. A null
     * or empty list just clears that exchange. Returns 0 on success and 1 on any exception; no
     * transaction wraps these steps, so rows written before a failure stay.
     */
    public int updateAllMarketItem(List<GjsMarketItem> lists,String exchangeShortName){
    	
    	try{
    		mDb.delete(DATABASE_TABLE_MARKET, " exchangeShortName = ?  ", new String[]{exchangeShortName});
			if(lists != null && lists.size() > 0){
				for(GjsMarketItem item:lists){
					ContentValues values=new ContentValues();
					
					values.put("code", item.getProdCode());
					values.put("name", item.getProdName());
					values.put("position", item.getPosition());
					values.put("exchangeShortName", item.getExchange());
					values.put("type", null!=item.getType() ? item.getType():"2");

					mDb.replace(DATABASE_TABLE_MARKET, null, values);
					
				}
			}
    		
    	}catch (Exception e) {
		
    		return 1;
		}

		return 0;
    }
    
    /**
     * Deletes the single item that matches both code and exchange.
     */
    public void removeMarketItem(String code,String exchangeShortName){
    	mDb.delete(DATABASE_TABLE_MARKET, " code = ?  and exchangeShortName =?", new String[]{code,exchangeShortName});
    }
    
    /**
     * Counts the items with this code and exchange; the unique index keeps the result at 0 or 1.
     */
    public int queryMarketItem(String code,String exchangeShortName){
    	
    	String select_sql = String.format(" select * from %s where  code = ?  and exchangeShortName =? ",DATABASE_TABLE_MARKET);
		Cursor cursor = mDb.rawQuery(select_sql, new String[]{code,exchangeShortName});
		int count=cursor.getCount();
		cursor.close();
		return count;
    	
    }
    
    /**
     * Deletes the code under every exchange.
     */
    public  void  deleteMarketItem(String code){
    	mDb.delete(DATABASE_TABLE_MARKET,"code = ?", new String[]{code});
    }

	/**
	 * Without a login token, returns items of type 1 plus all unowned items, and UNION drops rows
	 * that match both. With a token, returns only items of the requested type. Both queries sort
	 * by keyId, then position.
	 */
	public ArrayList<GjsMarketItem> listMarketByUser(String type){

		ArrayList<GjsMarketItem> list= new ArrayList<GjsMarketItem>();
		Cursor cursor =null;
		if(TextUtils.isEmpty(UserAccountData.mToken)){
			String select_sql = String.format("select *from %s where  1 = 1 and type=1 "
					+ " UNION "
					+ " select *from %s where  1 = 1 and userId is null "
					+ "Order by  keyId,position ASC",DATABASE_TABLE_MARKET,DATABASE_TABLE_MARKET);
			cursor = mDb.rawQuery(select_sql, null);
		}else{
			String select_sql = String.format(" select *from %s where  1 = 1 and  type = ? Order by  keyId,position ASC",DATABASE_TABLE_MARKET);
			cursor = mDb.rawQuery(select_sql, new String[]{type});
		}

		if(cursor!=null&&cursor.getCount()>0){
			while (cursor.moveToNext()) {
				GjsMarketItem item = new GjsMarketItem();
				item.setProdName(cursor.getString(cursor.getColumnIndex("name")));
				item.setProdCode(cursor.getString(cursor.getColumnIndex("code")));
				item.setType(cursor.getString(cursor.getColumnIndex("type")));
				item.setExchange(cursor.getString(cursor.getColumnIndex("exchangeShortName")));
				String userId=cursor.getString(cursor.getColumnIndex("userId"));
				item.setUserId(userId);
				// Empty branch, so an item whose userId equals the current uid is left out of the
				// result.
				if(userId!=null&&userId.equals(UserAccountData.mUid)){
				}else{
					list.add(item);
				}
			}
		}
		cursor.close();
    	return list;
    }
    

    /**
     * Returns the number of marketItem rows by stepping through every one of them.
     */
    public int count(){
    	List<String> list = new ArrayList<String>();
    	
		String select_sql = String.format(" select * from %s  ",DATABASE_TABLE_MARKET);
		Cursor cursor = mDb.rawQuery(select_sql, null);
		if(cursor!=null&&cursor.getCount()>0){
			while (cursor.moveToNext()) {
					list.add("");
			}
		}
		cursor.close();
    	return list.size();
    }
   
}
