package com.calvitor.fa.application.map.stage.controller;

/**
 * Stage of the offline battle against the computer: everything is played by the shared stage
 * logic, driven by the local SingleBattleController.
 */
public class SinglePlayStageController extends BasePlayStageController {
}
