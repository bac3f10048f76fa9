package mission;

/**
 * Payload of /v1/activity/mission/detail.
 */
public class MissionEntity {
}
