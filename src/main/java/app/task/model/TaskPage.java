/*
 * Gson model of the meta object holding offset, more and priority, each read as 0 when its key is
 * missing.
 */
package app.task.model;

import com.google.gson.annotations.SerializedName;

public class TaskPage {

    @SerializedName("offset")
    private int offset;

    @SerializedName("more")
    private int more;

    @SerializedName("priority")
    private int priority;

    public int getMore() {
        return more;
    }

    public int getOffset() {
        return offset;
    }

    public int getPriority() {
        return priority;
    }
}
