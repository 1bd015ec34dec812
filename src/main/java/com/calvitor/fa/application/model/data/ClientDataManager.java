/*
 * Holds one instance of each data manager for the process and exposes them through getters, so
 * code that goes through getInstance reaches the same objects. Managers reach one another this way
 * too: ChargeManager reads the gift package manager and FriendsManager the message notice manager.
 * The instance is built lazily by the holder-class idiom: SingletonHolder, and with it every
 * manager field, is initialized on the first getInstance call, and JVM class initialization makes
 * that creation happen once even across threads.
 */
package com.calvitor.fa.application.model.data;

import com.calvitor.fa.application.giftpackage.GiftPackageManager;

public class ClientDataManager
{
	/**
	 * Loading this nested class is what triggers construction. The outer class can therefore be
	 * loaded without building any managers.
	 */
	public static class SingletonHolder
	{
		private static final ClientDataManager _instance = new ClientDataManager();
	}

	private ClientDataManager()
	{
	}

	/**
	 * Returns the same object on every call after the first.
	 */
	public static ClientDataManager getInstance()
	{
		return SingletonHolder._instance;
	}

	/**
	 * These initializers run in declaration order inside the holder's static initializer, before
	 * _instance is assigned. A manager constructor must not call ClientDataManager.getInstance,
	 * because on that thread it would return null.
	 */
	private MissionsManager missionsManager = new MissionsManager();
	private RankManager rankManager = new RankManager();
	private MallManager _mallManager = new MallManager();
	private PackageManager _packageManager = new PackageManager();
	private PVEStageManager pveLevelManager = new PVEStageManager();
	private ChargeManager chargeManager = new ChargeManager();
	private RoomManager roomManager = new RoomManager();
	private MessageManager messageManager = new MessageManager();
	private FriendsManager friendsManager = new FriendsManager();
	private GameChatManager chatManager = new GameChatManager();
	private MessageNoticeManager messageNoticeManager = new MessageNoticeManager();
	private NoticeManager noticeManager = new NoticeManager();
	private WorldBossRankManager worldBossRankManager = new WorldBossRankManager();
	private WorldBossManager worldBossManager = new WorldBossManager();
	private HallWorldBossButtonManager hallWorldBossButtonManager = new HallWorldBossButtonManager();
	private WorldBossGiftDetailManager worldBossGiftDetailManager = new WorldBossGiftDetailManager();
	private StrengAttackManager strengAttackManager = new StrengAttackManager();
	private GiftPackageManager giftPackageManager = new GiftPackageManager();

	public MissionsManager getMissionsManager()
	{
		return missionsManager;
	}

	public RankManager getRankManager()
	{
		return rankManager;
	}

	public MallManager getMallManager()
	{
		return _mallManager;
	}

	public PackageManager getPackageManager()
	{
		return _packageManager;
	}

	public PVEStageManager getPveStageManager()
	{
		return pveLevelManager;
	}

	public ChargeManager getChargeManager()
	{
		return chargeManager;
	}

	public RoomManager getRoomManager()
	{
		return roomManager;
	}

	public MessageManager getMessageManager()
	{
		return messageManager;
	}

	public FriendsManager getFriendsManager()
	{
		return friendsManager;
	}

	public MessageNoticeManager getMessageNoticeManager()
	{
		return messageNoticeManager;
	}

	/**
	 * Backed by the field named chatManager and returns the same GameChatManager on every call.
	 */
	public GameChatManager getGameChatManager()
	{
		return chatManager;
	}

	public NoticeManager getNoticeManager()
	{
		return noticeManager;
	}

	public WorldBossRankManager getWorldBossRankManager()
	{
		return worldBossRankManager;
	}

	public WorldBossManager getWorldBossManager()
	{
		return worldBossManager;
	}

	public HallWorldBossButtonManager getHallWorldBossButtonManager()
	{
		return hallWorldBossButtonManager;
	}

	public WorldBossGiftDetailManager getWorldBossGiftDetailManager()
	{
		return worldBossGiftDetailManager;
	}

	public StrengAttackManager getStrengAttackManager()
	{
		return strengAttackManager;
	}

	public GiftPackageManager getGiftPackageManager()
	{
		return giftPackageManager;
	}
}
