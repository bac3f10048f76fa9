/*
 * Mutable bean with a no-arg constructor and one getter/setter pair per field, with no validation
 * or derived values; whatever a setter receives, including null strings, is returned unchanged.
 */
package app.gift.taskmodel;

/**
 * One install_task_info row: a task's app that is waiting to be installed, per user and package.
 */
public class InstallTaskEntity {
    private String userId;
    private String packageName;
    /**
     * The report (click) id the install is reported under.
     */
    private String reportId;
    /**
     * The three ids and the step number are primitives, so on a row whose values were never set
     * they read as 0 rather than null, the same as a real id of 0.
     */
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
