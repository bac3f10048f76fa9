package feedbackdetail;

/**
 * Payload of /v1/feedback/detail.
 */
public class FeedbackDetail {
}
