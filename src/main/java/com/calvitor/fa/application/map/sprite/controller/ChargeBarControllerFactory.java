/*
 * Returns the guide variant of the charge bar controller while GuideManager reports a teaching
 * battle step, otherwise the plain controller.
 */
package com.calvitor.fa.application.map.sprite.controller;

import com.calvitor.fa.application.map.sprite.ChargeBarWidget;
import com.calvitor.fa.application.user.GuideManager;

public class ChargeBarControllerFactory {
    public static ChargeBarController getChargeBarController(HeroController hero, ChargeBarWidget chargeBarWidget) {
        if (GuideManager.getInstance().inTeachBattleStep()) {
            return new GuideChargeBarController(hero, chargeBarWidget);
        } else {
            return new ChargeBarController(hero, chargeBarWidget);
        }
    }
}
