/*
 * Declares integer codes for messages sent by the logic layer. The values are distinct within this
 * class, but 1, 2 and 4 are also used in NetworkMessages, so a receiver must know which layer a
 * code came from. Two of the constants describe the server's reply to a user request, saying
 * whether the user is in a battle, rather than naming events. The rest are event codes. Most sit
 * in the range 4–27, and three sit at 1000–1002.
 */
package com.calvitor.fa.application.message;

/**
 * Logic层发出的消息
 * 
 */
public class LogicMessages 
{
	/**
	 * The three codes at 1000–1002 are kept apart from the small event codes and are declared out
	 * of numeric order. Ping response is 1002, login 1000 and resume-battle success 1001.
	 */
	public static final int RECEIVE_PING_RESPONSE=1002;
	public static final int LOGIN_SUCCESS = 1000;
	public static final int RESUME_BATTLE_SUCCESS = 1001;
	
	/**
	 * 用户收到请求时，服务器端返回的消息，表示用户处于在战斗中。
	 */
	public static final int PARA_USER_IN_BATTLE =1; 
	
	/**
	 *  用户收到请求时，服务器端返回的消息，表示用户不在战斗中。
	 */
	public static final int PARA_USER_NOT_IN_BATTLE =2; 
	
	/**
	 * 退出游戏
	 */
	public static final int MSG_QUIT_APP_OK =4;
	/**
	 * 战斗模块加载完毕通知消息
	 */
	public static final int MSG_FINISH_LOAD_BATTLE_MODEL =5;
	/**
	 * textures解析完毕
	 */
	public static final int MSG_FINISH_PARSER_TEXTURES =6;
	/**
	 * 所有的配置信息加载完成。
	 */
	public static final int MSG_FINISH_LOAD_CONFIG =7;
	/**
	 * 服务器端数据跟本地不一致。
	 */
	public static final int MSG_INCONSISTENT_DATA =11;
	
	/**
	 * 用户信息发生变化时发出的通知。
	 */
	public static final int MSG_USER_INFO_CHANGED =12;
	
	/**
	 * 成就及任务数据到达
	 */
	public static final int MSG_MISSIONS_DATA_ARRIVE =13;
	/**
	 * 用户升级了
	 */
	public static final int MSG_USER_LEVEL_UP =14;
	
	/**
	 * apk版本过低
	 */
	public static final int MSG_NOTICE_APK_VERSION_LOW =15;
	
	/**
	 * 外部存储不可用
	 */
	public static final int MSG_EXTERNAL_MEDIA_NOT_AVAILABLE =16;
	/**
	 * 应用程序从临时状态回到活动状态
	 */
	public static final int MSG_APP_RESUME =17;
	/**
	 * 获取配置信息失败
	 */
	public static final int MSG_CONFIG_INFO_LOAD_FAIL =18;
	/**
	 * 发送聊天室信息
	 */
	public static final int MSG_ROOM_SEHND_MESSAGE =19;
	/**
	 * 发送公告
	 */
	public static final int MSG_GAME_SEND_MESSAGE =20;
	/**
	 * 世界boss伤害通知
	 */
	public static final int MSG_WORLD_BOSS_DAMAGE_NOTIFICATION = 21;
	/**
	 * 玩家进入世界boss
	 */
	public static final int MSG_WORLD_BOSS_ENTER_NOTIFICATION= 22;
	/**
	 * 玩家退出boss
	 */
	public static final int MSG_WORLD_BOSS_EXIT_NOTIFICATION= 23;
	/**
	 * 玩家打死boss
	 */
	public static final int MSG_WORLD_BOSS_KILL_NOTIFICATION= 24;
	
	/**
	 * Continues the world boss series after the kill notice at 24.
	 */
	public static final int MSG_WORLD_BOSS_WEAK_NOTIFICATION =25;
	
	/**
	 * Numbered next after 25, leaving 27 for the cooldown notice.
	 */
	public static final int MSG_WORLD_BOSS_STRENGTHEN_NOTIFICATION =26;
	/**
	 * 世界boss的CDTime通知
	 */
	public static final int MSG_WORLD_BOSS_CDTIME_NOTIFICATION =27;
}
