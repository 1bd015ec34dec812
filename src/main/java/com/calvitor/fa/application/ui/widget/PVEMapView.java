/*
 * Lays out the PVE stage map. Stage widgets parsed from a bundled JSON file are placed on a
 * triangular grid five screens wide, and each predecessor's line rotation is set from where it
 * sits relative to the following stage. resize recomputes the grid from the current width and
 * re-runs the layout. Lookups by map id let callers pass or unlock stages.
 */
package com.calvitor.fa.application.ui.widget;

import com.google.analytics.tracking.android.EasyTracker;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.PVEStageManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.ui.AbstractWidget;

import java.util.ArrayList;

/**
 * 地图
 * 
 */
public class PVEMapView extends AbstractWidget {
    /**
     * X轴份数
     */
    public static final int X_GRID_COUNT = 76;

    /**
     * 屏幕左右边界留出的占位距离
     */
    private static final float X_PADDING = 80.0f;

    /**
     * 将屏幕按若个份数划分长度
     */
    private float xGridLength;

    /**
     * xGridLength times tan 60°, about 1.732 horizontal cells.
     */
    private float yGridLength;

    private PVEStageManager pveStageManager;

    public PVEMapView() {
        String jsonString = HUB.fileManager.FileHandle("ui/pvemap/pvemap").readString();

        pveStageManager = ClientDataManager.getInstance().getPveStageManager();

        ArrayList<MapStageWidget> mapLevelList = pveStageManager
                .parseMapsConfig(jsonString);

        for (int i = 0; i < mapLevelList.size(); i++) {
            MapStageWidget level = mapLevelList.get(i);
            addChild(level);
        }
        final float w = HUB.sceneViewManager.getWidth() * 5;
        final float h = HUB.sceneViewManager.getHeight();

        resize(w, h);
    }

    public void resize(float w, float h) {
        setWidthHeight(w, h);
        // Width minus 80 of padding on each side, split into 76 cells; e.g. width 4000 gives (4000
        // - 160) / 76 ≈ 50.5, and yGridLength about 87.5.
        xGridLength = (this.getWidth() - 2 * X_PADDING) / X_GRID_COUNT;
        yGridLength = (float) (xGridLength * Math.tan((float) (Math.PI / 3)));
        layoutMapLevelWidget();
    }

    /**
     * 布局地图上显示图标位置
     */
    private void layoutMapLevelWidget() {
        float startY = this.getHeight() / 2 - 1.7f * yGridLength;
        for (int i = 0; i < this.getChildren().size(); i++) {
            MapStageWidget widget = (MapStageWidget) this.getChild(i);

            float x = X_PADDING + (widget.getRow() - 2) * xGridLength;
            float y = startY + (widget.getLine() - 1) * yGridLength;
            widget.setPosition(x, y);
            // Line length is two horizontal cells.
            widget.setLineWidth(xGridLength * 2);

            for (int j = 0; j < widget.getPrePoint().length; j++) {
                int preId = widget.getPrePoint()[j];
                MapStageWidget preWidget = this.findMapRoundWidgetByMapId(widget
                        .getPrePoint()[j]);

                // A zero id changes no line.
                if (preId == 0) {
                    continue;
                }

                // Higher line and row gives -60, lower line and higher row 60, lower line and row
                // 120, and any other case, such as equal rows, 0.
                if (widget.getLine() > preWidget.getLine()
                        && widget.getRow() > preWidget.getRow()) {
                    preWidget.setLineRotation(-60f);

                } else if (widget.getLine() < preWidget.getLine()
                        && widget.getRow() > preWidget.getRow()) {
                    preWidget.setLineRotation(60f);

                } else if (widget.getLine() < preWidget.getLine()
                        && widget.getRow() < preWidget.getRow()) {
                    preWidget.setLineRotation(120f);

                } else {
                    preWidget.setLineRotation(0f);
                }

            }
        }

    }

    /**
     * Scans children in order and returns the first stage with a matching map id, or null when
     * none matches; every child is cast to MapStageWidget.
     */
    public MapStageWidget findMapRoundWidgetByMapId(int mapId) {
        MapStageWidget stageWidget;
        for (int i = 0; i < this.getChildren().size(); i++) {
            stageWidget = (MapStageWidget) this.getChild(i);

            if (stageWidget.getMapId() == mapId) {
                return stageWidget;
            }
        }
        return null;
    }

    /**
     * 通过一个关卡级别
     * 
     * @param mapId
     */
    public void passLevelById(int mapId) {
        this.findMapRoundWidgetByMapId(mapId).passRound();
    }

    /**
     * 解锁一个关卡
     * 
     * @param mapId
     */
    public void unLockLevelById(int mapId) {
        // Unknown ids are ignored; a found stage is made touchable and the unlock is tracked as a
        // PveProgress event labelled with the map id.
        MapStageWidget mapLevelWidget = this
                .findMapRoundWidgetByMapId(mapId);
        if (mapLevelWidget != null) {
            mapLevelWidget.isTouchable(true);
            // 统计解锁新关卡
            EasyTracker.getTracker().trackEvent("PveProgress",
                    "PveUnlockLevel", String.valueOf(mapId),
                    UserInfo.getInstance().getUserId());
        }
    }
}
