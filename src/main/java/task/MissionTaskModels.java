package task;

/**
 * Payload of /v1/activity/mission/list.
 */
public class MissionTaskModels {
}
