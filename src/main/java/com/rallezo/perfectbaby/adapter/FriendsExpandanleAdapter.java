/*
 * Feeds an expandable friends list in which each group is one Map: its key is the header label and
 * its value is that group's friends. Group views show the key in lv_pinned_head; child views show
 * a friend's nickname, or the phone number when the nickname is empty, and an avatar. Both kinds
 * of view tag themselves with their group and child positions, with child -1 marking a header, so
 * code holding only a View can tell which row it is. Every id is 0, and hasStableIds reports
 * false.
 */
package com.rallezo.perfectbaby.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallezo.perfectbaby.R;
import com.rallezo.perfectbaby.function.DownloadImageAsynTask;
import com.rallezo.perfectbaby.function.ImageReadAndZoom;
import com.rallezo.perfectbaby.mode.FriendsMode;
import com.rallezo.perfectbaby.utils.Constant;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

@SuppressLint("NewApi")
public class FriendsExpandanleAdapter extends BaseExpandableListAdapter {

	/**
	 * Each map should hold a single entry: child lookups use the first entry the iterator returns
	 * while the header uses the last, and these agree only when there is one.
	 */
	List<Map<String, List<FriendsMode>>> friendsList;
	Context mContext;
	LayoutInflater inflater;
	/**
	 * Holds the position of the header most recently bound in getGroupView.
	 */
	int currentGroup; // 当前组标签
	float density;

	public FriendsExpandanleAdapter(Context context,
			List<Map<String, List<FriendsMode>>> friendsList, float density) {
		super();
		this.mContext = context;
		this.friendsList = friendsList;
		this.density = density;
		inflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public FriendsMode getChild(int groupPosition, int childPosition) {
		Map<String, List<FriendsMode>> map = friendsList.get(groupPosition);
		Iterator<Entry<String, List<FriendsMode>>> i = map.entrySet().iterator();
		FriendsMode mode = null;
		// An empty map yields null here rather than an exception.
		if (i.hasNext()) {
			Entry<String, List<FriendsMode>> e = i.next();
			List<FriendsMode> temp = e.getValue();
			mode = temp.get(childPosition);
		}
		return mode;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Every child row is bound to its own group and child, whichever header was drawn last.
		if (null == convertView) {
			convertView = inflater.inflate(
					R.layout.lv_friend_pinned_item, null);
		}
		// Keyed tags, with the two view ids as keys, record the group and child positions; headers
		// store -1 as the child.
		convertView.setTag(R.id.iv_friend_headicon, groupPosition);
		convertView.setTag(R.id.tv_friend_name, childPosition);
		Map<String, List<FriendsMode>> map = friendsList.get(groupPosition);
		Iterator<Entry<String, List<FriendsMode>>> i = map.entrySet()
				.iterator();
		// There is no hasNext check here: the list asks for children only when getChildrenCount,
		// which returns 0 for an empty map, is positive.
		Entry<String, List<FriendsMode>> e = i.next();
		List<FriendsMode> temp = e.getValue();
		FriendsMode mode = temp.get(childPosition);
		ImageView iv_friend_headicon = (ImageView) convertView
				.findViewById(R.id.iv_friend_headicon);
		TextView tv_friend_name = (TextView) convertView
				.findViewById(R.id.tv_friend_name);
		// The nickname is shown when it is non-empty; otherwise the phone number is shown.
		if(null != mode.getFriendNickname() && !mode.getFriendNickname().isEmpty()){
			tv_friend_name.setText(mode.getFriendNickname());
		}else{
			tv_friend_name.setText(mode.getFriendPhone());
		}
		
		String savePath = Constant.saveImagePath;
		int headwidth = (int) (mContext
				.getResources()
				.getDimension(R.dimen.friend_headicon_width) * density);
		if (mode.getFriendAvatar() != null
				&& !mode.getFriendAvatar().isEmpty()) {
			// The image view is tagged with the avatar URL it should show, and the download task
			// gets that view and the relation id along with the URL.
			iv_friend_headicon.setTag(mode.getFriendAvatar());
			DownloadImageAsynTask imageTask = new DownloadImageAsynTask(
					mContext, mode.getFriendAvatar(), savePath,
					iv_friend_headicon, headwidth, true, true, false,mode.getRelationid());
			imageTask.execute();

		} else {
			// Without an avatar the tag becomes a position key, e.g. group 2, child 5 gives
			// "2tag5", and a gender-based round icon is drawn at once.
			iv_friend_headicon.setTag(groupPosition + "tag" + childPosition);
			Bitmap bitmap = ImageReadAndZoom.getCircleIcon(mContext,
					headwidth, mode.getFriendGender(), false);
			iv_friend_headicon.setImageBitmap(bitmap);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Map<String, List<FriendsMode>> map = friendsList.get(groupPosition);
		Iterator<Entry<String, List<FriendsMode>>> i = map.entrySet().iterator();
		int length = 0;
		if (i.hasNext()) {
			Entry<String, List<FriendsMode>> e = i.next();
			List<FriendsMode> temp = e.getValue();
			length = temp.size();
		}
		return length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// No group object is exposed; the header label comes from the map key in getGroupView.
		return null;
	}

	@Override
	public int getGroupCount() {
		return friendsList == null ? 0 : friendsList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		this.currentGroup = groupPosition;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.lv_pinned_head, null);
		}
		convertView.setTag(R.id.iv_friend_headicon, groupPosition);
		convertView.setTag(R.id.tv_friend_name, -1);
		TextView tv_month = (TextView) convertView.findViewById(R.id.tv_month);
		Map<String, List<FriendsMode>> map = friendsList.get(groupPosition);
		Iterator<Entry<String, List<FriendsMode>>> i = map.entrySet().iterator();
		String key = "";
		// The loop runs to the end, so the label is the key of the last entry; an empty map leaves
		// the title empty.
		while (i.hasNext()) {
			Entry<String, List<FriendsMode>> e = i.next();
			key = e.getKey();
		}
		tv_month.setText(key);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

}
