/*
 * Binds a SwipeMenuListView to one of several adapters, picked by which constructor is called:
 * notice times, friends (reminder or new-request), notice history, or monthly integral charity
 * records. Only the notice-time and friend constructors install the swipe menu, the swipe listener
 * and the long-click listener. The friend and notice-time adapters are kept in static fields, so
 * other classes reach the adapter of the most recently built instance.
 */
package com.lorrivex.smartshow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.lorrivex.smartshow.model.CupFriend;
import com.lorrivex.smartshow.model.IntegralCharityModel;
import com.lorrivex.smartshow.model.NoticeTime;
import com.lorrivex.smartshow.sharedll.ShareContext;
import com.lorrivex.smartshow.sharedll.s;
import com.lorrivex.smartshow.swipe.SwipeMenu;
import com.lorrivex.smartshow.swipe.SwipeMenuCreator;
import com.lorrivex.smartshow.swipe.SwipeMenuItem;
import com.lorrivex.smartshow.swipe.SwipeMenuListView;

import java.util.List;

/**
 *Listview 公共 Adapter 
 */
public class ListViewInitCommon {
	private List<CupFriend> friends;
	/**
	 * Static, and overwritten each time a friend-list instance is built.
	 */
	public static FriendAdapter mAdapter;
	public static NoticeSetTimeAdapter noticeSetTimeAdapter;
	private Context mContext;
	private SwipeMenuListView mListView;
	private List<NoticeTime> noticeTime;
	private NoticeHistoryAdapter mHistoryAdapter;
	private List<IntegralCharityModel> integralCharitys;
	private IntegralCharityAdapter mIntegralCharityAdapter;
	/**
	 * 0 by default, 1 for notice history, or the caller's value for integral records; it is only
	 * written within this class.
	 */
	private int whichAdapter = 0;
	/**
	 * Defaults to true, so the notice-time constructor, which never sets it, gets only the Delete
	 * item.
	 */
	private boolean mIsNewFriend = true;
	public ListViewInitCommon(Context context,SwipeMenuListView listView,List<NoticeTime> noticeTime,String str){
		mContext = context;
		this.noticeTime = noticeTime;
		mListView = listView;
		noticeSetTimeAdapter = new NoticeSetTimeAdapter(context,this.noticeTime,listView);
		mListView.setAdapter(noticeSetTimeAdapter);
		swipeMenuInit();
	}
	//提醒好友
	public ListViewInitCommon(ShareContext t,Context context,SwipeMenuListView listView,List<CupFriend> friends,boolean isNewFriend){
		mContext = context;
		this.friends = friends;
		mListView = listView;
		mAdapter = new FriendAdapter(t,context, this.friends, isNewFriend,listView);
		mListView.setAdapter(mAdapter);
		// Set before swipeMenuInit so that the menu creator reads the right mode.
		mIsNewFriend = isNewFriend;
		swipeMenuInit();
	}
	//好友通知
	public ListViewInitCommon(Context context,SwipeMenuListView listView,List<CupFriend> friends){
		// No swipe menu is installed for the history list.
		whichAdapter = 1;
		mContext = context;
		this.friends = friends;
		mListView = listView;
		mHistoryAdapter= new NoticeHistoryAdapter(context, this.friends, listView);
		mListView.setAdapter(mHistoryAdapter);
	}
	//个人历史积分
	public ListViewInitCommon(Context context,SwipeMenuListView listView,List<IntegralCharityModel> integralCharitys,int which){
		whichAdapter = which;
		mContext = context;
		this.integralCharitys = integralCharitys;
		mListView = listView;
		mIntegralCharityAdapter = new IntegralCharityAdapter(context, this.integralCharitys);
		mListView.setAdapter(mIntegralCharityAdapter);
	}
	 /**
     * 设置listview管理项
     */
	private void swipeMenuInit() {
		 // Friend lists that are not new requests get a grey Remark item followed by a red Delete
		 // item; all other cases get only Delete, so Delete's index in the menu differs between
		 // the two modes.
		 SwipeMenuCreator creator = new SwipeMenuCreator() {

          @Override
          public void create(SwipeMenu menu) {
          	if(!mIsNewFriend){//新的好友没有修改备注选项
           	// 创建菜单项–
               SwipeMenuItem openItem = new SwipeMenuItem(
               		mContext);
               openItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
                           0xC9, 0xCE)));// 颜色
               openItem.setWidth(dp2px(90));// 按钮宽度
               openItem.setTitle(s.isCN?"备注":"Remark");
               openItem.setTitleSize(18);
               openItem.setTitleColor(Color.WHITE);
               menu.addMenuItem(openItem);
          	}
              SwipeMenuItem deleteItem = new SwipeMenuItem(
              		mContext);
              deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                          0x3F, 0x25)));// 颜色
              deleteItem.setWidth(dp2px(90));// 按钮宽度
              deleteItem.setTitle(s.isCN?"删除":"Delete");
              deleteItem.setTitleSize(18);
              deleteItem.setTitleColor(Color.WHITE);
              menu.addMenuItem(deleteItem);
          }
		 };
		 mListView.setMenuCreator(creator);
		 mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

	           @Override
	           public void onSwipeStart(int position) {
	               // swipe start
	           }

	           @Override
	           public void onSwipeEnd(int position) {
	               // swipe end
	           }
	       });

		 // 设置长按响应
		 mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

	           @Override
	           public boolean onItemLongClick(AdapterView<?> parent, View view,
	                   int position, long id) {
	               // Returning false leaves the long press unconsumed, so it is not treated as
	               // handled.
	               return false;
	           }
	       });
	}
	/**
	 * Converts dp to pixels using the display density and truncates the result; 90 dp at density
	 * 2.0 gives 180 px.
	 */
	private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());
    }
}
