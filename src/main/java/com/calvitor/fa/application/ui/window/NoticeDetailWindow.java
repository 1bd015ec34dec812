/*
 * Shows one notice or mail in a pop-up window. The constructor builds the fixed widgets.
 * setNoticeDetailData fills the title, time and body text, rebuilds the hidden attachment icons
 * and count labels, and clears the notice's new flag through NoticeManager. layoutSelf positions
 * everything against the background and, when the notice has an attachment, reveals and arranges
 * those entries above the claim button. setNoticeDetailData must run before layout, because
 * layoutSelf reads noticeInfo. The close, delete and claim buttons all pop the window; delete and
 * claim also send an RPC or change local notice data.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.MessageManager;
import com.calvitor.fa.application.model.data.NoticeManager;
import com.calvitor.fa.application.model.message.NoticeInfo;
import com.calvitor.fa.application.ui.widget.ScrollBarView;
import com.calvitor.fa.application.ui.widget.ScrollBarViewWithVisibleCheck;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.DrawPrefference;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.config.table.EquipmentsImage;
import com.calvitor.fa.model.config.table.WeaponsImage;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;
import com.calvitor.fa.ui.widget.scrollview.ScrollParam;
import com.calvitor.fa.ui.widget.scrollview.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NoticeDetailWindow extends JumpOutWindow implements BaseButton.ClickListener{
	private BitmapButton closeButton;

	private NinePatch bg;
	
	private Sprite serverSystemAvatar;
	
	private BitmapButton deleteButton;
	
	private PlainText noticeTitleText;
	
	private PlainText giftPackageTitleText;
	
	private PlainText noticeReceiveTimeText;
	
	private ScrollBarViewWithVisibleCheck noticeContextScrollView;
	
	private PlainText noticeContextText;
	
	/**
	 * The notice on display, assigned by setNoticeDetailData and read later by layoutSelf and the
	 * click handlers.
	 */
	private NoticeInfo noticeInfo;
	
	private NoticeManager noticeManager = ClientDataManager.getInstance().getNoticeManager();
	
	private BitmapButton rewardButton;
	
	/**
	 * Parallel to itemTexts: index i in both lists is the icon and count label of the same
	 * attachment entry, so both lists must always gain and lose entries together.
	 */
	private List<Sprite>itemImages = new ArrayList<Sprite>();
	
	private List<PlainText>itemTexts = new ArrayList<PlainText>();
	
	public NoticeDetailWindow(String name,float width, float high) {
		super(name,width,high);
		
		// Every other widget is laid out relative to this 564x334 background, not to the window
		// itself.
		bg = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/message/message_reply_bgf"), 0);
		bg.setStretchPadding(18, 80, 18, 18);
		bg.setWidthHeight(564, 334);
		
		closeButton = new BitmapButton("ui/setting/message_reply_close_a", "ui/setting/message_reply_close_b");
		closeButton.setClickListener(this);
		
		serverSystemAvatar = new Sprite("ui/message/message_notice_system");
		
		deleteButton = new BitmapButton("ui/message/message_cancel_a", "ui/message/message_cancel_b");
		deleteButton.setClickListener(this);
		
		DrawPrefference noticeTitlePrefference = new DrawPrefference();
		noticeTitlePrefference.setLineWrap(true);
		noticeTitlePrefference.setWrapedWidth(300);
		noticeTitlePrefference.setLineMargin(25);
		
		// The title wraps at 300 px, so long titles grow downward instead of running into the
		// delete button placed to their right.
		noticeTitleText = FontManager.getInstance().getTextPool().getPlainText(
				new FontStyle("arial_0",  23, true, 0xff2c1d05),noticeTitlePrefference);
		//由于礼包和公告的标题样式一样，礼包不需要单独设置其他的，就用这个字符串赋值就可以
		giftPackageTitleText = FontManager.getInstance().getTextPool().getPlainText(
				new FontStyle("arial_0", 35, true, 0xff2c1d05), noticeTitlePrefference);
		// Hidden by default; setNoticeAttachmentInfo shows this or noticeTitleText depending on
		// whether the notice has an attachment.
		giftPackageTitleText.setVisible(false);
		
		noticeReceiveTimeText = FontManager.getInstance().getTextPool().getPlainText(
				new FontStyle("arial_0",  22, true, 0xff8d8c89));
		
		//实例化ScrollParam
		ScrollParam param = new ScrollParam(
				ScrollView.FlickableDirection.Auto,ScrollView.BoundsBehavior.StopAtBounds, 
				1400);
		
		// The 465x160 viewport scrolls vertically over an ImageView container whose height is
		// reset for each notice in setNoticeDetailData.
		noticeContextScrollView = new ScrollBarViewWithVisibleCheck(param, ScrollBarView.ScrollBarType.vertical, 1);
		noticeContextScrollView.setWidthHeight(465, 160);
		noticeContextScrollView.getVerticalBar().hideBackground(); 
		
		ImageView contextImageView = new ImageView(450, 150);
		
		DrawPrefference prefference = new DrawPrefference();
		prefference.setLineWrap(true);
		prefference.setWrapedWidth(450);
		prefference.setLineMargin(25);
		noticeContextText = FontManager.getInstance().getTextPool().getPlainText(
				new FontStyle("arial_0", 20, true, 0xff917f5a), prefference);
		contextImageView.addChild(noticeContextText);
		
		noticeContextScrollView.setContainer(contextImageView);
		
		addChild(bg);
		addChild(closeButton);
		addChild(serverSystemAvatar);
		addChild(noticeTitleText);
		addChild(giftPackageTitleText);
		addChild(noticeReceiveTimeText);
		addChild(noticeContextScrollView);
		addChild(deleteButton);
				
		// The claim button starts hidden and is only shown for notices with an attachment.
		initAttachmentInfo();
	} 
	
	private void initAttachmentInfo()
	{
		rewardButton = new BitmapButton("ui/main/claim_a","ui/main/claim_b");
		rewardButton.setClickListener(this);
		rewardButton.setVisible(false);
		addChild(rewardButton);
	}
	
	public void setNoticeDetailData(NoticeInfo noticeInfo)
	{
		this.noticeInfo = noticeInfo;
		
		noticeTitleText.setText(noticeInfo.getNoticeTitle());
		
		giftPackageTitleText.setText(noticeInfo.getNoticeTitle());

		noticeContextText.setText(noticeInfo.getNoticeContext());
		
		// The container is sized to the wrapped text plus a 20 px margin, so text 230 px tall
		// gives a 250 px container that scrolls inside the 160 px viewport.
		noticeContextScrollView.getContainer().setHeight( noticeContextText.getHeight() + 20);
		
		noticeReceiveTimeText.setText(MessageManager.formatSendDate(noticeInfo.getNoticeSendTime()));
		
		// Rebuilds the attachment entries and picks which buttons and title are visible before the
		// next layout pass runs.
		setNoticeAttachmentInfo(noticeInfo);
		
		closeNoticeNewFlag(noticeInfo);
	}

	/**
	 * Reads this.noticeInfo rather than its argument, so it relies on setNoticeDetailData having
	 * assigned the field first.
	 */
	private void setNoticeAttachmentInfo(NoticeInfo noticeInfo)
	{
		//清空所有的附件
		for (int i = 0;i<itemImages.size();i++)
		{
			removeChild(itemImages.get(i));
			removeChild(itemTexts.get(i));
		}
		itemImages.clear();
		itemTexts.clear();
		
		boolean hasAttachment = this.noticeInfo.getAttachmentFlag();
		
		if(hasAttachment)
		{
			//添加携带的金币
			if (this.noticeInfo.getGoldNumber()>0)
			{
				Sprite goldSprite = new Sprite("ui/main/gift_reward_gold");
				PlainText goldText = FontManager.getInstance().getTextPool().getPlainText(
						new FontStyle("arial_0", 22, false, 0xff2c1d05));
				goldText.setText(this.noticeInfo.getGoldNumber()+"");
				addChild(goldSprite);
				addChild(goldText);
				itemImages.add(goldSprite);
				itemTexts.add(goldText);
				
				// All entries are created hidden; layoutSelf makes them visible, and only when the
				// attachment flag is set.
				goldSprite.setVisible(false);
				goldText.setVisible(false);
			}
			
			//添加携带的钻石
			if (this.noticeInfo.getCrystalNumber()>0)
			{
				Sprite crystalSprite = new Sprite("ui/main/gift_reward_crystal");
				PlainText crystalText = FontManager.getInstance().getTextPool().getPlainText(
						new FontStyle("arial_0", 22, false, 0xff2c1d05));
				crystalText.setText(this.noticeInfo.getCrystalNumber()+"");
				addChild(crystalSprite);
				addChild(crystalText);
				itemImages.add(crystalSprite);
				itemTexts.add(crystalText);
				
				crystalSprite.setVisible(false);
				crystalText.setVisible(false);
			}
			
			// Gender is part of the config key, so equipment and weapons look up gender-specific
			// icons.
			int gender = UserInfo.getInstance().getGender();
			
			//添加携带的防具
				HashMap<Integer,Integer> equipments = this.noticeInfo.getEquipmentMap();
				// Entries come out in HashMap iteration order, so equipment order on screen
				// follows the map, not insertion order.
				Iterator<?> iter = equipments.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<Integer, Integer> entry = (Map.Entry<Integer, Integer>) iter.next();
					int eid = entry.getKey();
					int count = entry.getValue();
					
					PlainText equipText = FontManager.getInstance().getTextPool().getPlainText(
							new FontStyle("arial_0", 22, false, 0xff2c1d05));
					equipText.setText(count+"");
					addChild(equipText);
					itemTexts.add(equipText);
					//添加对未知物品的处理
					Sprite equipSprite;
					// A negative id stands for an unknown item whose quality is the id negated,
					// for example -3 loads "ui/main/unknow_3".
					if(eid<0){
						int quality = -eid;
						String s = "ui/main/unknow_"+quality;
						equipSprite = new Sprite(s);
					} else {
						String s = String.valueOf(eid);
						// The config key joins id and gender, for example id 1020 with gender 1
						// gives "1020_1"; the icon found there is scaled to 44%.
						String key = s + "_"+ gender;
						EquipmentsImage cfg_equipments_image = (EquipmentsImage) ConfigManager.getInstance().
						getConfigEntryByKey("cfg_equipments_image", key);;
						int equipIconId = cfg_equipments_image.getIconid();	
						String s1 = "ui/equipment/icon/" + equipIconId;
						equipSprite = new Sprite(s1);	
						equipSprite.setScale(44/100f);
					}
					addChild(equipSprite);
					itemImages.add(equipSprite);
					
					equipSprite.setVisible(false);
					equipText.setVisible(false);
				}
				
				// Weapons follow the same rules as equipment but use cfg_weapons_image and the
				// weapon icon folder.
				HashMap<Integer,Integer> weapon = this.noticeInfo.getWeaponMap();
				iter = weapon.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<Integer, Integer> entry = (Map.Entry<Integer, Integer>) iter.next();
					int wid = entry.getKey();
					int count = entry.getValue();
					
					PlainText weaponText = FontManager.getInstance().getTextPool().getPlainText(
							new FontStyle("arial_0", 22, false, 0xff2c1d05));
					weaponText.setText(count+"");
					addChild(weaponText);
					itemTexts.add(weaponText);
					Sprite weaponSprite; 
					if(wid<0){
						int quality = -wid;
						String s = "ui/main/unknow_"+quality;
						weaponSprite = new Sprite(s);
					} else {
						String s = String.valueOf(wid);
						String key = s + "_"+ gender;
						int equipIconId = ((WeaponsImage) ConfigManager.getInstance().
								getConfigEntryByKey("cfg_weapons_image", key)).getIconid();	
						String s1 = "ui/weapon/icon/" + equipIconId;
						weaponSprite = new Sprite(s1);
						weaponSprite.setScale(44/100f);
					}
					addChild(weaponSprite);
					itemImages.add(weaponSprite);
					
					weaponSprite.setVisible(false);
					weaponText.setVisible(false);
				}	

				HashMap<Integer,Integer> item = this.noticeInfo.getItemMap();
				iter = item.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<Integer, Integer> entry = (Map.Entry<Integer, Integer>) iter.next();
					int itemId = entry.getKey();
					int count = entry.getValue();
					
					PlainText itemText = FontManager.getInstance().getTextPool().getPlainText(
							new FontStyle("arial_0", 22, false, 0xff2c1d05));
					itemText.setText(count+"");
					addChild(itemText);
					itemTexts.add(itemText);
					// Item ids map straight to an image path under ui/main with no config lookup,
					// shown at 75% scale.
					String s = "ui/main/"+itemId;
					Sprite itemSprite = new Sprite(s);
					itemSprite.setScale(0.75f);
					addChild(itemSprite);
					itemImages.add(itemSprite);
					
					itemSprite.setVisible(false);
					itemText.setVisible(false);
				}	
		}
		//存在附件
		if (hasAttachment) {
			deleteButton.setVisible(false);
			rewardButton.setVisible(true);

			noticeTitleText.setVisible(false);
			giftPackageTitleText.setVisible(true);
			serverSystemAvatar.setVisible(false);
		}
		else
		{
			deleteButton.setVisible(true);
			rewardButton.setVisible(false);

			noticeTitleText.setVisible(true);
			giftPackageTitleText.setVisible(false);
			serverSystemAvatar.setVisible(true);
		}
	}
	
	/**
	 * Only writes back through updateNoticeInfo when the flag was set, so reopening an already
	 * read notice causes no update.
	 */
	private void closeNoticeNewFlag(NoticeInfo noticeInfo)
	{
		if (noticeInfo.isNewNotice()) {
			noticeInfo.setNewNotice(false);
			noticeManager.updateNoticeInfo(noticeInfo);
		} 
	}
	
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		
		// Background is placed first because every later layout call anchors to it or to widgets
		// anchored to it.
		LayoutUtil.layoutToParent(bg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		LayoutUtil.layout(closeButton, AlignType.RIGHT_TOP, bg, AlignType.RIGHT_TOP);
	
		LayoutUtil.layout(serverSystemAvatar, AlignType.LEFT_TOP, bg, AlignType.LEFT_TOP,25,-18);
		LayoutUtil.layout(noticeTitleText, AlignType.LEFT_CENTER, serverSystemAvatar, AlignType.RIGHT_CENTER,15,0);
		LayoutUtil.layout(deleteButton, AlignType.LEFT_CENTER, noticeTitleText, AlignType.RIGHT_CENTER,25,0);
		LayoutUtil.layout(rewardButton, AlignType.CENTER_BOTTOM, bg, AlignType.CENTER_BOTTOM,0,25);
		
		LayoutUtil.layout(noticeReceiveTimeText, AlignType.RIGHT_TOP, bg, AlignType.RIGHT_TOP,-20,-80);
		LayoutUtil.layout(noticeContextScrollView, AlignType.CENTER_BOTTOM, bg, AlignType.CENTER_BOTTOM,0,60);
		// Default body position; for gift notices the later call in the attachment branch
		// overrides it and centres the text.
		LayoutUtil.layoutToParent(noticeContextText, AlignType.LEFT_TOP, AlignType.LEFT_TOP,0,-3);
		
		if (this.noticeInfo.getAttachmentFlag()) {
			LayoutUtil.layout(giftPackageTitleText, AlignType.CENTER_TOP, bg, AlignType.CENTER_TOP,0,-20);
		    LayoutUtil.layoutToParent(noticeContextText, AlignType.CENTER, AlignType.CENTER,0,5);
			// Entries prepared hidden in setNoticeAttachmentInfo become visible here.
			for(int i = 0;i<itemImages.size();i++)
			{
				itemImages.get(i).setVisible(true);
				itemTexts.get(i).setVisible(true);
			}
			
			// One entry sits centred above the claim button, with its label under the icon.
			if (itemImages.size() == 1)
			{
				LayoutUtil.layout(itemTexts.get(0),AlignType.CENTER_BOTTOM, rewardButton, AlignType.CENTER_TOP,0,10);
				LayoutUtil.layout(itemImages.get(0),AlignType.CENTER_BOTTOM, itemTexts.get(0), AlignType.CENTER_TOP,0,0);	
			}
			else if (itemImages.size() == 2)
			{
				LayoutUtil.layout(itemTexts.get(0),AlignType.CENTER_BOTTOM, rewardButton, AlignType.LEFT_TOP,0,10);
				LayoutUtil.layout(itemImages.get(0),AlignType.CENTER_BOTTOM, itemTexts.get(0), AlignType.CENTER_TOP,0,0);	
				LayoutUtil.layout(itemTexts.get(1),AlignType.CENTER_BOTTOM, rewardButton, AlignType.RIGHT_TOP,0,10);
				LayoutUtil.layout(itemImages.get(1),AlignType.CENTER_BOTTOM, itemTexts.get(1), AlignType.CENTER_TOP,0,0);	
			}
			else if(itemImages.size() == 3)
			{
				LayoutUtil.layout(itemTexts.get(1),AlignType.CENTER_BOTTOM, rewardButton, AlignType.CENTER_TOP,0,10);
				LayoutUtil.layout(itemImages.get(1),AlignType.CENTER_BOTTOM, itemTexts.get(1), AlignType.CENTER_TOP,0,0);	
				LayoutUtil.layout(itemTexts.get(0),AlignType.CENTER_BOTTOM,rewardButton, AlignType.LEFT_TOP,-50,10);
				LayoutUtil.layout(itemImages.get(0),AlignType.CENTER_BOTTOM, itemTexts.get(0), AlignType.CENTER_TOP,0,0);	
				LayoutUtil.layout(itemTexts.get(2),AlignType.CENTER_BOTTOM, rewardButton, AlignType.RIGHT_TOP,50,10);
				LayoutUtil.layout(itemImages.get(2),AlignType.CENTER_BOTTOM, itemTexts.get(2), AlignType.CENTER_TOP,0,0);	
			}
			else if (itemImages.size() > 3)
			{
				// More entries form a row starting at the leftmost slot, each icon beside the previous one.
				LayoutUtil.layout(itemTexts.get(0),AlignType.CENTER_BOTTOM,rewardButton, AlignType.LEFT_TOP,-50,10);
				LayoutUtil.layout(itemImages.get(0),AlignType.CENTER_BOTTOM, itemTexts.get(0), AlignType.CENTER_TOP,0,0);
				// From index 1 on, each icon's bottom-left meets the previous icon's bottom-right,
				// and its label hangs below the icon.
				for (int i = 1; i < itemImages.size(); i++)
				{
					LayoutUtil.layout(itemImages.get(i),AlignType.LEFT_BOTTOM, itemImages.get(i - 1), AlignType.RIGHT_BOTTOM,0,0);
					LayoutUtil.layout(itemTexts.get(i),AlignType.CENTER_TOP, itemImages.get(i), AlignType.CENTER_BOTTOM,0,0);
				}
			}
		}
			
	}
	
	@Override
	public void onButtonClick(AbstractWidget button) {
		// The click sound plays for every button before dispatching by widget identity.
		HUB.soundManager.playSound(Sounds.snd_3);

		if (closeButton == button) {
			exitNoticeDetailWindow();
		} else if(deleteButton == button)
		{
			// A true notice type marks a server mail: it is deleted by RPC with a one-element id
			// array, and a waiting window is shown keyed to the "Message.deletemails" call. Other
			// notices are deleted only through NoticeManager.
			if (this.noticeInfo.getNoticeType()) {
				exitNoticeDetailWindow();
				
				long mailIds [] = {this.noticeInfo.getNoticeId()};
				//删除邮件协议
				RpcClient.getInstance().messageAndNotice.deleteMails(UserInfo.getInstance().getUserId(), mailIds);
				//显示等待框界面
				HUB.waitingWindowController.startWaitingForRpc("Message.deletemails");
			}
			else {
				//删除公告
				noticeManager.deleteNoticeInfo(this.noticeInfo);
				
			    exitNoticeDetailWindow();	
			}
		}
		else if (rewardButton == button) {
			//领取邮件附件
			exitNoticeDetailWindow();
			RpcClient.getInstance().messageAndNotice.acceptMailAttachment(UserInfo.getInstance().getUserId(), this.noticeInfo.getNoticeId());
			HUB.waitingWindowController.startWaitingForRpc("Message.acceptMailAttachment");
		}
		
	}
	@Override
	protected boolean onKeyBack() {
		exitNoticeDetailWindow();
		// Returning true consumes the back key after closing the window.
		return true;
	}
	
	private void exitNoticeDetailWindow()
	{
		// Pops the top window of the manager, which assumes this window is currently on top.
		getWindowManager().popWindow();
	}
}
