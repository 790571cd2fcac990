package com.alnerex.animegallery.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ScoreDbHelper extends SQLiteOpenHelper {

	// Set by the constructor to the context's database folder, where SQLiteOpenHelper keeps the file.
	private static String DB_PATH;
	private static String DB_NAME = "Picdata";
	private SQLiteDatabase myScoreDataBase;
	private final Context myContext;
	/**
	 * Favorites in Pictable are keyed by savepath, while saved pictures in SavedPictable are keyed
	 * by url. No insert in this class sets id.
	 */
	String sqlCreate = "CREATE TABLE IF NOT EXISTS Pictable (id INTEGER, favorited INTEGER, saved INTEGER, savepath TEXT)";
	String sqlCreateSavedPics = "CREATE TABLE IF NOT EXISTS SavedPictable (id INTEGER, savedpic INTEGER, savepath TEXT, url TEXT)";

	public ScoreDbHelper(Context context) {

		super(context, DB_NAME, null, 1);
		myContext = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the helper itself creates the file, which happens through
		// getWritableDatabase in createDb.
		db.execSQL(sqlCreate);
		db.execSQL(sqlCreateSavedPics);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void createDb() {

		boolean exist = checkDataBase();
		if (!exist) {
			// create empty database in application package
			getWritableDatabase();
			close();
		}
	}

	// checks if there's a db in the locale
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			// database does't exist yet.
		}
		if (checkDB != null) {

			checkDB.close();
		}
		return checkDB != null ? true : false;
	}

	// opens the database
	public void openDataBase() throws SQLException {
		// Open the database
		String myPath = DB_PATH + DB_NAME;
		myScoreDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);
		myScoreDataBase.execSQL(sqlCreate);
		myScoreDataBase.execSQL(sqlCreateSavedPics);
	}

	@Override
	public synchronized void close() {
		if (myScoreDataBase != null) {
			myScoreDataBase.close();
		}
		super.close();
	}

	// Checks if a picture is in the saved list
	public boolean getSavedData(String url) {
		// This read has a side effect. A url not yet present gets a new row with savedpic 0, and
		// the method returns false for it.
		myScoreDataBase.beginTransaction();
		try {
			// create table schema
			String sql = "CREATE TABLE IF NOT EXISTS SavedPictable (id INTEGER, savedpic INTEGER, savepath TEXT, url TEXT)";
			myScoreDataBase.execSQL(sql);
			myScoreDataBase.setTransactionSuccessful();

		} finally {
			myScoreDataBase.endTransaction();
		}
		// get quantity of intances of the url in the scoredb
		String testSql = "select * from SavedPictable where url= ?";
		Cursor testcursor = myScoreDataBase.rawQuery(testSql, new String[] { url });
		int quantity = testcursor.getCount();
		testcursor.close();
		// if there's less than one instance just create a new note
		if (quantity < 1) {
			String sql = "INSERT INTO SavedPictable (url, savedpic) VALUES (?, 0)";
			myScoreDataBase.beginTransaction();
			try {
				myScoreDataBase.execSQL(sql, new Object[] { url });
				myScoreDataBase.setTransactionSuccessful();
			} finally {
				myScoreDataBase.endTransaction();
			}
		} else {
			// else retrieve the saved status
			myScoreDataBase.beginTransaction();
			int saved;
			try {
				String sql = "SELECT savedpic FROM SavedPictable where url = ?";
				Cursor cursor = myScoreDataBase.rawQuery(sql, new String[] { url });
				// If a url has duplicate rows, the value from the first row is used.
				cursor.moveToFirst();
				saved = cursor.getInt(0);
				cursor.close();
			} finally {
				myScoreDataBase.endTransaction();
			}
			// return saved status
			if (saved == 0) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	// checks if a picture is in the favorite list
	public boolean getPicData(String path) {
		// Same pattern as getSavedData, but keyed by savepath. Unknown paths get a row with
		// favorited 0 and return false.
		myScoreDataBase.beginTransaction();
		try {
			// create table schema
			String sql = "CREATE TABLE IF NOT EXISTS Pictable (id INTEGER, favorited INTEGER, saved INTEGER, savepath TEXT)";
			myScoreDataBase.execSQL(sql);
			myScoreDataBase.setTransactionSuccessful();

		} finally {
			myScoreDataBase.endTransaction();
		}
		// get quantity of intances of the path in the scoredb
		String testSql = "select * from Pictable where savepath= ?";
		Cursor testcursor = myScoreDataBase.rawQuery(testSql, new String[] { path });
		int quantity = testcursor.getCount();
		testcursor.close();
		// if there's less than one instance just create a new note
		if (quantity < 1) {
			String sql = "INSERT INTO Pictable (savepath, favorited) VALUES (?, 0)";
			myScoreDataBase.beginTransaction();
			try {
				myScoreDataBase.execSQL(sql, new Object[] { path });
				myScoreDataBase.setTransactionSuccessful();
			} finally {
				myScoreDataBase.endTransaction();
			}
		} else {
			// else retrieve the favorite status
			myScoreDataBase.beginTransaction();
			int favorited;
			try {
				String sql = "SELECT favorited FROM Pictable where savepath = ?";
				Cursor cursor = myScoreDataBase.rawQuery(sql, new String[] { path });
				cursor.moveToFirst();
				favorited = cursor.getInt(0);
				cursor.close();
			} finally {
				myScoreDataBase.endTransaction();
			}
			// return favorite status
			if (favorited == 0) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	// saves the saved status of the picture
	public void setSavedData(String internalpath, int saved, String url) {
		String sql, updateSql, testSql;
		// saved is an int, so concatenating it places only a number into the SQL.
		updateSql = "UPDATE SavedPictable SET savedpic = " + saved
				+ ", savepath = ? WHERE url = ?";
		testSql = "select * from SavedPictable where url= ?";
		Cursor testcursor = myScoreDataBase.rawQuery(testSql, new String[] { url });
		int quantity = testcursor.getCount();
		testcursor.close();
		// if there's no instance, just create a new entry
		if (quantity < 1) {
			sql = "INSERT INTO SavedPictable (savepath, savedpic, url) VALUES ( ?, "
					+ saved + ", ?)";
			myScoreDataBase.beginTransaction();
			try {
				myScoreDataBase.execSQL(sql, new Object[] { internalpath, url });
				myScoreDataBase.setTransactionSuccessful();
			} finally {
				myScoreDataBase.endTransaction();
			}
		} else {
			// else just update the status
			myScoreDataBase.beginTransaction();
			try {
				myScoreDataBase.execSQL(updateSql, new Object[] { internalpath, url });
				myScoreDataBase.setTransactionSuccessful();
			} finally {
				myScoreDataBase.endTransaction();
			}
		}
	}

	// saves the favorite status of the picture
	public void setPicData(String path, int fav) {
		String sql, updateSql, testSql;
		// Here both the existence test and the update match on savepath, so the row created by
		// getPicData is the one updated.
		updateSql = "UPDATE Pictable SET favorited = " + fav
				+ " WHERE savepath = ?";
		testSql = "select * from Pictable where savepath= ?";
		Cursor testcursor = myScoreDataBase.rawQuery(testSql, new String[] { path });
		int quantity = testcursor.getCount();
		testcursor.close();
		// if there's no instance, just create a new entry
		if (quantity < 1) {
			sql = "INSERT INTO Pictable (savepath, favorited) VALUES ( ?, "
					+ fav + ")";
			myScoreDataBase.beginTransaction();
			try {
				myScoreDataBase.execSQL(sql, new Object[] { path });
				myScoreDataBase.setTransactionSuccessful();
			} finally {
				myScoreDataBase.endTransaction();
			}
		} else {
			// else just update the status
			myScoreDataBase.beginTransaction();
			try {
				myScoreDataBase.execSQL(updateSql, new Object[] { path });
				myScoreDataBase.setTransactionSuccessful();
			} finally {
				myScoreDataBase.endTransaction();
			}
		}
	}

	// Returns the favorite pictures list
	public String[] favList() {
		String[] favorites;
		// Only favorited equal to exactly 1 is listed, while getPicData treats any nonzero value
		// as a favorite.
		String query = "select savepath from Pictable where favorited= 1";
		myScoreDataBase.beginTransaction();
		try {
			myScoreDataBase.execSQL(sqlCreate);
			Cursor cursor = myScoreDataBase.rawQuery(query, null);
			// When there are no rows, this yields a zero-length array. rowsnumber matches the
			// number of rows, so the loop never reads past the last one.
			cursor.moveToFirst();
			int rowsnumber = cursor.getCount();
			favorites = new String[rowsnumber];
			for (int x = 0; x < rowsnumber; x++) {
				favorites[x] = cursor.getString(0);
				cursor.moveToNext();
			}
			cursor.close();
			return favorites;
		} catch (SQLiteException sqlexcep) {
			sqlexcep.printStackTrace();
			Log.e("SQL_Excep", sqlexcep.toString());
			return null;
		} finally {
			myScoreDataBase.endTransaction();
		}
	}

	// Returns the saved pictures list
	public String[] savedList() {
		String[] savedPaths;
		// Only savedpic equal to exactly 1 is listed.
		String query = "select savepath from SavedPictable where savedpic= 1";
		myScoreDataBase.beginTransaction();
		try {
			Cursor cursor = myScoreDataBase.rawQuery(query, null);
			cursor.moveToFirst();
			int rowsnumber = cursor.getCount();
			savedPaths = new String[rowsnumber];
			for (int x = 0; x < rowsnumber; x++) {
				savedPaths[x] = cursor.getString(0);
				cursor.moveToNext();
			}
			cursor.close();
			return savedPaths;
		} finally {
			myScoreDataBase.endTransaction();
		}
	}

	public void deleteScoretable() {
		// DROP without IF EXISTS throws if Pictable is absent. The drop also runs outside the
		// transaction that recreates the empty table.
		myScoreDataBase.execSQL("DROP TABLE Pictable");
		myScoreDataBase.beginTransaction();
		try {
			String sql = "CREATE TABLE IF NOT EXISTS Pictable (id INTEGER, favorited INTEGER, saved INTEGER, savepath TEXT)";
			myScoreDataBase.execSQL(sql);
			myScoreDataBase.setTransactionSuccessful();
		} finally {
			myScoreDataBase.endTransaction();
		}
	}
}
