/*
 * Carries one push message's fields to NotificationHelper. NotificationHelper uses the channel,
 * text, icon, sound, priority, visibility and id to build and post the notification, and the
 * action fields to choose what a tap opens. It is a plain mutable holder with no checks; every
 * field except extra starts as null or 0.
 */
package app.notification;

import android.net.Uri;

public class NotificationData {
    private String action;
    /**
     * A value of "6" or "7" makes a tap open PointActivity or FeedbackActivity over MainActivity.
     * Other values send the tap through ClickService, which receives this value and taskId only
     * when the value is non-empty.
     */
    private String actionType;
    private String actionLink;
    private String taskCategory;
    private String taskId;
    private String channelId;
    private String channelName;
    private String channelDescription;
    private String content;
    private String title;
    /**
     * Starts as the empty string, not null, so getExtra returns "" until setExtra is called.
     */
    private String extra = "";
    private String iconUrl;
    private String messageId;
    /**
     * Read only below API 26: values 1 to 4 become builder priorities -2, -1, 0 and 1, and any
     * other value, 0 included, becomes 1.
     */
    private int priority;
    /**
     * Serves as the notification id and as the request code of its tap and delete PendingIntents,
     * so two messages with the same value replace each other.
     */
    private int notificationId;
    private Uri sound;
    /**
     * Passed to DeleteService as an extra; from API 21 the notification itself is made public
     * regardless of this value.
     */
    private int visibility;

    public void setContent(String content) {
        this.content = content;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setExtra(String extra) {
        this.extra = extra;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
    public void setPriority(int priority) {
        this.priority = priority;
    }
    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }
    public void setSubText(String subText) {
    }
    public void setOngoing(boolean ongoing) {
    }
    public void setSound(Uri sound) {
        this.sound = sound;
    }
    public void setGroup(String group) {
    }
    public void setTicker(String ticker) {
    }
    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }
    public String getAction() {
        return this.action;
    }
    public String getActionType() {
        return this.actionType;
    }
    public String getActionLink() {
        return this.actionLink;
    }
    public String getTaskCategory() {
        return this.taskCategory;
    }
    public String getTaskId() {
        return this.taskId;
    }

    public String getChannelId() {
        return this.channelId;
    }
    public String getChannelName() {
        return this.channelName;
    }
    public String getChannelDescription() {
        return this.channelDescription;
    }
    public String getContent() {
        return this.content;
    }
    public String getTitle() {
        return this.title;
    }
    public String getExtra() {
        return this.extra;
    }
    public String getIconUrl() {
        return this.iconUrl;
    }
    public String getMessageId() {
        return this.messageId;
    }
    public int getPriority() {
        return this.priority;
    }
    public int getNotificationId() {
        return this.notificationId;
    }
    public Uri getSound() {
        return this.sound;
    }
    public int getVisibility() {
        return this.visibility;
    }
    public void setAction(String action) {
        this.action = action;
    }
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
    public void setActionLink(String actionLink) {
        this.actionLink = actionLink;
    }
    public void setTaskCategory(String taskCategory) {
        this.taskCategory = taskCategory;
    }
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
    public void setAutoCancel(boolean autoCancel) {
    }
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
    public void setChannelDescription(String channelDescription) {
        this.channelDescription = channelDescription;
    }

}
