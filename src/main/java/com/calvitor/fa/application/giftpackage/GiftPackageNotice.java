/*
 * Describes one gift package offer, queues its image download, and reports whether that image is
 * ready to show.
 */
package com.calvitor.fa.application.giftpackage;

import com.calvitor.fa.application.download.DownloadManager;
import com.calvitor.fa.application.download.DownloadTask;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.AssetUtil;
import com.calvitor.fa.base.HUB;

public class GiftPackageNotice {
	
	private DownloadTask _task;
	private String _giftPackageUrl;
	private String _productId;
	private String _md5;
	/**
	 * Made from the md5 plus ".jpg", and used as the file name under the gift package image
	 * directory.
	 */
	private String _fileName;
	private boolean _needShow = false;

	public GiftPackageNotice(String productId, String url, String md5) {
		_productId = productId;
		_giftPackageUrl = url;
		_md5 = md5;
		_fileName = md5 + ".jpg";
	}
	
	public String getProductId(){
		return _productId;
	}
	
	public String getGiftPackageUrl(){
		return _giftPackageUrl;
	}
	
	public String getFileName(){
		return _fileName;
	}
	
	// a product id of "-1" means there is no gift package
	public boolean isInProgress(){
		return _productId != null && _productId.compareTo("-1") != 0;
	}
	
	public void downloadNoticeUrlImage() {
		// The request URL is the notice URL with ?userid= and the current user id appended, and
		// the md5 goes to the task only when one was given.
		if (isInProgress()) {
			if (_md5 == null) {
				_task = new DownloadTask(_giftPackageUrl + "?userid=" + UserInfo.getInstance().getUserId(),
						HUB.fileManager.FileHandle(GiftPackageManager.GIFT_PACKAGE_IMAGE_DIR + _fileName, AssetUtil.getDownloadFileType()), _fileName);
			} else {
				_task = new DownloadTask(_giftPackageUrl + "?userid=" + UserInfo.getInstance().getUserId(),
						HUB.fileManager.FileHandle(GiftPackageManager.GIFT_PACKAGE_IMAGE_DIR + _fileName, AssetUtil.getDownloadFileType()), _fileName, _md5);
			}
			_task.setBlockCount(1);
			DownloadManager.getInstance().addDownloadTask(_task);
			_needShow = true;
		}else{
			// Nothing is queued here, so isNeedShow stays false.
			_needShow = false;
		}
	}
	
	/**
	 * When _needShow is false the check stops there, so _task is read only after a download was
	 * queued.
	 */
	public boolean isNeedShow(){
		return _needShow && _task.isDone();
	}

}
