/*
 * Presenter contract with one call, loadTaskCategory, taking no arguments.
 */
package app.task.presenter;

public interface TaskCategoryPresenter {

    void loadTaskCategory();
}
