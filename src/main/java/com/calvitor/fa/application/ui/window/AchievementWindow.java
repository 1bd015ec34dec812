/*
 * Builds a full-screen achievement list that scrolls horizontally in pages of three, with one
 * widget per achievement from the missions manager and a row of page dots below. Each scroll view
 * update hides widgets far outside the window and lights the dot for the page nearest the centre.
 * Each window update polls the missions manager's refresh flag and reloads every widget's data
 * when the flag is set. Layout places the widgets once, then restores a saved scroll position or
 * jumps to the page of the first finished achievement. Leaving saves the position and switches to
 * the hall scene.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.mission.MissionData;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.MissionsManager;
import com.calvitor.fa.application.ui.widget.AchievementWidget;
import com.calvitor.fa.application.ui.widget.UserMoney;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.texture.Texture;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;
import com.calvitor.fa.ui.widget.scrollview.ScrollParam;
import com.calvitor.fa.ui.widget.scrollview.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class AchievementWindow extends Window implements BaseButton.ClickListener {
	
	private Sprite bg;
	private BitmapButton backButton;
	private UserMoney _userMoney;
	private  List<AchievementWidget> achievementWidgetList = new ArrayList<AchievementWidget>();
	private ScrollView scrollView;
	private SceneNode pointView;
	private List<ScrollViewPoint> scrollViewPoints = new ArrayList<ScrollViewPoint>();
	private final int POINT_PADDING =5;
	private final float PAGE_COUNT = 3f;
	private MissionsManager missionsManager;
	
	public AchievementWindow(String name) {
		super(name);
		missionsManager = ClientDataManager.getInstance().getMissionsManager();
		int order = missionsManager.getAchievements().size();
		// The page count rounds up, e.g. 7 achievements give ceil(7 / 3) = 3 pages, and the
		// container is that many window widths wide.
		int scrollAll = (int) Math.ceil(order/PAGE_COUNT);
		float devWidth = getWidth()*scrollAll;
		float devHeight = getHeight();
		bg = new Sprite("ui/common/common_bg");
		backButton = genBackButton();
		backButton.setClickListener(this);

		_userMoney = new UserMoney();
		setMoney();
		ScrollParam scrollParam = new ScrollParam(ScrollView.FlickableDirection.Horizontal, 1000, scrollAll);
		scrollParam.setAutoAlign(false);
		// Visibility and dots are refreshed after super.update has moved the container.
		scrollView = new ScrollView(scrollParam){
			@Override
			public void update(long ldt) {
				super.update(ldt);
				ArrayList<FlatNode> flatNodes = getContainer().getChildren();
				updateRankItemVisible(flatNodes, getContainer());
				reflashScrollViewPoint();
			}
		};
		ImageView achievementSceneNode = new ImageView(devWidth,devHeight);
		for(int i=0; i<missionsManager.getAchievements().size(); i++){
			AchievementWidget achievementWidget = new AchievementWidget();
			achievementWidget.setAchievementData(missionsManager.getAchievements().get(i));
			achievementSceneNode.addChild(achievementWidget);
			achievementWidget.layout();
			achievementWidgetList.add(achievementWidget);
		}
		scrollView.setContainer(achievementSceneNode);
		pointView = new SceneNode();
		Texture pointT = HUB.textureManager.getTextureByName("ui/achievement/achievement_point_a");
		// Each dot slot is one point texture width plus the 5 px padding, matching the offsets
		// used in layoutScrollPoints.
		pointView.setWidthHeight((pointT.getWidth()+POINT_PADDING)*scrollAll, pointT.getHeight());
		for(int i=0; i<scrollAll; i++){
			ScrollViewPoint point = new ScrollViewPoint(i);
			pointView.addChild(point);
			scrollViewPoints.add(point);
		}

		addChild(bg);
		addChild(scrollView);
		addChild(_userMoney);
		addChild(backButton);
		addChild(pointView);
	}
	
	@Override
	public void update(long dt) {
		super.update(dt);
		// The flag is reset right after the refresh, so one raised flag causes one reload.
		if(missionsManager.isRefreshAchieveViewFlagOn()){
			reflashAchievement();
			missionsManager.resetRefreshAchieveViewFlag();
		}
	}
	
	/**
	 * Returns the first widget in list order whose mission state is 2, or null when there is none.
	 */
	public AchievementWidget findAchieveFlishStateFromAchievementWidgets(){
		AchievementWidget achievementWidget = null;
		for(int i = 0;i < achievementWidgetList.size();i++){
			AchievementWidget tempWidget = achievementWidgetList.get(i);
			int state = tempWidget.getMission().getState();
			// state 2: achievement finished
			if(state == 2){
				return tempWidget;
			}
		}
		return achievementWidget;
	}
	
	public void  setMoney(){
		_userMoney.setUserMoney();
	}
	
	private void updateRankItemVisible(ArrayList<FlatNode> nodes, SceneNode container){
		if(nodes != null){
			// The test uses x positions despite the variable names: a node shows when its x within
			// the window lies strictly between -250 and the window width. With a window of 800 and
			// a container x of -800, a node at 850 sits at 50 and shows, while a node at 400 sits
			// at -400 and hides.
			float bottom = -250.0f;
			float top = getWidth();
			for (int i = 0; i < nodes.size(); i++) {
				SceneNode node = (SceneNode)nodes.get(i);
				float containerY = node.getX() +container.getX();
				if(containerY > bottom && containerY < top){
					node.setVisible(true);
				}else{
					node.setVisible(false);
				}
			}
		}
	}
	
	private void reflashAchievement(){
		setMoney();
		for(int i =0;i<achievementWidgetList.size();i++){
			AchievementWidget widget = achievementWidgetList.get(i);
			// Each widget keeps its own chapter and looks up fresh mission data for that chapter.
			MissionData missionData = missionsManager.findAchieveByChapter(widget.getChapter());
			widget.setAchievementData(missionData);
			widget.layout();
		}
	}
	
	/**
	 * A widget matching the chapter must exist, since a null result from
	 * findAchieveWidgetByChapter would throw a NullPointerException on the next line.
	 */
	public void reflashAchieveByChapter(MissionData missionData){
		AchievementWidget widget = findAchieveWidgetByChapter(missionData.getChapter());
		widget.setAchievementData(missionData);
		widget.layout();
	}

	private AchievementWidget findAchieveWidgetByChapter(int chapter) {
		for(int i =0;i<achievementWidgetList.size();i++){
			AchievementWidget widget = achievementWidgetList.get(i);
			// Chapters are compared after integer division by 10, so 31 and 35 both match a widget
			// whose chapter is 30; the first match wins.
			if(widget.getChapter()/10==chapter/10){
				return widget;
			}
		}
		return null;
	}
	
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		// The background fills the parent, and the back button and money display are placed
		// relative to it.
		bg.setWidthHeight(getParent().getWidth(), getParent().getHeight());
		LayoutUtil.layoutToParent(bg, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
		
		LayoutUtil.layout(backButton, AlignType.RIGHT_TOP, bg, AlignType.RIGHT_TOP,-10,0);
		LayoutUtil.layout(_userMoney, AlignType.LEFT_TOP, bg, AlignType.LEFT_TOP,60,-20);
		LayoutUtil.layoutToParent(scrollView, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);

		LayoutUtil.layoutToParent(pointView, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM, 0, 15);
		
		// Widgets are placed before the scroll position is restored, because a finished widget's x
		// decides which page to show.
		layoutAchievementWidget();
		layoutScrollPoints();
		goToRecordPostion();
	}
	
	private void layoutScrollPoints(){
		for (int i = 0; i < scrollViewPoints.size(); i++) {
			ScrollViewPoint point = scrollViewPoints.get(i);
			LayoutUtil.layoutToParent(point, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER, i*(point.getWidth()+POINT_PADDING), 0);
		}
	}


	private void layoutAchievementWidget(){
		// The scroll view is resized and the widgets are placed only while its width differs from
		// the window's, so later layouts keep the first positions.
		if(scrollView.getWidth() == getWidth()){
			return;
		}
		scrollView.setWidthHeight(getWidth(), getHeight());
		for(int i = 0; i < achievementWidgetList.size(); i ++){
			AchievementWidget achievementWidget = achievementWidgetList.get(i);
			// Three widgets and four gaps fill a page, e.g. window 800 and widget 200 give 50.
			// The page index i/PAGE_COUNT is truncated; widget 3 lands at 50*2 + 250*3 = 850.
			float pading = (getWidth()-achievementWidget.getWidth()*PAGE_COUNT)/(PAGE_COUNT+1);
			LayoutUtil.layoutToParent(achievementWidget, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER, pading*(1+(int)(i/PAGE_COUNT))+(achievementWidget.getWidth()+pading)*i, -15);
		}
		scrollView.layout();
	}
	
	private int checkScrollViewStopPostionAndGetPage(){
		// Adding half a window width gives the page under the screen centre: a width of 800 and a
		// container x of -1000 give (1000 + 400) / 800, truncated to 1.
		float scrollx = scrollView.getContainer().getX()*-1+getWidth()/2;
		return (int) (scrollx/getWidth());
	}
	
	private void reflashScrollViewPoint(){
		int page = checkScrollViewStopPostionAndGetPage();
		// pageSave holds the page last drawn, so the dots are only rewritten when the page
		// changes.
		if(pageSave == page){
			return;
		}
		showScrollViewPage(page);
		pageSave = page;

	}
	
	private void showScrollViewPage(int page){
		for(int i = 0;i < scrollViewPoints.size();i++){
			ScrollViewPoint scrollViewPoint = scrollViewPoints.get(i);
			// A page with no matching dot leaves every dot dark.
			if(scrollViewPoint.getPointId() == page){
				scrollViewPoint.showPointLight();
			}else{
				scrollViewPoint.showPointDark();
			}
		}
	}
	
	@Override
	protected boolean onKeyBack() {
		// The scroll position is saved before leaving, so goToRecordPostion can restore it.
		recordScrollViewPostion();
		HUB.sceneManager.switchTo(SceneEnum.Hall);
		return true;
	}
	
	@Override
	public void onButtonClick(AbstractWidget button) {
		HUB.soundManager.playSound(Sounds.snd_3);
		if(button == backButton){
			recordScrollViewPostion();
			HUB.sceneManager.switchTo(SceneEnum.Hall);
		}
	}

	class ScrollViewPoint extends AbstractWidget{
		private int pointId;
		private Sprite pointLight;
		private Sprite pointDark;
		
		/**
		 * The dark sprite always stays visible; showPointLight and showPointDark only toggle the
		 * light sprite.
		 */
		public ScrollViewPoint(int pointId){
			this.pointId = pointId;
			pointLight = new Sprite("ui/achievement/achievement_point_a");
			pointDark = new Sprite("ui/achievement/achievement_point_b");
			pointLight.setVisible(false);
			addChild(pointDark);
			addChild(pointLight);
			setWidthHeight(pointDark.getWidth(), pointDark.getHeight());
		}
		
		public void showPointLight(){
			pointLight.setVisible(true);
		}
		
		public void showPointDark(){
			pointLight.setVisible(false);
		}

		@Override
		protected void layoutSelf() {
			super.layoutSelf();
			LayoutUtil.layoutToParent(pointDark, AlignType.CENTER, AlignType.CENTER);
			LayoutUtil.layoutToParent(pointLight, AlignType.CENTER, AlignType.CENTER);
		}
		
		public int getPointId() {
			return pointId;
		}
	}
	/**
	 * Saved scroll state: recordScrollViewPostion fills scrollViewX and page, and pageSave is the
	 * page whose dots reflashScrollViewPoint last drew.
	 */
	float scrollViewX;
	int page, pageSave;
	public void recordScrollViewPostion(){
		scrollViewX = scrollView.getContainer().getX();
		page = checkScrollViewStopPostionAndGetPage();
	}
	public void goToRecordPostion(){
		
		AchievementWidget achievementWidget = findAchieveFlishStateFromAchievementWidgets();
		if(achievementWidget != null){
			// A finished achievement overrides the saved x with the start of the page that holds
			// it.
			scrollViewX = getScrollViewPostionFromWidgetPostion(achievementWidget);
		}
		scrollView.getHAxisData().setCurrMoveValue(scrollViewX);
		showScrollViewPage(page);
	}
	
	public float getScrollViewPostionFromWidgetPostion(AchievementWidget achievementWidget){
		float widgetX = achievementWidget.getPostion().x;
		// The page index is the widget x divided by the parent width and truncated, so a parent of
		// 800 and a widget x of 850 give page 1 and a container x of -800.
		int onPage = (int) (widgetX/getParent().getWidth());
		return onPage*getParent().getWidth()*-1;
	}
	

}
