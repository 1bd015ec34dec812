/*
 * Holds the MapModel shapes used for bullet hits and terrain damage: one bullet model and one
 * crater model per weapon id, plus a 10x10 model whose transparent set is flipped right after
 * creation. Bullet models are filled circles sized from a radius in configuration, and crater
 * models are read from streams and flipped when loaded. setLandform stores the landform and its
 * mode. destoryLandform stamps a crater into that landform only in destroy mode, while
 * reloadDestroyLandform replays a list of recorded craters whatever the mode.
 */
package com.calvitor.fa.model.controller;

import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.CraterInfo;
import com.calvitor.fa.model.Landform;
import com.calvitor.fa.model.config.MapModel;
import com.calvitor.fa.model.config.csv.IConfigHolder;
import com.calvitor.fa.model.util.CalcUtil;
import com.calvitor.fa.util.TwoDimensionBitSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapModelController {
	private HashMap<Integer,MapModel> _bulletsModel;
	private HashMap<Integer,MapModel> _cratersModel;
	private MapModel _planeMapModel;
	private int _height;
	private int _width;
	private Landform _landform;
	private BattleModel.LandformMode _landformMode;
	
	/**
	 * The given maps are stored by reference, so later changes made by the caller show up here.
	 */
	public MapModelController(int width,int height,Landform landform,BattleModel.LandformMode landformMode,HashMap<Integer,MapModel> map,HashMap<Integer,MapModel> cratersModel){
		setLandform(width,height,landform,landformMode);
		genPlaneModel();
		_bulletsModel=map;
		_cratersModel=cratersModel;
	}
	/**
	 * 构造方法初始化地图模型
	 * @throws IOException 
	 */
	public MapModelController(int width,int height,Landform landform,BattleModel.LandformMode landformMode,int[]ids,IConfigHolder configHolder,InputStream[]crater) throws IOException{
		setLandform(width,height,landform,landformMode);
		genPlaneModel();
		// ids and crater are paired by position, so crater needs at least ids.length streams; a
		// duplicate id overwrites the earlier entry in both maps.
		int len=ids.length;
		_bulletsModel=new HashMap<Integer,MapModel>(len);
		_cratersModel=new HashMap<Integer,MapModel>(len);
		for(int i=0;i<len;i++){
			_bulletsModel.put(ids[i], getBulletModel(ids[i],configHolder));
			MapModel cratersModel=MapModel.getMapModelFromData(crater[i]);
			// Loaded crater data is inverted with flip before use, the same way the 10x10 model
			// is.
			cratersModel.getTransparentSet().flip();
			_cratersModel.put(ids[i], cratersModel);
		}
	}
	
	public void genPlaneModel(){
		_planeMapModel=new MapModel(10,10);
		_planeMapModel.getTransparentSet().flip();
	}
	
	public void setLandform(int width,int height,Landform landform,BattleModel.LandformMode landformMode){
		_landformMode=landformMode;
		_width=width;
		_height=height;
		_landform=landform;
	}
	
	private MapModel getBulletModel(int weaponId,IConfigHolder configHolder){
		// Resolves the shape in two lookups: the key weaponId + "_1" in cfg_weapons_image gives
		// imageid, which is used as the bullet id to read radius r from cfg_battle_bullet.
		int bulletId=getBulletId(weaponId,configHolder);
		int bulletR=getBulletRadius(bulletId,configHolder);
		return genBulletModel(bulletR);
	}
	
	private int getBulletRadius(int bulletId,IConfigHolder configHolder){
		Map<String, Object> config=configHolder.getConfigByKey("cfg_battle_bullet", bulletId);
		return CalcUtil.getInt(config.get("r"));
	}
	
	private int getBulletId(int weaponId,IConfigHolder configHolder){
		Map<String, Object> config=configHolder.getConfigByKey("cfg_weapons_image", weaponId+"_1");
		return CalcUtil.getInt(config.get("imageid"));
	}
	
	public static MapModel genBulletModel(int r){
		// The model is a 2r by 2r grid centred on (r, r); set bits mark the solid disc and clear
		// bits stay transparent.
		MapModel bulletModel= new MapModel(2*r,2*r);
		TwoDimensionBitSet tbs = bulletModel.getTransparentSet();
		for(int i = 0 ; i < tbs.getArrayLength();i++){
			for(int j = 0 ; j<tbs.getNbits();j++){
				// A cell is set when its distance to the centre is at most r; with r = 2, cell
				// (0,2) is 2 away and gets set, while corner (0,0) is about 2.83 away and stays
				// clear.
				double dis =Math.sqrt((i-r)*(i-r)+(j-r)*(j-r)); 
				if(dis > r){
					//置0的地方为透明區域
				}else{
					tbs.set(i, j);
				}
			}
		}
		return bulletModel;
	}
	
	/**
	 * 根据弹坑信息重新破坏地表
	 */
	public void reloadDestroyLandform(List<CraterInfo> list){
		for(int i=0;i<list.size();i++){
			CraterInfo craterInfo=list.get(i);
			MapModel crater=_cratersModel.get(craterInfo.getWeaponId());
			Vector2f position=craterInfo.getPosition();
			// Recorded positions are crater centres, so x is moved left by half the width and y
			// raised by half the height before destroy; a weapon id without a crater model makes
			// crater null and this line throws.
			_landform.destroy(crater, position.x-crater.getWidth()/2, position.y+crater.getHeight()/2);
		}
	}
	
	/**
	 * 破坏地表（仅在可破坏地表模式下）
	 * X,Y击中点
	 */
	public void destoryLandform(MapModel _crater, float x, float y){
		// In every other landform mode the call does nothing.
		if(_landformMode==BattleModel.LandformMode.DESTORY_LAND_MODE){
			_landform.destroy(_crater, x, y);
		}
	}
	public MapModel getBulletModel(int id){
		return _bulletsModel.get(id);
	}
	public MapModel getCraterModel(int weaponId){
		return _cratersModel.get(weaponId);
	}
	
	public MapModel getPlaneModel(){
		return _planeMapModel;
	}
	
	public int getHeight() {
		return _height;
	}
	
	public int getWidth() {
		return _width;
	}
	
	public Landform getLandform() {
		return _landform;
	}
	
	public BattleModel.LandformMode getLandformMode() {
		return _landformMode;
	}
	
	
}
