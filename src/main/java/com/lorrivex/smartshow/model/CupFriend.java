/*
 * Serializable record of a cup friend, with no logic between its setters and getters. It holds
 * identity, contact details, drinking figures, online flags, message counts and a nested
 * PersonInfo. Defaults are set at declaration: empty strings for name, cup UID, mobile and photo
 * string, zeros for counts and drinking values, false flags, and 被删除或被拒绝 as the status. remark,
 * signature, noticeTime and todayScore start null. The photo Image is lost on serialization, so
 * receivers see null there and must rely on the friendPhoto string.
 */
package com.lorrivex.smartshow.model;

import android.media.Image;

import java.io.Serializable;

/**
 * 水杯好友信息实体，可传给Intent，显示在详情中
 *
 * @ClassName: CupFriend
 */
public class CupFriend implements Serializable {

    /**
     * Serializable, so every non-transient field type must also be serializable when passed in an Intent;
     * PersonInfo is included here.
     */
    private PersonInfo personInfo = null;     //用户信息
    private String friendName = "";
    private String remark = null; //  备注名称
    private String cupUid = "";    //水杯的UID
    /**
     * Starting in 被删除或被拒绝 means a friend does not count as a friend until setFriendStatus is
     * called.
     */
    private FriendStatus friendStatus = FriendStatus.被删除或被拒绝;   // enum
    private String mobile = "";    //手机号码
    private int drinkDaily = 0;   //每日饮水量
    private int todayDrink = 0;   //当日饮水量
    private boolean online = false;
    /**
     * android.media.Image is not Serializable, so photo is transient and is not carried through
     * an Intent; friendPhoto is the string form.
     */
    private transient Image photo = null;  //头像
    private String friendPhoto = "";  //头像
    private boolean cupOnline = false;
    private boolean shakeRemind = false;  //是否显示好友提醒
    /**
     * accepted has no initializer, so it reads 0 until set; its field is declared below these
     * accessors.
     */
    public int getAccepted() {
        return accepted;
    }

    public void setAccepted(int accepted) {
        this.accepted = accepted;
    }

    private int accepted;
    private int needwater=0;
    private String signature=null;//个性签名
    private String noticeTime;
    private int notice_sum=0;//实时消息
    private int be_read=0;
    private String todayScore;

    public String getTodayScore() {
        return todayScore;
    }

    public void setTodayScore(String todayScore) {
        this.todayScore = todayScore;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(String noticeTime) {
        this.noticeTime = noticeTime;
    }

    public int getBe_read() {
        return be_read;
    }

    public void setBe_read(int be_read) {
        this.be_read = be_read;
    }

    public int getNotice_sum() {
        return notice_sum;
    }

    public void setNotice_sum(int notice_sum) {
        this.notice_sum = notice_sum;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * As with every Java enum, the status is serialized by constant name, so renaming a constant
     * breaks reading objects written earlier.
     */
    public enum FriendStatus {
        好友, 等待验证, 请求添加好友, 被删除或被拒绝
    }

    public void setShakeRemind(boolean val){
        shakeRemind=val;
    }
    public boolean getShakeRemind(){
        return shakeRemind;
    }

    public void setCupUid(String cupUid) {
        this.cupUid = cupUid;
    }

    public void setDrinkDaily(int drinkDaily) {
        this.drinkDaily = drinkDaily;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }


    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setPhoto(Image photo) {
        this.photo = photo;
    }

    public void setTodayDrink(int todayDrink) {
        this.todayDrink = todayDrink;
    }

    public Image getPhoto() {
        return photo;
    }

    public void setFriendPhoto(String friendPhoto) {
        this.friendPhoto = friendPhoto;
    }

    public String getFriendPhoto() {
        return friendPhoto;
    }

    public int getDrinkDaily() {
        return drinkDaily;
    }

    public int getTodayDrink() {
        return todayDrink;
    }

    public String getCupUid() {
        return cupUid;
    }

    public  String  getFriendName() {
        return friendName;
    }

    public String getMobile() {
        return mobile;
    }

    public int getNeedwater() {
        return needwater;
    }

    public void setNeedwater(int needwater) {
        this.needwater = needwater;
    }


    /**
     * 设置好友状态
     * @param friendStatus
     */
    public void setFriendStatus(FriendStatus friendStatus){
        this.friendStatus=friendStatus;
    }

    public FriendStatus getFriendStatus(){
        return  friendStatus;
    }

    public boolean getOnline() {
        return online;
    }

    public boolean getCupOnline() { return cupOnline; }

    public void setCupOnline(boolean value){cupOnline=value;}

    /**
     * Stores the given reference, not a copy, so later changes to that PersonInfo show through
     * this friend.
     */
    public void setPersonInfo(PersonInfo personInfo){
        this.personInfo=personInfo;
    }
    public PersonInfo getPersonInfo(){
        return personInfo;
    }
}
