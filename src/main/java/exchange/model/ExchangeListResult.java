package exchange.model;

/**
 * Payload of /v1/exchange/record.
 */
public class ExchangeListResult {
}
