/*
 * Declares the callbacks a task-detail screen receives for four server operations: loading the
 * task detail, checking when a task step opens, submitting a task image and performing a task
 * action. Each operation has a success method and two failure methods, one for an HTTP error code
 * and one for a thrown exception. The failure methods carry the request id and, where relevant,
 * the task, report or action ids.
 */
package com.android.gift.ui.task.detail;

import taskdetail.TaskDetailResult;

public interface TaskDetailCallback {
    void getTaskDetail(TaskDetailResult result);
    
    void getTaskDetailErr(long requestId, int httpCode);
    
    void getTaskDetailException(long requestId, String methodName, Throwable throwable);
    
    void getTaskStepOpenTime(boolean completed, long taskId, long taskStepId, String completeMsg);
    
    void getTaskStepOpenTimeErr(long requestId, long taskId, int httpCode);
    
    void getTaskStepOpenTimeException(long requestId, long taskId, String methodName, Throwable throwable);
    
    void submitTaskImage();
    
    void submitTaskImageErr(long requestId, long taskId, long reportId, int call, int httpCode, Object tag);
    
    void submitTaskImageException(long requestId, long taskId, long reportId, int call, String methodName, Throwable throwable);
    
    void doTaskAction();
    
    void doTaskActionErr(long requestId, long responseAction, int httpCode);
    
    void doTaskActionException(long requestId, long responseAction, String methodName, Throwable throwable);
}
