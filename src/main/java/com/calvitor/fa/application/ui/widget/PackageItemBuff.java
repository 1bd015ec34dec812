/*
 * refreshItemBuffs copies the package manager's buffs, rebuilds one icon and one time text per
 * buff in columns 110 wide, and restarts the clock. update adds each frame's dt to that clock and
 * rewrites the texts only when a whole second has passed. The lists buffs and times share indices,
 * so times must be rebuilt whenever buffs changes.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The buffs in effect, each its item's icon and the time it has left (h:mm:ss), counting down.
 */
public class PackageItemBuff extends AbstractWidget {
	private static final float ICON_SCALE = 0.4f;
	private static final float COLUMN_WIDTH = 110;

	private List<BattleItem> buffs = new ArrayList<BattleItem>();
	private List<TextView> times = new ArrayList<TextView>();
	private long elapsed;

	public PackageItemBuff() {
		setWidthHeight(COLUMN_WIDTH * 3, 40);
	}

	/** Shows the package's buffs, their times counted from now. */
	public void refreshItemBuffs() {
		clearChildren();
		times.clear();
		// A copy keeps the indices matching times even if the manager's list changes later.
		buffs = new ArrayList<BattleItem>(ClientDataManager.getInstance().getPackageManager().getBuffs());
		elapsed = 0;
		for (int i = 0; i < buffs.size(); i++) {
			Sprite icon = new Sprite("ui/main/" + buffs.get(i).getImageId());
			icon.setWidthHeight(icon.getWidth() * ICON_SCALE, icon.getHeight() * ICON_SCALE);
			TextView time = new TextView(FontManager.getInstance().getFont("fonts/texturefont/ued_time"));
			addChild(icon);
			addChild(time);
			times.add(time);
			LayoutUtil.layoutToParent(icon, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER, COLUMN_WIDTH * i, 0);
		}
		showTimes();
	}

	@Override
	public void update(long dt) {
		super.update(dt);
		// Example: elapsed 900 and dt 150 give seconds 0, then elapsed 1050. Since 1 differs from
		// 0, the times are redrawn once for that second.
		long seconds = elapsed / 1000;
		elapsed += dt;
		if (elapsed / 1000 != seconds) {
			showTimes();
		}
	}

	private void showTimes() {
		for (int i = 0; i < times.size(); i++) {
			// Durations count in seconds. The clamp makes an expired buff show 0:00:00 instead of
			// a negative time.
			long left = Math.max(0, buffs.get(i).getDuration() - elapsed / 1000);
			times.get(i).setText(formatTime(left));
			// The text is placed 36 past its column's start, to the right of the icon at the
			// column's left edge.
			LayoutUtil.layoutToParent(times.get(i), AlignType.LEFT_CENTER, AlignType.LEFT_CENTER, COLUMN_WIDTH * i + 36, 0);
		}
	}

	/** Seconds as h:mm:ss (the hours unpadded). */
	public static String formatTime(long seconds) {
		// Example: 3725 gives 3725/3600 = 1, 3725/60 % 60 = 2 and 3725 % 60 = 5, so "1:02:05".
		return seconds / 3600 + ":" + twoDigits(seconds / 60 % 60) + ":" + twoDigits(seconds % 60);
	}

	private static String twoDigits(long value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
