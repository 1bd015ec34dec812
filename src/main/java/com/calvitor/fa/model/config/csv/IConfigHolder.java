package com.calvitor.fa.model.config.csv;

import java.util.Map;

/**
 * Source of config table rows for the battle model.
 */
public interface IConfigHolder {
	/**
	 * The row of the named table (e.g. "cfg_weapons") with the given key (an Integer, or a String
	 * such as "7_1"), as column name to value; values are Numbers or decimal Strings.
	 */
	Map<String, Object> getConfigByKey(String tableName, Object key);
}
