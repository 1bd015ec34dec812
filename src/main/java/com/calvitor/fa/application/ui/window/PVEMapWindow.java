/*
 * Horizontally scrolling stage map made of five screens side by side, holding tiled backgrounds,
 * per-screen titles and a PVEMapView with the stage widgets, plus back and store buttons. Stage
 * state comes from the shared PVEStageManager. update polls its refresh flag each frame and
 * onEnter refreshes unconditionally, and both feed refreshPveMapView. layoutSelf resizes the map
 * to five window widths when the width changes, and goToMapPostionByMapId scrolls to a screen
 * derived from a stage id. checkGuide locks input and points an animated arrow at stage 101 while
 * the guide is active.
 */
package com.calvitor.fa.application.ui.window;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.PVEStageManager;
import com.calvitor.fa.application.model.widgetbean.PVEMapStageInfo;
import com.calvitor.fa.application.ui.widget.PVEMapView;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;
import com.calvitor.fa.ui.widget.scrollview.ScrollParam;
import com.calvitor.fa.ui.widget.scrollview.ScrollView;

import java.util.List;

public class PVEMapWindow extends Window implements BaseButton.ClickListener {

    /**
     * Shared stage-state source, fetched once when the window is built.
     */
    private PVEStageManager pveStageManager = ClientDataManager.getInstance().getPveStageManager();
    private ScrollView scrollView;

    private BitmapButton closeButton;
    private BitmapButton pveStoreButton;

    private SceneNode mapBg;
    private PVEMapView pveMapView;
    /**
     * Four background images span the five-screen map, so background tiles and map screens do not
     * line up.
     */
    public static final int MAP_BG_COUNT = 4;
    public static final int MAP_COUNT = 5;

    public PVEMapWindow(final String name) {
        super(name);

        ScrollParam param = new ScrollParam(ScrollView.FlickableDirection.Horizontal, 1000f, MAP_COUNT);
        param.setAutoAlign(false);
        scrollView = new ScrollView(param);

        closeButton = genBackButton();
        closeButton.setClickListener(this);

        pveStoreButton = new BitmapButton("ui/main/pve_store_a",
                "ui/main/pve_store_b");
        pveStoreButton.setClickListener(this);

        // Construction-time sizes are 800 x 5 = 4000 wide and 480 high, so each of the four
        // background images spans 4000 / 4 = 1000 units. layoutPVEMap later resizes the container
        // from the window size.
        float tileWidth = 800.0f;
        float mapWidth = tileWidth * MAP_COUNT;
        float mapHeight = 480;
        float bgTileWidth = mapWidth / MAP_BG_COUNT;

        mapBg = new SceneNode();
        mapBg.setWidthHeight(mapWidth, mapHeight);
        Sprite mapBgSprite;
        for (int i = 0; i < MAP_BG_COUNT; i++) {
            mapBgSprite = new Sprite("ui/pvemap/pve_map_" + (i + 1));
            if (i == 0) {
                mapBgSprite.setPosition(0, 0);
            } else {
                // Each tile after the first is shifted one unit left, to 999, 1999 and 2999, so it
                // overlaps the previous tile's edge by one unit.
                mapBgSprite.setPosition(-1 + i * bgTileWidth, 0);
            }
            mapBg.addChild(mapBgSprite);
        }

        Sprite mapTitle;
        for (int i = 0; i < MAP_COUNT; i++) {
            mapTitle = new Sprite("ui/pvemap/pve_map_title" + (i + 1));
            // Anchored at bottom center, each title is centered in its 800-wide screen; for
            // example, the third sits at 400 + 2 x 800 = 2000, with its bottom at 480 - 50 = 430.
            mapTitle.setAnchorPoint(0.5f, 0.0f);
            mapTitle.setPosition(tileWidth / 2 + i * tileWidth, mapHeight - 50);
            mapBg.addChild(mapTitle);
        }
        pveMapView = new PVEMapView();

        ImageView container = new ImageView(mapWidth, mapHeight);
        container.addChild(mapBg);
        container.addChild(pveMapView);

        scrollView.setContainer(container);

        addChild(scrollView);
        addChild(closeButton);
        addChild(pveStoreButton);

        layoutPVEMap();
    }

    @Override
    public void update(long dt) {
        super.update(dt);
        // The flag is cleared right after refreshing, so one raised flag causes one refresh
        // instead of one per frame.
        if (pveStageManager.isRefreshViewFlagOn()) {
            refreshPveMapView(pveStageManager.getPveStageInfos());
            pveStageManager.resetRefreshViewFlag();
        }
    }

    public void refreshPveMapView(List<PVEMapStageInfo> pveStageInfos) {

        // Entries with a state other than 1 or 2 leave their stage untouched, but their cooldown
        // is still applied when it is nonzero.
        for (int i = 0; i < pveStageInfos.size(); i++) {
            PVEMapStageInfo stageInfo = pveStageInfos.get(i);
            // 1: 已解锁, 2: 已通关
            if (stageInfo.getPveState() == 1) {
                pveMapView.unLockLevelById(stageInfo.getPveId());
            } else if (stageInfo.getPveState() == 2) {
                pveMapView.passLevelById(stageInfo.getPveId());
            }
            if (stageInfo.getCdTime() != 0) {
                pveMapView.findMapRoundWidgetByMapId(stageInfo.getPveId()).setCdTime(stageInfo.getCdTime());
            }
        }
        // One layout runs after all updates, not one per stage.
        pveMapView.layout();
    }

    private void layoutPVEMap() {
        // The map is five window widths wide; for example, an 800-wide window gives 4000, so each
        // screen matches the visible area.
        float mapWidth = getWidth() * MAP_COUNT;
        float mapHeight = getHeight();

        scrollView.getContainer().setWidthHeight(mapWidth, mapHeight);

        // The background keeps its construction-time size and is scaled by the scene view's width
        // and height scales instead of being resized.
        mapBg.setScaleX(HUB.sceneViewManager.getWidthScale());
        mapBg.setScaleY(HUB.sceneViewManager.getHeightScale());

        pveMapView.resize(mapWidth, mapHeight);

        scrollView.layout();
    }

    @Override
    protected void layoutSelf() {
        super.layoutSelf();

        // The map size is rebuilt only when the width changed, so repeated layout passes at the
        // same size just reposition the scroll view and buttons.
        if (scrollView.getWidth() != getWidth()) {

            scrollView.setWidthHeight(getWidth(), getHeight());

            layoutPVEMap();
        }

        LayoutUtil.layoutToParent(scrollView, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
        // The close button sits 10 in from the top-right corner and the store button 20 in from
        // the top-left.
        LayoutUtil.layoutToParent(closeButton, AlignType.RIGHT_TOP, AlignType.RIGHT_TOP, -10, 0);
        LayoutUtil.layoutToParent(pveStoreButton, AlignType.LEFT_TOP, AlignType.LEFT_TOP, 20, 0);
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // Refreshes on every entry, independent of the manager's flag.
        refreshPveMapView(pveStageManager.getPveStageInfos());
    }

    public void checkGuide() {

        if (GuideManager.getInstance().getGuideFlag()) {
            // While guiding, both buttons and scrolling are disabled; the else branch re-enables
            // all three.
            closeButton.isTouchable(false);
            pveStoreButton.isTouchable(false);
            scrollView.setMoveAble(false);
            Sprite guideArrow = HUB.sceneManager.getGuideArrow();
            HUB.sceneManager.showGuideArrow();
            // The temporary rectangle is borrowed here and handed back by releaseTemp once its
            // coordinates are read, so it must not be kept past that.
            Rectangle rect = Rectangle.getTemp();
            // 引导指向第一关
            pveMapView.findMapRoundWidgetByMapId(101).getWorldBoundingBox(rect);
            // The 60 x 60 indicator is offset by 31 on each axis from the stage's bounding-box
            // origin.
            HUB.sceneManager.showIndicatorView(60, 60, rect.x - 31, rect.y - 31);
            // Earlier tweens on the arrow are killed first so that repeated checkGuide calls do
            // not stack animations.
            HUB.tweenManager.killTarget(guideArrow);
            guideArrow.setRotation(0);
            guideArrow.setPositionX(rect.x);
            guideArrow.setPositionY(rect.y + 100);
            // The arrow starts 100 above the stage and moves linearly to 150 above over 0.8 s,
            // yoyoing forever until it is killed.
            Tween.to(guideArrow, SceneNode.SceneNodeAccessor.POSITION_Y, 0.8f).target(rect.y + 150)
                    .ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0.0f)
                    .start(HUB.tweenManager);
            Rectangle.releaseTemp(rect);
        } else {
            closeButton.isTouchable(true);
            pveStoreButton.isTouchable(true);
            scrollView.setMoveAble(true);
        }
    }

    @Override
    public void onButtonClick(AbstractWidget button) {
        if (button == closeButton) {
            HUB.sceneManager.switchTo(SceneEnum.Profile);
        } else if (button == pveStoreButton) {
            // After switching to the mall, the window registered as ShopWindow is cast to
            // MallWindow and flagged.
            HUB.sceneManager.switchTo(SceneEnum.Mall);
            ((MallWindow) WindowFactory.getWindow("ShopWindow")).setFromPreFlag(true);
        }
        // The sound plays after any switch, for any clicked widget.
        HUB.soundManager.playSound(Sounds.snd_3);
    }

    @Override
    protected boolean onKeyBack() {
        // The back press goes to the task scene during the guide and to the profile scene
        // otherwise; true is always returned, so the press is consumed.
        if (GuideManager.getInstance().getGuideFlag()) {
            HUB.sceneManager.switchTo(SceneEnum.Task);
        } else {
            HUB.sceneManager.switchTo(SceneEnum.Profile);
        }
        return true;
    }

    public void goToMapPostionByMapId(int mapId) {
        int i;
        // Ids above 100 take the hundreds digit as the screen number, and others the tens digit:
        // 305 gives 3 and 23 gives 2.
        if (mapId > 100) {
            i = mapId / 100;

        } else {
            i = mapId / 10;
        }

        // Screen i starts i - 1 window widths to the right, so the container moves to the negative
        // of that; with an 800-wide window, screen 3 gives -1600.
        float mapPostionX = getWidth() * (i - 1) * -1;
        SceneNode container = scrollView.getContainer();
        float y = container.getY();
        // Nothing moves unless the scroll view reports horizontal flicking as allowed.
        if (scrollView.isXFlickAble()) {
            // The position is set directly, and the same target is then passed to flickTo.
            scrollView.setContainerPosition(mapPostionX, y);
            scrollView.flickTo(mapPostionX, y);
        }
    }

}
