/*
 * Gives JsonTable a new empty ErrorcodeZh for each JSON row it reads into the table.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.ErrorcodeZh;

/**
 * The cfg_errorcode_zh table.
 */
public class ErrorcodeZhGen extends JsonTable<ErrorcodeZh> {
	@Override
	protected ErrorcodeZh newRow() {
		return new ErrorcodeZh();
	}
}
