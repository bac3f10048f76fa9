/*
 * Presenter contract for update checks, task banners, paged task lists and task actions.
 */
package app.task.presenter;

public interface TaskPresenter {

    void checkForceUpdate();

    void loadTaskBanner(int type);

    void loadTaskList(int task_type, int cate_id, int page, int pagesize);

    void doTaskAction(long task_id, String type);
}
