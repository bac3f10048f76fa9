/*
 * Gson fills the list from the notice JSON, and both getters return that same list object, so a
 * change made through one is seen through the other. Each NoticeItem keeps is_read as a settable
 * flag and adds a local expanded flag.
 */
package entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data of /v1/notice/list: the user's notices, read and unread.
 */
public class NoticeListResponse {

    /**
     * Null when the list key is missing; an empty JSON array gives an empty list.
     */
    @SerializedName("list")
    private List<NoticeItem> list;

    public List<NoticeItem> getNoticeList() {
        return list;
    }

    /**
     * The same list as getNoticeList.
     */
    public List<NoticeItem> getItems() {
        return list;
    }

    public static class NoticeItem {

        @SerializedName("id")
        private int id;

        @SerializedName("title")
        private String title;

        @SerializedName("content")
        private String content;

        @SerializedName("img_path")
        private String imgPath;

        @SerializedName("time")
        private String time;

        @SerializedName("is_read")
        private boolean read;

        /**
         * Local state of the notice list screen; not part of the response.
         */
        private transient boolean expanded;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImgPath() {
            return imgPath;
        }

        public String getTime() {
            return time;
        }

        public boolean isRead() {
            return read;
        }

        /**
         * Changes only this object; nothing here sends the read state to the server.
         */
        public void setRead(boolean read) {
            this.read = read;
        }

        /**
         * expanded starts false after parsing because Gson skips transient fields, and it is left
         * out if the item is serialized again.
         */
        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
    }
}
