/*
 * Top-level Gson model pairing the list of TaskEntity items under data with the TaskPage under
 * meta; either is null when its key is missing.
 */
package app.task.model;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class TaskResponse {
    @SerializedName("data")
    private ArrayList<TaskEntity> data;

    @SerializedName("meta")
    private TaskPage meta;

    public ArrayList<TaskEntity> getData() {
        return data;
    }

    public TaskPage getMeta() {
        return meta;
    }
}
