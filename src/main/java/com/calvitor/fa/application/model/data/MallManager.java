/*
 * Holds the mall's current item list and refresh countdown, filled from a server response by
 * setMallItems. Each item entry becomes a Weapon or Equipment built through ConfigManager.
 * setTimeElapse records a countdown together with the RpcClient clock at that moment. calcRefresh
 * later subtracts the time passed since then to get the remaining countdown and the crystal price
 * of an early refresh. Buying an item nulls its slot, so readers of getEquipments must skip null
 * entries.
 */
package com.calvitor.fa.application.model.data;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.equipment.Weapon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallManager extends BaseDataManager {

    /**
     * Crystals charged for each started half hour of remaining countdown in calcRefresh.
     */
    private static final int REFRESH_CRYSTAL_PER_HALF_HOUR = 5;

    /**
     * Half an hour in milliseconds, 1,800,000, computed as an int and widened to long.
     */
    private static final long HALF_HOUR_MS = 30 * 60 * 1000;

    private List<Equipment> _equipments;

    private int _refreshCostCrystal;

    private boolean _isRefreshing;

    private long _refreshTimeValue;

    /**
     * Together with _lastRefreshSystemTime this is the snapshot taken by setTimeElapse;
     * calcRefresh measures from both, so they are always set together.
     */
    private long _lastrefreshTimeValue;

    private long _lastRefreshSystemTime;

    public MallManager() {
        _equipments = new ArrayList<Equipment>();
    }

    public void setMallItems(JSONObject responseResult) throws JSONException {
        // The response gives seconds, converted to milliseconds here; this call also resets the
        // countdown snapshot.
        setTimeElapse(responseResult.getInt("timeElapse") * 1000);

        _refreshCostCrystal = responseResult.getInt("needCrystal");
        _isRefreshing = false;
        JSONArray mallList = responseResult.getJSONArray("itemList");
        _equipments.clear();
        for (int i = 0; i < mallList.length(); i++) {
            JSONObject content = (JSONObject) mallList.get(i);
            // Type 2 builds a Weapon and type 1 a plain Equipment; any other type is skipped, so
            // the list can be shorter than itemList.
            if (content.getInt("type") == 2) {
                Weapon weapon = ConfigManager.getInstance().getWeaponById(content.getInt("id"), 1, 0, -1, ConfigManager.getInstance().getWeaponDurability(content.getInt("id")), 1);
                weapon.setCurType(content.getInt("curType"));
                _equipments.add(weapon);
            } else if (content.getInt("type") == 1){
                Equipment equipment = ConfigManager.getInstance().getEquipmentById(content.getInt("id"), 1, 0, -1, ConfigManager.getInstance().getEquipmentDurability(content.getInt("id")), 1);
                equipment.setCurType(content.getInt("curType"));
                _equipments.add(equipment);
            }
        }

        setRefreshViewFlagOn();
    }

    public void setTimeElapse(long time) {
        _refreshTimeValue = time;
        _lastrefreshTimeValue = time;
        _lastRefreshSystemTime = RpcClient.getInstance().getCurrTimeMillis();
    }

    public List<Equipment> getEquipments() {
        return _equipments;
    }

    public void soldEquipment(Equipment equipment) {
        for (int i = 0; i < _equipments.size(); i++) {
            // Items are matched by identity, and the slot is set to null rather than removed so
            // the list size and the other items' positions stay the same.
            if(_equipments.get(i) == equipment) {
                _equipments.set(i, null);
            }
        }
    }

    public int getBuyEquipmentType(int id) {
        for (int i = 0; i < _equipments.size(); i++) {
            Equipment curEquipment = _equipments.get(i);
            
            if(curEquipment != null && curEquipment.getId() == id) {
                return _equipments.get(i).getCurType();
            }
        }
        // Returns 0 when no unsold item has this id; if ids repeat, the first match wins.
        return 0;
    }

    public int getRefreshCostCrystal() {
        return _refreshCostCrystal;
    }

    public void setRefreshCostCrystal(int crystal) {
        _refreshCostCrystal = crystal;
    }

    public long getRefreshTimeValue() {
        return _refreshTimeValue;
    }

    public void setRefreshTimeValue(long time) {
        _refreshTimeValue = time;
    }

    public long getLastrefreshTimeValue() {
        return _lastrefreshTimeValue;
    }

    public long getLastRefreshSystemTime() {
        return _lastRefreshSystemTime;
    }

    public boolean isRefreshing() {
        return _isRefreshing;
    }

    public void setRefreshing(boolean flag) {
        _isRefreshing = flag;
    }

    public int calcRefresh() {
        // Remaining countdown is the snapshot value minus the time passed since the snapshot. It
        // is stored back, so getRefreshTimeValue reflects the last call.
        _refreshTimeValue = _lastrefreshTimeValue - (RpcClient.getInstance().getCurrTimeMillis() - _lastRefreshSystemTime);

        // Example: 45 minutes left is 2,700,000 ms; divided by 1,800,000 that is 1, and (1 + 1) *
        // 5 = 10 crystals. Under half an hour costs 5, and so does a countdown overrun by less
        // than half an hour, because integer division truncates toward zero.
        return ((int) (_refreshTimeValue / HALF_HOUR_MS) + 1) * REFRESH_CRYSTAL_PER_HALF_HOUR;
    }
}
