package com.calvitor.fa.scene;

/**
 * SceneManager.getScene creates a scene for every constant except PVPChoseScene and LoadUI, for
 * which it returns null.
 */
public enum SceneEnum {

	/** 战斗场景 */
	Battle,
	/** 主界面 */
	Cover,
	/** 大厅场景 */
	Hall,
	/** 商城 */
	Mall,
	/** 强化界面 */
	Strengthen,
	/** 包裹界面 */
	Package,
	/** 多人竞技 */
	PVPChoseScene,
	/** 多人房间 */
	Room,
	/** 多人加载 */
	LoadBattle,
	/** 任务 */
	Task,
	/** 个人信息 */
	Profile,
	/** 设置 */
	Setting,
	/** UI加载 */
	LoadUI,
	/** 排行榜 */
	Rank,
	/** 成就 */
	Achievement,
	/** PVE地图 */
	PveMapScene,
	/** 充值 */
	Charge,
	/** 短消息 */
	Message,
	/** 好友 */
	Friends,
    /** 世界boss */
    WorldBoss;
}
