package com.calvitor.fa.host;

import static org.junit.Assert.assertEquals;

import com.calvitor.fa.application.scenes.ProfileScene;
import com.calvitor.fa.application.ui.window.ProfileWindow;
import com.calvitor.fa.application.ui.window.SelectCharacterWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.game.catapult2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Editing: the profile's edit button opens the character window on the player's name; an
 * empty name closes it with a notice and changes nothing; a new name and gender are sent and
 * taken once the server has them.
 */
@RunWith(RobolectricTestRunner.class)
public class CharacterEditJobTest {
	private JobHarness h;

	@After
	public void tearDown() {
		h.stop();
	}

	@Test
	public void emptyNameRefusedThenNameAndGenderChanged() throws Exception {
		h = JobHarness.startInHall();
		UserInfo me = UserInfo.getInstance();
		String name = me.getName();
		h.tap("ui/main/arena_a");
		h.waitScene(ProfileScene.class);
		h.waitShown(name);

		openEdit();
		assertEquals(name, h.device.shownFields().get(0).getText().toString());
		h.cmd("type");
		h.tap("ui/main/select_ok_a");
		h.waitShown(HUB.activity.getString(R.string.name_cannot_empty));
		h.tap("OK");
		h.waitWindow(ProfileWindow.class);
		assertEquals(name, me.getName());

		openEdit();
		h.tap("ui/main/select_female");
		h.cmd("type Bea");
		h.tap("ui/main/select_ok_a");
		h.waitFor("the new name", () -> "Bea".equals(me.getName()));
		assertEquals(2, me.getGender());
		h.waitWindow(ProfileWindow.class);
		h.waitShown("Bea");
	}

	private void openEdit() {
		h.tap("ui/main/information_profile_edit_a");
		h.waitWindow(SelectCharacterWindow.class);
		h.waitInput();
	}
}
