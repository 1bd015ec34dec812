/*
 * Decodes the server message that restores a battle in progress. read takes one fixed-order record
 * from the buffer: the battle header, the players, the craters, the current round's snapshot and
 * then the room details, and the getters return these values afterwards. The order of reads in
 * read is the wire format, so fields can only be reordered together with the sender.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.application.client.util.PlayerUtil;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.CraterInfo;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.RoundSnapshot;
import com.calvitor.fa.net.response.IResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

public class ResumeBattleResponse implements IResponse {

	private long battleID;
	private BattleModel.LandformMode landformMode;
	private BattleModel.BattleMode battleType;
	private int battleState;
	private int playerState;
	private int mapID;
	private int roundCount;
	private long activeUid;
	private long roundPeriod;
	/**
	 * read fills this list by appending, and the list is created once per object, so a second read
	 * on the same object adds to the players already held.
	 */
	private List<Player> players = new ArrayList<Player>();
	private List<CraterInfo> craterInfos = new ArrayList<CraterInfo>();
	private RoundSnapshot roundSnapShot = new RoundSnapshot();
	private long roomID;
	private int roomType;
	private int roomSize;
	private long roomMaster;

	@Override
	public void read(int length, IoBuffer in) {
		battleID = in.getLong();
		// Landform comes before battle mode here, while GameLoadingResponse reads the same two
		// ints in the opposite order.
		landformMode = BattleModel.LandformMode.getLandformModeByValue(in.getInt());
		battleType = BattleModel.BattleMode.getBattleModeByValue(in.getInt());
		battleState = in.getInt();
		playerState = in.getInt();
		mapID = in.getInt();
		roundCount = in.getInt();
		activeUid = in.getLong();
		roundPeriod = in.getLong();

		// PlayerUtil.readBuffer decodes each player record with its own layout, and it must leave
		// the buffer at the start of the next record so the crater count lines up.
		int playerCount = in.getInt();
		for (int i = 0; i < playerCount; i++) {
			players.add(PlayerUtil.readBuffer(in));
		}

		// Each crater is 12 bytes: an int weapon ID, then two floats for the x, y position.
		int craterCount = in.getInt();
		for (int i = 0; i < craterCount; i++) {
			int weaponID = in.getInt();
			float x = in.getFloat();
			float y = in.getFloat();
			craterInfos.add(new CraterInfo(weaponID, new Vector2f(x, y)));
		}

		// Each flag takes one byte, and only the value 1 gives true, so 0, 2 or any other byte
		// reads as false.
		roundSnapShot._isCombo = (in.get() == 1);
		roundSnapShot._isSeprate = (in.get() == 1);
		roundSnapShot._isPowerUp = (in.get() == 1);
		roundSnapShot._isPowerMax = (in.get() == 1);
		roundSnapShot._isPlane = (in.get() == 1);
		roundSnapShot._comboNum = in.getInt();
		roundSnapShot._comboSum = in.getInt();
		roundSnapShot._bulletNum = in.getInt();
		roundSnapShot._critical = in.getInt();
		roundSnapShot._wind = in.getInt();

		// The room details close the record and are read last.
		roomID = in.getLong();
		roomType =in.getInt();
		roomSize = in.getInt();
		roomMaster = in.getLong();
	}

	public long getBattleID() {
		return battleID;
	}

	public BattleModel.LandformMode getLandformMode() {
		return landformMode;
	}

	public BattleModel.BattleMode getBattleType() {
		return battleType;
	}

	public int getBattleState() {
		return battleState;
	}

	public int getPlayerState() {
		return playerState;
	}

	public int getMapID() {
		return mapID;
	}

	public int getRoundCount() {
		return roundCount;
	}

	public long getActiveUid() {
		return activeUid;
	}

	public long getRoundPeriod() {
		return roundPeriod;
	}

	/**
	 * Returns the list this object holds, so any change a caller makes shows through this
	 * response.
	 */
	public List<Player> getPlayers() {
		return players;
	}

	public List<CraterInfo> getCraterPositions() {
		return craterInfos;
	}

	public RoundSnapshot getRoundSnapshot() {
		return roundSnapShot;
	}

	public long getRoomID(){
		return roomID;
	}

	public int getRoomType(){
		return roomType;
	}

	public int getRoomSize(){
		return roomSize;
	}

	public long getRoomMaster(){
		return roomMaster;
	}

	@Override
	public String toString() {
		return "ResumeBattleResponse {battleID=" + battleID + 
				",landformMode=" + landformMode + 
				",battleType=" +  battleType + 
				",battleState=" +  battleState + 
				",playerState=" +  playerState + 
				",mapID=" +  mapID + 
				",roundCount=" +  roundCount + 
				",activeUid=" +  activeUid + 
				",roundPeriod=" +  roundPeriod + 
				",craterInfos=" + craterInfos +
				",roundSnapshot="+roundSnapShot+
				",roomID=" +  roomID +  
				",roomType=" +   roomType+
				",roomSize=" +   roomSize+
				",roomMaster=" + roomMaster+
				",players=" + players +
				"}";
	}
}
