/*
 * Keeps a fixed pool of sixteen BulletParabola slots that is built once and then addressed by
 * index. launchValidBullet works out a starting slot from the shooter's combo state, launches one
 * to four bullets into consecutive slots with a vertical spread, and returns the indices it used.
 * Callers then advance each slot with updateBullet and read its position, collision point,
 * collision and out flags and tangent angle through the index getters. Wind and player-list
 * changes go to every slot, and hasBullet reports whether any slot is still valid until
 * invalidateBullet or invalidateAllBullet clears them.
 */
package com.calvitor.fa.model.controller;

import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.BulletParabola;
import com.calvitor.fa.model.Landform;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.config.MapModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 子弹抛物线控制信息
 */
public class BulletParabolaController {
	/**
	 * Slots are never added or removed after construction, so every index argument must lie in
	 * 0..15 or get throws IndexOutOfBoundsException.
	 */
	private List<BulletParabola> _bulletParabola;
	/**
	 * size() returns this constant rather than the list size; the two match because the
	 * constructor fills exactly this many slots.
	 */
	private static final int BULLET_PARABOLA_SIZE=16;
	public BulletParabolaController(Landform landform,List<Player>playerList,BattleModel.LandformMode landformMode){
		_bulletParabola=new ArrayList<BulletParabola>();
		for(int i=0;i<BULLET_PARABOLA_SIZE;i++){
			// Each slot gets its own index i but shares the same landform, player list and
			// landform mode with the others.
			BulletParabola para=new BulletParabola(i,landform,playerList,landformMode);
			_bulletParabola.add(para);
		}
	}
	public void setPlayerList(List<Player>playerList){
		for(int i=0;i<_bulletParabola.size();i++){
			_bulletParabola.get(i).setPlayerList(playerList);
		}
	}
	
	public void updateBullet(long elapseTime,int index){
		_bulletParabola.get(index).update(elapseTime);
	}
	
	public float getBulletPositionX(int index){
		return _bulletParabola.get(index).getX();
	}
	
	public float getBulletPositionY(int index){
		return _bulletParabola.get(index).getY();
	}
	
	public float getCollisionX(int index){
		return _bulletParabola.get(index).getCollisonX();
	}
	
	public float getCollisionY(int index){
		return _bulletParabola.get(index).getCollisionY();
	}
	
	public boolean isBulletCollision(int index){
		return _bulletParabola.get(index).is_isCollision();
	}
	
	public boolean isBulletOut(int index){
		return _bulletParabola.get(index).is_isOut();
	}
	
	public int size(){
		return BULLET_PARABOLA_SIZE;
	}
	
	/**
	 * Stops at the first valid slot and returns false only when none of the sixteen is valid.
	 */
	public boolean hasBullet(){
		for(int i=0;i<_bulletParabola.size();i++){
			if(_bulletParabola.get(i).isValid()){
				return true;
			}
		}
		return false;
	}
	
	public void setWind(int w){
		for(int i=0;i<_bulletParabola.size();i++){
			_bulletParabola.get(i).setWind(w);
		}
	}
	
	public float getTangentAngle(int index){
		return _bulletParabola.get(index).getTangentAngle();
	}
	
	public void invalidateAllBullet(){
		for(int i=0;i<_bulletParabola.size();i++){
			_bulletParabola.get(i).inValidate();
		}
	}
	
	public boolean isBulletParabolaValidate(int index){
		return _bulletParabola.get(index).isValid();
	}
	
	public void invalidateBullet(int index){
		_bulletParabola.get(index).inValidate();
	}
	public BulletParabola getBulletParabola(int index){
		return _bulletParabola.get(index);
	}
	
	/**
	 * Returns the slot indices it launched so the caller can follow those bullets; slots past the
	 * last returned index are left untouched.
	 */
	public int[] launchValidBullet(float startX,float startY,float distance,float angle,Player shotPlayer,MapModel bulletMapModel,MapModel craterMapModel){
		long playerId = shotPlayer.getId();
		int sum =shotPlayer.getComboSum();
		int currentNum = shotPlayer.getCurrentComboNum();
		int bulletOneNum = shotPlayer.getBulletNum();
		boolean isCombo=shotPlayer.isCombo();
		boolean isPlanet=shotPlayer.isOnPlane();
		int index=0;
		int[] bulletIndex;
		if(isCombo){
			// Combo shots take the next block of slots, offset by the combo rounds already fired
			// times the bullets per round; with sum 3, currentNum 2 and two bullets the offset is
			// (3-2)*2 = 2, so slots 2 and 3 are used. The offset is read before oneComboRoundOver
			// runs, and it plus the bullet count must stay within 16.
			index=(sum-currentNum)*bulletOneNum;
			shotPlayer.oneComboRoundOver();
		}
		// The angle is in degrees and (x, y) is the aim point at the given distance; angle 0 gives
		// (startX+distance, startY) and angle 90 gives roughly (startX, startY+distance).
		float x=(float)(startX+distance*Math.cos(angle*Math.PI/180));
		float y=(float)(startY+distance*Math.sin(angle*Math.PI/180));
		if(bulletOneNum==1){
			_bulletParabola.get(index).launch(startX,startY, x, y, playerId,isPlanet,bulletMapModel,craterMapModel);
			bulletIndex=new int[]{index};
		}else if(bulletOneNum==2){
			// Two bullets aim 50 above and below the aim point for every 320 units of horizontal
			// reach, so a reach of 640 spreads them by ±100; a near-vertical shot has almost no
			// reach and the two paths almost coincide.
			_bulletParabola.get(index).launch(startX,startY, x, y+50*Math.abs(x-startX)/320f, playerId,isPlanet,bulletMapModel,craterMapModel);
			_bulletParabola.get(index+1).launch(startX,startY, x, y-50*Math.abs(x-startX)/320f, playerId,isPlanet,bulletMapModel,craterMapModel);
			bulletIndex=new int[]{index,index+1};
		}else if(bulletOneNum==3){
			// Three bullets use ±100 per 320 units of reach, and the middle bullet aims at the
			// unshifted point.
			_bulletParabola.get(index).launch(startX,startY, x, y+100f*Math.abs(x-startX)/320f, playerId,isPlanet,bulletMapModel,craterMapModel);
			_bulletParabola.get(index+1).launch(startX,startY, x, y, playerId,isPlanet,bulletMapModel,craterMapModel);
			_bulletParabola.get(index+2).launch(startX,startY, x, y-100f*Math.abs(x-startX)/320f, playerId,isPlanet,bulletMapModel,craterMapModel);
			bulletIndex=new int[]{index,index+1,index+2};
		}else if(bulletOneNum==4){
			// Four bullets sit at +150, +50, -50 and -150 per 320 units of reach, evenly 100 apart
			// around the aim point.
			_bulletParabola.get(index).launch(startX,startY, x, y+150f*Math.abs(x-startX)/320f, playerId,isPlanet,bulletMapModel,craterMapModel);
			_bulletParabola.get(index+1).launch(startX,startY, x, y+50f*Math.abs(x-startX)/320f, playerId,isPlanet,bulletMapModel,craterMapModel);
			_bulletParabola.get(index+2).launch(startX,startY, x, y-50f*Math.abs(x-startX)/320f, playerId,isPlanet,bulletMapModel,craterMapModel);
			_bulletParabola.get(index+3).launch(startX,startY, x, y-150f*Math.abs(x-startX)/320f, playerId,isPlanet,bulletMapModel,craterMapModel);
			bulletIndex=new int[]{index,index+1,index+2,index+3};
		}else{
			// Any other bullet count launches nothing and returns a one-element array holding 0.
			bulletIndex=new int[1];
		}
		return bulletIndex;
	}

}
