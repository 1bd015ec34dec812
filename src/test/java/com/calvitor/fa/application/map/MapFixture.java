package com.calvitor.fa.application.map;

import com.calvitor.fa.FAClientActivity;
import com.calvitor.fa.ResourceParserManager;
import com.calvitor.fa.TextureGroups;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.bitmapfont.BitmapFont;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.scene.Scene;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.SceneView;
import com.calvitor.fa.scene.UiTestSupport;
import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.texture.EmptyTextureFile;
import com.calvitor.fa.texture.Texture;
import com.calvitor.fa.ui.Window;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;

/**
 * The started app on an 800x480 screen (placeholder fonts, the shipped textures, config and battle
 * assets), user 7 at the guide's first step (not its teaching battle), and the battle scene; frames
 * run as the game loop runs them, drawing included.
 */
public class MapFixture {
	private static final String[] FONTS = { "countdown_1", "countdown_2", "wind_4", "accounts_n", "attack_n_s",
			"attack_n_b", "total_n", "font_bloon", "font_pow", "lv_font", "win_font", "result_fight_n" };
	private static GL10 gl;

	public static BattleScene setUp() {
		Robolectric.buildActivity(FAClientActivity.class).create();
		for (String[] list : ResourceParserManager.TEXTURES_LIST) {
			HUB.textureManager.parseTextures(list);
		}
		HUB.textureManager.parseTextures(TextureGroups.COVER_TEXTURES);
		FontManager.reset();
		FontManager.getInstance().creatTextPool(texture("fonts/textbuffer", 512, 1024));
		for (String name : FONTS) {
			BitmapFont font = new BitmapFont(texture("fonts/texturefont/" + name, 120, 20), "0123456789x+-:", 14, 0);
			font.name = "fonts/texturefont/" + name;
			FontManager.getInstance().registFont(font);
		}
		gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> method.getReturnType() == int.class ? 0
						: method.getReturnType() == boolean.class ? false : null);
		HUB.graphics.onSurfaceChanged(gl, 800, 480);
		HUB.sceneViewManager.createAdditionalView();
		ConfigManager.getInstance().load();
		GuideManager.getInstance().setGuideStep(1);
		UserInfo.getInstance().init(new PlayerInfo(7, "Ann", 1, 0, 0, 10, 0, 52, 90, 1000, 100, 50, 10, null, 0f), 0,
				5000, 300, 0);
		// A blank scene first, so switching to the battle loads it even when an earlier test left it
		// current.
		HUB.sceneManager.switchTo(new Scene() {
			@Override
			protected SceneView initSceneView() {
				return new SceneView(this);
			}

			@Override
			public Window getDefaultWindow() {
				return null;
			}

			@Override
			public boolean handleMessage(GameMessage message) {
				return false;
			}
		}, false);
		HUB.sceneViewManager.update(16);
		return (BattleScene) HUB.sceneManager.getScene(SceneEnum.Battle);
	}

	/** The guide's teaching battle (guide step 2) switched in and run 30 frames; its play stage. */
	public static BasePlayStageController guideBattle() {
		BattleScene scene = setUp();
		GuideManager.getInstance().setGuideStep(2);
		scene.initGuide();
		HUB.sceneManager.switchTo(SceneEnum.Battle, false);
		frames(30);
		return scene.getPlayStageController();
	}

	private static Texture texture(String name, int width, int height) {
		Texture t = new Texture(name, new EmptyTextureFile(name, width, height), 0, 0, width, height);
		HUB.textureManager.registerTexture(t);
		return t;
	}

	/** One frame of the game loop: 16 ms of model and nodes, then a draw. */
	public static void frame() {
		HUB.messageManager.handleMessages();
		HUB.tweenManager.update(0.016f);
		HUB.sceneManager.updateModel(16);
		HUB.sceneViewManager.update(16);
		HUB.waitingWindowController.update();
		HUB.renderer.reset();
		HUB.sceneViewManager.draw(gl);
	}

	public static void frames(int count) {
		for (int i = 0; i < count; i++) {
			frame();
		}
	}

	/** A touch at a point of the node's space, as the game view posts it (screen pixels, y down). */
	public static void touch(int action, FlatNode node, float x, float y) {
		Vector2f world = node.convertLocalToWorldSpace(x, y, new Vector2f());
		UiTestSupport.touch(action, world.x * HUB.sceneViewManager.getScreenWidthScale(),
				480 - world.y * HUB.sceneViewManager.getScreenHeightScale());
	}
}
