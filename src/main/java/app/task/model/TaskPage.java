package app.task.model;

import json.JsonField;

/**
 * Paging metadata parsed from the response's meta object, beside the task list.
 */
public class TaskPage {

    @JsonField("offset")
    private int offset;

    @JsonField("more")
    private int more;

    @JsonField("priority")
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
