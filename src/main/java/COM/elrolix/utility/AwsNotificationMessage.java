/*
 * Builds flat string maps that describe the outcome of an AWS call: a sent SNS message, a sent SQS
 * message, or an error. Each factory stores the status code as decimal text under the shared
 * status key, plus the request id and its own fields. Each call returns a new mutable HashMap.
 */
package COM.elrolix.utility;

import java.util.HashMap;
import java.util.Map;

public final class AwsNotificationMessage {
    public static final String kAwsStatusCode = "aws.status";
    public static final String kAwsRequestId = "aws.requestId";
    public static final String kAwsErrorCode = "aws.errorCode";
    public static final String kSnsMessageId = "sns.messageId";
    public static final String kSqsMessageId = "sqs.messageId";
    public static final String kSqsMd5 = "sqs.md5";

    /**
     * Only constants and static factories are meant for use, so the private constructor blocks
     * instances.
     */
    private AwsNotificationMessage() {
        // No-op.
    }

    /**
     * A null argument is stored as a null value, since HashMap accepts them; for example, status
     * 200 is stored as "200" under aws.status.
     */
    public static Map<String, String> createSentSnsMessage(int statusCode, String requestId, String snsMessageId) {
        Map<String, String> message = new HashMap<String, String>();
        message.put(kAwsStatusCode, Integer.toString(statusCode));
        message.put(kAwsRequestId, requestId);
        message.put(kSnsMessageId, snsMessageId);

        return message;
    }

    /**
     * Same shape as the SNS map, but it carries the SQS message id and the MD5 value the caller
     * passes in.
     */
    public static Map<String, String> createSentSqsMessage(int statusCode, String requestId, String sqsMessageId, String sqsMd5) {
        Map<String, String> message = new HashMap<String, String>();
        message.put(kAwsStatusCode, Integer.toString(statusCode));
        message.put(kAwsRequestId, requestId);
        message.put(kSqsMessageId, sqsMessageId);
        message.put(kSqsMd5, sqsMd5);

        return message;
    }

    public static Map<String, String> createAwsErrorMessage(int statusCode, String requestId, String errorCode) {
        Map<String, String> message = new HashMap<String, String>();
        message.put(kAwsStatusCode, Integer.toString(statusCode));
        message.put(kAwsRequestId, requestId);
        message.put(kAwsErrorCode, errorCode);

        return message;
    }

}
