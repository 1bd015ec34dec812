/*
 * Gives JsonTable a new empty ResourceUrl for each JSON row it reads into the table.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.ResourceUrl;

/**
 * The cfg_resource_url table.
 */
public class ResourceUrlGen extends JsonTable<ResourceUrl> {
	@Override
	protected ResourceUrl newRow() {
		return new ResourceUrl();
	}
}
