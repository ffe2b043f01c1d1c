package COM.elrolix.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

public class AwsNotificationMessageTest {

    @Test
    public void mapsHoldTheValuesUnderTheirKeyConstants() {
        assertEquals(Map.of(AwsNotificationMessage.kAwsStatusCode, "200", AwsNotificationMessage.kAwsRequestId, "r1",
                AwsNotificationMessage.kSnsMessageId, "sns1"), AwsNotificationMessage.createSentSnsMessage(200, "r1", "sns1"));
        assertEquals(Map.of(AwsNotificationMessage.kAwsStatusCode, "201", AwsNotificationMessage.kAwsRequestId, "r2",
                AwsNotificationMessage.kSqsMessageId, "sqs1", AwsNotificationMessage.kSqsMd5, "md5"),
                AwsNotificationMessage.createSentSqsMessage(201, "r2", "sqs1", "md5"));
        assertEquals(Map.of(AwsNotificationMessage.kAwsStatusCode, "403", AwsNotificationMessage.kAwsRequestId, "r3",
                AwsNotificationMessage.kAwsErrorCode, "AccessDenied"), AwsNotificationMessage.createAwsErrorMessage(403, "r3", "AccessDenied"));
    }
}
