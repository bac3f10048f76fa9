package exchange2;

/**
 * Payload of /v1/exchange/list.
 */
public class GoodsListResponse {
}
