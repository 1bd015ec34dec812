package com.calvitor.fa.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LogUtil;

import java.util.List;

import billing.Billing;

/**
 * Hosts the game view: passes the lifecycle on to the graphics and the game, turns the view's
 * touches and the back and menu keys into messages for the GL thread, and runs the purchases
 * through the billing service.
 */
public abstract class BaseActivity extends Activity {

	private final int purchaseRequestCode;

	public BaseActivity(int purchaseRequestCode) {
		this.purchaseRequestCode = purchaseRequestCode;
	}

	/** Touches on the game view become messages of type 2 (id: the action, data: a copy of the event). */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		HUB.graphics.getView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				HUB.messageManager.sendMessage(2, event.getActionMasked(), MotionEvent.obtain(event));
				return true;
			}
		});
	}

	/** A press of the back or menu key becomes a message of type 1 (id: the key code, data: the event). */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			HUB.messageManager.sendMessage(1, keyCode, event);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		HUB.game.resume();
		HUB.graphics.onResume();
	}

	@Override
	protected void onPause() {
		HUB.graphics.onPause();
		HUB.game.pause();
		super.onPause();
	}

	/** Takes the graphics' size from the display until the surface reports its own. */
	protected void initDisplayWidthHeight() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		HUB.graphics.width = Math.max(dm.widthPixels, dm.heightPixels);
		HUB.graphics.height = Math.min(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * After login: purchases paid but not confirmed yet (their verification was cut short) go to
	 * verification again, once the user is read from the login reply (the request names them).
	 */
	public void initPurchase() {
		HUB.mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				List<String[]> owned = Billing.getOwnedPurchases();
				if (!owned.isEmpty() && UserInfo.getInstance().getUserId() == UserInfo.DEFUALT_USER_ID) {
					HUB.mainThreadHandler.postDelayed(this, 100);
					return;
				}
				for (int i = 0; i < owned.size(); i++) {
					buyItemFinishedOnline(owned.get(i)[0], owned.get(i)[1]);
				}
			}
		});
	}

	/** Starts the store's purchase of productId on the main thread; a paid one goes to buyItemFinishedOnline. */
	public void buyItemInMainThread(final String productId, final String payload) {
		HUB.mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				Billing.purchase(BaseActivity.this, productId, purchaseRequestCode, payload,
						new Billing.PurchaseListener() {
							@Override
							public void onPurchaseFinished(String id, boolean paid, String originalJson,
									String signature) {
								if (paid) {
									buyItemFinishedOnline(originalJson, signature);
								} else {
									LogUtil.d(BaseActivity.this, "purchase not paid: ", id);
								}
							}
						});
			}
		});
	}

	/** The server verified the purchase and granted it: the store may consume it. */
	public void confirmPurchaseOnline(String productId, String token) {
		Billing.consume(productId, token);
	}

	/** A paid purchase, to verify with the server. */
	protected abstract void buyItemFinishedOnline(String originalJson, String signature);
}
