package taskdetail;

/**
 * Payload of /v1/tasks/detail.
 */
public class TaskDetailResult {
}
