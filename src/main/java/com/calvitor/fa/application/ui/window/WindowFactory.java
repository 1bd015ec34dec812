/*
 * Keeps one registry that maps window names to window instances. Each window is created on first
 * request and the same instance is returned afterwards. getWindow looks a name up and, on a miss,
 * calls createWindow, which picks the window class by comparing the name with the constants below
 * and registers the result under that name. disposeWindow drops an entry, so the next getWindow
 * builds a fresh window. A window's name must equal the constant it was created under, or lookups
 * will miss.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.WindowManager;

import java.util.HashMap;

public class WindowFactory {

    /**
     * Name keys passed to getWindow. Each key is also given to the matching window's constructor
     * as its name, and that name is what registerWindow stores it under.
     */
    public static final String SELECT_CHARACTER_WINDOW = "SelectCharacterWindow";
    /**
     * Lookups match on this string value, not on the field's name.
     */
    public static final String TEAM_PLAY_WINDOW = "PVPChooseWindow";
    public static final String COVER_WINDOW = "CoverWindow";
    public static final String LOAD_BATTLE_WINDOW = "LoadBattleWindow";
    public static final String GAME_MENU = "GameMenu";
    public static final String WAITING_WINDOW = "WaitingWindow";
    public static final String NOTIFY_WINDOW = "NotifyWindow";
    public static final String NOTIFY_WINDOW_WITH_CANCLE = "NotifyWindowWithCancle";
    public static final String QUIT_APP_WINDOW = "QuitAppWindow";
    public static final String QUIT_BATTLE_WINDOW = "FleeGameWindow";
    public static final String HALL_WINDOW = "HallWindow";
    public static final String BATTLE_END_WINDOW = "GameOverWindow";
    public static final String GUIDE_NOTICE_WINDOW = "GuideNoticeWindow"; 
    public static final String MISSION_WINDOW = "MissionWindow";
    public static final String STRENGTHEN_WINDOW = "StrengthenWindow";
    public static final String CARD_WINDOW = "CardWindow";
    public static final String MALL_WINDOW = "ShopWindow";
    public static final String MALL_BUY_NOTICE_WINDOW = "MallBuyNoticeWindow"; 
    public static final String PROFILE_WINDOW = "ProfileWindow";
    public static final String PACKAGE_WINDOW = "PackageWindow";
    public static final String ROOM_WINDOW = "RoomWindow";
    public static final String PVE_MAP_WINDOW = "PVEMapWindow";
    public static final String SETTING_WINDOW = "SettingWindow";
    public static final String SELL_CONFIRM_WINDOW = "SellConfirmWindow";
    public static final String RANK_WINDOW = "RankWindow";
    public static final String RANK_EQUIPMENT_WINDOW = "RankEquipmentWindow";
    public static final String ACHIEVEMENT_WINDOW = "AchievementWindow";
    public static final String NOTICE_IMAGE_WINDOW = "NoticeImageWindow";
    public static final String NOTICE_MESSAGE_DETAIL_WINDOW = "NoticeDetailWindow";
    public static final String CHARGE_WINDOW = "ChargeWindow";
    public static final String MESSAGE_WINDOW = "MessageWindow";
    public static final String MESSAGE_DETAIL_WINDOW = "MessageDetailWindow";
    public static final String FRIENDS_WINDOW = "FriendsWindow";
    public static final String FRIEND_DETAIL_WINDOW = "FriendDetailWindow";
    public static final String LEVEL_UP_WINDOW = "LevelUpWindow";
    public static final String SLIDE_NOTIFY_WINDOW = "SlideNotifyWindow";
    public static final String SLIDE_NOTIFY_WINDOW_WITH_CANCLE = "SlideNotifyWindowWithCancle";
    public static final String GUIDE_GAME_MENU = "GuideGameMenu";
    public static final String WORLD_BOSS_WINDOW = "WorldBossWindow";
    public static final String GIFT_DETAIL_WINDOW = "GiftDetailWindow";
    public static final String WORLD_BOSS_GAME_MENU = "WorldBossGameMenu";
    public static final String WORLD_BOSS_BATTLE_WIN_WINDOW = "WorldBossBattleWinWindow";
    public static final String WORLD_BOSS_BATTLE_LOSE_WINDOW = "WorldBossBattleLoseWindow";
    public static final String GIFT_BOX_WINDOW = "GiftBoxWindow"; 
    public static final String OFFER_WALL_WINDOW = "OfferWallWindow";
    public static final String GIFT_PACKAGE_WINDOW = "GiftPackageWindow";
    
    /**
     * Keyed by Window.getName(), so it holds at most one window per name. It is read and written
     * only inside synchronized methods.
     */
    private HashMap<String, Window> _registeredWindows;
    /**
     * Eagerly created singleton; the private constructor keeps it the only instance.
     */
    private static WindowFactory INSTANCE = new WindowFactory();

    private WindowFactory() {
        _registeredWindows = new HashMap<>();
    }

    /**
     * A second window with the same name throws WindowManager.WindowException instead of replacing
     * the first, so a cached window is never silently swapped out. For example, registering two
     * windows both named "RankWindow" throws on the second.
     */
    public synchronized void registerWindow(Window window) {
        if (_registeredWindows.containsKey(window.getName())) {
            throw new WindowManager.WindowException("already registered a window name: " + window.getName());
        } else {
            _registeredWindows.put(window.getName(), window);
        }
    }

    /**
     * Removes by the window's name, so whatever window is stored under that name is dropped, not
     * only this exact object. Returns true if an entry existed and false if the name was not
     * registered, as when the same window is disposed twice.
     */
    public synchronized boolean disposeWindow(Window window) {
        Object result = _registeredWindows.remove(window.getName());
        return result != null;
    }

    /**
     * Returns null when nothing is registered under the name; it never creates a window.
     */
    public synchronized Window getRegisteredWindow(String windowName) {
        return _registeredWindows.get(windowName);
    }

    /**
     * Only getWindow calls this, and only after a lookup miss, so registerWindow sees no duplicate
     * for any name handled here. Some windows get an explicit width and height, while others take
     * only the name. Each branch passes the constant it matched as the window name, which keeps
     * the registry key equal to the requested name.
     */
    private Window createWindow(String windowName) {
        Window newWindow = null;
        
        if (windowName.equals(GAME_MENU)) {
            newWindow = new GameMenu(GAME_MENU);
        } else if (windowName.equals(GUIDE_GAME_MENU)) {
            newWindow = new GuideGameMenu(GUIDE_GAME_MENU);
        } else if (windowName.equals(PACKAGE_WINDOW)) {
            newWindow = new PackageWindow(PACKAGE_WINDOW);
        } else if(windowName.equals(COVER_WINDOW)){
            newWindow = new CoverWindow(COVER_WINDOW);
        } else if (windowName.equals(QUIT_BATTLE_WINDOW)) {
            newWindow = new QuitBattleWindow(QUIT_BATTLE_WINDOW, 480, 248);
        } else if (windowName.equals(MALL_WINDOW)) {
            newWindow = new MallWindow(MALL_WINDOW);
        }else if (windowName.equals(WAITING_WINDOW)) {
            newWindow = new WaitingWindow(WAITING_WINDOW,78,78);
        } else if (windowName.equals(HALL_WINDOW)) {
            newWindow = new HallWindow(HALL_WINDOW);
        } else if (windowName.equals(TEAM_PLAY_WINDOW)) {
            newWindow = new TeamPlayWindow(TEAM_PLAY_WINDOW, 348, 310);
        } else if (windowName.equals(STRENGTHEN_WINDOW)) {
            newWindow = new StrengthenWindow(STRENGTHEN_WINDOW);
        }  else if (windowName.equals(QUIT_APP_WINDOW)) {
            newWindow = new QuitAppWindow(QUIT_APP_WINDOW, 400, 200);
        }  else if (windowName.equals(BATTLE_END_WINDOW)) {
            newWindow = new BattleEndWindow(BATTLE_END_WINDOW, 426, 352);
        } else if (windowName.equals(LOAD_BATTLE_WINDOW)) {
            newWindow = new LoadBattleWindow(LOAD_BATTLE_WINDOW);
        } else if (windowName.equals(GUIDE_NOTICE_WINDOW)) {
        	newWindow = new GuideNoticeWindow(GUIDE_NOTICE_WINDOW, 404, 243);
        } else if (windowName.equals(LEVEL_UP_WINDOW)) {
            newWindow = new LevelUpWindow(LEVEL_UP_WINDOW);
        } else if (windowName.equals(SELECT_CHARACTER_WINDOW)) {
            newWindow = new SelectCharacterWindow(SELECT_CHARACTER_WINDOW, 628, 436);
        } else if (windowName.equals(MISSION_WINDOW)) {
            newWindow = new MissionWindow(MISSION_WINDOW);
        } else if (windowName.equals(CARD_WINDOW)) {
            newWindow = new CardWindow(CARD_WINDOW, 628, 436);
        } else if (windowName.equals(MALL_BUY_NOTICE_WINDOW)) {
        	newWindow = new MallBuyNoticeWindow(MALL_BUY_NOTICE_WINDOW, 400, 248);
        } else if (windowName.equals(PROFILE_WINDOW)) {
            newWindow = new ProfileWindow(PROFILE_WINDOW);
        } else if (windowName.equals(PVE_MAP_WINDOW)) {
            newWindow = new PVEMapWindow(PVE_MAP_WINDOW);
        } else if (windowName.equals(ROOM_WINDOW)) {
            newWindow = new RoomWindow(ROOM_WINDOW);
        } else if (windowName.equals(SETTING_WINDOW)) {
            newWindow = new SettingWindow(SETTING_WINDOW);
        } else if (windowName.equals(NOTIFY_WINDOW)) {
            newWindow = new NotifyWindow(NOTIFY_WINDOW, 400, 248);
        } else if (windowName.equals(NOTIFY_WINDOW_WITH_CANCLE)) {
            // Same class as the plain notify window but with the sure-and-cancel style. Its
            // distinct name gives it a separate cached instance, so both windows can exist at
            // once.
            newWindow = new NotifyWindow(NotifyWindow.NotifyStyle.sureAndCancle, NOTIFY_WINDOW_WITH_CANCLE, 400, 248);
        } else if (windowName.equals(SELL_CONFIRM_WINDOW)) {
            newWindow = new SellConfirmWindow(SELL_CONFIRM_WINDOW, 400, 240);
        } else if (windowName.equals(RANK_WINDOW)) {
            newWindow = new RankWindow(RANK_WINDOW);
        } else if (windowName.equals(RANK_EQUIPMENT_WINDOW)) {
            newWindow = new RankEquipmentDetailWindow(RANK_EQUIPMENT_WINDOW, 460, 726);
        } else if (windowName.equals(ACHIEVEMENT_WINDOW)) {
            newWindow = new AchievementWindow(ACHIEVEMENT_WINDOW);
        } else if (windowName.equals(NOTICE_IMAGE_WINDOW)) {
            // Sized to the scene view at the moment of first creation; the cached instance keeps
            // that size on later getWindow calls.
            newWindow = new NoticeImageWindow(NOTICE_IMAGE_WINDOW, HUB.sceneViewManager.getWidth(),HUB.sceneViewManager.getHeight());
        } else if (windowName.equals(CHARGE_WINDOW)) {
            newWindow = new ChargeWindow(CHARGE_WINDOW);
        } else if (windowName.equals(MESSAGE_WINDOW)) {
            newWindow = new MessageWindow(MESSAGE_WINDOW);
        } else if (windowName.equals(MESSAGE_DETAIL_WINDOW)) {
            newWindow = new MessageDetailWindow(MESSAGE_DETAIL_WINDOW, 724, 459);
        } else if (windowName.equals(FRIENDS_WINDOW)) {
            newWindow = new FriendsWindow(FRIENDS_WINDOW);
        } else if (windowName.equals(NOTICE_MESSAGE_DETAIL_WINDOW)) {
            newWindow = new NoticeDetailWindow(NOTICE_MESSAGE_DETAIL_WINDOW, 564, 334);
        } else if (windowName.equals(FRIEND_DETAIL_WINDOW)) {
            newWindow = new FriendDetailWindow(FRIEND_DETAIL_WINDOW, 578, 348);
        } else if (windowName.equals(SLIDE_NOTIFY_WINDOW)) {
        	newWindow = new SlideNotifyWindow(SLIDE_NOTIFY_WINDOW, 410, 90);
        } else if (windowName.equals(SLIDE_NOTIFY_WINDOW_WITH_CANCLE)) {
        	newWindow = new SlideNotifyWindow(NotifyWindow.NotifyStyle.sureAndCancle, SLIDE_NOTIFY_WINDOW_WITH_CANCLE, 410, 90);
        } else if (windowName.equals(WORLD_BOSS_WINDOW)) {
        	newWindow = new WorldBossWindow(WORLD_BOSS_WINDOW);
        } else if (windowName.equals(GIFT_DETAIL_WINDOW)) {
        	newWindow = new GiftDetailWindow(GIFT_DETAIL_WINDOW, 578, 348);
        } else if (windowName.equals(WORLD_BOSS_GAME_MENU)) {
            newWindow = new WorldBossGameMenu(WORLD_BOSS_GAME_MENU);
        } else if (windowName.equals(WORLD_BOSS_BATTLE_WIN_WINDOW)) {
            newWindow = new WorldBossBattleWinWindow(WORLD_BOSS_BATTLE_WIN_WINDOW, 426, 352);
        } else if (windowName.equals(WORLD_BOSS_BATTLE_LOSE_WINDOW)) {
            newWindow = new WorldBossBattleLoseWindow(WORLD_BOSS_BATTLE_LOSE_WINDOW, 426, 352);
        } else if (windowName.equals(GIFT_BOX_WINDOW)) {
            newWindow = new GiftBoxWindow(GIFT_BOX_WINDOW, 628, 436);
        } else if (windowName.equals(OFFER_WALL_WINDOW)) {
            newWindow = new OfferWallWindow(OFFER_WALL_WINDOW);
        } else if (windowName.equals(GIFT_PACKAGE_WINDOW)) {
            newWindow = new GiftPackageWindow(GIFT_PACKAGE_WINDOW, 578, 348);
        } 
        
        // Registration happens here, so every window built by this factory is cached before it is
        // returned.
        registerWindow(newWindow);
        return newWindow;
    }

    /**
     * Static and synchronized on the class, so lookup and creation run under one lock and two
     * threads asking for the same missing name cannot both create it. For example, the first call
     * for WAITING_WINDOW builds a 78 by 78 WaitingWindow, and later calls return that same object
     * until disposeWindow removes it.
     */
    public static synchronized Window getWindow(String windowName) {
        Window window = INSTANCE.getRegisteredWindow(windowName);
        if (window == null) {
            window = INSTANCE.createWindow(windowName);
        }
        return window;
    }

    /**
     * Gives access to registerWindow, disposeWindow and getRegisteredWindow. These instance
     * methods lock on the instance, not on the class.
     */
    public static synchronized WindowFactory getInstance() {
        return INSTANCE;
    }
}
