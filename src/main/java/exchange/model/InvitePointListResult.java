package exchange.model;

/**
 * Payload of /v1/user/points/invitation.
 */
public class InvitePointListResult {
}
