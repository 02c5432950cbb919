/*
 * Opens the app's SQLite file at schema version 4, creating nine tables on a fresh install. On an
 * upgrade from stored version 1, 2 or 3 it adds the plugin table and the shelf readtime column. It
 * then starts a task that reads every shelf row and registers each file in the reader's book
 * library, opening that library first if it is not open yet.
 */
package com.mirotro.framework.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mirotro.android.reader.library.SQLiteBooksDatabase;
import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.manager.DShelfManager;
import com.mirotro.framework.data.model.DShelf;
import com.mirotro.framework.task.GenericTask;
import com.mirotro.framework.task.TaskParams;
import com.mirotro.framework.task.TaskResult;
import com.mirotro.reader.library.Book;
import com.mirotro.zlibrary.core.filesystem.ZLFile;

import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {

	private Context mContext;
	private static final String TAG = DataBaseHelper.class.getSimpleName();
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing files; onUpgrade also writes
	 * this value back with setVersion.
	 */
	private static final int DATABASE_VERSION = 4;
	private static final String DATABASE_NAME = "xiaoshuo.db";

	public DataBaseHelper(Context context) {
		this(context, DATABASE_NAME, DATABASE_VERSION);
	}

	public DataBaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public DataBaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createAllTables(db);
		
	}
	
	 /**
	  * Runs only when the file is first created; existing installs get new tables only through an
	  * upgrade step, as plugin and readtime do in upDateDB3.
	  */
	 private static void createAllTables(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE album (_id integer primary key  autoincrement, albumid int not null,total int not null,imgurl text not null,name text not  null)");
			db.execSQL("CREATE TABLE ad (_id integer primary key  autoincrement, albumid int not null,imgurl text not null,name text not null)");
			db.execSQL("CREATE TABLE hotauthor (_id integer primary key  autoincrement, name text not null)");
			db.execSQL("CREATE TABLE hotbooks (_id integer primary key  autoincrement, bookid int not null,name  text not null)");
			// Shelf rows default to GBK encoding and zero offsets, lengths and read time when
			// those columns are omitted on insert.
			db.execSQL("CREATE TABLE shelf (_id integer primary key  autoincrement, path text not null,name text  not  null,image text ,author text ,percent text ,startpoint long default 0  ,encoding text default 'GBK' ,type int   default 0 , length long default 0, readtime long default 0)");
			db.execSQL("CREATE TABLE download (_id integer primary key  autoincrement, res_url text ,res_name text  ,res_save_path text ,res_length long default 0,res_download_len long default 0,res_status int default 0 ,res_err_code int   default 0 ,res_author text  , res_image text ,res_bookid int ,res_downid int )");
			db.execSQL("CREATE TABLE chapter (_id integer primary key  autoincrement, shelf_id int not null,file_path text ,chapter_name text ,start_point long default 0  ,start_percent text )");
			db.execSQL("CREATE TABLE bookmark (_id integer primary key  autoincrement, shelfid int not null,name text  not  null,startposition  long not null  ,percent text ,createdate text )");
			db.execSQL("CREATE TABLE plugin (_id integer primary key  autoincrement, plugin_type int default 0,plugin_name text  ,plugin_version int default 1 ,plugin_info text ,plugin_size text ,plugin_icon text  ,plugin_image text  ,plugin_down_url text ,plugin_down_status int   default 0 , plugin_down_path text )");
	 }
	 
	 
	 @Override
	public synchronized void close() {
		super.close();
	}
	
	

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		try {
			// Branches on the version stored in the file rather than on oldVersion; 1, 2 and 3 all
			// run the same step, and any other value goes straight to setVersion.
			switch (db.getVersion()) {
			case 1:
				upDateDB3(db);
				break;
				
			case 2:
				
				upDateDB3(db);
				break;
			case 3:
				upDateDB3(db);
				break;
			}

			// Skipped when any statement above throws; the SQLException is only logged, so
			// onUpgrade still returns normally.
			db.setVersion(DATABASE_VERSION);
		} catch (SQLException e) {
			Log.e(TAG, "resetAllTables ERROR!");
		}

	}
	
	
	//添加插件表和阅读时间列，并把书架中的书同步到书库
	public void upDateDB3(SQLiteDatabase db){
		// IF NOT EXISTS lets this run on a file that already has a plugin table; the ALTER below
		// has no such guard and throws SQLException if shelf already holds readtime, which
		// onUpgrade catches.
		db.execSQL("CREATE TABLE IF NOT EXISTS plugin (_id integer primary key  autoincrement, plugin_type int default 0,plugin_name text  ,plugin_version int default 1 ,plugin_info text ,plugin_size text ,plugin_icon text  ,plugin_image text  ,plugin_down_url text ,plugin_down_status int   default 0 , plugin_down_path text )");
		db.execSQL("ALTER TABLE shelf ADD COLUMN readtime long default 0");
		
		// Adding shelf books to the library is handed to UpdateBooksTask rather than done inside
		// the schema change.
		UpdateBooksTask task=new UpdateBooksTask();
		task.execute();
		
	}
	
	
	//自动把书架中添加到数据库中
	public class UpdateBooksTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			if (SQLiteBooksDatabase.Instance() == null) {
				new SQLiteBooksDatabase(CoreApplication.mContext, "READER");
			}

			DShelfManager manager = new DShelfManager();
			List<DShelf> models = manager.getShelfBooks();

			for (DShelf model : models) {
				createBookForFile(model.path);
			}
			return null;
		}
	}
	
	
	/**
	 * Resolves the path to a ZLFile and inserts the Book for it; if the file is no book itself but
	 * an archive, only the first entry that yields a Book is inserted. A null file, or an archive
	 * with no such entry, adds nothing.
	 */
	public void createBookForFile(String path) {
		final ZLFile file = ZLFile.createFileByPath(path);
		if (SQLiteBooksDatabase.Instance() == null) {
			new SQLiteBooksDatabase(CoreApplication.mContext, "READER");
		}

		if (file != null) {
			final Book book = Book.getByFile(file);
			if (book != null) {
				book.insertIntoBookList();
			} else if (file.isArchive()) {
				for (ZLFile entry : file.children()) {
					final Book archiveBook = Book.getByFile(entry);
					if (archiveBook != null) {
						archiveBook.insertIntoBookList();
						// Stops after the first match, so an archive with several books adds only
						// one of them.
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Drops the same nine tables createAllTables makes; without IF EXISTS each statement throws if
	 * its table is absent.
	 */
	@SuppressWarnings("unused")
	private void dropAllTables(SQLiteDatabase db) {
		
		db.execSQL("DROP TABLE album");
		db.execSQL("DROP TABLE ad");
		db.execSQL("DROP TABLE hotauthor");
		db.execSQL("DROP TABLE hotbooks");
		db.execSQL("DROP TABLE shelf");
		db.execSQL("DROP TABLE download");
		db.execSQL("DROP TABLE chapter");
		db.execSQL("DROP TABLE bookmark");
		db.execSQL("DROP TABLE plugin");
		
	}
	public void clearData(SQLiteDatabase db) {
	}
}
