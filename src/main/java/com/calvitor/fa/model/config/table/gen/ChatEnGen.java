/*
 * Gives JsonTable a new empty ChatEn for each JSON row it reads.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.ChatEn;

/**
 * The cfg_chat_en table.
 */
public class ChatEnGen extends JsonTable<ChatEn> {
	@Override
	protected ChatEn newRow() {
		return new ChatEn();
	}
}
