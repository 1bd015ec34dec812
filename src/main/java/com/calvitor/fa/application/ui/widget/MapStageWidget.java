/*
 * Draws one node of the PvE stage map: a level button, connector line sprites toward earlier
 * stages, the stage name and a cooldown countdown. roundType picks the first button: none for 0,
 * the "a" textures with the name shown for 1, and the "b" textures for 2. passRound later swaps in
 * a texture set derived from stageId, and setPassButton replaces any existing button. setCdTime
 * starts a countdown from a value in seconds. update then recomputes the remaining time from
 * RpcClient's clock and disables the button while it runs. At zero it writes the zero back to the
 * stage info and re-enables the button. A click sends a PVE battle request for stageId.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class MapStageWidget extends AbstractWidget implements BaseButton.ClickListener {
	private long cdTime;
	private LevelButton levelButton;
	private int stageId;
	private TextView mapNamePlainText;
	private PlainText lineIdText;
	private int row;
	private int line;
	private int[] prePoint;
	private int roundType;
	private Sprite lineSprite;
	private CdTimeWidget cdWidget;
	private Sprite secondLineSprite;

	public MapStageWidget(int stageId, String mapName, int row, int line,
			int[] prePoint, int roundType) {

		this.stageId = stageId;
		this.mapNamePlainText = new TextView(FontManager.getInstance().getFont(
				"fonts/texturefont/pve_map_font"));
		this.lineIdText = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("comic_0", 16, true, 0xffff0000));

		lineIdText.setText(stageId+"");
		this.row = row;
		this.line = line;
		this.prePoint = prePoint;
		this.roundType = roundType;
		lineSprite = new Sprite("ui/pvemap/pve_map_line");
		// secondLineSprite stays null unless some prePoint entry differs from stageId.
		// setLineRotation and setLineWidth check for that null.
		for (int i = 0; i < prePoint.length; ++i) {
			if (prePoint[i] != stageId) {

				secondLineSprite = new Sprite("ui/pvemap/pve_map_line");
				this.addChild(secondLineSprite);
				secondLineSprite.setVisible(false);

			}
		}

		lineSprite.setVisible(false);
		lineIdText.setVisible(false);
		cdWidget = new CdTimeWidget();
		cdWidget.setVisible(false);
		this.addChild(lineSprite);
		this.addChild(lineIdText);
		this.addChild(mapNamePlainText);
		this.addChild(cdWidget);
		if (roundType == 0) {
			// no button for this round type
		} else if (roundType == 1) {
			LevelButton button = new LevelButton("ui/pvemap/pve_map_a2",
					"ui/pvemap/pve_map_a1");

			mapNamePlainText.setText(mapName,true);
			setPassButton(button);

		} else if (roundType == 2) {
			LevelButton button = new LevelButton("ui/pvemap/pve_map_b2",
					"ui/pvemap/pve_map_b1");
			setPassButton(button);
			setCdTime(this.cdTime);

		} 

	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();

		if (levelButton != null) {
			
			// The button is centred on the line sprite's left-centre point, so the connector line
			// starts at the button.
			LayoutUtil.layout(levelButton, AlignType.CENTER, lineSprite,
					AlignType.LEFT_CENTER);
			
			
			LayoutUtil.layout(mapNamePlainText, AlignType.CENTER_TOP,
					levelButton, AlignType.CENTER_BOTTOM);
			LayoutUtil.layout(cdWidget, AlignType.CENTER_TOP, levelButton,
					AlignType.CENTER_BOTTOM);
		}

		LayoutUtil.layout(lineIdText, AlignType.CENTER, lineSprite,
				AlignType.CENTER);

	}

	public int getRow() {
		return row;
	}

	public int getLine() {
		return line;
	}

	public int[] getPrePoint() {
		return prePoint;
	}

	public int getLevel() {
		return roundType;
	}

	public int getMapId() {
		return stageId;
	}

	public float getCdTime() {
		return this.cdTime;
	}

	/**
	 * The countdown is accepted only for stage ids 1 to 99 and a positive time. The seconds are
	 * stored as milliseconds, along with the current RpcClient time as the baseline that
	 * calcCDTime measures elapsed time against.
	 */
	public void setCdTime(long cdTime) {
		if (stageId > 0 && stageId < 100 && cdTime > 0) {
		cdWidget.setVisible(true);
		isCalcCdTime = true;
		this.cdTime = cdTime;

		serverCdTime = cdTime*1000;
		lastSystemTime = RpcClient.getInstance().getCurrTimeMillis();
		}
	}

	long serverCdTime;
	long lastSystemTime;

	public void setCommingSoon() {
		cdWidget.setVisible(true);
		cdWidget.setCdText("Coming Soon");

	}

	/**
	 * Does nothing for round type 0, which has no button. Ids above 100 use stageId/100 for both
	 * states, so 203 gives "pve_map_2_a". Ids up to 100 use stageId/10 with _b and _c, so 23 gives
	 * "pve_map_2_b" and "pve_map_2_c".
	 */
	public void passRound() {
		if (levelButton != null) {
			LevelButton button = null;
			if(stageId > 100){
				String defTex ="ui/pvemap/pve_map_"+stageId/100+"_a";
				button = new LevelButton(defTex, defTex);
				
			}else{
				String defTex = "ui/pvemap/pve_map_"+stageId/10+"_b";
				String pressedTex ="ui/pvemap/pve_map_"+stageId/10+"_c";
				button = new LevelButton(defTex, pressedTex);
			}
			
			setPassButton(button);
		}
	}

	/**
	 * The first call shows and rotates the main line. Every later call rotates and shows the
	 * second line, if one exists.
	 */
	public void setLineRotation(float rotation) {
		if (!lineSprite.isVisible()) {
			lineSprite.setVisible(true);
			lineSprite.setRotation(rotation);
		} else {
			if (secondLineSprite != null) {
				secondLineSprite.setRotation(rotation);
				secondLineSprite.setVisible(true);
			}
		}
	}

	public void setLineWidth(float width) {
			lineSprite.setWidth(width);
			if (secondLineSprite != null) {
				secondLineSprite.setWidth(width);
			}
		
	}
	
	
	@Override
	public void isTouchable(boolean state){
		if(levelButton != null  ){
			
			levelButton.isTouchable(state);
		}
	}
	
	
	

	/**
	 * The old button is removed before the new one is added, so only one level button is ever a
	 * child. Laying out here places the new button before the next layoutSelf runs.
	 */
	private void setPassButton(LevelButton button) {
		if(levelButton != null){
			removeChild(levelButton);
		}
		
		levelButton = button;
		levelButton.setAnchorPoint(0.5f, 0.5f);
		
		levelButton.setClickListener(this);
		
		this.addChild(levelButton);
		LayoutUtil.layout(levelButton, AlignType.CENTER, lineSprite,
				AlignType.LEFT_CENTER);
		
		LayoutUtil.layout(mapNamePlainText, AlignType.CENTER_TOP,
				levelButton, AlignType.CENTER_BOTTOM);
		
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		// Clicks are blocked during a cooldown only because update keeps the button untouchable.
		ClientDataManager.getInstance().getPveStageManager().sendPVEBattleRequest(stageId);
		System.err.println("the stage is the stage is " + this.stageId);
	}

	@Override
	public void update(long dt) {
		super.update(dt);
		// Runs only after setCdTime has started a countdown. The label is rewritten only when the
		// formatted string differs from the last one shown, so the text changes at most once per
		// second.
		if (this.cdTime >= 0 && this.isCalcCdTime) {
			calcCDTime();
			String timeString = formatCdTime(cdTime);
			cdTimeoverRefresh();
			if (!timeString.equals(mapCdText)) {
				setRefreshTime();
			}
		}
	}

	boolean isCalcCdTime = false;

	/**
	 * Once the time reaches zero or less, it is clamped to 0 and stored in the stage info. The
	 * countdown then stops, the timer is hidden and the button becomes clickable again.
	 */
	private void cdTimeoverRefresh() {
		if (cdTime <= 0) {

			this.cdTime = 0L;
			ClientDataManager.getInstance().getPveStageManager()
					.findMapStageInfoById(this.stageId).setCdTime(cdTime);
			isCalcCdTime = false;
			cdWidget.setVisible(false);
			levelButton.isTouchable(true);

		} else {
			cdWidget.setVisible(true);
			levelButton.isTouchable(false);
		}
	}

	private void calcCDTime() {
		// For example, with serverCdTime 90000 ms and 30500 ms elapsed, (90000 - 30500) / 1000
		// gives 59, truncated by long division.
		this.cdTime = (this.serverCdTime - (RpcClient.getInstance().getCurrTimeMillis() - lastSystemTime)) / 1000;
	}

	String mapCdText;

	private void setRefreshTime() {
		// Skips a zero time, so the final zero reached in update never replaces the last shown
		// text.
		if (this.cdTime != 0 &&stageId > 0 && stageId < 100) {
			mapCdText = formatCdTime(cdTime);
			cdWidget.setCdText(mapCdText);
		}
	}
	
	
	
	/**
	 * Hours appear from 3600 up, so 3725 gives "1h 2m 5s" and 125 gives "2m 5s".
	 */
	private String formatCdTime(float cdTime){
		StringBuffer strBuffer = new StringBuffer();
		if(cdTime /3600 >=1){
			strBuffer.append(((int)(cdTime/3600)) + "h ");
		}
		strBuffer.append(((int)(cdTime%3600/60)) + "m ");
		strBuffer.append(((int)(cdTime%3600%60)) + "s" );
		return strBuffer.toString();
	}

	/**
	 * The highlight sprite is inserted at child index 0 and centred on the button. It is shown
	 * only in the PRESSED and SELECTED states.
	 */
	class LevelButton extends BitmapButton {

		private Sprite highLight;

		public LevelButton(String defTex, String pressedTex) {
			super(defTex, pressedTex);
			highLight = new Sprite("ui/pvemap/pve_map_highlight");
			highLight.setVisible(false);
			addChild(highLight,0);
			LayoutUtil.layoutToParent(highLight, AlignType.CENTER,
					AlignType.CENTER);
		}

		@Override
		public void switchState(WidgetState newState) {
			if (state != newState) {

				// The first switch undoes the visuals of the old state and the second applies the
				// new state. Leaving DEFAULT changes nothing here.
				switch (state) {
				case PRESSED: {

					highLight.setVisible(false);
					break;
				}
				case SELECTED: {

					highLight.setVisible(false);
					break;
				}
				case DISABLED:
					mDisabledSprite.setVisible(false);
					break;

				}

				switch (newState) {
				case DEFAULT:
					mDefaultSprite.setVisible(true);
					break;
				case PRESSED: {
					highLight.setVisible(true);

					break;
				}
				case SELECTED: {
					highLight.setVisible(true);
					break;
				}
				case DISABLED:

					mDefaultSprite.setVisible(false);
					mDisabledSprite.setVisible(true);
					break;

				}

				// The state is stored last, so that the first switch still sees the previous
				// state.
				state = newState;
			}

		}

	}

}
