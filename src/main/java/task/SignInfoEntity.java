package task;

/**
 * Payload of /v1/sign/check and /v1/sign/info.
 */
public class SignInfoEntity {
}
