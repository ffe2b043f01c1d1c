package COM.elrolix.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import COM.elrolix.fme.pluginbuilder.IFMEMappingFile;
import COM.elrolix.fmeobjects.FMEException;
import COM.elrolix.fmeobjects.FMELogFile;
import COM.elrolix.fmeobjects.FMESession;
import COM.elrolix.fmeserver.encryption.FMEEncryptionUtils;
import COM.elrolix.fmewebservices.FMENamedConnectionEnv;
import COM.elrolix.fmewebservices.FMEOAuthV2Connection;
import COM.elrolix.fmewebservices.FMETokenConnection;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The connection helpers, with the host's connections, owners' keys and session given to the
 * stand-in.
 */
public class ConnectionsTest {

    private static final byte[] kAliceKey = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

    private final FMESession session = new FMESession("/opt/host", new FMELogFile(new StringWriter(), Map.of(929046, "Connection {0} not found")));

    @BeforeAll
    public static void storeConnections() throws Exception {
        FMENamedConnectionEnv env = FMENamedConnectionEnv.getNamedConnectionEnv();
        env.setKeyForOwner("alice", kAliceKey);
        env.getFMENamedConnectionManager().addNamedConnection("aws-conn", new FMETokenConnection("alice",
                Map.of("AWS_ACCESS_KEY", "AKIA-CONN", "AWS_SECRET", FMEEncryptionUtils.AESencryptData("s3cret/conn", kAliceKey), "AWS_REGION", "eu-west-1")));
        env.getFMENamedConnectionManager().addNamedConnection("aws-nosecret", new FMETokenConnection("alice", Map.of("AWS_ACCESS_KEY", "AKIA-ONLY")));
        env.getFMENamedConnectionManager().addNamedConnection("oauth-conn", new FMEOAuthV2Connection("alice", FMEEncryptionUtils.AESencryptData("token-123", kAliceKey)));
    }

    private static IFMEMappingFile mappingFile(String... keywordValues) {
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < keywordValues.length; i += 2) {
            values.put(keywordValues[i], keywordValues[i + 1]);
        }
        return values::get;
    }

    private AwsConnectionHelper awsHelper() {
        return new AwsConnectionHelper(session, "CONN", "ACCESS", "SECRET");
    }

    @Test
    public void awsClausesSetTheKeys() throws Exception {
        AwsConnectionHelper helper = awsHelper();
        assertTrue(helper.processClause(List.of("ACCESS", "AK")));
        assertFalse(helper.hasCredentials());
        assertTrue(helper.processClause(List.of("SECRET", "SK")));
        assertFalse(helper.processClause(List.of("OTHER", "x")));
        assertFalse(helper.processClause(List.of("ACCESS", "x", "y")));
        assertEquals("AK", helper.getAccessKey());
        assertEquals("SK", helper.getSecretKey());
        assertTrue(helper.hasCredentials());
    }

    @Test
    public void awsBridgeAndFeatureGiveKeywordsOrTheConnection() throws Exception {
        AwsConnectionHelper helper = awsHelper();
        Map<String, String> keywords = new HashMap<>(Map.of("ACCESS", "AK", "SECRET", "SK"));
        helper.process((keyword, feature) -> keywords.get(keyword), null);
        assertEquals("AK", helper.getAccessKey());
        assertEquals("SK", helper.getSecretKey());
        keywords.put("CONN", "aws-conn");
        helper.process((keyword, feature) -> keywords.get(keyword), null);
        assertEquals("AKIA-CONN", helper.getAccessKey());
        assertEquals("s3cret/conn", helper.getSecretKey());
    }

    @Test
    public void awsMappingFileValuesAreDecoded() throws Exception {
        AwsConnectionHelper helper = awsHelper();
        helper.process(mappingFile("ACCESS", "my<space>key", "SECRET", "<quote>s<quote>"));
        assertEquals("my key", helper.getAccessKey());
        assertEquals("\"s\"", helper.getSecretKey());
        AwsConnectionHelper named = awsHelper();
        named.process(mappingFile("CONN", "aws-conn", "ACCESS", "ignored"));
        assertEquals("s3cret/conn", named.getSecretKey());
    }

    @Test
    public void awsNamedConnectionSecretIsDecrypted() throws Exception {
        AwsConnectionHelper helper = awsHelper();
        helper.processClause(List.of("SECRET", "kept"));
        assertTrue(helper.processClause(List.of("CONN", "aws-nosecret")));
        assertEquals("AKIA-ONLY", helper.getAccessKey());
        assertEquals("kept", helper.getSecretKey());
        helper.processClause(List.of("CONN", "aws-conn"));
        assertEquals("s3cret/conn", helper.getSecretKey());
    }

    @Test
    public void awsUnknownConnectionLeavesTheCredentials() throws Exception {
        AwsConnectionHelper helper = awsHelper();
        helper.processClause(List.of("ACCESS", "AK"));
        helper.processClause(List.of("SECRET", "SK"));
        assertTrue(helper.processClause(List.of("CONN", "nobody-knows")));
        assertEquals("AK", helper.getAccessKey());
        assertEquals("SK", helper.getSecretKey());
    }

    @Test
    public void formatParametersGiveTheConnection() throws Exception {
        session.addFormat("S3", "AWS", "S3_REGION", "S3_CONNECTION");
        assertEquals(FMENamedConnectionEnv.getNamedConnectionEnv().getFMENamedConnectionManager().getNamedConnection("aws-conn", null),
                FormatConnectionHelper.getConnectionFromFormatParameters(session, mappingFile("_S3_REGION", "x", "_S3_CONNECTION", "aws-conn"), "S3"));
        assertNull(FormatConnectionHelper.getConnectionFromFormatParameters(session, mappingFile("_S3_CONNECTION", ""), "S3"));
        assertNull(FormatConnectionHelper.getConnectionFromFormatParameters(session, mappingFile("_S3_CONNECTION", "aws-conn"), "UNKNOWN"));
    }

    @Test
    public void formatAwsParametersTakeMissingKeysFromTheMachine() throws Exception {
        session.addFormat("S3", "AWS", "S3_CONNECTION");
        FormatConnectionHelper.AWSParameters creds = new FormatConnectionHelper.AWSParameters();
        System.setProperty("aws.accessKeyId", "AKIA-MACHINE");
        System.setProperty("aws.secretKey", "machine-secret");
        try {
            assertTrue(FormatConnectionHelper.getAWSCredentialsFromFormatParameters(session, mappingFile("_S3_CONNECTION", "aws-nosecret"), "S3", creds));
        } finally {
            System.clearProperty("aws.accessKeyId");
            System.clearProperty("aws.secretKey");
        }
        assertEquals("AKIA-ONLY", creds.accessKey);
        assertEquals("machine-secret", creds.secretKey);
        assertEquals("", creds.region);
        assertFalse(FormatConnectionHelper.getAWSCredentialsFromFormatParameters(session, mappingFile(), "S3", creds));
        assertEquals("", creds.accessKey);
    }

    @Test
    public void formatNamingAMissingConnectionFailsWith929046() {
        session.addFormat("S3", "AWS", "S3_CONNECTION");
        FMEException e = assertThrows(FMEException.class,
                () -> FormatConnectionHelper.getConnectionFromFormatParameters(session, mappingFile("_S3_CONNECTION", "gone"), "S3"));
        assertEquals(929046, e.getNumber());
        assertEquals("Connection gone not found", e.getMessage());
    }

    @Test
    public void oauthTokenIsDecryptedByNameAndByFormat() throws Exception {
        OAuthV2ConnectionHelper helper = new OAuthV2ConnectionHelper(session);
        assertEquals("token-123", helper.getValidAccessToken("oauth-conn"));
        session.addFormat("DRIVE", "GOOGLEDRIVE", "DRIVE_CONNECTION");
        assertEquals("token-123", helper.getValidAccessToken("DRIVE", mappingFile("_DRIVE_CONNECTION", "oauth-conn")));
        assertThrows(IllegalStateException.class, () -> helper.getValidAccessToken("nobody-knows"));
        assertThrows(IllegalStateException.class, () -> helper.getValidAccessToken("NO_FORMAT", mappingFile()));
    }
}
