/*
 * Persists config tables as one compressed JSON file and reads a bundled preload copy back. save
 * gathers each table's toJsonWeb output into one object keyed by table name, encodes the text with
 * StringCompresser and writes it to an external file named after the data version. load reads the
 * preload file, decodes it and hands each named section to the matching table's fromJsonWeb. It
 * returns PRELOAD_VERSION on success and INIT_VERSION on any failure.
 */
package com.calvitor.fa.application.model.config;

import android.util.Log;

import com.calvitor.fa.application.download.IOUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.file.FileManager;
import com.calvitor.fa.model.config.table.Jsonable;
import com.calvitor.fa.model.config.table.gen.JsonTable;

import java.io.CharArrayWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class FilePersistenceUtil implements IPersistenceUtil {
	/**
	 * Returned by load when the preload file cannot be read, decoded or applied.
	 */
	public static final int INIT_VERSION = -1;
	public static final int PRELOAD_VERSION = 123;

	private static FilePersistenceUtil INSTANCE = new FilePersistenceUtil();

	public static FilePersistenceUtil getInstance() {
		return INSTANCE;
	}

	public void save(HashMap<String, JsonTable<? extends Jsonable>> tables,
			int dataVersion, int apkVersion) {
		Log.e("ConfigManager", "Save config:");

		JSONObject data = new JSONObject();

		try {
			Iterator<String> tableKeys = tables.keySet().iterator();
			while (tableKeys.hasNext()) {
				String tableKey = tableKeys.next();
				JsonTable<? extends Jsonable> table = tables.get(tableKey);

				JSONObject obj = table.toJsonWeb();
				data.put(tableKey, obj);
			}

		} catch (Exception e) {
			// Any serialization failure is rethrown unchecked before the file is opened, so no
			// file is written for a partial set of tables.
			throw new RuntimeException(e);
		}

		String content;
		try {
			content = StringCompresser.encode(data.toString());
		} catch (IOException e1) {
			throw new RuntimeException(e1);
		}

		try {

			// The file name carries the data version: dataVersion 7 writes to config7 in external
			// storage.
			FileHandle file = HUB.fileManager.FileHandle("config"
					+ dataVersion, FileManager.FileType.External);
			FileOutputStream fos = new FileOutputStream(file.getFile());
			PrintWriter pw = new PrintWriter(fos);

			Log.e("ConfigManager", "Save file to: " + file);
			pw.print(content);
			pw.flush();
			pw.close();
			// PrintWriter swallows IOExceptions, so checkError is the only place a failed write or
			// close shows up.
			if (pw.checkError()) {
				throw new RuntimeException("Failed to write config file: " + file);
			}
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}

	}

	public int load(HashMap<String, JsonTable<? extends Jsonable>> tables) {

		Log.e("configManger", "read preload config.");

		InputStreamReader reader = null;
		try {
			FileHandle file = HUB.fileManager.FileHandle("config/"
					+ "config123");
			reader = new InputStreamReader(file.read());
			// The whole file is read into memory in 4096-char chunks before decoding, since the
			// decoder takes one complete string.
			CharArrayWriter caw = new CharArrayWriter(1024 * 1024);
			char[] cbuf = new char[4096];
			for (int read = reader.read(cbuf); read != -1; read = reader
					.read(cbuf)) {
				caw.write(cbuf, 0, read);
			}

			String compressData = caw.toString();
			String contant = StringCompresser.decode(compressData);

			JSONObject data = new JSONObject(contant);
			Iterator<?> iter = data.keys();

			while (iter.hasNext()) {
				String key = (String) iter.next();

				JSONObject jsonTable = data.getJSONObject(key);

				JsonTable<? extends Jsonable> table = tables.get(key);

				// A section with no matching table gives a null table here. The resulting
				// exception lands in the catch and load returns INIT_VERSION, with earlier
				// sections already applied.
				table.fromJsonWeb(jsonTable.toString());
			}

			return PRELOAD_VERSION;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			IOUtil.closeQuiet(reader);
		}
		return INIT_VERSION;
	}

	@Override
	public int getDataVersion() {
		return PRELOAD_VERSION;
	}

	@Override
	public int getApkVersion() {
		return 0;
	}

}
