/*
 * Keeps one shared list of activity notices parsed from JSON, answers discount queries from it,
 * and drives timed pop-ups in the hall scene. Callers parse notices first, then call
 * downloadNoticeUrlImage to start image downloads, then call update repeatedly. Each update in the
 * hall shows notices whose images are ready, runs a two-hour offer wall cycle that downloads one
 * icon, and asks for a rating once. Lookups by type return the first matching notice in parse
 * order.
 */
package com.calvitor.fa.application.activitynotice;

import com.game.catapult2.R;
import com.elvetro.offerwall.AdData;
import com.elvetro.offerwall.OfferWall;
import com.elvetro.offerwall.Reward;
import com.elvetro.offerwall.RewardCallback;
import com.calvitor.fa.application.activitynotice.ActivityNotice.ActivityType;
import com.calvitor.fa.application.download.DownloadManager;
import com.calvitor.fa.application.download.DownloadTask;
import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.ui.window.OfferWallWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.AssetUtil;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.application.util.RateUtil;
import com.calvitor.fa.application.util.SettingPreferences;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.ui.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//活动公告管理类
public class ActivityManager implements RewardCallback{
	
	public static final String ACTIVITY_IMAGE_DIR = "/catapultsaga/activity/";
	public static final String OFFERWALL_IMAGE_DIR = "/catapultsaga/offerWall/";
	
	private List<ActivityNotice> _activityNotices;
	/**
	 * 7200000 ms is two hours, measured by wall-clock time since the last saved offer wall time.
	 */
	private static long OFFER_WALL_TIME = 7200000;
	private long _lastOfferWallTime;
	private AdData _adData;
	private boolean _isAdRequested;
	private boolean _isAdShown;
	private DownloadTask _task;
	private boolean _rateCheckFlag;
	
	private ActivityManager(){
		_activityNotices = new ArrayList<ActivityNotice>();
		_lastOfferWallTime = SettingPreferences.getLastOfferWallTime();
		_rateCheckFlag = SettingPreferences.getRateFlag();
	}
	
	/**
	 * The holder class is initialised only on the first getInstance call, and the JVM makes that
	 * initialisation thread-safe.
	 */
	private static class ActivityNoticeHolder {

		public final static ActivityManager INSTANCE = new ActivityManager();
	}
	
	public static ActivityManager getInstance() {

		return ActivityNoticeHolder.INSTANCE;
	}
	
	/**
	 * Keys are ignored; each value must be a notice object, or getJSONObject throws. Notices are
	 * appended, so parsing the same data twice adds duplicates.
	 */
	public void parseAndSetActivityNotice(JSONObject jActivityNotices) throws JSONException {
		Iterator<String> it = jActivityNotices.keys();
		while(it.hasNext()){
			String key = it.next();
			JSONObject activityNotice = jActivityNotices.getJSONObject(key);
			parseActivityNotice(activityNotice);
		}
	}
	
	/**
	 * Every field except md5 is required, and a missing one throws JSONException. Notices parsed
	 * before the throw stay in the list. md5 stays null when absent.
	 */
	private void parseActivityNotice(JSONObject cActivityNotice) throws JSONException {
		String noticeUrl = cActivityNotice.getString("noticeUrl");
		String md5 = null;
		if(cActivityNotice.has("md5"))
			md5 = cActivityNotice.getString("md5");
		long startTime = cActivityNotice.getLong("startTime");
		long endTime = cActivityNotice.getLong("endTime");
		long showDuration = cActivityNotice.getLong("showDuration");
		int rate = cActivityNotice.getInt("rate");
		int type = cActivityNotice.getInt("type");
		int aid = cActivityNotice.getInt("aid");
		int apkVersionMin = cActivityNotice.getInt("versionMin");
		_activityNotices.add(new ActivityNotice(aid, type, rate, startTime, endTime, showDuration, noticeUrl, md5, apkVersionMin));
	}
	
	/**
	 * Returns the first notice of the type in list order, or null if there is none.
	 */
	private ActivityNotice getActivityNotice(ActivityType type){
		for(int i=0;i<_activityNotices.size();i++){
			ActivityNotice activityNotice = _activityNotices.get(i);
			if(activityNotice.getType() == type){
				return activityNotice;
			}
		}
		return null;
	}
	
	public boolean hasCrystalDiscount(){
		ActivityNotice notice = this.getActivityNotice(ActivityType.CrystalDiscount);
		if(notice != null && notice.isInProgress())
			return true;
		return false;
	}
	
	public boolean hasProductDiscount(){
		ActivityNotice notice = this.getActivityNotice(ActivityType.ProductDiscount);
		if(notice != null && notice.isInProgress()){
			return true;
		}
		
		return false;
	}
	
	public int getCrystalDiscountRate(){
		ActivityNotice notice = this.getActivityNotice(ActivityType.CrystalDiscount);
		if(notice != null && notice.isInProgress()){
			return notice.getRate();
		}
		// 100 means full price: the rate is a percentage of the normal price.
		return 100;
	}
	
	public int getProductDiscountRate(){
		ActivityNotice notice = this.getActivityNotice(ActivityType.ProductDiscount);
		if(notice != null && notice.isInProgress()){
			return notice.getRate();
		}
		return 100;
	}
	
	public int getProductDiscountPrice(int productPrice){
		// Rounds up: with rate 80 and price 99, 80*99/100.0 = 79.2, which gives 80.
		return (int) Math.ceil(getProductDiscountRate() * productPrice / 100.0F);
	}
	
	/**
	 * Unlike the discount getters, this returns the notice whether or not it is in progress.
	 */
	public ActivityNotice getWorldBossActivityNotice(){
		ActivityNotice notice = this.getActivityNotice(ActivityType.WorldBossNotice);
		if(notice != null)
			return notice;
		return null;
	}
	
	public int getStrengthenDiscountRate(){
		ActivityNotice notice = this.getActivityNotice(ActivityType.StrengthenDiscount);
		if(notice != null && notice.isInProgress()){
			return notice.getRate();
		}
		return 100;
	}
	
	/**
	 * Each notice decides for itself whether to download and whether it may show later. Without
	 * this call, no notice ever shows.
	 */
	public void downloadNoticeUrlImage(){
		for(int i=0;i<_activityNotices.size();i++){
			ActivityNotice activityNotice = _activityNotices.get(i);
			activityNotice.downloadNoticeUrlImage();
		}
	}
	
	public void update(){
		
		// Nothing runs outside the hall scene or while the guide flag is set.
		if(HUB.sceneManager.getCurrentScene() instanceof HallScene && !GuideManager.getInstance().getGuideFlag()) {
			for(int i = 0; i < _activityNotices.size(); i++) {
				ActivityNotice activityNotice = _activityNotices.get(i);
				// Ready notices are gathered into one shared window, which the notice itself adds
				// to and pushes.
				if(activityNotice.isNeedShow()){
					activityNotice.showNoticeImageWindow();
				}
			}

			
			// When two hours have passed, a new cycle starts: the time is saved and the ad state
			// is cleared so the request below runs. For example, if the last saved time is 07:00,
			// an update at 09:00 or later starts a cycle.
			if(System.currentTimeMillis() - _lastOfferWallTime >= OFFER_WALL_TIME) {
				SettingPreferences.saveOfferWallTime();
				_lastOfferWallTime = System.currentTimeMillis();
				_isAdRequested = false;
				_isAdShown = false;
				_adData = null;
				_task = null;
			} else if(!_isAdRequested) {
				_isAdRequested = true;
				_isAdShown = true;
			}
			
			if (!_isAdRequested) {
				String userid = String.valueOf(UserInfo.getInstance().getUserId());
				// If getAd returns null, no download starts and _task stays null, so the offer
				// wall window never opens this cycle.
				_adData = OfferWall.getInstance(HUB.activity).getAd(userid);
				_isAdRequested = true;
				LogUtil.d("OfferWall", "ad data: ", _adData);
				
				if(_adData != null) {
					String fileName = "icon.png";
					_task = new DownloadTask(_adData.getIcon(),
							HUB.fileManager.FileHandle(OFFERWALL_IMAGE_DIR + fileName, AssetUtil.getDownloadFileType()), fileName);
					_task.setBlockCount(1);
					DownloadManager.getInstance().addDownloadTask(_task);
				}
			} 
			
			HallScene curScene = (HallScene)HUB.sceneManager.getCurrentScene();
			WindowManager windowManager = curScene.getWindowManager();
			// Rating and offer wall pop-ups are only considered when exactly one window is
			// visible.
			if (windowManager.getVisibleWindowsSize() == 1){
				// The rating prompt appears only at level 5 or higher, and only then is the flag
				// saved. Below level 5 the flag is set only in memory, so the check runs again
				// after a restart. The return skips the offer wall for this update.
				if (!_rateCheckFlag){
					int level = UserInfo.getInstance().getLevel();
					if (level >= 5){
						final String packageName = HUB.activity.getPackageName();
						Runnable okRun = new Runnable(){

							@Override
							public void run() {
								RateUtil.Rate(HUB.activity, packageName);
							}
							
						};
						HallScene hallScene = (HallScene)HUB.sceneManager.getCurrentScene();
						hallScene.showNotifyWindowWithCancle(R.string.rate_me_notify_window_text, okRun, null);
						SettingPreferences.saveRateFlag();
					}
					_rateCheckFlag = true;
					return;
				}
				
				// The window waits for the icon download to finish, and _isAdShown keeps it from
				// opening more than once per cycle.
				if (!_isAdShown && _task != null && _task.isDone()) {
					String fileName = "icon.png";
					OfferWallWindow window = (OfferWallWindow)WindowFactory.getWindow("OfferWallWindow");
					window.setInfo(_adData, OFFERWALL_IMAGE_DIR + fileName);
					
					HallScene scene = (HallScene) HUB.sceneManager.getCurrentScene();
					scene.getWindowManager().pushWindow(window);
					_isAdShown = true;
				}
			} else {
				return;
			}
		}
	}

	@Override
	public void getRewardFinished(List<Reward> rewards) {
		
	}
}
