/*
 * Sets up an offline two-player battle on map 20001 with terrain destruction enabled. initGame
 * prepares the battle scene and records type, entry type and landform mode in the shared battle
 * info. It builds two players with random weapons and places them on spawn points read from the
 * map file. Finally it initializes the battle and stage controllers. The landform mode passed to
 * the controller is read back from the battle info, so both always agree.
 */
package com.calvitor.fa.application.battleInitializer;

import com.calvitor.fa.application.client.Constants;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.application.util.PathManager;
import com.calvitor.fa.application.util.StringUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.model.skill.PlayerSkill;
import com.calvitor.fa.scene.SceneEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SingleBattleInitializer extends ABattleInitializer{
    public SingleBattleInitializer(){
        super();
        type =  BattleInitializerFactory.BattleType.SingleBattle;

    }
    @Override
    public void initGame() {
        BattleScene scene = (BattleScene)HUB.sceneManager.getScene(SceneEnum.Battle);
        scene.initBattleScene(type);
        BaseBattleController battleController = scene.getBattleController();
        BasePlayStageController stageController = scene.getPlayStageController();
        LoadBattleUtil.BattleInfo battleInfo = LoadBattleUtil.getInstance().getBattleInfo();
        battleInfo.setBattleType(type);
        battleInfo.setEntryType(Constants.EntryType.playNow);
        battleInfo.setLandformMode(BattleModel.LandformMode.DESTORY_LAND_MODE);
        int mapId = 20001;
        HUB.sceneManager.writeLog("mapId-->" + mapId);
        long battleId = 1;
        // Fixed uids: the player built with id 1 is both the local and the active player.
        long myUid = 1;
        long active = 1;
        List<Player> players = initSingleGamePlayers(mapId);
        initBattleController(battleController,battleInfo.getLandformMode(),battleId,mapId,myUid,active,players);
        initStageController(stageController);
    }

    private ArrayList<Player> initSingleGamePlayers(int mapId) {
        BattleItem[] battleItems = new BattleItem[2];
        battleItems[0] = new BattleItem(1, 1, 500, 1000, 0, 1, 1, 1, 0);
        battleItems[1] = new BattleItem(11, 2, 20, 1000, 0, 3, 1, 1, 0);
        ArrayList<Player> players = new ArrayList<>();
        Random random = new Random();
        // nextInt(4) + 1 yields a weapon id from 1 to 4, drawn separately for each player.
        int playerWeaponId1 = random.nextInt(4) + 1;
        int playerWeaponId2 = random.nextInt(4) + 1;
        // The first player has id 1 and the second has id 4. Both share the same battleItems
        // array.
        players.add(new Player(1, 500, 1, 52, 90, 6, playerWeaponId2, 14, 3, 12, 15, 11, 500, 500, 100, new PlayerSkill(16, 27, 5, 35), battleItems, 11,"球球",1, 0.065f));
        players.add(new Player(4, 1000, 0, 52, 90, 2, playerWeaponId1, 14, 3, 12, 15, 11, 500, 500, 100, new PlayerSkill(16, 27, 5, 35), battleItems, 10,"弹弹",2, 0.065f));
        // The second player gets type 101 and cannot fall. At index 1 it also spawns on the
        // right-hand side.
        players.get(1).setPlayerType(101);
        players.get(1).setCanFall(false);
        randomPlayersPosition(mapId, players);
        return players;
    }

    /**
     * 随机放置
     *
     * @param mapId   地图id
     * @param players 需要放置到地图出生点的玩家
     */
    private void randomPlayersPosition(int mapId, List<Player> players) {

        // Reads the whole map file as text and splits it into lines. Each line is then split on
        // single spaces.
        String data = HUB.fileManager.FileHandle(PathManager.getInstance().getMapPath(mapId)).readString();
        //解析地图坐标数据
        int mapHeight = 0;
        String[] lines = StringUtil.split(data, "\n");
        List<Vector2f> lp = new ArrayList<Vector2f>();
        List<Vector2f> rp = new ArrayList<Vector2f>();
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].contains("canvas")) {
                // The height is the third token of the canvas line, and player y values are
                // flipped against it. For example, height 600 and a file y of 150 give y 450. A
                // player line that comes before the canvas line is flipped against 0.
                mapHeight = Integer.parseInt(lines[i].split(" ")[2]);
            } else if (lines[i].contains("player")) {
                String[] sp = lines[i].split(" ");
                // Lines with fewer than four tokens are skipped. The second token picks the side:
                // 1 means left and 2 means right, and any other value is dropped.
                if (sp.length >= 4) {
                    int x = Integer.valueOf(sp[2]);
                    int y = mapHeight - Integer.valueOf(sp[3]);
                    Vector2f p = new Vector2f(x, y);
                    if (sp[1].equals("1")) {
                        lp.add(p);
                    } else if (sp[1].equals("2")) {
                        rp.add(p);
                    }
                }
            }
        }
        // Even indexes face 1 and take left points. Odd indexes face -1 and take right points.
        for (int i = 0; i < players.size(); i++) {
            Player player = players.get(i);
            if (i % 2 == 0) {
                player.setOrientation(1);
                occupyPosition(lp, player);
            } else {
                player.setOrientation(-1);
                occupyPosition(rp, player);
            }
        }
    }

    /**
     * Picks a random remaining point and removes it, so no two players share a spawn. An empty
     * list throws from get.
     */
    private void occupyPosition(List<Vector2f> lp, Player player) {
        int index = FastMath.nextRandomInt(lp.size());
        Vector2f v = lp.get(index);
        player.setX(v.x);
        player.setY(v.y);
        lp.remove(index);
    }
}
