/*
 * Defines the SQLite schema of the bookshelf table and turns one query row into a DShelf object.
 * CREATE_TABLE and DROP_TABLE hold the statements that build and remove the table. TABLE_COLUMNS
 * is the projection a query should ask for. parseCursor looks up every column by name, so the
 * column order in the cursor does not matter.
 */
package com.mirotro.framework.data.table;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.mirotro.framework.data.model.DShelf;

/**
 * Implementing BaseColumns brings in _ID, which the schema makes the autoincrement primary key and
 * parseCursor reads back as DShelf.id.
 */
public class ShelfTable implements BaseColumns{

	public static final String TAG = "ShelfTable";
	
	public static final String TABLE_NAME = "shelf";				//表名称
	
	/**
	 * The schema declares path and name not null, so an insert that leaves either one out is
	 * rejected by SQLite.
	 */
	public static final String FIELD_SHELF_PATH = "path";					//本地文件路径
	public static final String FIELD_SHELF_NAME = "name";					//书名
    public static final String FIELD_SHELF_IMAGE = "image";					//封面图片
    public static final String FIELD_SHELF_AUTHOR = "author";				//作者
    /**
     * Progress is stored as text and read back with getString, so any number format is kept
     * exactly as it was written.
     */
    public static final String FIELD_SHELF_PERCENT = "percent";				//阅读进度百分比
    public static final String FIELD_SHELF_STARTPOINT = "startpoint";		//阅读起始点
    /**
     * When an insert gives no encoding, the schema fills in 'GBK'; the download manager also sets
     * that value explicitly.
     */
    public static final String FIELD_SHELF_ENCODING = "encoding";			//编码格式
    public static final String FIELD_SHELF_TYPE = "type";					//书籍分类 = 0 电子书默认	
    public static final String FIELD_SHELF_LENGTH = "length";				//文件大小
    public static final String FIELD_SHELF_READTIME = "readtime";			//阅读时间
		
		
	/**
	 * Every column that parseCursor reads, so a cursor queried with these columns can be parsed.
	 */
	public final static String[] TABLE_COLUMNS = new String[] {
	    BaseColumns._ID,
	    FIELD_SHELF_PATH,
	    FIELD_SHELF_NAME,
	    FIELD_SHELF_IMAGE,
	    FIELD_SHELF_AUTHOR,
	    FIELD_SHELF_PERCENT,
	    FIELD_SHELF_STARTPOINT,
	    FIELD_SHELF_ENCODING,
	    FIELD_SHELF_TYPE,
	    FIELD_SHELF_LENGTH,
	    FIELD_SHELF_READTIME
	};	
	
	//此处构造表sql语句
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME 
			+ " (" 
			+ _ID + " integer primary key  autoincrement, "
			+ FIELD_SHELF_PATH + " text not null,"
		    + FIELD_SHELF_NAME + " text  not  null,"
		    + FIELD_SHELF_IMAGE + " text ,"
		    + FIELD_SHELF_AUTHOR + " text ,"
		    + FIELD_SHELF_PERCENT + " text ,"
		    + FIELD_SHELF_STARTPOINT + " long default 0  ,"
		    + FIELD_SHELF_ENCODING + " text default 'GBK' ,"
		    + FIELD_SHELF_TYPE + " int   default 0 , "
		    + FIELD_SHELF_LENGTH + " long default 0, "
		    + FIELD_SHELF_READTIME + " long default 0)";
	
	//删除表格的sql语句
	public static final String DROP_TABLE = "DROP TABLE " + TABLE_NAME;
	
	/**
	 * The cursor must already be moved onto a row, and it must contain every name in
	 * TABLE_COLUMNS, because getColumnIndex returns -1 for a column the query left out. Nullable
	 * text columns such as image or author can come back as null.
	 */
	public static DShelf parseCursor(Cursor mCursor) {
		DShelf shelf = new DShelf();
		
		shelf.id = mCursor.getInt(mCursor.getColumnIndex(_ID));					
		shelf.path = mCursor.getString(mCursor.getColumnIndex(FIELD_SHELF_PATH));
		shelf.name = mCursor.getString(mCursor.getColumnIndex(FIELD_SHELF_NAME));
		shelf.image = mCursor.getString(mCursor.getColumnIndex(FIELD_SHELF_IMAGE));
		shelf.author = mCursor.getString(mCursor.getColumnIndex(FIELD_SHELF_AUTHOR));
		shelf.percent = mCursor.getString(mCursor.getColumnIndex(FIELD_SHELF_PERCENT));
		shelf.startpoint = mCursor.getLong(mCursor.getColumnIndex(FIELD_SHELF_STARTPOINT));
		shelf.encoding = mCursor.getString(mCursor.getColumnIndex(FIELD_SHELF_ENCODING));
		shelf.type = mCursor.getInt(mCursor.getColumnIndex(FIELD_SHELF_TYPE));
		shelf.length = mCursor.getLong(mCursor.getColumnIndex(FIELD_SHELF_LENGTH));
		shelf.readtime = mCursor.getLong(mCursor.getColumnIndex(FIELD_SHELF_READTIME));
		
		return shelf;		 
	}
	
}
