package mission;

/**
 * Payload of /v1/activity/mission/finish.
 */
public class CompleteMissionData {
}
