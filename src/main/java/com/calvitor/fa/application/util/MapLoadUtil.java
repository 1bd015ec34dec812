/*
 * Loads what a battle map needs in one pass: the landform read from the map's file, and for each
 * distinct weapon in use a bullet model from ConfigManager and a crater model read from the file
 * of that weapon's crater type. The public overloads only gather weapon ids, from players and
 * optionally from existing craters, into a set that the private loader walks. Results come back
 * bundled in MapData; I/O failures are printed and rethrown unchecked.
 */
package com.calvitor.fa.application.util;

import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.model.CraterInfo;
import com.calvitor.fa.model.Landform;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.config.MapModel;
import com.calvitor.fa.util.ReadCommon;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class MapLoadUtil {
    public static MapData loadMap(int mapID, List<Player> playerList) {
        HashSet<Integer> set = new HashSet<Integer>();
        for (int i = 0; i < playerList.size(); ++i) {
            int weaponId = playerList.get(i).getWeaponId();
            // Ids of 0 or below are skipped, and the set drops duplicates so a shared weapon loads
            // once.
            if (weaponId > 0) {
                set.add(weaponId);
            }
        }
        return loadMap(mapID, set);
    }

    public static MapData loadMap(int mapID, List<Player> playerList,
            List<CraterInfo> craterList) {
        HashSet<Integer> set = new HashSet<Integer>();
        // player
        for (int i = 0; i < playerList.size(); ++i) {
            int weaponId = playerList.get(i).getWeaponId();
            if (weaponId > 0) {
                set.add(weaponId);
            }
        }
        // crater
        for (int i = 0; i < craterList.size(); ++i) {
            int weaponId = craterList.get(i).getWeaponId();
            if (weaponId > 0) {
                set.add(weaponId);
            }
        }

        return loadMap(mapID, set);
    }

    // load map
    private static MapData loadMap(int mapID, HashSet<Integer> weaponSet) {
        // An empty weapon set still loads the landform and returns empty model maps.
        int mapWidth = 0;
        int mapHeight = 0;
        Landform landform = null;
        HashMap<Integer, MapModel> bulletsModel = null;
        HashMap<Integer, MapModel> cratersModel = null;
        try {
            String path = PathManager.getInstance().getModelLandformPath(mapID);
            FileHandle fm = HUB.fileManager.FileHandle(path);
            InputStream is = fm.read();
            try {
                // load landform
                mapWidth = ReadCommon.readInt(is);
                mapHeight = ReadCommon.readInt(is);
                landform = new Landform(is, null, mapWidth);
            } finally {
                // Closed in finally so a failed read still releases the file.
                is.close();
            }

            // load weapon model
            bulletsModel = new HashMap<Integer, MapModel>(weaponSet.size());
            cratersModel = new HashMap<Integer, MapModel>(weaponSet.size());
            Iterator<Integer> itr = weaponSet.iterator();
            while (itr.hasNext()) {
                int weaponId = itr.next();
                // 加载子弹
                bulletsModel.put(weaponId, ConfigManager.getInstance()
                        .getBulletModel(weaponId));
                // 加载弹坑
                int craterType = ConfigManager.getInstance()
                        .getCraterTypeByWeaponId(weaponId);
                // Crater files are keyed by crater type, not weapon, so weapons sharing a type
                // each read that file separately.
                path = PathManager.getInstance().getModelCraterPath(craterType);
                fm = HUB.fileManager.FileHandle(path);
                is = fm.read();
                MapModel craterModel;
                try {
                    craterModel = MapModel.getMapModelFromData(is);
                } finally {
                    is.close();
                }

                // 最终需要用0表示透明
                craterModel.getTransparentSet().flip();
                cratersModel.put(weaponId, craterModel);
            }

            return new MapData(mapWidth, mapHeight, landform, bulletsModel,
                    cratersModel);
        } catch (IOException e) {
            e.printStackTrace();
            // Only the message is carried into the unchecked exception; the stack trace is printed
            // first.
            throw new RuntimeException(e.getMessage());
        }

    }

    /**
     * Keeps the maps as passed, so the getters return the loader's own map objects.
     */
    public static class MapData {
        private Landform landform;
        private int mapWidth;
        private int mapHeight;
        private HashMap<Integer, MapModel> bulletsModel;
        private HashMap<Integer, MapModel> cratersModel;

        public MapData(int width, int height, Landform landform,
                HashMap<Integer, MapModel> bulletsModel,
                HashMap<Integer, MapModel> cratersModel) {
            this.landform = landform;
            this.mapWidth = width;
            this.mapHeight = height;
            this.bulletsModel = bulletsModel;
            this.cratersModel = cratersModel;
        }

        public Landform getLandform() {
            return landform;
        }

        public int getMapWidth() {
            return mapWidth;
        }

        public int getMapHeight() {
            return mapHeight;
        }

        public HashMap<Integer, MapModel> getBulletsModel() {
            return bulletsModel;
        }

        public HashMap<Integer, MapModel> getCratersModel() {
            return cratersModel;
        }

    }

}
