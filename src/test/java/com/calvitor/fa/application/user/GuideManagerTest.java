/*
 * Checks that GuideManager's step moves forward, is written to the preferences and comes back
 * after a simulated restart. restart() sets the step in memory to 1 and reloads the preferences,
 * so any step seen after it must come from storage. The test walks through the first steps, jumps
 * to 5, and checks that checkAllGuideStep moves on from 2. It ends with finishGuide turning the
 * guide off.
 */
package com.calvitor.fa.application.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calvitor.fa.application.util.SettingPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideManagerTest {

	/** A restart: memory forgets the step, the preferences give it back. */
	private static GuideManager restart(Context context) {
		GuideManager.getInstance().setGuideStep(1);
		SettingPreferences.loadPreferences(context);
		return GuideManager.getInstance();
	}

	@Test
	public void guideStepsAndResumesAfterARestart() {
		Context context = RuntimeEnvironment.getApplication();
		// The login preferences are stored before the first load, as DataFixture does.
		context.getSharedPreferences("preferences", 0).edit().putString("passport", "p").putString("password", "w").commit();
		GuideManager guide = restart(context);
		// With these preferences the guide is on and at the create-user step.
		assertTrue(guide.getGuideFlag() && guide.inCreateUserStep());

		guide.toNextGuideStep();
		assertTrue(guide.inTeachBattleStep());
		guide.toNextGuideStep();
		assertTrue(guide.inPackageStep());
		guide.setNextGuideStep(5);
		assertTrue(guide.inUpgradeSkillStep());

		guide = restart(context);
		assertTrue(guide.inUpgradeSkillStep());
		// The jump to step 5 was saved to the preferences.
		assertEquals(5, SettingPreferences.getGuideStep());

		// The hall passes over the steps it can't show.
		guide.setNextGuideStep(2);
		guide.checkAllGuideStep();
		// From step 2 the hall check moves to the package step and saves it.
		assertTrue(restart(context).inPackageStep());

		guide.finishGuide();
		guide = restart(context);
		assertFalse(guide.getGuideFlag());
		// After finishGuide, the reloaded guide is off and reports no step.
		assertFalse(guide.inCreateUserStep() || guide.inPVPStep());
	}
}
