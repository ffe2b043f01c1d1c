// Stand-in for the host's API (not part of the library): the host hands this to plug-ins at run time.
package COM.elrolix.fmeserver.plugin.util;

import com.amazonaws.SdkClientException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProviderChain;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.EnvironmentVariableCredentialsProvider;
import com.amazonaws.auth.SystemPropertiesCredentialsProvider;

/**
 * The AWS credentials that this machine holds: the JVM's system properties (aws.accessKeyId,
 * aws.secretKey), then the environment (AWS_ACCESS_KEY_ID, AWS_SECRET_ACCESS_KEY). With none,
 * credentials whose key and secret are null.
 */
public class CredentialsFinder {
    public static AWSCredentials get() {
        try {
            return new AWSCredentialsProviderChain(new SystemPropertiesCredentialsProvider(), new EnvironmentVariableCredentialsProvider()).getCredentials();
        } catch (SdkClientException e) {
            return new AnonymousAWSCredentials();
        }
    }
}
