package exchange2;

/**
 * Payload of /v1/exchange/category.
 */
public class CategoryListResponse {
}
