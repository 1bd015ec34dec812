/*
 * Gives JsonTable a new empty Target for each JSON row it reads.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.Target;

/**
 * The cfg_target table.
 */
public class TargetGen extends JsonTable<Target> {
	@Override
	protected Target newRow() {
		return new Target();
	}
}
