package com.calvitor.fa.model.config;

/**
 * A map's model data for the server-side battle: the landform file and, optionally, a model file
 * marking the pixels craters may cut (null: all). Both are model files (see MapModel).
 */
public class MapConfig {
	public byte[] _transparentData;
	public byte[] _destoryData;

	public MapConfig(byte[] transparentData, byte[] destoryData) {
		_transparentData = transparentData;
		_destoryData = destoryData;
	}
}
