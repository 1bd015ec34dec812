/*
 * Shows a text string centered on a nine-patch background badge whose width is refitted to the
 * text each time setCdText is called.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class CdTimeWidget extends AbstractWidget {

	private NinePatch bgSprite;
	private PlainText cdText;

	public CdTimeWidget() {
		bgSprite = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/pvemap/pve_time_bg"), 2);
		bgSprite.setStretchPadding(24f, 0f, 24f, 0f);
		cdText = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 16, false, 0xffffffff));
		cdText.setText("");
		addChild(bgSprite);
		addChild(cdText);
		// The initial size is the background's texture size, because the text is still empty at
		// this point.
		setWidthHeight(bgSprite.getWidth(), bgSprite.getHeight());
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(bgSprite,AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		LayoutUtil.layout(cdText, AlignType.CENTER, bgSprite, AlignType.CENTER);
	}
	
	public void setCdText(String cdValue) {
		cdText.setText(cdValue);
		// The badge becomes 10 units wider than the text (a 50-wide text gives 60) and keeps the
		// texture's own height.
		bgSprite.setWidthHeight(cdText.getWidth() + 10f, HUB.textureManager.getTextureByName("ui/pvemap/pve_time_bg").getHeight());
		setWidthHeight(bgSprite.getWidth(), bgSprite.getHeight());
		// Re-centers the text at once, so a text change is placed correctly without waiting for
		// the next layoutSelf pass.
		LayoutUtil.layout(cdText, AlignType.CENTER, bgSprite, AlignType.CENTER);
	}
}
