/*
 * Sets up the client-side battle model. initForClient and reload both go through
 * initDataForClient, which stores the config holder, builds a new MapModelController from the
 * given size, landform, mode and bullet and crater model maps, and then calls the inherited
 * initData. After that, setPlayerSkills runs with the same config holder. reload also replays
 * saved craters when the mode destroys land. Turn damage info is set from outside, and player move
 * and stop requests are forwarded to the inherited player controller.
 */
package com.calvitor.fa.model;

import com.calvitor.fa.model.config.MapModel;
import com.calvitor.fa.model.config.csv.IConfigHolder;
import com.calvitor.fa.model.controller.MapModelController;
import com.calvitor.fa.model.damage.TurnDamageInfo;

import java.util.HashMap;
import java.util.List;

public class ClientBattleModel extends BattleModel{

	public ClientBattleModel()
	{
		
	}
	
	public void initForClient(int width, int height,Landform landform, List<Player> playerList, 
			HashMap<Integer, MapModel> bulletsModel, HashMap<Integer, MapModel> cratersModel, IConfigHolder configHolder, LandformMode landformMode)
	{
		// Skills are set only after initDataForClient returns, so they are applied to the data it
		// has just initialized.
		initDataForClient(width, height, landform, playerList, bulletsModel, cratersModel, landformMode, configHolder);
		setPlayerSkills(configHolder);
	}
	
	private void initDataForClient(int width, int height, Landform landform, List<Player> playerList, 
			HashMap<Integer, MapModel> bulletsModel, HashMap<Integer, MapModel> cratersModel,LandformMode landformMode,IConfigHolder configHolder)
	{
		// The config holder is stored first, so the field is already set when initData runs.
		_configHolder = configHolder;

		// Each call builds a new controller that replaces any earlier one, so reload throws away
		// the controller state left by the previous init.
		_mapmodelController = new MapModelController(width, height, landform, landformMode, bulletsModel, cratersModel);
		initData(playerList, landformMode,configHolder,landform);
		
	}
	
	public void reload(int width, int height, Landform landform, List<Player> playerList, 
			HashMap<Integer, MapModel> bulletsModel, HashMap<Integer, MapModel> cratersModel, 
			List<CraterInfo> craterList, IConfigHolder configHolder, LandformMode landformMode)
	{
		initDataForClient(width, height, landform, playerList, bulletsModel, cratersModel, landformMode, configHolder);
		setPlayerSkills(configHolder);
		// Craters are replayed only onto the newly built controller, and only in
		// DESTORY_LAND_MODE. In any other mode, craterList is ignored.
		if(landformMode == LandformMode.DESTORY_LAND_MODE)
		{
			_mapmodelController.reloadDestroyLandform(craterList);
		}
	}
	
	public void setEachTurnDamageInfo(TurnDamageInfo turnDamageInfo)
	{
		this.turnDamageInfo = turnDamageInfo;
	}

	public void playerMove(long playerId, int orient) {
		// Both move and stop need initData to have set up the inherited player controller before
		// they are called.
		this._playerController.playerMove(playerId, orient);
	}
	
	public void playerStop(long playerId) {
		this._playerController.playerStop(playerId);
	}
}
