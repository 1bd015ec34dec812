package com.calvitor.fa.application.user;

import com.calvitor.fa.application.util.SettingPreferences;

/**
 * The first-launch guide: a fixed sequence of steps, from creating the character through the
 * teaching battle and the tour of the screens to the first PVP battle. The current step is kept
 * in the preferences (SettingPreferences.setGuideStep), so the guide resumes where it stopped
 * after a restart; SettingPreferences.loadPreferences reads it back through setGuideStep.
 */
public class GuideManager
{
	private static final int STEP_CREATE_USER = 1;
	private static final int STEP_TEACH_BATTLE = 2;
	private static final int STEP_PACKAGE = 3;
	private static final int STEP_STRENGTHEN = 4;
	private static final int STEP_UPGRADE_SKILL = 5;
	private static final int STEP_PVE = 6;
	private static final int STEP_MISSION_REWARD = 7;
	private static final int STEP_PVP = 8;
	/** Any step from here on means the guide is over. */
	private static final int STEP_FINISHED = 9;

	private static final GuideManager _instance = new GuideManager();

	private int guideStep = STEP_CREATE_USER;

	private GuideManager()
	{
	}

	public static GuideManager getInstance()
	{
		return _instance;
	}

	/**
	 * Sets the step in memory only; SettingPreferences.setGuideStep also saves it.
	 */
	public void setGuideStep(int guideStep)
	{
		this.guideStep = guideStep;
	}

	public int getGuideStep()
	{
		return guideStep;
	}

	/**
	 * True while the guide runs.
	 */
	public boolean getGuideFlag()
	{
		return guideStep < STEP_FINISHED;
	}

	/**
	 * Moves to the given step and saves it.
	 */
	public void setNextGuideStep(int step)
	{
		SettingPreferences.setGuideStep(step);
	}

	/**
	 * Moves to the step after the current one and saves it.
	 */
	public void toNextGuideStep()
	{
		setNextGuideStep(guideStep + 1);
	}

	public void finishGuide()
	{
		setNextGuideStep(STEP_FINISHED);
	}

	/**
	 * Run when the hall shows the guide: the steps before the hall (character, teaching battle)
	 * can't be resumed there, so an unfinished one of them is passed over to the package step.
	 */
	public void checkAllGuideStep()
	{
		if (guideStep < STEP_PACKAGE)
			setNextGuideStep(STEP_PACKAGE);
	}

	public boolean inCreateUserStep()
	{
		return guideStep == STEP_CREATE_USER;
	}

	public boolean inTeachBattleStep()
	{
		return guideStep == STEP_TEACH_BATTLE;
	}

	public boolean inPackageStep()
	{
		return guideStep == STEP_PACKAGE;
	}

	public boolean inStrengthenStep()
	{
		return guideStep == STEP_STRENGTHEN;
	}

	public boolean inUpgradeSkillStep()
	{
		return guideStep == STEP_UPGRADE_SKILL;
	}

	public boolean inPVEStep()
	{
		return guideStep == STEP_PVE;
	}

	public boolean inMissionRewardStep()
	{
		return guideStep == STEP_MISSION_REWARD;
	}

	public boolean inPVPStep()
	{
		return guideStep == STEP_PVP;
	}
}
