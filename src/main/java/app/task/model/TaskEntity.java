/*
 * Gson model of one task entry, with two nested objects holding promotion data and a remaining
 * count. The getters only read fields, and several return one value under two names. PromoteData
 * is the only part that can be changed after parsing, through setCountdown or its public field.
 */
package app.task.model;

import com.google.gson.annotations.SerializedName;

public class TaskEntity {

    /**
     * Primitive fields such as type, points, source and is_promote read as 0 when the JSON omits
     * them; String and object fields read as null.
     */
    @SerializedName("type")
    private int type;

    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("outline")
    private String outline;

    @SerializedName("points")
    private int points;

    @SerializedName("icon")
    private String icon;

    @SerializedName("list_image")
    private String listImage;

    @SerializedName("apk_size")
    private String apkSize;

    /**
     * show_angle is an integer and angle is a String; getAngle and getAngleUrl both return angle,
     * not this.
     */
    @SerializedName("show_angle")
    private int showAngle;

    @SerializedName("link")
    private String link;

    @SerializedName("angle")
    private String angle;

    @SerializedName("source")
    private int source;

    @SerializedName("sdk_uid")
    private String sdkUid;

    @SerializedName("app_id")
    private String appId;

    @SerializedName("placement_id")
    private String placementId;

    @SerializedName("click_id")
    private String clickId;

    @SerializedName("sdk_name")
    private String sdkName;

    @SerializedName("is_promote")
    private int isPromote;

    @SerializedName("show_url")
    private String showUrl;

    @SerializedName("click_url")
    private String clickUrl;

    /**
     * Null when the JSON has no data_before_promote object, so callers must check it before
     * reading countdown or points.
     */
    @SerializedName("data_before_promote")
    private PromoteData dataBeforePromote;

    /**
     * Likewise null when data_for_show_task is absent.
     */
    @SerializedName("data_for_show_task")
    private ForShowTaskData dataForShowTask;

    /**
     * Gson uses this no-argument constructor, so placementId stays empty rather than null when
     * placement_id is missing from the JSON.
     */
    public TaskEntity() {
        placementId = "";
    }

    @Override
    public String toString() {
        // The labels here differ from the JSON keys: list_image prints as picture, apk_size as
        // downloadSize, show_angle as hotIconState, click_id as serverId and is_promote as
        // hasPromote.
        return "TaskEntity{"
                + "type=" + type
                + ", id=" + id
                + ", name='" + name + '\''
                + ", outline='" + outline + '\''
                + ", point=" + points
                + ", icon='" + icon + '\''
                + ", picture='" + listImage + '\''
                + ", downloadSize='" + apkSize + '\''
                + ", hotIconState=" + showAngle
                + ", webLink='" + link + '\''
                + ", angleUrl='" + angle + '\''
                + ", source=" + source
                + ", sdkUid='" + sdkUid + '\''
                + ", sdkAppId='" + appId + '\''
                + ", sdkPlacementId='" + placementId + '\''
                + ", serverId='" + clickId + '\''
                + ", sdkName='" + sdkName + '\''
                + ", hasPromote=" + isPromote
                + "', showLink='" + showUrl + '\''
                + ", clickUrl='" + clickUrl + '\''
                + ", promoteData='" + dataBeforePromote + '\''
                + ", forShowTaskData='" + dataForShowTask + '}';
    }

    public String getAngle() {
        return angle;
    }

    /**
     * Same value as getAngle, under the name the task list reads.
     */
    public String getAngleUrl() {
        return angle;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getApkSize() {
        return apkSize;
    }

    public ForShowTaskData getDataForShowTask() {
        return dataForShowTask;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOutline() {
        return outline;
    }

    public String getListImage() {
        return listImage;
    }

    public int getPoints() {
        return points;
    }

    public PromoteData getDataBeforePromote() {
        return dataBeforePromote;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getSdkUid() {
        return sdkUid;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public int getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    public String getLink() {
        return link;
    }

    /**
     * Returns the raw is_promote integer, not a boolean, and 0 when the key is absent.
     */
    public int getPromote() {
        return isPromote;
    }

    /**
     * Promotion details: points and countdown come straight from JSON. countDown is public, so
     * code can change it directly as well as through setCountdown.
     */
    public static class PromoteData {
        @SerializedName("points")
        public int points;

        @SerializedName("countdown")
        public long countDown;

        public long getCountDown() {
            return countDown;
        }

        /**
         * countdown and duration are the same value as getCountDown: the remaining promotion
         * time, which the task list lowers by 1000 every second.
         */
        public long getCountdown() {
            return countDown;
        }

        /**
         * Overwrites the value that all three countdown getters return, since they read this one
         * field.
         */
        public void setCountdown(long countdown) {
            this.countDown = countdown;
        }

        public long getDuration() {
            return countDown;
        }

        public int getPoints() {
            return points;
        }

        @Override
        public String toString() {
            return "PromoteData{" +
                    "promotePoint=" + points +
                    ", countDown=" + countDown +
                    '}';
        }
    }

    /**
     * Holds remain_cap, which both getters return; it reads 0 when the key is absent.
     */
    public static class ForShowTaskData {
        @SerializedName("remain_cap")
        public int remainCap;

        public int getRemainCap() {
            return remainCap;
        }

        /**
         * Same value as getRemainCap: how many more times the task can be taken.
         */
        public int getLeftCount() {
            return remainCap;
        }

        @Override
        public String toString() {
            return "ForShowTaskData{" +
                    "remainCap=" + remainCap +
                    '}';
        }
    }
}
