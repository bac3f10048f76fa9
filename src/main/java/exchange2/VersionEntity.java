package exchange2;

/**
 * One entry of /v1/exchange/app_type.
 */
public class VersionEntity {
}
