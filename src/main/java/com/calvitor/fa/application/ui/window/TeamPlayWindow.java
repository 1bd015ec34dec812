/*
 * A pop-up that offers three buttons: create a room, join a room, or close. Create and join act on
 * the battle mode currently held by LoadBattleUtil. The constructor builds the widgets, adds them
 * as children and centres the anchor. layoutSelf stacks the widgets inside a nine-patch
 * background. onButtonClick turns a press into a PVP or PVE room request, hides the window and
 * then calls startQuestRoom.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.application.client.handler.EnterRoomResponseHandler;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class TeamPlayWindow extends JumpOutWindow implements BaseButton.ClickListener {

    private NinePatch _bg;
    private BitmapButton _closeButton;
    private ImageView _ornamentTitle;
    private BitmapButton creatModel;
    private BitmapButton joinModel;

    /**
     * initItems must run before addChildItems, because addChildItems adds the widget fields that
     * initItems assigns. The 0.5, 0.5 anchor centres the window on its position.
     */
    public TeamPlayWindow(String name, float width, float high) {
        super(name, width, high);
        initItems();
        addChildItems();
        setAnchorPoint(0.5f, 0.5f);
    }

    private void initItems() {
        _bg = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/main/team_bg"), 0);
        // These four numbers are the nine-patch stretch padding, which lets the background take
        // whatever size layoutSelf gives it.
        _bg.setStretchPadding(19, 21, 18, 20);
        _ornamentTitle = new ImageView("ui/main/team_title");
        creatModel = new BitmapButton("ui/main/team_creat_a","ui/main/team_creat_b");
        joinModel = new BitmapButton("ui/main/team_join_a","ui/main/team_join_b");
        _closeButton = new BitmapButton("ui/main/close_a","ui/main/close_b");
        // All three buttons share this window as their listener, and onButtonClick tells them
        // apart by reference.
        _closeButton.setClickListener(this);
        creatModel.setClickListener(this);
        joinModel.setClickListener(this);
    }

    private void addChildItems() {
        addChild(_bg);
        addChild(_ornamentTitle);
        addChild(creatModel);
        addChild(joinModel);
        addChild(_closeButton);
    }

    /**
     * The background is sized to the whole window first. Each later widget is placed relative to
     * the one placed just before it, so the title must be laid out before join, and join before
     * create. The join button ends up directly under the title, with the create button beneath it.
     */
    @Override
    protected void layoutSelf() {
        super.layoutSelf();
        _bg.setWidthHeight(getWidth(), getHeight());
        LayoutUtil.layoutToParent(_bg, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);

        LayoutUtil.layout(_ornamentTitle, AlignType.CENTER_TOP,_bg, AlignType.CENTER_TOP, 0, -25.0f);
        LayoutUtil.layout(_closeButton, AlignType.RIGHT_TOP,_bg, AlignType.RIGHT_TOP, 0, 0);
        LayoutUtil.layout(joinModel, AlignType.CENTER_TOP,_ornamentTitle, AlignType.CENTER_BOTTOM, 0, -30.0f);
        LayoutUtil.layout(creatModel, AlignType.CENTER_TOP,joinModel,AlignType.CENTER_BOTTOM,0,-25.0f);

    }

    /**
     * Close only hides the window. Create or join reads the shared battle and room info, starts a
     * loading wait bound to EnterRoomResponseHandler, sends the PVP or PVE request, hides the
     * window, then calls startQuestRoom. If the mode is neither PVP nor PVE, no wait starts and no
     * request is sent, but the window still hides and startQuestRoom still runs.
     */
    @Override
    public void onButtonClick(AbstractWidget button) {
        if(button == _closeButton){
            hide();
        }
        else {
            LoadBattleUtil.BattleInfo info = LoadBattleUtil.getInstance().getBattleInfo();
            // Only the PVE requests use the room info, passing its stage id; the PVP requests take
            // no argument.
            LoadBattleUtil.RoomInfo roomInfo = LoadBattleUtil.getInstance().getRoomInfo();
            if (button == creatModel) {
                if (info.getBattleMode() == BattleModel.BattleMode.PVP_MODE){
                    // The wait is started before the request is sent, in every branch.
                    HUB.waitingWindowController.startWaitingForMina(EnterRoomResponseHandler.class, WaitingWindow.WaitingViewType.loading);
                    ClientDataManager.getInstance().getRoomManager().getRoomSendRequestUtil().sendCreatePVPRoomRequest();
                }
                else if (info.getBattleMode() == BattleModel.BattleMode.PVE_MODE){
                    HUB.waitingWindowController.startWaitingForMina(EnterRoomResponseHandler.class, WaitingWindow.WaitingViewType.loading);
                    ClientDataManager.getInstance().getRoomManager().getRoomSendRequestUtil().sendCreatePVERoomRequest(roomInfo.getStageId());
                }
                hide();
            } else if (button == joinModel) {
                if (info.getBattleMode() == BattleModel.BattleMode.PVP_MODE){
                    HUB.waitingWindowController.startWaitingForMina(EnterRoomResponseHandler.class, WaitingWindow.WaitingViewType.loading);
                    ClientDataManager.getInstance().getRoomManager().getRoomSendRequestUtil().sendEnterPVPRoomRequest();
                }
                else if (info.getBattleMode() == BattleModel.BattleMode.PVE_MODE){
                    HUB.waitingWindowController.startWaitingForMina(EnterRoomResponseHandler.class, WaitingWindow.WaitingViewType.loading);
                    ClientDataManager.getInstance().getRoomManager().getRoomSendRequestUtil().sendEnterPVERoomRequest(roomInfo.getStageId());
                }
                hide();
            }
            LoadBattleUtil.getInstance().startQuestRoom();
        }
    }

    @Override
    public String toString() {
        return "PVPChoseWindow";
    }
}
