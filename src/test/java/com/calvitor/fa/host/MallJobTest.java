package com.calvitor.fa.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.MallManager;
import com.calvitor.fa.application.model.data.PackageManager;
import com.calvitor.fa.application.scenes.ChargeScene;
import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.scenes.MallScene;
import com.calvitor.fa.application.ui.window.MallBuyNoticeWindow;
import com.calvitor.fa.application.ui.window.MallWindow;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.math.Rectangle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mall lists the server's offers and the item table; a piece for crystals and potions
 * for coins are bought, the offers are renewed for crystals (5 a started half hour left, as the
 * mall counts); not enough coins leads to the charge
 * screen, and a full package is refused by the server, then by the mall itself.
 */
@RunWith(RobolectricTestRunner.class)
public class MallJobTest {
	private JobHarness h;

	@After
	public void tearDown() {
		h.stop();
	}

	@Test
	public void buyRefreshThenNotEnoughCoinsAndAFullPackage() throws Exception {
		h = JobHarness.startInHall();
		UserInfo me = UserInfo.getInstance();
		PackageManager pack = ClientDataManager.getInstance().getPackageManager();
		openMall();
		buy(h, "40");
		assertEquals(60, me.getCrystal());
		assertTrue(pack.getEquipments().stream().anyMatch(e -> e.getId() == 14));
		h.waitShown("Sold out");
		buy(h, "Healing Potion");
		assertEquals(0, me.getCoin());
		assertEquals(8, pack.getItems().stream().filter(i -> i.getId() == 1).findFirst().get().getCount());

		h.tap("Refresh");
		h.waitWindow(NotifyWindow.class);
		h.tap("Yes");
		h.waitFor("the renewed offers", () -> me.getCrystal() == 50 && h.find("Sold out") == null);
		// 45 minutes on (the server's clock) the mall asks again, as when its countdown ends: 15 minutes left cost 5
		MallManager mall = ClientDataManager.getInstance().getMallManager();
		ServerAccount.set(h, "mallTime", System.currentTimeMillis() - 45 * 60000L);
		RpcClient.getInstance().mall.getEquipMentList(me.getUserId());
		h.waitFor("15 minutes left", () -> mall.calcRefresh() == 5);
		h.tap("Refresh");
		h.waitWindow(NotifyWindow.class);
		h.tap("Yes");
		h.waitFor("the second renewal", () -> me.getCrystal() == 45 && mall.calcRefresh() == 10);

		choose(h, "2000");
		h.tap("Buy");
		h.waitShown("Not enough coins.");
		h.tap("OK");
		h.waitScene(ChargeScene.class);
		h.cmd("back");
		h.waitScene(HallScene.class);

		// 6 places taken; the server fills the other 30, the client still counts 6
		ServerAccount.add(h, 1, 91, 30);
		openMall();
		buy(h, "Double Exp Card");
		assertTrue(h.find("Your package is full.") != null && me.getCrystal() == 45);
		h.tap("OK");
		h.waitScene(HallScene.class);
		h.waitFor("the package reloaded", pack::isPackageFull);
		openMall();
		// the card is still chosen
		h.tap("Buy");
		h.waitWindow(MallBuyNoticeWindow.class);
		assertEquals(45, me.getCrystal());
	}

	private void openMall() {
		h.tap("ui/main/mall_a");
		h.waitScene(MallScene.class);
		h.waitShown("Refresh");
	}

	/** Chooses the offer showing that text, its list dragged first when it lies outside the view. */
	static void choose(JobHarness h, String offer) {
		Rectangle r = h.find(offer);
		int x = r != null && r.x < 380 ? 190 : 580, d = r == null ? 0 : r.y + r.height > 390 ? -40 : r.y < 80 ? 40 : 0;
		if (d != 0) {
			h.cmd("down " + x + " 230", "move " + x + " " + (230 + d), "move " + x + " " + (230 + 2 * d),
					"move " + x + " " + (230 + 3 * d), "up " + x + " " + (230 + 3 * d), "wait 500");
		}
		h.tap(offer);
	}

	/** Buys the offer showing that text and waits for the server's answer; a "Bought." notice is closed. */
	static void buy(JobHarness h, String offer) {
		choose(h, offer);
		h.tap("Buy");
		h.waitWindow(NotifyWindow.class);
		assertNull(h.find("Not enough coins."));
		if (h.find("Bought.") != null) {
			h.tap("OK");
			h.waitWindow(MallWindow.class);
		}
	}
}
