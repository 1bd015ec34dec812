/*
 * Tracks the client's network battle flow in one shared instance: a NetState moving from hall
 * through room request, room, battle request, battle ready and load ready to battle and battle
 * end, plus the room and battle details gathered along the way. Callers drive it with enterRoom,
 * the startQuest methods, setBattleReady, setLoadReady, setBattleId, endBattle and reset, and each
 * routes through switchState, which logs only real changes. The latest relevant server response is
 * kept in tempResponse for later readers. isNeedMinaConnect derives from the current state whether
 * a connection is needed.
 */
package com.calvitor.fa.application.util;

import com.calvitor.fa.application.battleInitializer.BattleInitializerFactory.BattleType;
import com.calvitor.fa.application.client.Constants;
import com.calvitor.fa.application.client.Constants.EntryType;
import com.calvitor.fa.application.client.response.battle.GameLoadingResponse;
import com.calvitor.fa.application.client.response.room.RoomInfoResponse;
import com.calvitor.fa.model.BattleModel.BattleMode;
import com.calvitor.fa.model.BattleModel.LandformMode;
import com.calvitor.fa.net.response.IResponse;
import com.calvitor.fa.statistics.UMGameAgentManager;

public class LoadBattleUtil {
	
	/**
	 * Written by the reset methods of RoomInfo and BattleInfo; before the first reset the fields
	 * hold Java defaults (0 or null).
	 */
	public static final int INVAILD = -1;
    /**
     * Prefixes for the analytics level key built in setUMStartLevel, chosen by entry type.
     */
    public static final String ROOM_KEY = "p2_";
    public static final String PLAY_NOW_KEY = "p1_";
    
    private static LoadBattleUtil INSTANCE = new LoadBattleUtil();
    
    private RoomInfo room;
    private BattleInfo battle;
    /**
     * Null until the first state switch; isNeedMinaConnect treats null as not needing a
     * connection.
     */
    private NetState state;
    private IResponse tempResponse;
    
    public LoadBattleUtil() {
        room = new RoomInfo();
        battle = new BattleInfo();
    }
    
    public static LoadBattleUtil getInstance() {
        return INSTANCE;
    }
    
    /**
     * 处于请求房间、房间中、请求战斗或战斗中状态时需要连接
     */
    public boolean isNeedMinaConnect() {
    	// 0x4E sets bits 0x02, 0x04, 0x08 and 0x40, the low bits of REQUEST_ROOM, IN_ROOM,
    	// REQUEST_BATTLE and IN_BATTLE; the 0x1000 shared by every tag is outside the mask.
    	// Example: BATTLE_READY gives 0x1010 & 0x4E = 0, so false.
    	return state != null && (state.getValue() & 0x4E)!=0;
    }

    public IResponse getTempResponse() {
        return tempResponse;
    }
    
    public void setTempResponse(IResponse response){
    	tempResponse = response;
    }
    
    public long getRoomId() {
        return room.getRoomId();
    }
    
    /**
     * 
     * 进入房间
     * 
     * @param roomId
     */
    public void enterRoom(long roomId) {
        // Unlike the response overload, this marks the entry as room and leaves stage and room
        // type unchanged.
        battle.setEntryType(EntryType.room);
        room.setRoomId(roomId);
        switchState(NetState.IN_ROOM);
    }
    
    public void enterRoom(RoomInfoResponse response) {
    	// Keeps the room response for later readers; the entry type is not touched here.
    	tempResponse=response;
        room.setStageId(response.getMapID());
        room.setRoomType(response.getRoomType());
        room.setRoomId(response.getRoomID());
        switchState(NetState.IN_ROOM);
    }
     
    public RoomInfo getRoomInfo(){
    	return room;
    }
    
    /**
     * 
     * 设置战斗ID并进入战斗状态
     * 
     * @param battleId
     */
    public void setBattleId(long battleId) {
    	battle.setBattleId(battleId);
        switchState(NetState.IN_BATTLE);
    }
    
    public BattleInfo getBattleInfo() {
        return battle;
    }
   
    /**
     * 开始匹配房间
     */
    public void startQuestRoom() {
        battle.setEntryType(EntryType.room);
        switchState(NetState.REQUEST_ROOM);
    }

    public void startQuestBattle(EntryType type) {
        // Reuses the landform and battle modes stored by the previous request; after reset these
        // are null.
        startQuestBattle(type, battle.landformMode, battle.battleMode);
    }

    public void startQuestBattle(EntryType type, 
            LandformMode landformMode, BattleMode battleMode) {
        battle.setBattleType(BattleType.NetBattle);
        battle.setEntryType(type);
        battle.setLandformMode(landformMode);
        battle.setBattleMode(battleMode);
        switchState(NetState.REQUEST_BATTLE);
    }
    
    public void startQuestWorldBossBattle() {
        battle.setBattleType(BattleType.WorldBossBattle);
        battle.setEntryType(Constants.EntryType.playNow);
        battle.setLandformMode(LandformMode.CANNOT_DESTORY_LAND_MODE);
        battle.setBattleMode(BattleMode.PVE_MODE);
        switchState(NetState.REQUEST_BATTLE);
    }

    /**
     * 战斗预备就绪，一切准备就绪
     */
    public void setBattleReady(GameLoadingResponse end) {
        // The state switch runs before the ids are copied, so the transition log shows the
        // previous battle id and map.
        switchState(NetState.BATTLE_READY);
        battle.setBattleId(end.getBattleID());
        battle.setMapId(end.getMapID());
        tempResponse = end;
        // Uses the entry type from the earlier request, e.g. room entry with battle id 42 starts
        // level "p2_42".
        setUMStartLevel(battle.getEntryType(),end.getBattleID());
    }
    
    /**
     * 加载就绪
     */
    public void setLoadReady(){
    	// The loading response is dropped once loading is done.
    	tempResponse = null;
    	switchState(NetState.LOAD_READY);
    }
    
    public NetState getState() {
        return state;
    }

    public long getBattleId() {
        return battle.getBattleId();
    }

    public void endBattle(){
    	switchState(NetState.BATTLE_END);
    }
    
    /**
     * Clears both detail objects to INVAILD or null and returns to IN_HALL; the state log then
     * shows the cleared values.
     */
    public void reset() {
        battle.reset();
        room.reset();
        tempResponse = null;
        switchState(NetState.IN_HALL);
    }

    private void setUMStartLevel(EntryType type, long battleId) {
        if (type == Constants.EntryType.room) {
            UMGameAgentManager.startLevel(ROOM_KEY + battleId);
        } else {
            UMGameAgentManager.startLevel(PLAY_NOW_KEY + battleId);
        }
    }
    
    /**
     * 切换状态
     * @param state
     */
    private void switchState(NetState state){
        // Repeating the current state is a no-op and writes no log line.
        if (this.state != state) {
            NetState oldState = this.state;
            this.state = state;
            LogUtil.d(this,"oldState: ", oldState, 
                    " newState: ", state, " ", room, " ", battle);
        }
    }

    /**
     * Each tag is 0x1000 plus one distinct bit, so a group of states can be tested with a single
     * mask, as isNeedMinaConnect does.
     */
    public enum NetState {
        IN_HALL(0x1001), 
        REQUEST_ROOM(0x1002), 
        IN_ROOM(0x1004),
        REQUEST_BATTLE(0x1008), 
        BATTLE_READY(0x1010), 
        LOAD_READY(0x1020),
        IN_BATTLE(0x1040), 
        BATTLE_END(0x1080);

        private int tag;
        private NetState(int value) {
            this.tag = value;
        }
        
        public int getValue() {
            return tag;
        }
    }
    
    /**
     * Inner class, so each instance belongs to a LoadBattleUtil; toString feeds the state-change
     * log.
     */
    public class RoomInfo {
        private long roomId;
        private int roomType;
        private int stageId;

        public int getStageId() {
            return stageId;
        }

        /**
         * The map id from the room response is stored as the stage id.
         */
        public void setStageId(int mapId) {
            this.stageId = mapId;
        }

        public long getRoomId() {
            return roomId;
        }
        
        public void setRoomId(long roomId) {
            this.roomId = roomId;
        }
        
        public int getRoomType() {
            return roomType;
        }
        
        public void setRoomType(int roomType) {
            this.roomType = roomType;
        }

        public void reset() {
            roomType = INVAILD;
            roomId = INVAILD;
            stageId = INVAILD;
        }

        @Override
        public String toString() {
            return "RoomInfo [roomId=" + roomId + 
                    ", roomType=" + roomType + 
                    ", stageId=" + stageId + "]";
        }
    }

    /**
     * 战斗信息<br>
     * 包含数据如下：<br>
     * 
     * <li>战斗类型
     * <li>入口类型
     * <li>战斗ID
     * <li>战斗模式、地形模式
     * <li>地图ID
     */
    public class BattleInfo {
        private BattleType type;
        private EntryType entryType;
        private long battleId;
        private BattleMode battleMode;
        private LandformMode landformMode;
        private int mapId;

        public BattleType getBattleType() {
            return type;
        }

        public void setBattleType(BattleType type) {
            this.type = type;
        }

        /**
         * World boss battles count as network battles as well as NetBattle.
         */
        public boolean isNetBattle() {
            return type == BattleType.NetBattle
                    || type == BattleType.WorldBossBattle;
        }

        public EntryType getEntryType() {
            return entryType;
        }

        public void setEntryType(EntryType entryType) {
            this.entryType = entryType;
        }

        public long getBattleId() {
            return battleId;
        }

        public void setBattleId(long battleId) {
            this.battleId = battleId;
        }

        public BattleMode getBattleMode() {
            return battleMode;
        }

        public void setBattleMode(BattleMode battleMode) {
            this.battleMode = battleMode;
        }

        public LandformMode getLandformMode() {
            return landformMode;
        }

        public void setLandformMode(LandformMode landformMode) {
            this.landformMode = landformMode;
        }

        public int getMapId() {
            return mapId;
        }

        public void setMapId(int mapId) {
            this.mapId = mapId;
        }

        /**
         * Nulling the modes means a later startQuestBattle(EntryType) passes null modes unless new
         * ones are set.
         */
        public void reset() {
            battleId = INVAILD;
            battleMode = null;
            landformMode = null;
            mapId = INVAILD;
            type = null;
            entryType = null;
        }

        @Override
        public String toString() {
            return "BattleInfo [type=" + type + ", entryType=" + entryType
                    + ", battleId=" + battleId + ", battleMode=" + battleMode
                    + ", landformMode=" + landformMode + ", mapId=" + mapId
                    + "]";
        }
    }
}
