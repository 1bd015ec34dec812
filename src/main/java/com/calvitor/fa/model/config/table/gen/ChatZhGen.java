/*
 * Gives JsonTable a new empty ChatZh for each JSON row it reads.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.ChatZh;

/**
 * The cfg_chat_zh table.
 */
public class ChatZhGen extends JsonTable<ChatZh> {
	@Override
	protected ChatZh newRow() {
		return new ChatZh();
	}
}
