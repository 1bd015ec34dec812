package com.calvitor.fa.application.util;

/**
 * Asset paths of the battle map files: the map's text file (canvas size and spawn points), its
 * landform model and the crater models (both in the model file format of the battle model).
 */
public class PathManager
{
	private static final PathManager _instance = new PathManager();

	private static final String MAP_DIR = "battlemap/map/";
	private static final String MODEL_DIR = "battlemap/model/";

	private PathManager()
	{
	}

	public static PathManager getInstance()
	{
		return _instance;
	}

	/** For example, map 3 gives "battlemap/map/3.txt". */
	public String getMapPath(int mapId)
	{
		return MAP_DIR + mapId + ".txt";
	}

	/** For example, map 3 gives "battlemap/model/landform_3.bin". */
	public String getModelLandformPath(int mapId)
	{
		return MODEL_DIR + "landform_" + mapId + ".bin";
	}

	/** For example, crater type 2 gives "battlemap/model/crater_2.bin". */
	public String getModelCraterPath(int craterType)
	{
		return MODEL_DIR + "crater_" + craterType + ".bin";
	}
}
