/*
 * Sends a fixed shake chat message to one friend, or to every cup friend that allows shake
 * reminders, and allows at most one send per 12 seconds. The time of each successful send is
 * stored in ShareContext: per mobile for a single friend, and under one shared key for all
 * friends. A new call is refused while less than 12 seconds have passed since that time. Every
 * path ends by calling onFinish with the outcome.
 */
package com.lorrivex.smartshow.utils;

import com.lorrivex.smartshow.ShareXMPP;
import com.lorrivex.smartshow.model.CupFriend;
import com.lorrivex.smartshow.sharedll.ShareContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友摇一摇
 */

public class ShakeFriendUtils {
    private static final String sSendData = "{\"shake\":\"1\"}";
    /**
     * Minimum gap between shakes in milliseconds: 12 × 1000 = 12000.
     */
    private static final long shake_inteval = 12 * 1000;

    public interface OnShakeFinish {
        void onFinish(boolean isSuccess);
    }

    /**
     * 通知单个好友去喝水
     */
    public static void shakeSingleFreind(final ShareContext t, final String mobile, String cupUid, final OnShakeFinish onShakeFinish) {
        long lastTime = t.readLong("shakeSingleFreind_" + mobile, -1l);
        // A stored -1 means never sent; e.g. a send saved at time T blocks a call at T+5000
        // because 5000 < 12000, and allows one from T+12000 on.
        if (lastTime > 0 && (System.currentTimeMillis() - lastTime < shake_inteval)) {
            t.alert("适当的提醒是关爱!过于频繁的提醒是骚扰!");
            onShakeFinish.onFinish(false);
            return;
        }
        // Recipients are passed as a flat array of mobile and cup UID pairs.
        String[] frends = {mobile, cupUid};
        ShareXMPP.sendChatMsg(t, frends, sSendData, new ShareXMPP.callbackEvent() {
            @Override
            public void onResult(boolean isSuccess, int iRet, Object sRet) {
                if (isSuccess) {
                    // The timestamp is saved only on success, so a failed send does not start the
                    // 12-second wait.
                    t.saveLong("shakeSingleFreind_" + mobile, System.currentTimeMillis());
                }
                onShakeFinish.onFinish(isSuccess);
            }
        });
    }


    /**
     * 摇一摇通知全部好友去喝水
     */
    public static void shakeAllFreind(final ShareContext t, final OnShakeFinish onShakeFinish) {
        long lastTime = t.readLong("shakeAllFreind", -1l);
        if (lastTime > 0 && (System.currentTimeMillis() - lastTime < shake_inteval)) {
            t.alert("适当的提醒是关爱!过于频繁的提醒是骚扰!");
            onShakeFinish.onFinish(false);
            return;
        }

        ShareXMPP.getCupFriends(t, new ShareXMPP.callbackEvent() {
            @Override
            public void onResult(boolean isSuccess, int iRet, Object sRet) {
                List<String> friend = new ArrayList<>();

                // A result that isn't a List leaves the recipient list empty and ends in the
                // no-friends branch.
                if (sRet instanceof List) {
                    List<CupFriend> list = (List<CupFriend>) sRet;
                    for (CupFriend cupFriend : list) {
                        if (cupFriend.getShakeRemind()) {
                            //如果可以提醒，就添加到数组中，准备开始摇一摇
                            friend.add(cupFriend.getMobile());
                            friend.add(cupFriend.getCupUid());
                        }
                    }
                }
                if (friend.size() == 0) {
                    t.tip("没有可以提醒的好友");
                    onShakeFinish.onFinish(false);
                    return;
                } else {
                    ShareXMPP.sendChatMsg(t, friend.toArray(new String[friend.size()]), sSendData, new ShareXMPP.callbackEvent() {
                        @Override
                        public void onResult(boolean isSuccess, int iRet, Object sRet) {
                            if (isSuccess) {
                                t.saveLong("shakeAllFreind", System.currentTimeMillis());
                            }
                            onShakeFinish.onFinish(isSuccess);
                        }
                    });
                }
            }
        });
    }


}
