package app.task.model;

import java.util.ArrayList;

import json.JsonField;

/**
 * Top-level response: task rows under data, paging details under meta.
 */
public class TaskResponse {
    @JsonField("data")
    private ArrayList<TaskEntity> data;

    @JsonField("meta")
    private TaskPage meta;

    public ArrayList<TaskEntity> getData() {
        return data;
    }

    public TaskPage getMeta() {
        return meta;
    }
}
