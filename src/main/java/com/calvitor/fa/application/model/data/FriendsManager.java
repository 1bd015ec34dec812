/*
 * Keeps four lists of FriendInfo (friends, recommended, search results and incoming requests),
 * filled from server JSON, together with counters and flags that a view polls. Each parse or
 * change method updates one list, re-sorts it with FriendsComparator, recomputes the related
 * counts, and raises a refresh flag. The reader checks an isXFlagOn method, redraws, then calls
 * the matching reset. The manager itself never clears a flag. updateFriendInfo pushes a PlayerInfo
 * into whichever lists hold that id.
 */
package com.calvitor.fa.application.model.data;

import com.calvitor.fa.application.model.friend.FriendInfo;
import com.calvitor.fa.application.model.friend.FriendInfoWithSendAddFriendRequestFlag;
import com.calvitor.fa.model.PlayerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//
//         好友/推荐好友界面信息数据管理
//
public class FriendsManager extends BaseDataManager
{

	// 排序器
	private FriendsComparator friendsComparator = new FriendsComparator();

	/**
	 * Returned directly by the getters, so callers see in-place changes and re-sorts.
	 */
	private List<FriendInfo> _friendsList = new ArrayList<FriendInfo>();
	private List<FriendInfo> _recommendList = new ArrayList<FriendInfo>();
	private List<FriendInfo> _searchList = new ArrayList<FriendInfo>();
	private List<FriendInfo> _requestList = new ArrayList<FriendInfo>();

	/**
	 * Raised by mutators and lowered only by the matching reset methods.
	 */
	private boolean _friendsRefreshFlag = false, _recommendRefreshFlag = false, _searchRefreshFlag = false,
			_requestRefreshFlag = false;

	private boolean _newFriendsFlag = false, _newRequestFlag = false;

	/**
	 * _friendsLimit is set only by parseFriendsData. Before that it is 0, so isFriendsFull returns
	 * true (0 >= 0).
	 */
	private int _friendsSum, _friendsOnline, _recommendSum, _requestSum, _friendsLimit;

	public boolean isFriendsFull()
	{
		return _friendsSum >= _friendsLimit;
	}

	public FriendInfo getFriendInfo(long friendId)
	{
		return getFriendInfo(_friendsList, friendId);
	}

	/**
	 * Linear scan that returns the first entry with that id, or null when none matches.
	 */
	private FriendInfo getFriendInfo(List<FriendInfo> list, long id)
	{
		FriendInfo friendInfo = null;
		for (int i = 0; i < list.size(); i++)
		{
			friendInfo = list.get(i);
			if (friendInfo.getUserid() == id)
				break;
			friendInfo = null;
		}
		return friendInfo;
	}

	/**
	 * Each list is checked on its own, so a user present in several lists is updated in each. A
	 * list's refresh flag rises only when updateInfo returns true for it.
	 */
	public void updateFriendInfo(PlayerInfo playerInfo)
	{
		updateFriendsListFriendInfo(playerInfo);
		updateRecommendListFriendInfo(playerInfo);
		updateSearchListFriendInfo(playerInfo);
		updateRequestListFriendInfo(playerInfo);
	}

	private void updateFriendsListFriendInfo(PlayerInfo playerInfo)
	{
		FriendInfo friendInfo = getFriendInfo(_friendsList, playerInfo.getId());
		if (friendInfo != null && friendInfo.updateInfo(playerInfo))
			_friendsRefreshFlag = true;
	}

	private void updateRecommendListFriendInfo(PlayerInfo playerInfo)
	{
		FriendInfo friendInfo = getFriendInfo(_recommendList, playerInfo.getId());
		if (friendInfo != null && friendInfo.updateInfo(playerInfo))
			_recommendRefreshFlag = true;
	}

	private void updateSearchListFriendInfo(PlayerInfo playerInfo)
	{
		FriendInfo friendInfo = getFriendInfo(_searchList, playerInfo.getId());
		if (friendInfo != null && friendInfo.updateInfo(playerInfo))
			_searchRefreshFlag = true;
	}

	private void updateRequestListFriendInfo(PlayerInfo playerInfo)
	{
		FriendInfo friendInfo = getFriendInfo(_requestList, playerInfo.getId());
		if (friendInfo != null && friendInfo.updateInfo(playerInfo))
			_requestRefreshFlag = true;
	}

	public void updateFriendsOnlineState(JSONObject data) throws JSONException
	{
		// Throws JSONException if friendState is absent. Keys are user ids as decimal strings, and
		// friends missing from the object keep their current state.
		JSONObject friendState = data.getJSONObject("friendState");

		for (int i = 0; i < _friendsList.size(); i++)
		{
			FriendInfo friendInfo = _friendsList.get(i);
			long friendid = friendInfo.getUserid();

			if (friendState.has(friendid + ""))
			{
				int isOnline = friendState.getInt(friendid + "");

				int oldIsOnline = friendInfo.isOnline();
				if (oldIsOnline != isOnline)
					friendInfo.setOnline(isOnline);
			}
		}

		// The count, sort and refresh flag are applied even when no state changed.
		_friendsOnline = calcFriendsOnlineNum();
		sortList(_friendsList);
		_friendsRefreshFlag = true;
	}

	public void parseResponseUsers(JSONObject data) throws JSONException
	{
		JSONArray userinfos = data.getJSONArray("userinfos");
		for (int i = 0; i < userinfos.length(); i++)
		{
			JSONObject userinfo = userinfos.getJSONObject(i);
			FriendInfo friendInfo = FriendInfo.parseFriendData(userinfo);
			// The friends list grows inside this loop, so a user id repeated within one reply is
			// added only once. Existing friends are skipped. The flags rise only if at least one
			// user was added.
			if (!isAlreadyFriend(friendInfo.getUserid()))
			{
				friendInfo.setNew(true);
				_friendsList.add(friendInfo);
				_friendsRefreshFlag = true;
				_newFriendsFlag = true;
			}
		}
		_friendsSum = _friendsList.size();
		_friendsOnline = calcFriendsOnlineNum();
		sortList(_friendsList);
	}

	/**
	 * Does nothing if the user is not in the request list.
	 */
	public void dropRequestUser(long userid)
	{
		FriendInfo friendInfo = getFriendInfo(_requestList, userid);
		if (friendInfo != null)
		{
			_requestList.remove(friendInfo);
			_requestSum = _requestList.size();
			_requestRefreshFlag = true;
		}
	}

	public void acceptRequestUser(long userid)
	{
		FriendInfo friendInfo = getFriendInfo(_requestList, userid);
		// Needs the user in the request list and not already a friend. Otherwise nothing changes
		// and the request entry stays.
		if (friendInfo != null && !isAlreadyFriend(userid))
		{

			friendInfo.setNew(true);
			// The same FriendInfo object moves from the request list to the friends list.
			_friendsList.add(friendInfo);
			_requestList.remove(friendInfo);

			_requestSum = _requestList.size();
			_friendsSum = _friendsList.size();
			_friendsOnline = calcFriendsOnlineNum();

			_friendsRefreshFlag = true;
			_requestRefreshFlag = true;
			_newFriendsFlag = true;

			sortList(_friendsList);
		}
	}

	/**
	 * Replaces the whole request list. _newRequestFlag rises only for a non-empty array, while
	 * _requestRefreshFlag always rises.
	 */
	public void parseRequestData(JSONObject data) throws JSONException
	{
		JSONArray userinfos = data.getJSONArray("userinfos");

		_requestList.clear();
		_requestSum = userinfos.length();
		for (int i = 0; i < userinfos.length(); i++)
		{
			JSONObject userinfo = userinfos.getJSONObject(i);
			FriendInfo friendInfo = FriendInfo.parseFriendData(userinfo);
			_requestList.add(friendInfo);
			_newRequestFlag = true;
		}
		sortList(_requestList);

		_requestRefreshFlag = true;
	}

	public void parseFriendsData(JSONObject data) throws JSONException
	{
		JSONArray userinfos = data.getJSONArray("friendinfos");
		// Both keys are read before the clear, so if either is missing the JSONException leaves
		// the old list and counts in place.
		_friendsLimit = data.getInt("frienduplimit");
		_friendsList.clear();
		_friendsSum = userinfos.length();
		for (int i = 0; i < userinfos.length(); i++)
		{
			JSONObject userinfo = userinfos.getJSONObject(i);
			FriendInfo friendInfo = FriendInfo.parseFriendData(userinfo);
			_friendsList.add(friendInfo);
		}
		_friendsOnline = calcFriendsOnlineNum();
		MessageNoticeManager messageNoticeManager = ClientDataManager.getInstance().getMessageNoticeManager();
		// Runs after the list and counts are replaced but before the sort.
		messageNoticeManager.updateFriendInviteNotice();

		sortList(_friendsList);
		_friendsRefreshFlag = true;
	}

	public void deleteFriend(long friendId)
	{
		FriendInfo friendInfo = getFriendInfo(friendId);
		if (friendInfo != null)
		{
			_friendsList.remove(friendInfo);
			_friendsSum = _friendsList.size();
			_friendsOnline = calcFriendsOnlineNum();

			sortList(_friendsList);
			_friendsRefreshFlag = true;
		}
	}

	private int calcFriendsOnlineNum()
	{
		FriendInfo friendInfo = null;
		int friendsOnline = 0;
		for (int i = 0; i < _friendsList.size(); i++)
		{
			friendInfo = _friendsList.get(i);
			// Only a value of 1 counts as online.
			if (friendInfo.isOnline() == 1)
				friendsOnline++;
		}
		return friendsOnline;
	}

	public void parseRecommendData(JSONObject data) throws JSONException
	{
		JSONArray userinfos = data.getJSONArray("userinfos");
		_recommendList.clear();
		_recommendSum = userinfos.length();
		for (int i = 0; i < userinfos.length(); i++)
		{
			JSONObject userinfo = userinfos.getJSONObject(i);
			// Recommended and search entries come from
			// FriendInfoWithSendAddFriendRequestFlag.parseFriendData_2, not
			// FriendInfo.parseFriendData.
			FriendInfo friendInfo = FriendInfoWithSendAddFriendRequestFlag.parseFriendData_2(userinfo);
			_recommendList.add(friendInfo);
		}
		sortList(_recommendList);
		_recommendRefreshFlag = true;
	}

	public void parseSearchData(JSONObject data) throws JSONException
	{
		// Unlike the other lists, search results keep no sum field.
		JSONArray userinfos = data.getJSONArray("userinfos");
		_searchList.clear();
		for (int i = 0; i < userinfos.length(); i++)
		{
			JSONObject userinfo = userinfos.getJSONObject(i);
			FriendInfo friendInfo = FriendInfoWithSendAddFriendRequestFlag.parseFriendData_2(userinfo);
			_searchList.add(friendInfo);
		}
		sortList(_searchList);
		_searchRefreshFlag = true;
	}

	private void sortList(List<FriendInfo> list)
	{
		// Collections.sort is stable, so entries the comparator ties keep their previous relative
		// order.
		Collections.sort(list, friendsComparator);
	}

	public boolean isAlreadyFriend(long userid)
	{
		return getFriendInfo(_friendsList, userid) != null;
	}

	public boolean isFriendsRefreshFlagOn()
	{
		return _friendsRefreshFlag;
	}

	public boolean isRecommendRefreshFlagOn()
	{
		return _recommendRefreshFlag;
	}

	public boolean isSearchRefreshFlagOn()
	{
		return _searchRefreshFlag;
	}

	public boolean isRequestRefreshFlagOn()
	{
		return _requestRefreshFlag;
	}

	public boolean isNewFriendsFlagOn()
	{
		return _newFriendsFlag;
	}

	public boolean isNewRequestFlagOn()
	{
		return _newRequestFlag;
	}

	public void resetFriendsRefreshFlag()
	{
		_friendsRefreshFlag = false;
	}

	public void resetRecommendRefreshFlag()
	{
		_recommendRefreshFlag = false;
	}

	public void resetSearchRefreshFlag()
	{
		_searchRefreshFlag = false;
	}

	public void resetNewFriendsFlag()
	{
		_newFriendsFlag = false;
	}

	public void resetNewRequestFlag()
	{
		_newRequestFlag = false;
	}

	public void resetRequestRefreshFlag()
	{
		_requestRefreshFlag = false;
	}

	public List<FriendInfo> getFriendsList()
	{
		return _friendsList;
	}

	public List<FriendInfo> getRecommendList()
	{
		return _recommendList;
	}

	public List<FriendInfo> getSearchList()
	{
		return _searchList;
	}

	public List<FriendInfo> getRequestList()
	{
		return _requestList;
	}

	public int getFriendsOnline()
	{
		return _friendsOnline;
	}

	public int getFriendsSum()
	{
		return _friendsSum;
	}

	public int getRecommendSum()
	{
		return _recommendSum;
	}

	public int getRequestSum()
	{
		return _requestSum;
	}

	public int getFriendsLimit()
	{
		return _friendsLimit;
	}

	/**
	 * Sorts a higher isOnline value first, then a higher level first, and returns 0 only when both
	 * are equal. For example, A online at level 10 against B offline at level 30 gives -1, so A
	 * comes first. With both online and A at level 20 against B at level 25, the result is 1, so B
	 * comes first. Typed on Object, this still fits List<FriendInfo> because Collections.sort
	 * accepts a comparator of a supertype.
	 */
	private class FriendsComparator implements Comparator<Object>
	{

		@Override
		public int compare(Object object1, Object object2)
		{
			int result = 1;
			FriendInfo friendInfo1 = (FriendInfo) object1, friendInfo2 = (FriendInfo) object2;
			if (friendInfo1.isOnline() >= friendInfo2.isOnline())
			{
				if (friendInfo1.isOnline() == friendInfo2.isOnline())
				{
					if (friendInfo1.getUserLevel() >= friendInfo2.getUserLevel())
					{
						if (friendInfo1.getUserLevel() == friendInfo2.getUserLevel())
						{
							result = 0;
						} else
							result = -1;
					}
				} else
					result = -1;
			}
			return result;
		}
	}
}
