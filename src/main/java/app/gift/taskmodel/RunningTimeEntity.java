package app.gift.taskmodel;

/**
 * One app_running_time row: how long a task's app has run and how long it must run, per user and package.
 */
public class RunningTimeEntity {
    private String userId;
    private String packageName;
    /**
     * Milliseconds the app has run so far.
     */
    private long ranTime;
    /**
     * Milliseconds the app must run before the step counts as done.
     */
    private long targetTime;
    /**
     * The report (click) id the run time is reported under.
     */
    private String reportId;
    private long taskId;
    private long adId;
    private long stepId;
    private int step;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getRanTime() {
        return ranTime;
    }

    public void setRanTime(long ranTime) {
        this.ranTime = ranTime;
    }

    public long getTargetTime() {
        return targetTime;
    }

    public void setTargetTime(long targetTime) {
        this.targetTime = targetTime;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getAdId() {
        return adId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public long getStepId() {
        return stepId;
    }

    public void setStepId(long stepId) {
        this.stepId = stepId;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
