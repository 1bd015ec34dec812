/*
 * Runs each frame of the game model and handles queued game messages. updateModel first handles
 * queued messages, then advances tweens, scenes, scene views and the waiting window, so the
 * updates see the effects of those messages. The resume message posted by
 * FAClientActivity.onResume triggers resumeGame, which picks the scene to show from login state
 * and the current scene. Every message, including that one, is then passed on to the scene
 * manager.
 */
package com.calvitor.fa;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.message.LogicMessages;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.scenes.CoverScene;
import com.calvitor.fa.application.scenes.LoadBattleScene;
import com.calvitor.fa.application.scenes.RoomScene;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.base.BaseGame;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.message.MessageManager;
import com.calvitor.fa.scene.SceneEnum;

public class FAGame extends BaseGame implements MessageManager.IMessageHandler{

    public FAGame(){
        super();
        // Registers with the message manager, so handleMessages in updateModel delivers messages
        // to handleMessage.
        HUB.messageManager.addHandler(this);
    }

    @Override
    protected void updateModel() {
        long dt = HUB.game.getLastSpanTime();

        HUB.messageManager.handleMessages();
        // Tweens take seconds while the other updates take the span as it is, for example dt 16
        // gives 0.016.
        HUB.tweenManager.update(((float) dt) / 1000);
        HUB.sceneManager.updateModel(dt);
        HUB.sceneViewManager.update(dt);

        HUB.waitingWindowController.update();
        
    }

    @Override
    public boolean handleMessage(GameMessage message) {
        // system message type, resume message id
        if (message.type == 4 && message.id == LogicMessages.MSG_APP_RESUME) {
        	resumeGame();
        }

        HUB.sceneManager.handleMessage(message);
        // Always returns true, whatever the message.
        return true;
    }
    
    private void resumeGame() {
    	HUB.waitingWindowController.cancelWait();
    	LoadBattleUtil.getInstance().reset();
    	if (RpcClient.getInstance().isLogined()) {
    		LogUtil.d(this, "start select server on resume");
    		// Selects the server again for a logged-in user before choosing the scene, even when
    		// there is no current scene.
    		RpcClient.getInstance().login.selectServer(UserInfo.getInstance().getUserId());
    		if (HUB.sceneManager.getCurrentScene() != null) {
	    		if (HUB.sceneManager.isInCover()) {
	    			// On the cover, the character selection window is reopened only when
	    			// CoverScene flagged it as shown.
	    			if(CoverScene._showSelectCharacterWindow) {
	    				HUB.getCurrWindowManager().pushWindow("SelectCharacterWindow");
	    			}
	    		} else if(HUB.sceneManager.getCurrentScene() instanceof LoadBattleScene ||
	    				HUB.sceneManager.getCurrentScene() instanceof BattleScene  ||
	    				HUB.sceneManager.getCurrentScene() instanceof RoomScene) {
	    			// Battle loading, battle and room scenes do not resume in place; they switch
	    			// to the hall.
	    			HUB.sceneManager.switchTo(SceneEnum.Hall, false);
	    		} else {
	    			HUB.sceneManager.onResume();
	    		}
    		}
    	} else {
    		LogUtil.d(this, "current scene: " + HUB.sceneManager.getCurrentScene());
	    	if (HUB.sceneManager.getCurrentScene() != null) {
		    	if (HUB.sceneManager.isInCover()) {
		    		HUB.sceneManager.onResume();
		    	} else {
		    		LogUtil.d(this, "start reset to cover");
		    		// A user who is not logged in is sent back to the cover from any other scene.
		    		HUB.sceneManager.switchTo(SceneEnum.Cover, false);
		    	}
	    	}
    	}
    }
}
