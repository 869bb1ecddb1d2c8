/*
 * Shows a rotating radar sweep while the first page of nearby users loads, then swaps the sweep
 * for a pull-to-refresh list of those users. Paging state, the list data, the adapter and the
 * views all live in one HolderView, which the click, animation, HTTP and location callbacks read
 * and write. The first server reply schedules a cancel of the sweep three seconds later, and the
 * animator's end listener then either closes the screen or reveals the list. When the server
 * reports no records or bad GPS coordinates, location updates start, and the first location saved
 * successfully triggers a fresh first-page load.
 */
package com.lorrivex.smartshow.UI;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorrivex.smartshow.AppBaseActivity;
import com.lorrivex.smartshow.Application;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.model.NearbyFriendModel;
import com.lorrivex.smartshow.utils.LayoutLoadingDialog;
import com.lorrivex.smartshow.utils.LocationMsg;
import com.lorrivex.smartshow.utils.OnHttpPostCallbackResutl;
import com.lorrivex.smartshow.utils.SmartCupOperator;
import com.lorrivex.smartshow.xlistview.ListViewSampleAdapter;
import com.lorrivex.smartshow.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 雷达搜索附近的人
 */
public class RadarSearch extends AppBaseActivity
    implements XListView.IXListViewListener, LocationMsg.LocationCallBack {

  private HolderView holderView = new HolderView();
  /**
   * Set only by the exit button; it tells the animation end listener to finish the activity
   * instead of showing the list.
   */
  private boolean isStop = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.smart_radar_search);
    // The operator must exist before initView, because the list adapter built there is given it.
    holderView.smartCupOperator = new SmartCupOperator(t);
    initView();
    // The animator is created inside initView, so it can only be started after that call.
    holderView.anim.start();
    loadNearbyFriend();
  }

  private void initView() {
    holderView.smart_radar_search_rl =
        t.findRelativeLayout(R.id.smart_radar_search_rl);
    holderView.smart_radar_search_list =
        t.findLinearLayout(R.id.smart_radar_search_list);
    // Cancelling an ObjectAnimator still fires onAnimationEnd, so isStop is set first to make that
    // listener close the screen.
    holderView.smart_radar_search_exit_bt = t.findButton_AutoBack(R.id.smart_radar_search_exit_bt,
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            isStop = true;
            holderView.anim.cancel();
          }
        });
    holderView.smart_radar_search_sao_iv =
        t.findImageView(R.id.smart_radar_search_sao_iv);
    // Two full turns over 5000 ms; the sweep ends either by running out or by an earlier cancel
    // from runnableLogoRotating or the exit button.
    holderView.anim =
        ObjectAnimator.ofFloat(holderView.smart_radar_search_sao_iv, "rotation", 0.0f, 720.0f)
            .setDuration(5000);
    holderView.anim.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // Reached both on a natural end and on cancel; unless the user asked to exit, the radar
        // layout is hidden and the result list is shown under a new header.
        if (isStop) {
          finish();
        } else {
          holderView.smart_radar_search_rl.setVisibility(View.GONE);
          setShowHeader(getString(R.string.smartfujinzhimi));
          holderView.smart_radar_search_list.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    holderView.mListView = (XListView) findViewById(R.id.xListView);
    // Only pull-down refresh is enabled on the list; pull-up paging stays off.
    holderView.mListView.setPullLoadEnable(false);
    holderView.adapter = new ListViewSampleAdapter(holderView.smartCupOperator, this,
        holderView.items, holderView.mListView);
    holderView.mListView.setAdapter(holderView.adapter);
    holderView.mListView.setXListViewListener(this);
    holderView.mHandler = new Handler();
    holderView.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        System.out.println("ddd");
      }
    });
  }

  /**
   * Ends both the refresh and load-more indicators; callers run it right after starting a load,
   * not when the reply arrives.
   */
  private void onLoad() {
    holderView.mListView.stopRefresh();
    holderView.mListView.stopLoadMore();
    holderView.mListView.setRefreshTime(getString(R.string.smartgg));
  }

  /**
   * 下拉去刷新
   */
  @Override
  public void onRefresh() {
    holderView.mHandler.postDelayed(new Runnable() {
      public void run() {
        // refreshCnt counts refreshes and start mirrors it; for example, the third refresh leaves
        // both at 3.
        holderView.start = ++holderView.refreshCnt;
        holderView.items.clear();
        // With isLoadMore false, loadNearbyFriend clears the items and restarts from page 1.
        holderView.isLoadMore = false;
        loadNearbyFriend();
        // The new adapter wraps the same items list, so the reply's notifyDataSetChanged reaches
        // whichever adapter is current when it arrives.
        holderView.adapter =
            new ListViewSampleAdapter(holderView.smartCupOperator, t.context, holderView.items,
                holderView.mListView);
        holderView.mListView.setAdapter(holderView.adapter);
        onLoad();
      }
    }, 2000);
  }

  /**
   * 上拉加载
   */
  @Override
  public void onLoadMore() {
    holderView.mHandler.postDelayed(new Runnable() {
      public void run() {
        // With isLoadMore true the next request asks for currPage + 1; the page is rolled back if
        // that request fails.
        holderView.isLoadMore = true;
        loadNearbyFriend();
        onLoad();
      }
    }, 2000);
  }

  /**
   * Does nothing without a network. HolderView starts with isLoadMore true and currPage 0, so the
   * first call requests page 1 without clearing; a refresh clears the items and resets to page 1,
   * and load-more advances one page.
   */
  private void loadNearbyFriend() {
    if (t.checkNet()) {
      try {
        holderView.dialog = LayoutLoadingDialog.createLoadingDialog(t.context);
        holderView.dialog.show();
        if (holderView.isLoadMore) {
          holderView.currPage += 1;
        } else {
          holderView.items.clear();
          holderView.currPage = 1;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      holderView.smartCupOperator.getNearbyFriends(holderView.currPage,
          new OnHttpPostCallbackResutl() {
            @Override
            public void onResult(boolean isSuccess, Object sRet) {
              // The loading dialog is dismissed on every reply, success or failure.
              holderView.dialog.dismiss();
              /*设置动画转动时间*/
              if (holderView.isFirst) {
                // Only the first reply schedules runnableLogoRotating, which cancels the sweep
                // three seconds later and so reveals the list.
                holderView.isFirst = false;
                holderView.handler.postDelayed(runnableLogoRotating, 3 * 1000);
              }
              if (isSuccess) {
                try {
                  // Non-list success payloads are ignored; list rows are appended, so pages
                  // accumulate in items.
                  if (sRet instanceof List) {
                    holderView.items.addAll((List<NearbyFriendModel>) sRet);
                    holderView.adapter.notifyDataSetChanged();
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              } else {
                // Undoes the page advance of a failed load-more, e.g. page 3 goes back to 2; page
                // 1 is never lowered.
                if (holderView.currPage > 1) {
                  holderView.currPage -= 1;
                }
                // A reply carrying the API token check failure text sends the user to the login
                // error flow.
                if (sRet.toString().contains("api token验证不通过")) {
                  Application.getInstance().alertErroLogin(t);
                }
                // When the server finds no records or rejects the GPS coordinates, location
                // tracking starts, and setting isShowHead to false makes onResume restart it after
                // each pause.
                if (sRet.toString().contains("查询成功，但没有记录") || sRet.toString().contains("你的GPS坐标异常")) {
                  holderView.isShowHead = false;
                  holderView.locationMsg =
                      new LocationMsg(RadarSearch.this, RadarSearch.this, t.getActivity());
                }
              }
            }
          });
    }
  }

  @Override
  public void onCurrentLocation(Location location) {
    if (location != null) {
      Log.i("坐标改变了", "当前经度：" + location.getLongitude() + "\n" + "当前纬度：" + location.getLatitude());
      //要等到获取经纬度坐标成功并第一次上传成功后才去获取附近觅麦者
      if (LocationMsg.latitude == 0.0 || LocationMsg.longitude == 0.0
          || !holderView.isUpLoadLocation) return;
      // upLoadLocation clears isUpLoadLocation on success, so later fixes return early above.
      upLoadLocation();
    }
  }

  /**
   * After the server accepts the location, waits 500 ms and runs the same reset-and-reload
   * sequence as onRefresh, so the list reflects the newly saved position.
   */
  private void upLoadLocation() {
    try {
      holderView.smartCupOperator.saveLocation(new OnHttpPostCallbackResutl() {
        @Override
        public void onResult(boolean isSuccess, Object sRet) {
          if (isSuccess){
            holderView.isUpLoadLocation = false;
            holderView.mHandler.postDelayed(new Runnable() {
              public void run() {
                holderView.start = ++holderView.refreshCnt;
                holderView.items.clear();
                holderView.isLoadMore = false;
                loadNearbyFriend();
                holderView.adapter =
                    new ListViewSampleAdapter(holderView.smartCupOperator, t.context, holderView.items,
                        holderView.mListView);
                holderView.mListView.setAdapter(holderView.adapter);
                onLoad();
              }
            }, 500);
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private class HolderView {
    private int count = 3;
    private ObjectAnimator anim;
    LinearLayout smart_radar_search_list;
    RelativeLayout smart_radar_search_rl;
    Button smart_radar_search_exit_bt;
    ImageView smart_radar_search_sao_iv;
    private XListView mListView;
    private ListViewSampleAdapter adapter;
    private ArrayList<NearbyFriendModel> items = new ArrayList<>();
    private SmartCupOperator smartCupOperator;
    private Dialog dialog;
    private int currPage = 0;
    private boolean isLoadMore = true;
    private Handler mHandler;
    private int start = 0;
    private int refreshCnt = 0;
    /**
     * Kept apart from mHandler; used only for the delayed cancel of the sweep.
     */
    Handler handler = new Handler();
    private LocationMsg locationMsg = null;
    private boolean isShowHead = true;
    private boolean isUpLoadLocation = true;
    private boolean isFirst = true;
  }

  /**
   * Cancelling triggers the animator's end listener, which swaps the radar view for the list
   * unless exit was pressed.
   */
  Runnable runnableLogoRotating = new Runnable() {
    public void run() {
      holderView.anim.cancel();
    }
  };

  @Override
  protected void onPause() {
    super.onPause();
    // The location manager and listener are static fields of LocationMsg; detaching the listener
    // here stops fixes from arriving while paused.
    if (null != LocationMsg.locationManager && null != LocationMsg.locationListener)
      try {
        LocationMsg.locationManager.removeUpdates(LocationMsg.locationListener);
      } catch (Exception e) {
        e.printStackTrace();
      }
  }

  @Override
  protected void onResume() {
    super.onResume();
    try {
      // isShowHead becomes false only after a no-record or bad-GPS reply, so location tracking is
      // resumed only in that state.
      if (!holderView.isShowHead) {
        holderView.locationMsg = new LocationMsg(this, this, t.getActivity());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
