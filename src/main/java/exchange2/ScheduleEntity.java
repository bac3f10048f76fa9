package exchange2;

/**
 * One entry of /v1/exchange/paid_orders.
 */
public class ScheduleEntity {
}
