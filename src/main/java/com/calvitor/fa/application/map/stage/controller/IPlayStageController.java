package com.calvitor.fa.application.map.stage.controller;

/**
 * What a battle scene drives on its stage: the per-battle setup, the turn start, the frame update
 * and the move and shoot controls.
 */
public interface IPlayStageController {
	void init();

	void startTurn();

	void update(long dt);

	void handleMoveButtonStart(int direction);

	void handleMoveButtonEnd();

	void handleShootButtonStart();

	void handleShootButtonEnd();
}
