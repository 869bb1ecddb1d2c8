/*
 * Plain holder of one message, with only getters and setters and no checks, so every value, null
 * included, is stored as given; ChatMsgViewAdapter reads it to choose and fill a row.
 */
package com.lorrivex.smartshow.chat;

/**
 * One message of the message centre, also a row of the local chat_message table. date holds the
 * time in milliseconds as text, and on screen the time label ("" when it repeats the one above).
 * msg_type: 0 system text, 1 system picture with text, 2 other; from_to: 1 system, 0 the user.
 */
public class ChatMsgEntity {
    private int _id;
    /**
     * A null or empty date hides the time label of the row.
     */
    private String date;
    private String dateTime;
    /**
     * Only 1 gets its own row layout in ChatMsgViewAdapter; any other value is laid out by
     * from_to.
     */
    private int msg_type;
    /**
     * 0 puts a non-picture message on the right, and any other value puts it on the left.
     */
    private int from_to;
    private String text_content;
    private String title;
    /**
     * Opened in DeviceWebView when a picture card is tapped; null or empty leaves the tap without
     * effect.
     */
    private String link_url;
    private String picture_url;
    private String sync;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public int getFrom_to() {
        return from_to;
    }

    public void setFrom_to(int from_to) {
        this.from_to = from_to;
    }

    public String getText_content() {
        return text_content;
    }

    public void setText_content(String text_content) {
        this.text_content = text_content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public String getSync() {
        return sync;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }
}
