package exchange.model;

/**
 * Payload of /v1/user/points/detail.
 */
public class PointTaskResult {
}
