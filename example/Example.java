import COM.elrolix.fmeobjects.FMELogFile;
import COM.elrolix.fmeobjects.FMESession;
import COM.elrolix.fmeserver.encryption.FMEEncryptionUtils;
import COM.elrolix.fmewebservices.FMENamedConnectionEnv;
import COM.elrolix.fmewebservices.FMEOAuthV2Connection;
import COM.elrolix.fmewebservices.FMETokenConnection;
import COM.elrolix.utility.AwsConnectionHelper;
import COM.elrolix.utility.AwsNetworkProxyHelper;
import COM.elrolix.utility.DesktopLogger;
import COM.elrolix.utility.FormatConnectionHelper;
import COM.elrolix.utility.MessageLogger;
import COM.elrolix.utility.OAuthV2ConnectionHelper;
import COM.elrolix.utility.jsonparameters.JsonParameterParser;

import com.amazonaws.ClientConfiguration;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Does the host's part with the stand-in in stubs/, then calls the library as a plug-in would.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        // The host: its log file, a session with the S3 format and proxy settings, and two named
        // connections whose secrets are encrypted with their owner's key.
        FMELogFile hostLog = new FMELogFile(Map.of(100, "Plug-in started for format {0}"));
        FMESession session = new FMESession("/opt/host", hostLog);
        session.addFormat("S3", "AWS", "S3_CONNECTION");
        session.setProperty(AwsNetworkProxyHelper.kFME_SessionPropNetworkProxySettings, "use-system-proxy", "no");
        session.setProperty(AwsNetworkProxyHelper.kFME_SessionPropNetworkProxy, "http_proxy", "http://proxyuser:pw@proxy.example:3128");
        byte[] ownerKey = "example-owner-k!".getBytes(StandardCharsets.US_ASCII);
        FMENamedConnectionEnv env = FMENamedConnectionEnv.getNamedConnectionEnv();
        env.setKeyForOwner("owner", ownerKey);
        env.getFMENamedConnectionManager().addNamedConnection("drive", new FMEOAuthV2Connection("owner", FMEEncryptionUtils.AESencryptData("ya29.example-token", ownerKey)));
        env.getFMENamedConnectionManager().addNamedConnection("aws", new FMETokenConnection("owner",
            Map.of("AWS_ACCESS_KEY", "AKIAEXAMPLE", "AWS_SECRET", FMEEncryptionUtils.AESencryptData("example/secret", ownerKey), "AWS_REGION", "eu-west-1")));

        // The plug-in: its own log file, written through the messages in example/messages.
        MessageLogger logger = new MessageLogger("example/messages", "example", null, null);
        logger.init("example.log");
        logger.inform(100, "S3");
        logger.warn(101, 1234567);
        new DesktopLogger(hostLog).inform(100, "S3");

        JSONObject tree = new JSONObject().put("name", "LAYERS").put("type", "tree").put("valueType", "string");
        Object layers = JsonParameterParser.decodeJsonParameterValue(tree, "roads \"water ways\"");
        System.out.println("JSON parameter decoded: " + layers);
        System.out.println("JSON parameter encoded: " + JsonParameterParser.encodeJsonParameterValue(tree, layers, logger));

        System.out.println("OAuth access token: " + new OAuthV2ConnectionHelper(session).getValidAccessToken("drive"));

        AwsConnectionHelper aws = new AwsConnectionHelper(session, "AWS_CONNECTION", "AWS_ACCESS_KEY", "AWS_SECRET");
        aws.processClause(List.of("AWS_CONNECTION", "aws"));
        System.out.println("AWS credentials: " + aws.getAccessKey() + " / " + aws.getSecretKey());

        FormatConnectionHelper.AWSParameters params = new FormatConnectionHelper.AWSParameters();
        FormatConnectionHelper.getAWSCredentialsFromFormatParameters(session, keyword -> keyword.equals("_S3_CONNECTION") ? "aws" : null, "S3", params);
        System.out.println("S3 format connection: " + params.accessKey + " in " + params.region);

        ClientConfiguration proxy = AwsNetworkProxyHelper.getClientConfiguration(session);
        System.out.println("AWS proxy: " + proxy.getProxyUsername() + "@" + proxy.getProxyHost() + ":" + proxy.getProxyPort());

        System.out.println("Log file target/example-logs/current/" + logger.getLogFileName() + ":");
        Files.readAllLines(Paths.get("target/example-logs/current", logger.getLogFileName())).forEach(System.out::println);
    }
}
