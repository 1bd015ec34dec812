/*
 * Gives JsonTable a new empty ErrorcodeEn for each JSON row it reads into the table.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.ErrorcodeEn;

/**
 * The cfg_errorcode_en table.
 */
public class ErrorcodeEnGen extends JsonTable<ErrorcodeEn> {
	@Override
	protected ErrorcodeEn newRow() {
		return new ErrorcodeEn();
	}
}
