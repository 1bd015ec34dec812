/*
 * Builds a settings screen with three tabs: audio toggles, a help image, and a scrolling FAQ list
 * filled from the question-answer config table. The constructor builds every tab once. onEnter
 * reselects the audio tab and reapplies the stored preferences each time the window is entered.
 * The inner AudioTab pairs each setting with an icon sprite and a button. Of each on/off pair, one
 * is shown and the other hidden. Clicking the shown button flips both, writes the new value to
 * SettingPreferences and, for music, starts or stops the background track. The close button and
 * the back key both return to the previous scene.
 */
package com.calvitor.fa.application.ui.window;

import com.game.catapult2.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.ui.widget.CommonUIBar;
import com.calvitor.fa.application.ui.widget.FaqUnit;
import com.calvitor.fa.application.ui.widget.HorizontalUpTabView;
import com.calvitor.fa.application.ui.widget.ScrollBarView;
import com.calvitor.fa.application.ui.widget.ScrollBarViewWithVisibleCheck;
import com.calvitor.fa.application.ui.widget.SpliceBackground;
import com.calvitor.fa.application.ui.widget.TabView;
import com.calvitor.fa.application.util.SettingPreferences;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.config.table.Jsonable;
import com.calvitor.fa.model.config.table.QuestionAnswer;
import com.calvitor.fa.model.config.table.gen.JsonTable;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.TabButton;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.TextBgTabButton;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.HBoxLayout;
import com.calvitor.fa.ui.layout.LayoutUtil;
import com.calvitor.fa.ui.widget.scrollview.ScrollParam;
import com.calvitor.fa.ui.widget.scrollview.ScrollView;

import java.util.Iterator;

public class SettingWindow extends Window implements BaseButton.ClickListener {
	
	private static final String AUDIO_TAB = "AudioTab";
	private static final String HELP_TAB = "HelpTab";
	private static final String FAQ_TAB = "FaqTab";
	
	/**
	 * Full-window backdrop. layoutSelf stretches it to the parent's size on every layout pass, and
	 * addUIElement adds it before the tab view and close button.
	 */
	private NinePatch _bg = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/common/common_bg"), 0);
	private TabView _tabView;
	
	private BitmapButton _closeButton;
	
	public SettingWindow(String name) {
		super(name);
		
		// The frame shared by all tabs. The tab view later copies its width and height, and the
		// audio tab is sized to the same 532 by 385 pair given here.
		SpliceBackground settingBg = new SpliceBackground("ui/setting/setting_bg_top", 
									"ui/setting/setting_bg_bottom", 
									"ui/setting/setting_bg_left", 
									"ui/setting/setting_bg_right",
									"ui/common/room_bg_white",
									532,
									385,
									762,
									435,
									"LeftRightSplice");
		settingBg.setOffset(1);
		ImageView helpPic = new ImageView("ui/setting/help_bg");
		
		_closeButton = genBackButton();
		
		TabButton audioTabButton = genAudioTabButton();
		TabButton helpTabButton = genHelpTabButton();
		TabButton faqTabButton = genFaqTabButton();
		
		// Only the close button reports to this window; onButtonClick compares against
		// _closeButton and ignores anything else.
		_closeButton.setClickListener(this);
		
		AudioTab audioTab = new AudioTab();
		audioTab.setWidthHeight(532, 385);
		
		
		// Vertical-only flicking that stops at the content bounds, used for the FAQ list.
		ScrollParam param = new ScrollParam(ScrollView.FlickableDirection.Vertical, ScrollView.BoundsBehavior.StopAtBounds, 1400);
		ScrollBarViewWithVisibleCheck faqScrollView = new ScrollBarViewWithVisibleCheck(param, ScrollBarView.ScrollBarType.vertical, 1);
		// FAQ entries are added to this box, which is the scroll view's container. The scroll view
		// therefore scrolls whatever the loop below appends.
		HBoxLayout box = new HBoxLayout(1, 0, 0, 30);
		faqScrollView.setContainer(box);
		faqScrollView.setWidthHeight(580, 342);
		faqScrollView.getVerticalBar().hideBackground();
		
		// The table is typed with a wildcard, so each row is cast to QuestionAnswer below; a row
		// of another type would throw ClassCastException. An empty table leaves the FAQ tab with
		// no entries.
		JsonTable<? extends Jsonable> qaTable = ConfigManager.getInstance().getQuestionAnswerTable();
		
		Iterator iterator = qaTable.getKeyIterator();
		// Entries appear in the table's key-iterator order, one FaqUnit per key.
		while(iterator.hasNext()){
			QuestionAnswer qa = (QuestionAnswer) qaTable.getData(iterator.next());
			FaqUnit faqUnit = new FaqUnit();
			faqUnit.setContent(qa.getQuestion(), qa.getAnswer());
			box.addChild(faqUnit);
		}
		
		// Tabs are registered under the tag constants. onEnter and loadSettingState look tabs up
		// by these same tags, so the strings must stay in step.
		_tabView = new HorizontalUpTabView(settingBg, 0, -35, 60, -14, 10);
		TabView.TabUnit audio = _tabView.new TabUnit(AUDIO_TAB).setButton(audioTabButton).setContent(audioTab);
		TabView.TabUnit help = _tabView.new TabUnit(HELP_TAB).setButton(helpTabButton).setContent(helpPic);
		TabView.TabUnit faq = _tabView.new TabUnit(FAQ_TAB).setButton(faqTabButton).setContent(faqScrollView);
		_tabView.addTab(audio);
		_tabView.addTab(help);
		_tabView.addTab(faq);
		_tabView.setWidthHeight(settingBg.getWidth(), settingBg.getHeight());
		// Must come last, after _tabView and _closeButton are assigned, or null children would be
		// added.
		addUIElement();
	}
	
	@Override
	protected void onEnter() {
		super.onEnter();
		// Each entry resets the view to the audio tab, whichever tab was open when the window was
		// left.
		_tabView.showSelectTab(AUDIO_TAB);

		// Overwrites the all-on state that AudioTab's constructor sets with the persisted values.
		loadSettingState();
	}
	
	private void loadSettingState(){
		// Relies on the audio tab's content being the AudioTab built in the constructor; any other
		// content type here would fail the cast.
		AudioTab audioTab = (AudioTab)_tabView.getTabUnitByTag(AUDIO_TAB).getContent();
		// Each setting is pushed explicitly to either on or off, so no state from an earlier visit
		// carries over.
		if(SettingPreferences.isMusicEnabled()){
			audioTab.musicOn();
		} else {
			audioTab.musicOff();
		}
		if(SettingPreferences.isSoundEnabled()){
			audioTab.soundOn();
		} else {
			audioTab.soundOff();
		}
		if(SettingPreferences.isVibrationEnabled()){
			audioTab.vibrationOn();
		} else {
			audioTab.vibrationOff();
		}
	}
	
	private TabButton genAudioTabButton(){
		return new TextBgTabButton("ui/setting/setting_audio_b", "ui/setting/setting_audio_a", "ui/setting/setting_audio");
	}
	
	private TabButton genHelpTabButton(){
		return new TextBgTabButton("ui/setting/setting_help_b", "ui/setting/setting_help_a", "ui/setting/setting_help");
	}
	
	private TabButton genFaqTabButton(){
		return new TextBgTabButton("ui/setting/setting_faq_b", "ui/setting/setting_faq_a", "ui/setting/setting_faq");
	}
	
	private void addUIElement(){
		addChild(_bg);
		addChild(_tabView);
		addChild(_closeButton);
	}
	
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		// Reads the parent's size, so a parent must be attached before layout runs.
		final float w = getParent().getWidth();
		final float h = getParent().getHeight();
		_bg.setWidthHeight(w, h);
		
		LayoutUtil.layoutToParent(_bg, AlignType.CENTER, AlignType.CENTER);
		// The tab view is centered, then shifted by -24 on the y axis; the close button sits at
		// the top-right corner, moved 15 inward.
		LayoutUtil.layoutToParent(_tabView, AlignType.CENTER, AlignType.CENTER, 0, -24);
		LayoutUtil.layoutToParent(_closeButton, AlignType.RIGHT_TOP, AlignType.RIGHT_TOP, -15, 0);
	}
	
	@Override
	protected boolean onKeyBack() {
		// Same exit path as the close button, but with no click sound. Returning true marks the
		// back key as handled.
		CommonUIBar.returnToLastScene();
		return true;
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		// The click sound plays for any button before the close check.
		HUB.soundManager.playSound(Sounds.snd_3);
		if(button == _closeButton){
			CommonUIBar.returnToLastScene();
		} 
	}
	
	/**
	 * Audio settings panel with three rows: music, sound and vibration. Each row holds an icon
	 * sprite pair, an on/off button pair and a label. In each pair only one member is visible.
	 */
	private class AudioTab extends AbstractWidget implements BaseButton.ClickListener{
		private Sprite musicOn = new Sprite("ui/setting/setting_audio_l_music_a");
		private Sprite musicOff = new Sprite("ui/setting/setting_audio_l_music_b");
		private Sprite soundOn = new Sprite("ui/setting/setting_audio_l_sound_a");
		private Sprite soundOff = new Sprite("ui/setting/setting_audio_l_sound_b");
		private Sprite vibrationOn = new Sprite("ui/setting/setting_audio_l_vibration_a");
		private Sprite vibrationOff = new Sprite("ui/setting/setting_audio_l_vibration_b");
		private Sprite line1 = new Sprite("ui/common/line");
		private Sprite line2 = new Sprite("ui/common/line");
		private Sprite musicBg = new Sprite("ui/setting/setting_audio_l_bg");
		private Sprite soundBg = new Sprite("ui/setting/setting_audio_l_bg");
		private Sprite vibrationBg = new Sprite("ui/setting/setting_audio_l_bg");
		
		/**
		 * Field initializers run before the constructor body. genOnButton and genOffButton use
		 * only FontManager and HUB, not other fields, so calling them here is fine.
		 */
		private BitmapButton musicOnButton = genOnButton();
		private BitmapButton soundOnButton = genOnButton();
		private BitmapButton vibrationOnButton = genOnButton();
		private BitmapButton musicOffButton = genOffButton();
		private BitmapButton soundOffButton = genOffButton();
		private BitmapButton vibrationOffButton = genOffButton();
		
		private PlainText musicText;
		private PlainText soundText;
		private PlainText vibrationText;
		
		public AudioTab(){
			
			musicOnButton.setClickListener(this);
			musicOffButton.setClickListener(this);
			soundOffButton.setClickListener(this);
			soundOnButton.setClickListener(this);
			vibrationOffButton.setClickListener(this);
			vibrationOnButton.setClickListener(this);
			
			// Each label gets its own PlainText from the pool, with the same style for all three.
			musicText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, false, 0xff2c1d05));
			soundText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, false, 0xff2c1d05));
			vibrationText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, false, 0xff2c1d05));
			musicText.setText(HUB.activity.getResources().getString(R.string.music));
			soundText.setText(HUB.activity.getResources().getString(R.string.sound));
			vibrationText.setText(HUB.activity.getResources().getString(R.string.vibration));
			
			addChild(musicBg);
			addChild(soundBg);
			addChild(vibrationBg);
			addChild(musicOn);
			addChild(musicOff);
			addChild(soundOn);
			addChild(soundOff);
			addChild(vibrationOn);
			addChild(vibrationOff);
			addChild(line1);
			addChild(line2);
			addChild(musicOnButton);
			addChild(musicOffButton);
			addChild(soundOnButton);
			addChild(soundOffButton);
			addChild(vibrationOnButton);
			addChild(vibrationOffButton);
			addChild(musicText);
			addChild(soundText);
			addChild(vibrationText);
			// The default is all on until the owning window's loadSettingState applies the stored
			// values.
			musicOn();
			soundOn();
			vibrationOn();
		}
		
		private BitmapButton genOnButton(){
			PlainText text = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, true, 0xffeb6100)); 
			text.setText(HUB.activity.getResources().getString(R.string.button_text_on));
			return new TextBgButton("ui/setting/setting_audio_r_on_a", "ui/setting/setting_audio_r_on_b", text);
		}
		
		private BitmapButton genOffButton(){
			PlainText text = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, true, 0xff860606)); 
			text.setText(HUB.activity.getResources().getString(R.string.button_text_off));
			return new TextBgButton("ui/setting/setting_audio_r_off_a", "ui/setting/setting_audio_r_off_b", text);
		}
		
		/**
		 * The visible button shows the current state. Clicking it switches to the opposite state,
		 * as onButtonClick does.
		 */
		public void musicOn(){
			musicOn.setVisible(true);
			musicOff.setVisible(false);
			musicOnButton.setVisible(true);
			musicOffButton.setVisible(false);
		}
		
		public void musicOff(){
			musicOn.setVisible(false);
			musicOff.setVisible(true);
			musicOnButton.setVisible(false);
			musicOffButton.setVisible(true);
		}
		public void soundOn(){
			soundOn.setVisible(true);
			soundOff.setVisible(false);
			soundOnButton.setVisible(true);
			soundOffButton.setVisible(false);
		}
		
		public void soundOff(){
			soundOn.setVisible(false);
			soundOff.setVisible(true);
			soundOnButton.setVisible(false);
			soundOffButton.setVisible(true);
		}
		
		public void vibrationOn(){
			vibrationOn.setVisible(true);
			vibrationOff.setVisible(false);
			vibrationOnButton.setVisible(true);
			vibrationOffButton.setVisible(false);
		}
		
		public void vibrationOff(){
			vibrationOn.setVisible(false);
			vibrationOff.setVisible(true);
			vibrationOnButton.setVisible(false);
			vibrationOffButton.setVisible(true);
		}
		
		@Override
		protected void layoutSelf() {
			super.layoutSelf();
			// All three rows are anchored on two divider lines. Music sits above line1 and sound
			// sits above line2. Vibration hangs below line2, with its y offsets negated (-20,
			// -35).
			LayoutUtil.layoutToParent(line1, AlignType.CENTER_TOP, AlignType.CENTER_TOP, 5, -112);
			LayoutUtil.layoutToParent(line2, AlignType.CENTER_TOP, AlignType.CENTER_TOP, 5, -232);
			LayoutUtil.layout(musicBg, AlignType.LEFT_BOTTOM, line1, AlignType.LEFT_TOP, 30, 20);
			LayoutUtil.layout(musicOn, AlignType.CENTER, musicBg, AlignType.CENTER);
			LayoutUtil.layout(musicOff, AlignType.CENTER, musicBg, AlignType.CENTER);
			LayoutUtil.layout(soundBg, AlignType.LEFT_BOTTOM, line2, AlignType.LEFT_TOP, 30, 20);
			LayoutUtil.layout(soundOn, AlignType.CENTER, soundBg, AlignType.CENTER);
			LayoutUtil.layout(soundOff, AlignType.CENTER, soundBg, AlignType.CENTER);
			LayoutUtil.layout(vibrationBg, AlignType.LEFT_TOP, line2, AlignType.LEFT_BOTTOM, 30, -20);
			LayoutUtil.layout(vibrationOn, AlignType.CENTER, vibrationBg, AlignType.CENTER);
			LayoutUtil.layout(vibrationOff, AlignType.CENTER, vibrationBg, AlignType.CENTER);
			// Each on button and its off button share the same spot, because only one of the two
			// is visible at a time.
			LayoutUtil.layout(musicOnButton, AlignType.RIGHT_BOTTOM, line1, AlignType.RIGHT_TOP, -45, 35);
			LayoutUtil.layout(musicOffButton, AlignType.RIGHT_BOTTOM, line1, AlignType.RIGHT_TOP, -45, 35);
			LayoutUtil.layout(soundOnButton, AlignType.RIGHT_BOTTOM, line2, AlignType.RIGHT_TOP, -45, 35);
			LayoutUtil.layout(soundOffButton, AlignType.RIGHT_BOTTOM, line2, AlignType.RIGHT_TOP, -45, 35);
			LayoutUtil.layout(vibrationOnButton, AlignType.RIGHT_TOP, line2, AlignType.RIGHT_BOTTOM, -45, -35);
			LayoutUtil.layout(vibrationOffButton, AlignType.RIGHT_TOP, line2, AlignType.RIGHT_BOTTOM, -45, -35);
			
			// Labels sit 20 to the right of their row's background, centered vertically on it.
			LayoutUtil.layout(musicText, AlignType.LEFT_CENTER, musicBg, AlignType.RIGHT_CENTER, 20, 0);
			LayoutUtil.layout(soundText, AlignType.LEFT_CENTER, soundBg, AlignType.RIGHT_CENTER, 20, 0);
			LayoutUtil.layout(vibrationText, AlignType.LEFT_CENTER, vibrationBg, AlignType.RIGHT_CENTER, 20, 0);
		}

		@Override
		public void onButtonClick(AbstractWidget button) {
			HUB.soundManager.playSound(Sounds.snd_3);
			if(button == musicOnButton){
				musicOff();
				SettingPreferences.setMusicEnabled(false);
				// Turning music off stops the track with stopBackground, while turning it back on
				// starts it with playSound.
				HUB.soundManager.stopBackground(Sounds.snd_29);
			} else if(button == musicOffButton){
				musicOn();
				SettingPreferences.setMusicEnabled(true);
				HUB.soundManager.playSound(Sounds.snd_29);
			} else if(button == soundOnButton){
				soundOff();
				SettingPreferences.setSoundEnabled(false);
			} else if(button == soundOffButton){
				soundOn();
				SettingPreferences.setSoundEnabled(true);
			} else if(button == vibrationOnButton){
				vibrationOff();
				SettingPreferences.setVibrationEnabled(false);
			} else if(button == vibrationOffButton){
				vibrationOn();
				SettingPreferences.setVibrationEnabled(true);
			}
		}
		
		
	}

}
