package com.calvitor.fa.application.skill;

import com.calvitor.fa.application.util.SettingPreferences;

/**
 * Remembers which of the three skills (combo, scatter, power-up) the player has never used, so the
 * battle menu can highlight them until their first use. SettingPreferences loads the flags; a use
 * clears the flag here and on disk.
 */
public class FirstUseSkillController
{
	private static final FirstUseSkillController _instance = new FirstUseSkillController();

	private boolean comboFlag = true;
	private boolean scatterFlag = true;
	private boolean powerupFlag = true;

	private FirstUseSkillController()
	{
	}

	public static FirstUseSkillController getInstance()
	{
		return _instance;
	}

	public boolean isFirstTimeUseCombo()
	{
		return comboFlag;
	}

	public boolean isFirstTimeUseScatter()
	{
		return scatterFlag;
	}

	public boolean isFirstTimeUsePowerup()
	{
		return powerupFlag;
	}

	public void setComboFlag(boolean flag)
	{
		comboFlag = flag;
	}

	public void setScatterFlag(boolean flag)
	{
		scatterFlag = flag;
	}

	public void setPowerupFlag(boolean flag)
	{
		powerupFlag = flag;
	}

	public void usedCombo()
	{
		comboFlag = false;
		SettingPreferences.usedCombo();
	}

	public void usedScatter()
	{
		scatterFlag = false;
		SettingPreferences.usedScatter();
	}

	public void usedPowerup()
	{
		powerupFlag = false;
		SettingPreferences.usedPowerup();
	}
}
