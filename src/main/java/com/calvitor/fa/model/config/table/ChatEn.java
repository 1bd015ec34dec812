/*
 * Subclass of Chat with no members of its own, so it reads and writes JSON exactly as Chat does.
 */
package com.calvitor.fa.model.config.table;

public class ChatEn extends Chat {

}
