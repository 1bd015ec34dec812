package com.calvitor.fa.host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.PackageManager;
import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.scenes.MessageScene;
import com.calvitor.fa.application.ui.window.MessageWindow;
import com.calvitor.fa.application.ui.window.NoticeDetailWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.math.Rectangle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A new player's notices and mails; a public notice is read, the welcome mail's coins,
 * crystals and potions are taken, the equipment mail is refused while the package is full (back
 * to the hall, the mail kept), and a plain mail is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class MailJobTest {
	private JobHarness h;

	@After
	public void tearDown() {
		h.stop();
	}

	@Test
	public void readTakeAttachmentsAFullPackageAndDelete() throws Exception {
		h = JobHarness.startInHall();
		UserInfo me = UserInfo.getInstance();
		PackageManager pack = ClientDataManager.getInstance().getPackageManager();
		h.tap("ui/main/hall_message_a");
		h.waitScene(MessageScene.class);
		h.waitShown("Notice");
		h.waitShown("【 5 】");

		open("Welcome to the stand-in server.");
		h.cmd("back");
		h.waitWindow(MessageWindow.class);

		open("A gift to start with.");
		assertNotNull(h.find("1000"));
		h.tap("ui/main/claim_a");
		h.waitShown("Reward received.");
		h.waitFor("the attachment", () -> me.getCoin() == 6000 && me.getCrystal() == 110
				&& pack.getItems().stream().anyMatch(i -> i.getId() == 1 && i.getCount() == 5));
		h.tap("OK");
		h.waitWindow(MessageWindow.class);
		assertNull(h.find("A gift to start with."));
		assertFalse(RemotePlayer.device(h).call("Message.loadMails").toString().contains("A gift to start with."));

		// 5 places taken: the server fills the other 31
		ServerAccount.add(h, 1, 91, 31);
		open("Equipment for the road.");
		h.tap("ui/main/claim_a");
		h.waitShown("Your package is full.");
		h.tap("OK");
		h.waitScene(HallScene.class);
		h.tap("ui/main/hall_message_a");
		h.waitScene(MessageScene.class);
		h.waitShown("Equipment for the road.");

		open("The world boss is awake.");
		h.tap("ui/message/message_cancel_a");
		h.waitFor("the mail deleted", () -> h.find("The world boss is awake.") == null);
		assertFalse(RemotePlayer.device(h).call("Message.loadMails").toString().contains("The world boss is awake."));
	}

	/** Opens the notice or mail whose list row shows that text. */
	private void open(String text) {
		h.waitShown(text);
		Rectangle r = h.find(text);
		h.cmd("tap 645 " + Math.round(r.y));
		h.waitWindow(NoticeDetailWindow.class);
	}
}
