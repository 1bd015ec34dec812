/*
 * Picks the play-stage controller class that matches a battle type and returns a new instance of
 * it.
 */
package com.calvitor.fa.application.map.stage.controller;

import com.calvitor.fa.application.battleInitializer.BattleInitializerFactory;

public class PlayStageControllerFactory 
{
	public static IPlayStageController getController(BattleInitializerFactory.BattleType type)
	 {
		BasePlayStageController controller=null;
		switch(type)
		{
		case SingleBattle:
			controller=new SinglePlayStageController();
			break;
		case NetBattle:
			controller=new NetPlayStageController();
			break;
		case GuidBattle:
			controller= new GuidePlayStageController();
			break;
		case WorldBossBattle:
			controller= new WorldBossPlayStageController();
			break;
		// Battle types not listed here leave the controller null, so callers receive null.
		default:
			break;
		}
		return controller;
	 }
}
