/*
 * Installs a map SQLite database by copying a file from the map data directory into a local
 * database directory. It then opens that database and builds the feature and subtype DAOs on it.
 * Callers run installDatabase before openDatabase, and the constructor takes the directory from
 * the context and creates it if missing. onCreate and onUpgrade do nothing, so the schema comes
 * only from the copied file.
 */
package com.alsadex.modules.maphdm.map.database;

import android.content.Context;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.alsadex.modules.maphdm.map.MapDataFiles;
import com.alsadex.modules.maphdm.map.database.dao.FeatureDao;
import com.alsadex.modules.maphdm.map.database.dao.SubtypeDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MapDatabaseHelper extends SQLiteOpenHelper {

	private static String databaseDir = "/data/data/com.hdm_i.dm.android.mapcore.demo.deep_map_demo/databases/";

	private static String databaseName = "mapdata.sqlite3";

	private SQLiteDatabase database;
	private final Context context;

	public FeatureDao featureDao;
	public SubtypeDao subtypeDao;

	public MapDatabaseHelper(Context context, String databaseName) {
		super(context, databaseName, null, 1);
		this.context = context;
		this.databaseName = databaseName;

		if (this.context != null) {
			// databaseDir and databaseName are static, so the values set by the last constructed
			// helper apply to every instance.
			databaseDir = MapDataFiles.getDirectoryPath(context) + File.separator;
			File dbPath = new File(databaseDir);
			if (!dbPath.exists()) {
				dbPath.mkdirs();
			}
		}
	}

	public void installDatabase() throws IOException {
		// If a database already opens at the target path, every file in the directory is deleted
		// before copying.
		if (databaseExists()) {
			File dbFile = new File(databaseDir);
			if (dbFile.isDirectory()) {
				String[] children = dbFile.list();
				for (int i = 0; i < children.length; i++) {
					new File(dbFile, children[i]).delete();
				}
			}
		}
		getReadableDatabase();
		copyDatabaseFile();
	}

	private void copyDatabaseFile() throws IOException {
		File sceneFile = new File(MapDataFiles.getFilePath(this.context, this.databaseName));
		InputStream assetZip = new FileInputStream(sceneFile);
		String destinationFile = databaseDir + databaseName;
		OutputStream dbFileStream = new FileOutputStream(destinationFile);

		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1024-byte chunks until read reports end of file; the output file is replaced,
		// not appended to.
		while ((length = assetZip.read(buffer)) > 0) {
			dbFileStream.write(buffer, 0, length);
		}

		// closing streams
		dbFileStream.flush();
		dbFileStream.close();
		assetZip.close();
	}

	private boolean databaseExists() {
		SQLiteDatabase checkDB = null;

		try {
			String myPath = databaseDir + databaseName;
			// Any failure to open counts as absent, and a handle that does open is closed at once,
			// so this call only probes.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteCantOpenDatabaseException e) {
			// database does't exist yet.
		} catch (SQLiteException e) {
			// database does't exist yet.
		}

		if (checkDB != null) {
			checkDB.close();
		}

		return checkDB == null ? false : true;
	}

	public void openDatabase() {
		String myPath = databaseDir + databaseName;
		// Opened read-write directly rather than through the helper; close below shuts it.
		database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		this.featureDao = new FeatureDao(database, context);
		this.subtypeDao = new SubtypeDao(database, context);
	}

	@Override
	public synchronized void close() {
		if (database != null)
			database.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
