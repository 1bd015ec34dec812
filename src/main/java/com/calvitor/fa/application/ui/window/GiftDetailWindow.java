/*
 * Shows one world-boss ranking entry in a pop-up panel: its rank, name with gender icon, level,
 * hit count and reward row (a crystal amount, plus a closed chest or item icons). The constructor
 * builds a fixed tree of child nodes and layoutSelf positions them. setGiftDetailData fills them
 * from a WorldBossRankInfo and lays out the reward row again. The two-argument overload also
 * stores a GiftBoxBean and decides between the receive and OK buttons. update polls the
 * gift-detail manager's refresh flag, refills the panel when the shown entry is the player's own,
 * and then clears the flag.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.WorldBossRankManager;
import com.calvitor.fa.application.model.widgetbean.EquipmentInfo;
import com.calvitor.fa.application.model.widgetbean.GiftBoxBean;
import com.calvitor.fa.application.model.widgetbean.WorldBossRankInfo;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.UIUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class GiftDetailWindow extends JumpOutWindow implements
		BaseButton.ClickListener {
	/**
	 * Fetched once in the constructor; update compares against its own-rank entry, and the receive
	 * path sends its reward request through it.
	 */
	private WorldBossRankManager worldBossRankManager;
	/**
	 * The entry currently shown, stored by setGiftDetailData; update reads its user id on every
	 * refresh signal.
	 */
	private WorldBossRankInfo worldBossRankInfo;
	private NinePatch bg;
	private BitmapButton closeButton;

	private Sprite titleSprite;
	
	//排名信息
	protected TextView rankNumberTextView;
	
	//名字信息
	protected SceneNode nameView;
	protected PlainText nameTextView;
	protected Sprite sex;
	
	//等级
	protected SceneNode levelView;
	protected Sprite lv;//Lv..
	protected Sprite lvMy; //lvmy..
	protected TextView levelText;
	
	//攻击血量信息
	protected SceneNode hitView;
	protected Sprite hit; //Hit
	protected Sprite hp; // hp
	protected TextView hitCountText;
	
	//礼物信息
	private SceneNode giftBoxView;
	private Sprite crystal;
	private PlainText rewardCrystalText;
	/**
	 * Replaced by a new Sprite whenever claimed items are shown, so any other reference to the
	 * earlier sprite stops matching the one in giftBoxView.
	 */
	private Sprite giftBox;//宝箱或者物品图片
	private PlainText rewardEquipmentText;//物品数量
	/**
	 * Closed-chest placeholder for rewards with items in a state other than 2; it is laid out at
	 * giftBox's left edge, so the two occupy the same spot.
	 */
	private Sprite box;//宝箱
	//按钮
	private BitmapButton receiveButton;//领取奖励按钮，只有未领取的时候才可见
	private BitmapButton okButton;//确定按钮
	
	/**
	 * Set only by the two-argument setGiftDetailData; the receive button reads it to choose
	 * between opening the gift box window and sending the reward request.
	 */
	private GiftBoxBean giftBoxBean;
	
	public GiftDetailWindow(String name, float width, float high) {
		super(name, width, high);
		worldBossRankManager = ClientDataManager.getInstance().getWorldBossRankManager();
		// The background width is fixed at 578, and every row and button is positioned relative to
		// this patch.
		bg = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/friend/friend_detail_bg"),2);
		bg.setStretchPadding(30);
		bg.setWidth(578);
		closeButton = new BitmapButton("ui/setting/message_reply_close_a",
				"ui/setting/message_reply_close_b");
		closeButton.setClickListener(this);
		titleSprite = new Sprite("ui/leaderboard/gift_title");
		rankNumberTextView = new TextView(FontManager.getInstance().getFont("fonts/texturefont/ranking_font"));
		rankNumberTextView.setAnchorPoint(0.5f, 0);
		//名字区域
		nameView = new SceneNode();
		nameView.setWidthHeight(190, 50);
		nameTextView = FontManager.getInstance()
				.getTextPool()
				.getPlainText(new FontStyle("arial_0", 22, true, 0xFF2C1D05));
		sex = new Sprite("ui/rank/ranking_male");
		//等级区域
		levelView = new SceneNode();
		levelView.setWidthHeight(80, 50);
		lv = new Sprite("ui/rank/lv");
		lvMy = new Sprite("ui/rank/lvmy");
		// Starts hidden; setGiftDetailData shows exactly one of lv and lvMy, depending on whether
		// the entry belongs to the current user.
		lvMy.setVisible(false);
		levelText = new TextView(FontManager
				.getInstance().getFont("fonts/texturefont/lv_font"));
		//攻击血量区域
		hitView = new SceneNode();
		hitView.setWidthHeight(120, 50);
		hit = new Sprite("ui/leaderboard/hit");
		hp = new Sprite("ui/leaderboard/hp");
		hitCountText = new TextView(FontManager
				.getInstance().getFont("fonts/texturefont/win_font"));
		//礼物区域
		giftBoxView = new SceneNode();
		giftBoxView.setWidthHeight(350, 100);
		crystal = new Sprite("ui/leaderboard/reward_c");
		rewardCrystalText = FontManager.getInstance()
				.getTextPool()
				.getPlainText(new FontStyle("arial_0", 30, false, 0xFF917F5A));
		//宝箱或者物品图片
		giftBox = new Sprite("ui/leaderboard/boss_box_big_a");
		// Starts with the same texture and 0.6 scale as box; it is swapped for an item icon only
		// in the claimed branch.
		giftBox.setScale(0.6f);
		rewardEquipmentText = FontManager.getInstance()
				.getTextPool()
				.getPlainText(new FontStyle("arial_0", 30, false, 0xFF917F5A));
		//宝箱图片
		box = new Sprite("ui/leaderboard/boss_box_big_a");
		box.setScale(0.6f);
		//领取按钮和OK按钮
		receiveButton = new TextBgButton(
				"ui/main/reward_a",
				"ui/main/reward_b",
				"ui/main/reward"
				);
		receiveButton.setClickListener(this);
		// Both buttons start hidden; setGiftDetailData shows OK, and the overload may swap it for
		// the receive button.
		receiveButton.setVisible(false);
		okButton = genOkButton();
		okButton.setClickListener(this);
		okButton.setVisible(false);
		
		
		addChild(bg); //底图
		addChild(closeButton);//关闭
		addChild(titleSprite);//标题区域
		addChild(rankNumberTextView);//排名区域
		
		addChild(nameView);//名字区域
		nameView.addChild(nameTextView);
		nameView.addChild(sex);
		
		addChild(levelView);//等级区域
		levelView.addChild(lv);
		levelView.addChild(lvMy);
		levelView.addChild(levelText);
		
		addChild(hitView);//攻击血量区域
		hitView.addChild(hit);
		hitView.addChild(hitCountText);
		hitView.addChild(hp);
		
		addChild(giftBoxView);
		giftBoxView.addChild(crystal);
		giftBoxView.addChild(rewardCrystalText);
		giftBoxView.addChild(box);
		giftBoxView.addChild(giftBox);
		giftBoxView.addChild(rewardEquipmentText);
		addChild(receiveButton);
		addChild(okButton);
		
	}
	
	/**
	 * The refresh flag is shared through the gift-detail manager; it is cleared even when the
	 * shown entry is someone else's, so a refresh for another view is consumed here too.
	 */
	@Override
	public void update(long dt) {
		super.update(dt);
		if(ClientDataManager.getInstance().getWorldBossGiftDetailManager().isRefreshViewFlagOn()){
			if(worldBossRankInfo.getUserid() == worldBossRankManager.getMyWorldBossRankInfo().getUserid()){
				//刷新自己的数据
				setGiftDetailData(worldBossRankManager.getMyWorldBossRankInfo());
			}
			ClientDataManager.getInstance().getWorldBossGiftDetailManager().resetRefreshViewFlag();
		}
	}

	/**
	 * The flow sets the shared fields, then chooses one of four reward layouts: claimed with
	 * items, claimed without, unclaimed with items, unclaimed without.
	 */
	public void setGiftDetailData(WorldBossRankInfo rankInfo) {
		//只面板数据，无礼包逻辑
		this.worldBossRankInfo = rankInfo;
		
		okButton.setVisible(true);
		receiveButton.setVisible(false);
		//排名
		rankNumberTextView.setText(""+rankInfo.getRank() , true);
		//自己和其他玩家使用不同的颜色和字体
		if(rankInfo.getUserid() == UserInfo.getInstance().getUserId()){
			lv.setVisible(false);
			lvMy.setVisible(true);
			nameTextView.setColor(0xFFEB6100);
			levelText.setFont(FontManager
					.getInstance().getFont("fonts/texturefont/win_font"));
		}else{
			lv.setVisible(true);
			lvMy.setVisible(false);
			nameTextView.setColor(0xFF2C1D05);
			levelText.setFont(FontManager
					.getInstance().getFont("fonts/texturefont/lv_font"));
		}
		//名字
		UIUtil.limitName(nameTextView, rankInfo.getUserName(), 155);
		//性别
		if (rankInfo.getGender() == Player.GENDER_BOY) {
			sex.setTexture(HUB.textureManager
					.getTextureByName("ui/rank/ranking_male"));
		} else {
			sex.setTexture(HUB.textureManager
					.getTextureByName("ui/rank/ranking_female"));
		}
		//等级
		levelText.setText(rankInfo.getUserLevel() + "");
		//击杀血量
		hitCountText.setText("" + rankInfo.getHitBlood() , true);
		//set礼物信息
		rewardCrystalText.setText("+" + rankInfo.getCrystal());
		// In state 2 the actual item icons are shown; in every other state, entries with items
		// only show the closed chest.
		if(rankInfo.getState() == 2){//已领取
			if(rankInfo.getEquipmentInfoList().size() > 0){
				layoutCrystalLeftStyle();
				// Each usable entry replaces the previous icon, so the last entry with a known
				// type and a nonzero image id is the one left on screen.
				for(int i = 0 ; i < rankInfo.getEquipmentInfoList().size() ; i++){
					EquipmentInfo equipmentInfo = rankInfo.getEquipmentInfoList().get(i);
					int rewardImageId = equipmentInfo.getRewardImageIdByGender(rankInfo.getGender());
					// An image id of 0 for this gender means the entry has no icon and is skipped.
					if(rewardImageId == 0){
						continue;
					}
					String equipmentPath = null;
					// Worked example: image id 12 with object type 2 gives "ui/weapon/icon/12" at
					// scale 0.7, and type 3 gives "ui/main/12" at scale 1; any other type leaves
					// the path null and shows nothing.
					if(equipmentInfo.getObjectType() == 1){//装备
						equipmentPath = "ui/equipment/icon/"+rewardImageId;
					}else if(equipmentInfo.getObjectType() == 2){//武器
						equipmentPath = "ui/weapon/icon/"+rewardImageId;
					}else if(equipmentInfo.getObjectType() == 3){
						equipmentPath = "ui/main/"+rewardImageId;
					}
					if(equipmentPath != null){
						box.setVisible(false);
						giftBox.setVisible(true);
						// The old sprite is detached before the new one is attached, so
						// giftBoxView holds one icon. It is laid out here because layoutSelf runs
						// only when the window lays out.
						giftBoxView.removeChild(giftBox);
						giftBox = new Sprite(equipmentPath);
						rewardEquipmentText.setText("+"+equipmentInfo.getAmount());
						rewardEquipmentText.setVisible(true);
						if(equipmentInfo.getObjectType() == 3){
							giftBox.setScale(1); 
						}else{
							giftBox.setScale(0.7f); 
						}
						giftBoxView.addChild(giftBox);
						LayoutUtil.layout(giftBox, AlignType.LEFT_CENTER, crystal,
								AlignType.RIGHT_CENTER , 150, 0);
						LayoutUtil.layout(rewardEquipmentText, AlignType.LEFT_CENTER, giftBox,
								AlignType.RIGHT_CENTER , 5, 0);
					}
				}
			}else{
				// With no items, the crystal alone is centered and every chest or item view is
				// hidden.
				box.setVisible(false);
				giftBox.setVisible(false);
				rewardEquipmentText.setVisible(false);
				layoutCrystalCenterStyle();
			}
		}else{
			if(rankInfo.getEquipmentInfoList().size() > 0){
				box.setVisible(true);
				giftBox.setVisible(false);
				rewardEquipmentText.setVisible(false);
				layoutCrystalLeftStyle();
			}else{
				box.setVisible(false);
				giftBox.setVisible(false);
				rewardEquipmentText.setVisible(false);
				layoutCrystalCenterStyle();
			}
		}
	}

	/**
	 * Runs the single-argument fill first, then overrides the button choice and the crystal text.
	 * Without that order, the base method would reset okButton to visible.
	 */
	public void setGiftDetailData(WorldBossRankInfo rankInfo,GiftBoxBean giftBoxBean) {
		//这个是有领取按钮的设置，没有领取状态
		this.giftBoxBean = giftBoxBean;
		setGiftDetailData(rankInfo);
		// The receive button appears only for the current user's own entry in state 1; every other
		// case keeps OK.
		if(rankInfo.getUserid() == UserInfo.getInstance().getUserId() && rankInfo.getState() == 1){
			receiveButton.setVisible(true);
			okButton.setVisible(false);
		}else{
			receiveButton.setVisible(false);
			okButton.setVisible(true);
		}
		// The crystal amount shown comes from the gift bean, replacing the value the rank info
		// supplied.
		rewardCrystalText.setText("+" + giftBoxBean.getCrystalNum());
	}

	/**
	 * The reward row's crystal and text are not placed here; setGiftDetailData places them through
	 * one of the crystal layout styles.
	 */
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(bg, AlignType.CENTER, AlignType.CENTER);
		LayoutUtil.layout(closeButton, AlignType.RIGHT_TOP, bg,
				AlignType.RIGHT_TOP, -4, -1);
		LayoutUtil.layout(titleSprite, AlignType.CENTER_TOP, bg,
				AlignType.CENTER_TOP,0, -15);
		LayoutUtil.layout(rankNumberTextView, AlignType.CENTER_BOTTOM, titleSprite,
				AlignType.CENTER_BOTTOM);
		//名字区域
		LayoutUtil.layout(nameView,AlignType.LEFT_TOP, bg, AlignType.LEFT_TOP, 45, -106);
		LayoutUtil.layoutToParent(nameTextView, AlignType.LEFT_CENTER,
				AlignType.LEFT_CENTER);
		LayoutUtil.layout(sex,AlignType.LEFT_CENTER, nameTextView, AlignType.RIGHT_CENTER, 15, 0);
		//等级区域
		LayoutUtil.layout(levelView, AlignType.LEFT_CENTER, nameView, AlignType.RIGHT_CENTER, 20, 0);
		LayoutUtil.layoutToParent(lv,AlignType.LEFT_CENTER,AlignType.LEFT_CENTER);
		LayoutUtil.layoutToParent(lvMy,AlignType.LEFT_CENTER,AlignType.LEFT_CENTER);
		LayoutUtil.layout(levelText,AlignType.LEFT_CENTER,lv,AlignType.RIGHT_CENTER);
		//击杀区域
		LayoutUtil.layout(hitView, AlignType.LEFT_CENTER, levelView, AlignType.RIGHT_CENTER, 40, 0);
		LayoutUtil.layoutToParent(hit,AlignType.LEFT_CENTER,AlignType.LEFT_CENTER);
		LayoutUtil.layout(hitCountText,AlignType.LEFT_CENTER,hit,AlignType.RIGHT_CENTER,5,0);
		LayoutUtil.layout(hp,AlignType.LEFT_CENTER,hitCountText,AlignType.RIGHT_CENTER,5,0);
		//领取奖励按钮和OK按钮
		LayoutUtil.layout(receiveButton, AlignType.CENTER_BOTTOM, bg,
				AlignType.CENTER_BOTTOM, 0, 30);
		// OK is centered on the receive button, so whichever of the two is visible appears in the
		// same spot.
		LayoutUtil.layout(okButton, AlignType.CENTER, receiveButton,
				AlignType.CENTER);
		//宝石礼包区域
		LayoutUtil.layout(giftBoxView, AlignType.CENTER_BOTTOM, bg,
				AlignType.CENTER_BOTTOM, 0, 95);
		// Uses the current giftBox sprite; box is then aligned to its left edge so both share a
		// position.
		LayoutUtil.layout(giftBox, AlignType.LEFT_CENTER, crystal,
				AlignType.RIGHT_CENTER , 150, 0);
		LayoutUtil.layout(box, AlignType.LEFT_CENTER, giftBox,
				AlignType.LEFT_CENTER);
	}

	/**
	 * Crystal sits at the left of the reward area, leaving room on the right for the chest or item
	 * icon 150 units away.
	 */
	protected void layoutCrystalLeftStyle() {
		LayoutUtil.layout(giftBoxView, AlignType.CENTER_BOTTOM, bg,
				AlignType.CENTER_BOTTOM, 0, 95);
		LayoutUtil.layoutToParent(crystal, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
		LayoutUtil.layout(rewardCrystalText, AlignType.LEFT_CENTER, crystal,
				AlignType.RIGHT_CENTER , 5, 0);
	}
	
	/**
	 * Crystal is centered with a -10 offset when there is no chest or item, and the amount text
	 * follows it 5 units to the right.
	 */
	protected void layoutCrystalCenterStyle() {
		LayoutUtil.layout(giftBoxView, AlignType.CENTER_BOTTOM, bg,
				AlignType.CENTER_BOTTOM, 0, 95);
		LayoutUtil.layoutToParent(crystal, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM,-10,0);
		LayoutUtil.layout(rewardCrystalText, AlignType.LEFT_CENTER, crystal,
				AlignType.RIGHT_CENTER , 5, 0);
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		if (button == closeButton) {
			getWindowManager().popWindow();
		} else if (button == receiveButton) {
			// The window is popped before acting. A bean with equipment opens the gift box window;
			// otherwise the reward request is sent directly.
			getWindowManager().popWindow();
			if(giftBoxBean.getEquipmentInfos().size()>0){
				ClientDataManager.getInstance().getWorldBossRankManager().showGiftBoxWindow(giftBoxBean);
			}else{
				worldBossRankManager.sendRewardWorldBossBattleRequest();
			}
		} else if (button == okButton) {
			getWindowManager().popWindow();
		}
	}

}
