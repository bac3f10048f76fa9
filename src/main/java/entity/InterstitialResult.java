package entity;

/**
 * Payload of /v1/interstitial/click.
 */
public class InterstitialResult {
}
