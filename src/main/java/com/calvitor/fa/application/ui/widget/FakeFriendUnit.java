/*
 * Holds the data for one friends-list row and attaches a real FriendUnit only while visible. The
 * unit is borrowed from FriendsWindow's static pool and returned when hidden. setFriendUnitData
 * must run before the row becomes visible.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.model.friend.FriendInfo;
import com.calvitor.fa.application.ui.window.FriendsWindow;
import com.calvitor.fa.ui.ImageView;

/**
 * Placeholder list item of FriendsWindow; borrows a pooled FriendUnit while visible.
 */
public class FakeFriendUnit extends ImageView implements IListItem {

	private FriendUnit friendUnit;
	private int friendUnitType;
	private FriendInfo friendInfo;
	
	public FakeFriendUnit() {
		super(650f, 83f);
		// Writing the field directly, rather than calling setVisible, means the first
		// setVisible(true) sees a change and borrows a unit.
		_visible = false;
	}
	
	public void setFriendUnitData(int type, FriendInfo friendInfo) {
		friendUnitType = type;
		this.friendInfo = friendInfo;
	}

	@Override
	public void setVisible(boolean v) {
		// Acts only on a real change, so repeated calls never borrow or release twice.
		if ( v != _visible) {
			if ( v) {
				friendUnit = FriendsWindow.friendUnitPool.getTemp();
				addChild(friendUnit);
				friendUnit.setButtonType(friendUnitType);
				friendUnit.setFriend(friendInfo);
				friendUnit.layout();
			} else {
				if (friendUnit != null) {
					// The unit is unselected before release, so the pool never hands out a unit
					// that is still selected.
					friendUnit.unselect();
					removeChild(friendUnit);
					FriendsWindow.friendUnitPool.releaseTemp(friendUnit);
					friendUnit = null;
				}
			}
			super.setVisible(v);
		}
	}

	@Override
	public void select() {
		// select and isSelected require the row to be visible, because friendUnit is null
		// otherwise. unselect tolerates a hidden row.
		friendUnit.select();
	}

	@Override
	public void unselect() {
		if (friendUnit != null) {
			friendUnit.unselect();
		}
	}

	@Override
	public boolean isSelected() {
		return friendUnit.isSelected();
	}
}
