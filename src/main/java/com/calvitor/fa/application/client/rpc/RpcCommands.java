/*
 * Holds the names of the remote procedures the client asks the server to run, plus three integer
 * codes that pick the kind of login. Each string is a "Group.method" name. The Rpc* classes copy
 * one into RpcCall.command and also put it first in the call's arguments array, so the name
 * travels twice. The class has no state or behaviour, only constants, so editing a value changes
 * what every caller using it sends.
 */
package com.calvitor.fa.application.client.rpc;

/**
 * All fields are static final primitives or string literals, which makes them compile-time
 * constants that Java inlines into the classes that use them; after changing a value, those
 * classes need recompiling too.
 */
public class RpcCommands {

	/**
	 * Sent as the second argument of Login.processLogin, right after the command name:
	 * RpcLogin.autoLogin uses 1, login uses 2 and register uses 3. All three share the same
	 * command, so this number is what tells them apart.
	 */
	public final static int RPC_PROCESS_LOGIN_TYPE_AUTO = 1;
	public final static int RPC_PROCESS_LOGIN_TYPE_LOGIN = 2;
	public final static int RPC_PROCESS_LOGIN_TYPE_REGISTER = 3;

	//rpc执行的命令
	public final static String RPC_EXEC = "Command.exec";

	// login
	public final static String RPC_LOGIN_PROCESS_LOGIN = "Login.processLogin";
	/**
	 * RpcLogin does not use this; its auto, login and register calls all go through
	 * Login.processLogin instead.
	 */
	public final static String RPC_FACEBOOK_LOGIN = "Login.processFacebookLogin";
	// server
	public final static String RPC_SERVER_SELECT_SERVER = "Server.selectServer";

	// mall
	public final static String RPC_MALL_BUY_ITEM = "Mall.buyItem"; 
	public final static String RPC_MALL_GET_EQUIPMENT_LIST ="Mall.getEquipmentList"; 
	public final static String RPC_MALL_BUY_WEAPON = "Mall.buyWeapon"; 
	public final static String RPC_MALL_BUY_EQUIPMENT = "Mall.buyEquipment";
	/**
	 * Only the string on the right reaches the server, so a constant can be renamed freely, but
	 * its value must match the server's method name exactly, spelling included.
	 */
	public final static String RPC_MALL_BUY_Avatar = "Mall.buyAvater";
	public final static String RPC_MALL_REFRESH_BY_CRYSTAL = "Mall.refreshByCrystal";
	// currency
	public final static String RPC_CURRENCY_REDUCE_COIN = "Currency.reduceCoin";
	public final static String RPC_CURRENCY_INCREASE_COIN = "Currency.increaseCoin";
	// message
	public final static String RPC_MESSAGE_PING = "Message.ping"; 
	public final static String RPC_MESSAGE_SEND_BROADCAST_NEWS = "Message.sendBroadcastNews";
	public final static String RPC_MESSAGE_GET_BROADCAST_NEWS= "Message.getBroadcastNews";
	public final static String RPC_MESSAGE_NOTICE_SEND_MESSAGE = "Message.sendMessage";
	public final static String RPC_MESSAGE_NOTICE_LOAD_MESSAGE_LIST = "Message.loadMessageList";
	/**
	 * The value ends in a 2 that the constant name does not have.
	 */
	public final static String RPC_MESSAGE_ACTIVITY_NOTICE = "Message.activityNotice2";
	public final static String RPC_MESSAGE_LOAD_NOTICE_LIST = "Message.loadNoticeList";
	public final static String RPC_MESSAGE_LOAD_MAILS = "Message.loadMails";
	public final static String RPC_MESSAGE_READ_MAIL = "Message.readMail";
	public final static String RPC_MESSAGE_ACCEPT_MAIL_ATTACHMENT = "Message.acceptMailAttachment";
	/**
	 * The value is lower-case 'deletemails'; RpcMessageNotic.deleteMails sends it with the ids as
	 * one long[] argument.
	 */
	public final static String RPC_MESSAGE_DELETE_MAIL = "Message.deletemails";
	/**
	 * Although it sits in the Message group, this is the command
	 * RpcGiftPackage.getGiftPackageInformation sends, not RPC_GIFT_PACKAGE_ACTIVITY.
	 */
	public final static String RPC_MESSAGE_LOAD_GIFT_PACKAGE = "Message.loadGiftPack";
	public final static String RPC_MESSAGE_UPLOAD_CLIENT_EXCEPTION="Message.uploadClientException";

	// player
	public final static String RPC_PLAYER_LOAD_PLAYER_INFO = "Player.loadPlayerInfo";
	public final static String RPC_PLAYER_UPDATE_PLAYER_INFO = "Player.updatePlayerInfo";
	/**
	 * RpcPlayer.loadPlayersInfo sends this with a long[] of ids and also sets the call's
	 * requestSource.
	 */
	public final static String RPC_PLAYER_LOAD_OTHER_PLAYERS_INFO = "Player.loadOtherPlayersInfo";
	public final static String RPC_PLAYER_ADD_FRIEND="Player.addFriend";
	public final static String RPC_PLAYER_DELETE_FRIEND="Player.deleteFriend";
	public final static String RPC_PLAYER_SET_GENDER= "Player.setPlayerGender";
	public final static String RPC_PLAYER_UPDATE_NAME = "Player.updatePlayerName";
	public final static String RPC_PLAYER_EDIT_LEVEL="Player.editPlayerLevel";
	public final static String RPC_PLAYER_SEARCH_BY_NAME="Player.searchPlayerByName";
	/**
	 * RpcPlayer.randomGetPlayersInfo sends this with the fixed integers 100 and 1 after the
	 * session id.
	 */
	public final static String RPC_PLAYER_RANDOM_GET_INFO="Player.randomGetPlayersInfo";
	// rank 
	public final static String RPC_RANK_GET_EQUIPMENT_DETAILS = "Rank.getEquipmentDetails"; 
	public final static String RPC_RANK_LOAD_GS_RANK_LIST="Rank.loadGSRankList";
	public final static String RPC_RANK_LOAD_TOTAL_WIN_RANK_LIST = "Rank.loadTotalWinRankList";
	public final static String RPC_RANK_LOAD_TODAY_WIN_RANK_LIST = "Rank.loadTodayWinRankList";
	public final static String RPC_RANK_LOAD_YESTERDAY_WIN_RANK_LIST = "Rank.loadYesterdayWinRankList";
	public final static String RPC_RANK_REWARD_DAILY_WIN = "Rank.rewardDailyWin"; 
	// world boss rank
	public final static String RPC_WORLD_BOSS_LOAD_WORLD_BOSS_RANK_LIST = "Rank.loadWorldBossRankListNew";
	/**
	 * World boss ranking, reward and reward-detail procedures go to the server's Rank group, while
	 * entering, attack strengthening, revival and state use BossBattle; the prefix in the value,
	 * not the comment heading, picks the target.
	 */
	public final static String RPC_WORLD_BOSS_REWARD_WORLD_BOSS_BATTLE = "Rank.rewardWorldBossBattle";
	public final static String RPC_WORLD_BOSS_GET_WORLD_BOSS_REWARD_DETAIL = "Rank.getWorldBossRewardDetail";
	public final static String RPC_WORLD_BOSS_LOAD_WORLD_BOSS_REWARD_LIST="Rank.loadWorldBossRewardList";
	// friends
	public final static String RPC_FRIEND_GET_FIGHT_INVITE ="Friend.getFightInvite";
	public final static String RPC_FRIEND_GET_REQUEST_USERS ="Friend.getRequestUsers";
	public final static String RPC_FRIEND_GET_RESPONSE_USERS ="Friend.getResponseUsers";
	public final static String RPC_FRIEND_GET_ALL = "Friend.getAll";
	public final static String RPC_FRIEND_GET_STATE = "Friend.getFriendState";
	/**
	 * Request, accept, delete and drop each add the other user's id after the session id; see the
	 * matching RpcFriend methods.
	 */
	public final static String RPC_FRIEND_REQUEST = "Friend.request";
	public final static String RPC_FRIEND_ACCEPT = "Friend.accept";
	public final static String RPC_FRIEND_DELETE = "Friend.delete";
	public final static String RPC_FRIEND_DROP = "Friend.drop";
	/**
	 * Carries the friend id, host, port and room id, in that order, after the session id.
	 */
	public final static String RPC_FRIEND_FIGHT_WITH = "Friend.fightWith";

	// config data
	public final static String RPC_CONFIG_GET_CONFIG_DATA = "LoadData.loadConfigRevisionData";

	// package
	public final static String RPC_PACKAGE_GET_PACKAGE_CONTENTS = "Package.getPackageContents"; 
	public final static String RPC_PACKAGE_EDIT_PACKAGE_ITEM = "Package.editPackageItem"; 
	public final static String RPC_PACKAGE_EQUIP = "Package.equip";
	public final static String RPC_PACKAGE_UNEQUIP = "Package.unequip";
	public final static String RPC_PACKAGE_SELL = "Package.sell"; 
	public final static String RPC_PACKAGE_REPAIR = "Package.repair"; 
	public final static String RPC_PACKAGE_CHANGE_ALL="Package.equipChangeAll";
	public final static String RPC_PACKAGE_STRENGTHEN_BY_COIN = "Package.strengthenByCoin";
	/**
	 * The value shortens crystal to 'Cry', unlike the constant name.
	 */
	public final static String RPC_PACKAGE_STRENGTHEN_BY_CRYSTAL="Package.strengthenByCry";

	// world boss
	public final static String RPC_WORLD_BOSS_GET_INTO_WORLD_BOSS_WITH_CRYSTAL = "BossBattle.getIntoWorldBossWithCrystal"; 
	public final static String RPC_WORLD_BOSS_STRENGTH_WORLD_BOSS_ATTACK_WITH_CRYSTAL="BossBattle.strengthWorldBossAttackWithCrystal";
	public final static String RPC_WORLD_BOSS_BOSS_BATTLE_BACK_TO_LIFE_IN_WORLD_BOSS_WITH_CRYSTAL="BossBattle.backToLifeInWorldBossWithCrystal";
	public final static String RPC_WORLD_BOSS_LOAD_WORLD_BOSS_STATE="BossBattle.loadWorldBossState";
	// pve level
	public final static String RPC_LEVEL_GET_PVE_LEVEL_INFO = "BossBattle.getPveLevelInfo";
	/**
	 * PVE level procedures also use the BossBattle prefix.
	 */
	public final static String RPC_LEVEL_LOAD_PVE_LEVEL_UN_LOCK_INFO="BossBattle.loadPveLevelUnlockInfo";

	// mission
	public final static String RPC_MISSION_LOAD_MISSION_LIST = "Mission.loadMissionList"; 
	public final static String RPC_MISSION_LOAD_MISSION_NEW_LIST = "Mission.loadMissionNewList"; 
	public final static String RPC_MISSION_LOAD_MISSION_DONE_LIST = "Mission.loadMissionDoneList"; 
	public final static String RPC_MISSION_REWARD_MISSION= "Mission.rewardMission";
	public final static String RPC_MISSION_FINISH_TARGET_WITH_CRYSTAL= "Mission.finishTargetWithCrystal";

	// skill
	public final static String RPC_SKILL_LOAD_USER_SKILLS_INFO = "Skill.loadUserSkillsInfo"; 
	public final static String RPC_SKILL_UPGRADE_USER_SKILL_LEVEL="Skill.upgradeUserSkillLevel";

	// guide
	public final static String RPC_GUIDE_GET_NOTICE = "NewGuide.newGuideNotice"; 

	// buff
	public final static String RPC_BUFF_ITEM_LOAD = "Buff.loadBuffItemList";
	public final static String RPC_BUFF_ITEM_USE = "Buff.useBuffItem";

	// gift package
	public final static String RPC_GIFT_PACKAGE_ACTIVITY= "GiftPackage.activity";

	// batch
	public final static String RPC_BATCH_EXEC = "BatchCommand.exec";

	// security
	public final static String RPC_SECURITY_VERIFYPURCHASE = "Security.verifyPurchase";
}
