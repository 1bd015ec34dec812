package com.calvitor.fa.application.model.config;

import com.calvitor.fa.model.config.table.Jsonable;
import com.calvitor.fa.model.config.table.gen.JsonTable;

import java.util.HashMap;

/**
 * A store of all config tables together with the data version and the apk version they were
 * saved under.
 */
public interface IPersistenceUtil {

	void save(HashMap<String, JsonTable<? extends Jsonable>> tables, int dataVersion, int apkVersion);

	/** Fills the tables from the store and returns their data version, -1 when none was read. */
	int load(HashMap<String, JsonTable<? extends Jsonable>> tables);

	int getDataVersion();

	int getApkVersion();
}
