package com.alnerex.animegallery.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.alnerex.animegallery.models.PictureData;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {

	// Set by the constructor to the context's database folder, where SQLiteOpenHelper keeps the file.
	private static String DB_PATH;
	private static String DB_NAME = "AGDb.ydb";
	private SQLiteDatabase myDataBase;
	private final Context myContext;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DataBaseHelper(Context context) {

		// onCreate and onUpgrade are empty, so the gallery schema and rows come only from the
		// bundled asset that copyDataBase writes over this file.
		super(context, DB_NAME, null, 1);
		myContext = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDatabase() throws IOException {
		// Both branches do the same thing, so every call replaces the on-disk file with the asset.
		// Opening it first makes the helper create the databases directory and file, so
		// FileOutputStream can open that path.
		boolean dbExist = checkDataBase();
		if (dbExist) {
			// overwrite the existing database with the bundled copy
			this.getReadableDatabase();
			this.close();
			try {
				this.close();
				copyDataBase();
			} catch (IOException e) {
				// The IOException becomes an Error, which is unchecked, so callers catching
				// IOException will not see it.
				throw new Error("error copying database");
			}
		} else {
			// create empty database in application package
			this.getReadableDatabase();
			this.close();
			try {
				this.close();
				copyDataBase();
			} catch (IOException e) {
				throw new Error("error copying database");
			}
		}
	}

	/**
	 * Check if the database already exist.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			// database does't exist yet.
		}
		if (checkDB != null) {
			checkDB.close();
		}
		// Any SQLiteException, whether from a missing file or one that cannot be opened
		// read-write, counts as "does not exist".
		return checkDB != null ? true : false;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring bytestream.
	 * */
	private void copyDataBase() throws IOException {
		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);
		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;
		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[4096];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	public void openDataBase() throws SQLException {
		// Open the database
		String myPath = DB_PATH + DB_NAME;
		// This must run before any query method, since they all use myDataBase.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public synchronized void close() {
		if (myDataBase != null) {
			myDataBase.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// Return all rows in random order
	public Cursor getAll() {
		String query = "SELECT * FROM gallery ORDER BY random()";
		return myDataBase.rawQuery(query, null);
	}
	
	// Return a 100 items random list
	public List<PictureData> get100random(){
		String query = "SELECT * FROM gallery ORDER BY random() LIMIT 100";
		String picurl;
		String tags;
		PictureData picData;
		List<PictureData> PictureDataList = new ArrayList<PictureData>();
		Cursor dataCursor = myDataBase.rawQuery(query, null);
		// Column 0 is read as url and column 1 as tags, so these loops depend on the column order
		// of the gallery table under SELECT *.
		for (dataCursor.moveToFirst(); !dataCursor.isAfterLast(); dataCursor.moveToNext()) {
			picData = new PictureData();
			tags = dataCursor.getString(1);
			picurl = dataCursor.getString(0);
			picData.setTags(tags);
			picData.setUrl(picurl);
			PictureDataList.add(picData);
		}
		dataCursor.close();
		return PictureDataList;
	}
	
	//Return a favorites list
	public List<PictureData> getFavorited(String[] favs) {
		// Adds one placeholder per favs entry. For 3 entries the clause is " url = ? OR  url = ?
		// OR  url = ?". A null or empty favs returns null, not an empty list.
		String query = "Select * from gallery where";
		String picurl;
		String tags;
		PictureData picData;
		List<PictureData> PictureDataList = new ArrayList<PictureData>();
		if (favs == null){
			PictureDataList = null;
		} else {
			if (favs.length == 1) {
				query = query + " url = ?";
			}
			if (favs.length > 1) {
				for (int x = 0; x < favs.length; x++) {
					if (x == favs.length - 1) {
						query = query + " url = ?";
					} else {
						query = query + " url = ? OR ";
					}
				}
			}
			if (favs.length == 0) {
				PictureDataList=null;
			} else {
				Cursor cursorToQuery = myDataBase.rawQuery(query, favs);
				for (cursorToQuery.moveToFirst(); !cursorToQuery.isAfterLast(); cursorToQuery.moveToNext()) {
					picData = new PictureData();
					tags = cursorToQuery.getString(1);
					picurl = cursorToQuery.getString(0);
					picData.setTags(tags);
					picData.setUrl(picurl);
					PictureDataList.add(picData);
				}
				cursorToQuery.close();
			}
		}
		return PictureDataList;
	}

	// Searchtags returns a cursor with the pictures that match the keywords
	public Cursor getByTag(String tag) {
		// Joins two-word tags to their stored underscore form before splitting on spaces. For
		// example, "long hair blue eyes" becomes ["long_hair", "blue_eyes"]. This runs before
		// lowercasing, so only lowercase " hair" and " eye" are replaced.
		tag = tag.replace(" hair", "_hair");
		tag = tag.replace(" eye", "_eye");
		String[] tags = tag.toLowerCase().trim().split(" ");
		int tagsquantity = tags.length;
		String query = "Select * from gallery where tags like ";

		if (tagsquantity > 1) {
			// Each term must appear somewhere in tags, combined with AND. sqlEscapeString quotes
			// each term, including any embedded quotes. The single-term branch uses tag without
			// lowercasing or trimming; SQLite LIKE ignores ASCII case.
			query = query + DatabaseUtils.sqlEscapeString("%" + tags[0] + "%") + " ";
			for (int x = 1; x < tagsquantity; x++) {
				query = query + "and tags like " + DatabaseUtils.sqlEscapeString("%" + tags[x] + "%") + " ";
			}
		} else {
			query = query + DatabaseUtils.sqlEscapeString("%" + tag + "%");
		}
		query = query + "order by _id DESC";
		Cursor cursor = myDataBase.rawQuery(query, null);
		// getCount() runs the query now and fills the cursor window, so SQL errors surface here
		// instead of on the caller's first move.
		cursor.getCount();
		return cursor;
	}

	// Return the newest cursor set
	public Cursor getNews(int minId) {
		String query = "Select * from gallery where _id > ";
		// Returns only rows with _id strictly greater than minId, newest first.
		query = query + String.valueOf(minId) + " order by _id DESC";
		return myDataBase.rawQuery(query, null);
	}
	
	// Return the newest list set
	public List<PictureData> getNewestList(int minId){
		List<PictureData> PictureDataList = new ArrayList<PictureData>();
		Cursor dataCursor;
		dataCursor = getNews(minId);
		String tags;
		String picurl;
		PictureData picData;
		
		for (dataCursor.moveToFirst(); !dataCursor.isAfterLast(); dataCursor.moveToNext()) {
			picData = new PictureData();
			tags = dataCursor.getString(1);
			picurl = dataCursor.getString(0);
			picData.setTags(tags);
			picData.setUrl(picurl);

			PictureDataList.add(picData);

		}
		dataCursor.close();
		return PictureDataList;
	}

	// Return the list to the engine adapter
	public List<PictureData> getPictureList(String tag) {
		Cursor dataCursor;
		List<PictureData> PictureDataList;
		if (tag.equals("random")) {
			PictureDataList = get100random();
		} else {
			PictureDataList = new ArrayList<PictureData>();
			dataCursor = getByTag(tag);
			String tags;
			String picurl;
			PictureData picData;

			for (dataCursor.moveToFirst(); !dataCursor.isAfterLast(); dataCursor.moveToNext()) {
				picData = new PictureData();
				tags = dataCursor.getString(1);
				picurl = dataCursor.getString(0);
				picData.setTags(tags);
				picData.setUrl(picurl);

				PictureDataList.add(picData);
			}
			dataCursor.close();
		}
		return PictureDataList;
	}
	
	public String getTags(String url) {
		String query = "SELECT tags FROM gallery WHERE url = ?";
		Cursor cursor = myDataBase.rawQuery(query, new String[] { url });
		cursor.moveToFirst();
		String result = cursor.getString(0);
		cursor.close();
		return result;
	}
}
