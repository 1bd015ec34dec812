package com.calvitor.fa.application.client;

public class Constants {
	/**
	 * How a battle was reached: from a room, or straight from play-now (quick match, PVE stage,
	 * world boss).
	 */
	public enum EntryType {
		room, playNow
	}
}
