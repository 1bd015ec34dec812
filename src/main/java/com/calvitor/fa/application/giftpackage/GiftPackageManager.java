/*
 * Keeps one gift package notice parsed from server JSON and decides when its image may be shown.
 * Callers parse the JSON first, then queue the image download, then poll isShowGiftPackage, which
 * on success publishes the image path and product id for the getters. The taken and refresh flags
 * live on the one shared instance.
 */
package com.calvitor.fa.application.giftpackage;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftPackageManager {
	public static final String GIFT_PACKAGE_IMAGE_DIR = "/catapultsaga/giftPackage/";
	/**
	 * Only isShowGiftPackage writes this, so it stays empty until that method first returns true.
	 */
	public static String GIFT_PACKAGE_IMAGE_FILE = "";
	
	private static GiftPackageNotice curGiftPackageNotice;
	private String productId;
	private boolean haveGiftPackageFlag;
	private boolean alreadyGetGiftFlag;
	private boolean refreshGiftPackageFlag;

	private static class GiftPackageNoticeHolder {
		public static final GiftPackageManager INSTANCE = new GiftPackageManager();
	}

	public static GiftPackageManager getInstance() {
		return GiftPackageNoticeHolder.INSTANCE;
	}
	
	public void parseAndSetGiftPackageNotice(JSONObject giftPackageInfos) throws JSONException{
		parseGiftPackageNotice(giftPackageInfos);
	}
	
	/**
	 * A missing or JSON-null key leaves its value null, so {"productid":"-1"} gives a notice with
	 * no URL or md5 that is not in progress.
	 */
	private void parseGiftPackageNotice(JSONObject giftPackageNotice) throws JSONException {
		String giftPackageUrl = null;
		String giftPackageProductId = null;
		String md5 = null;
		if (!giftPackageNotice.isNull("noticeUrl")) {
			giftPackageUrl = giftPackageNotice.getString("noticeUrl");
		}
		if (!giftPackageNotice.isNull("productid")) {
			giftPackageProductId = giftPackageNotice.getString("productid");
		}
		if (!giftPackageNotice.isNull("md5")) {
			md5 = giftPackageNotice.getString("md5");
		}
		curGiftPackageNotice = new GiftPackageNotice(giftPackageProductId, giftPackageUrl, md5);
	}
	
	/**
	 * A notice must have been parsed first.
	 */
	public void downloadGiftPackageUrlImage(){
		curGiftPackageNotice.downloadNoticeUrlImage();
	}
	
	/**
	 * True only when the product id is real, the queued download is done and the gift is not yet
	 * taken; only then are the image path and product id updated.
	 */
	public boolean isShowGiftPackage(){
		boolean ret = false;
		if(curGiftPackageNotice.isInProgress() && curGiftPackageNotice.isNeedShow() && !getAlreadyGetGiftFlag()){
			ret = true;
			GIFT_PACKAGE_IMAGE_FILE = GIFT_PACKAGE_IMAGE_DIR + curGiftPackageNotice.getFileName();
			productId = curGiftPackageNotice.getProductId();
		}
		return ret;
	}
	
	public String getGiftPackageImageFile(){
		return GIFT_PACKAGE_IMAGE_FILE;
	}
	
	public String getProductId() {
		return productId;
	}
	
	public boolean isInProgress(){
		return curGiftPackageNotice.isInProgress();
	}

	public boolean getHaveGiftPackageFlag() {
		return haveGiftPackageFlag;
	}

	public void setHaveGiftPackageFlag(boolean haveGiftPackageFlag) {
		this.haveGiftPackageFlag = haveGiftPackageFlag;
	}

	public boolean getAlreadyGetGiftFlag() {
		return alreadyGetGiftFlag;
	}

	public void setAlreadyGetGiftFlag(boolean alreadyGetGiftFlag) {
		this.alreadyGetGiftFlag = alreadyGetGiftFlag;
	}

	private void setRefreshGiftPackageFlagOn() {
		refreshGiftPackageFlag = true;
	}
	
	public void resetRefreshGiftPackageFlag(){
		refreshGiftPackageFlag = false;
	}

	public boolean isGiftPackageFlagOn() {
		return refreshGiftPackageFlag;
	}
	
	/**
	 * Sets the pending refresh and clears the taken flag, which lets isShowGiftPackage return true
	 * again.
	 */
	public void reflashGiftPackageFlag(){
		setRefreshGiftPackageFlagOn();
		setAlreadyGetGiftFlag(false);	
	}
}
