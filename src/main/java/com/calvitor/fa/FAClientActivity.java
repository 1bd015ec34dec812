/*
 * Hosts the game on Android: onCreate builds the shared HUB state, the root layout around HUB's
 * graphics view and the hidden message input dialog, and the lifecycle callbacks pause and resume
 * the RPC client, sound, resource parsing, Tapjoy and analytics. On resume it queues a system
 * message of type 4 with MSG_APP_RESUME, which FAGame.handleMessage turns into resumeGame.
 * Completed purchases are sent to the server for verification with the current user id. Every
 * database open, through either openOrCreateDatabase overload, goes through
 * tryOpenInternalDatabase, which deletes a database file that fails to open and retries once.
 */
package com.calvitor.fa;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.game.api.tracker.EventTrackerPrefs;
import com.google.analytics.tracking.android.EasyTracker;
import com.calvitor.fa.application.client.RequestResponseManager;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.download.DownloadManager;
import com.calvitor.fa.application.message.LogicMessages;
import com.calvitor.fa.application.ui.widget.MessageInputDialog;
import com.calvitor.fa.application.ui.widget.layout.GameLayout;
import com.calvitor.fa.application.ui.widget.layout.LayoutFactory;
import com.calvitor.fa.application.ui.widget.layout.Screen;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.AssetUtil;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.base.BaseActivity;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.statistics.AppInfoHelper;
import com.calvitor.fa.statistics.UMGameAgentManager;
import com.tapjoy.TapjoyConnect;

import java.io.File;

public class FAClientActivity extends BaseActivity{

	private LayoutFactory _gameLayout;
	private RelativeLayout _rootView;
	private MessageInputDialog _messageInputDialog;
	private ResourceParserManager resourceParserManager;
	
	public final static int PURCHASE_REQUEST_CODE = 1018;
	
	public FAClientActivity() {
		// Passes PURCHASE_REQUEST_CODE to BaseActivity so purchase results can be matched to this
		// request code.
		super(PURCHASE_REQUEST_CODE);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		UMGameAgentManager.init(this);
		AppInfoHelper.init(this);
		LoadBattleUtil.getInstance().reset();
		_gameLayout = new GameLayout(this);
		
		// The lines below read HUB.graphics and HUB.sceneViewManager, so they come after HUB.init.
		HUB.init(this);
		initDisplayWidthHeight();
       
		// The generated layout is cast to RelativeLayout, so the layout factory must return one.
		setRootView((RelativeLayout)getGameLayout().gen(HUB.graphics.getView()));
        
        setContentView(getRootView());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Runs after setContentView so it sees the graphics view's width and height once it is in
        // the window.
        Screen.isSupported(HUB.graphics.getWidth(),
                HUB.graphics.getHeight(), true);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        AssetUtil.setDefaultFileType();
        
        //Tapjoy 需要在activity oncreate函数中调用。
        TapjoyConnect.requestTapjoyConnect(getApplicationContext(), "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
        
        HUB.sceneViewManager.onResize();
        
        // The dialog is built and then hidden at once, so it exists but stays out of sight until
        // something shows it.
        _messageInputDialog = new MessageInputDialog(this);
        _messageInputDialog.hide();
        
        // FaHandler gets the dialog, so the dialog has to be created before this line.
        HUB._handler = new FaHandler(_messageInputDialog);
        
        try {
			// If the package lookup throws NameNotFoundException, HUB.apkVersion keeps whatever
			// value it had.
			HUB.apkVersion = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
        if (android.os.Build.VERSION.SDK_INT >= 14) {
			HUB.graphics.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
        
        // The pause in onPause calls this field, so it must be set before the activity can pause.
        resourceParserManager = ResourceParserManager.getInstance();
        hideSystemUI();
	}
	
	public LayoutFactory getGameLayout() {
		return _gameLayout;
	}

	public void setGameLayout(LayoutFactory gameLayout) {
		this._gameLayout = gameLayout;
	}
	public RelativeLayout getRootView() {
		return _rootView;
	}

	public void setRootView(RelativeLayout rootView) {
		this._rootView = rootView;
	}	
	public ResourceParserManager getResourceParserManager() {
		return resourceParserManager;
	}
	public MessageInputDialog getMessageInputDialog(){
		return _messageInputDialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
		String channel = EventTrackerPrefs.getReferrerString(this);
	    UMGameAgentManager.onResume(this, channel);
		TapjoyConnect.getTapjoyConnectInstance().appResume();//如果在activity中，需要在onResume()初始化
		RpcClient.getInstance().resume();
		// system message type, resume message id
		HUB.messageManager.sendSimpleMessage(4, LogicMessages.MSG_APP_RESUME);
		HUB.updateLocale();
	}

	@Override
	protected void onPause() {
		// Network, pending requests, sound and resource parsing stop before super.onPause, while
		// UMGameAgentManager is told after it.
		RpcClient.getInstance().pause();
		RequestResponseManager.getInstance().onPause();
		HUB.soundManager.stopAll();
		resourceParserManager.pause();
		TapjoyConnect.getTapjoyConnectInstance().appPause();
		super.onPause();
	    UMGameAgentManager.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Sound is treated as focus lost; the null check covers a destroy that comes before
		// HUB.soundManager is set.
		if(HUB.soundManager != null) HUB.soundManager.onLoseFocuse();
		super.onDestroy();
	}
	@Override
	  protected void onStart() {
	    super.onStart();
	    EasyTracker.getInstance().activityStart(this);
	  }

	  @Override
	  protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	  }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	

		if(HUB.soundManager != null){
			if(hasFocus) HUB.soundManager.onFocus();
			else HUB.soundManager.onLoseFocuse();
		}

		super.onWindowFocusChanged(hasFocus);
		
		// Hides the system UI again each time the window regains focus.
		if(hasFocus) hideSystemUI();
	}
  @SuppressLint("NewApi")
public void hideSystemUI() {
		// On SDK 19 and later the second call overwrites the first, because setSystemUiVisibility
		// replaces the whole flag set instead of adding to it.
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			HUB.graphics.getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
		if(Build.VERSION.SDK_INT >= 19) {
        	HUB.graphics.getView().setSystemUiVisibility(0x1706);
        }
	}

	@Override
	protected void buyItemFinishedOnline(String originalJson, String signature) {
		sendVerifyPurchaseRequest(signature, originalJson);
	}

	/**
	 * Sends the signature and signed data with UserInfo's current user id to the server for
	 * verification.
	 */
	public void sendVerifyPurchaseRequest(String signature, String signedData) {
		RpcClient.getInstance().security.verifyPurchase(UserInfo.getInstance().getUserId(), signature, signedData);
		
	}
	
	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory)
	{
		SQLiteDatabase db = tryOpenInternalDatabase(name, mode, factory);
		LogUtil.d(this, "open or create database in internal: " + name);
		return db;
	}
	
	@SuppressLint("NewApi")
	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
            DatabaseErrorHandler errorHandler)
	{
		// errorHandler is dropped, so this overload also ends in tryOpenInternalDatabase.
		return openOrCreateDatabase(name, mode, factory);
	}

	/**
	 * Returns null when both the first open and the single retry throw SQLException, so callers of
	 * openOrCreateDatabase may get null.
	 */
	protected SQLiteDatabase tryOpenInternalDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory) {
		SQLiteDatabase db = null;
		try
		{
			db = super.openOrCreateDatabase(name, mode, factory);
		}
		catch(SQLException e)
		{
			// delete the broken database file and retry once
			File f = getDatabasePath(name);
			DownloadManager.ensureFile(f);
			boolean result = f.delete();
			// result is false when the file could not be deleted, and the retry still runs.
			android.util.Log.e("SQLite", "can't open database: " + e + " del old database: " + result);
			try
			{
				db = super.openOrCreateDatabase(name, mode, factory);
			}
			catch(SQLException e2)
			{
				android.util.Log.e("SQLite", "can't open database: " + e2);
				// The second failure is logged and reported to the server, and db stays null.
				RpcClient.getInstance().message.uploadClientException(e2, "can't open database");
			}
		}
		return db;
	}
}
