/*
 * Holds one activity notice's settings and decides when the activity is running, when its image
 * should be downloaded, and when it may pop up again. Times are compared with RpcClient's current
 * time divided by 1000, so start, end and show duration are in seconds. downloadNoticeUrlImage
 * sets _needShow, isNeedShow reads it, and onNoticeDone clears it and saves the show time for this
 * aid.
 */
package com.calvitor.fa.application.activitynotice;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.download.DownloadManager;
import com.calvitor.fa.application.download.DownloadTask;
import com.calvitor.fa.application.ui.window.NoticeImageWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.AssetUtil;
import com.calvitor.fa.application.util.SettingPreferences;
import com.calvitor.fa.base.HUB;

//单个活动公告类
public class ActivityNotice {
	public enum ActivityType {
		
		CrystalDiscount(1), 
		ProductDiscount(2), 
		StrengthenDiscount(5), 
		DefaultNotice(3),
		WorldBossNotice(4);
		private int value;  
	    private ActivityType(int value) {    
	        this.value = value;  
	    }  
	    public int getValue() {    
	        return value;  
	    } 
	    
	    /**
	     * Matches on the numeric value, not the declaration order. An unknown number gives null,
	     * which isValide rejects.
	     */
	    public static ActivityType fromInt(int type){
	    	return type == CrystalDiscount.value ? CrystalDiscount : 
	    		   type == ProductDiscount.value ? ProductDiscount :
	    		   type == StrengthenDiscount.value? StrengthenDiscount :
		    	   type == WorldBossNotice.value? WorldBossNotice :
		    	   type == DefaultNotice.value? DefaultNotice : null;
	    }

	}
	
	private ActivityType _type;
	private int _rate;
	private int _aid;
	private long _startTime;
	private long _endTime;
	private long _showDuration;
	private String _noticeUrl;
	private String _md5;
	private int _apkVersionMin;
	private String _fileName;
	private boolean _needShow = false;
	private DownloadTask _task;
	
	
	public ActivityNotice(int aid, int type, int rate, long startTime, long endTime, long showDuration, String noticeUrl, String md5, int apkVersionMin){
		ActivityType dType = ActivityType.fromInt(type);
		_aid = aid;
		_type = dType;
		_rate = rate;
		_startTime = startTime;
		_endTime = endTime;
		_showDuration = showDuration;
		_noticeUrl = noticeUrl;
		_md5 = md5;
		_apkVersionMin = apkVersionMin;
		// The file is named by the raw type number and the activity id, e.g. type 2 and aid 7 give
		// "2_7.jpg", so each notice has its own file.
		_fileName = type + "_" + aid + ".jpg";
	}
	
	public ActivityType getType(){
		return _type;
	}
	
	public int getRate(){
		return _rate;
	}
	
	public long getStartTime(){
		return _startTime;
	}
	
	public long getEndTime(){
		return _endTime;
	}
	
	public String getNoticeUrl(){
		return _noticeUrl;
	}
	
	public int getApkVersionMin(){
		return _apkVersionMin;
	}
	
	public int getAid(){
		return _aid;
	}
	
	public long getShowDuration(){
		return _showDuration;
	}
	
	/**
	 * Valid only when the type is known and the minimum version is not above HUB.apkVersion.
	 */
	private boolean isValide(){
		boolean versionValid,typeValide;
		if(_apkVersionMin > HUB.apkVersion){
			versionValid = false;
		}else{
			versionValid = true;
		}
		
		if(_type == null){
			typeValide =  false;
		}else{
			typeValide = true;
		}
		
		return (versionValid && typeValide);
	}
	
	/**
	 * Both bounds are strict: with start 100 and end 200, the notice is in progress only at
	 * seconds 101 to 199.
	 */
	public boolean isInProgress(){
		boolean isValid = this.isValide(); 
		boolean startTimeValid = (_startTime < RpcClient.getInstance().getCurrTimeMillis() / 1000);
		boolean endTimeValid = (_endTime > RpcClient.getInstance().getCurrTimeMillis() / 1000);
		return (isValid && startTimeValid && endTimeValid);
	}
	
	/**
	 * Ignores the start time, so images for activities that have not started yet are still
	 * fetched.
	 */
	private boolean isNeedShowImage(){
		boolean isValid = this.isValide(); 
		boolean endTimeValid = (_endTime > RpcClient.getInstance().getCurrTimeMillis() / 1000);
		return (isValid && endTimeValid);
	}
	
	/**
	 * The user id is added as a query parameter. The md5 is passed to the task only when the JSON
	 * supplied one.
	 */
	public void downloadNoticeUrlImage(){
		if(this.isNeedShowImage()){
			if(_md5 == null){
				_task = new DownloadTask(_noticeUrl+"?userid="+UserInfo.getInstance().getUserId(), 
						HUB.fileManager.FileHandle(ActivityManager.ACTIVITY_IMAGE_DIR + _fileName, AssetUtil.getDownloadFileType()), _fileName);
			} else {
				_task = new DownloadTask(_noticeUrl+"?userid="+UserInfo.getInstance().getUserId(), 
						HUB.fileManager.FileHandle(ActivityManager.ACTIVITY_IMAGE_DIR + _fileName, AssetUtil.getDownloadFileType()), _fileName, _md5);
			}
			_task.setBlockCount(1);
			DownloadManager.getInstance().addDownloadTask(_task);
			_needShow = true;
		}else{
			_needShow = false;
		}
	}
	
	/**
	 * A duration of 0 means show once: it is true only if no show time was ever saved. With
	 * duration 3600, last show 1000 and now 4600, 4600-1000 = 3600 >= 3600, so it is true. A
	 * negative duration is never true.
	 */
	private boolean checkActivityDuration(){
		long lastShowTime = SettingPreferences.getActivityLastShowTime(_aid);
		long systemTime = RpcClient.getInstance().getCurrTimeMillis() / 1000;
		if((_showDuration == 0 && lastShowTime == 0) || (_showDuration > 0 && (systemTime - lastShowTime) >= _showDuration)){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isNeedShow(){
		// _needShow is checked first, so _task is never read when no download was started.
		return _needShow && _task.isDone() && this.checkActivityDuration();
	}
	
	public void showNoticeImageWindow(){
		NoticeImageWindow noticeImageWindow = (NoticeImageWindow)WindowFactory.getWindow("NoticeImageWindow");
		// update calls this on every pass, so the check stops the same notice from being added
		// twice. The window is pushed only while it is hidden.
		if(!noticeImageWindow.isActivityInList(this)){
			noticeImageWindow.addActivityNotice(ActivityManager.ACTIVITY_IMAGE_DIR + _fileName, this);
		}
		
		if(noticeImageWindow.isHidden()){
			HUB.getCurrWindowManager().pushWindow(noticeImageWindow);
		}
	}
	
	/**
	 * Saves the current time in seconds for this aid, so checkActivityDuration counts the next
	 * show from this moment, also after a restart.
	 */
	public void onNoticeDone(){
		_needShow = false;
		long currentTime = RpcClient.getInstance().getCurrTimeMillis() / 1000;
		SettingPreferences.updateActivityInfo(_aid, currentTime);
		SettingPreferences.saveActivityInfo();
	}
}
