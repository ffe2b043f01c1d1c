package COM.elrolix.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import COM.elrolix.fmeobjects.FMELogFile;
import COM.elrolix.fmeobjects.FMESession;
import COM.elrolix.fmeobjects.FMEStringArray;

import com.amazonaws.ClientConfiguration;

import java.io.StringWriter;
import java.net.ProxySelector;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;

public class AwsNetworkProxyHelperTest {

    private final FMESession session = new FMESession("/opt/host", new FMELogFile(new StringWriter(), Map.of()));

    @Test
    public void sessionSettingsGiveTheHttpProxyWithItsUserAndNonProxyHosts() throws Exception {
        session.setProperty(AwsNetworkProxyHelper.kFME_SessionPropNetworkProxySettings, "use-system-proxy", "no");
        session.setProperty(AwsNetworkProxyHelper.kFME_SessionPropNetworkProxy, "http_proxy", "http://u:p%40ss@proxy.example:3128",
                "non_proxy_hosts", "[\"localhost\", \".*?\\\\.example\\\\.com\"]");
        ClientConfiguration config = AwsNetworkProxyHelper.getClientConfiguration(session);
        assertEquals("proxy.example", config.getProxyHost());
        assertEquals(3128, config.getProxyPort());
        assertEquals("u", config.getProxyUsername());
        assertEquals("p@ss", config.getProxyPassword());
        assertEquals("localhost|*.example.com", config.getNonProxyHosts());
        assertEquals(List.of(), AwsNetworkProxyHelper.getNonProxyHosts(Map.of()));
    }

    @Test
    public void missingHttpProxyGivesNoProxyAndABadOneThrows() throws Exception {
        session.setProperty(AwsNetworkProxyHelper.kFME_SessionPropNetworkProxySettings, "use-system-proxy", "no");
        assertNull(AwsNetworkProxyHelper.getClientConfiguration(session).getProxyHost());
        session.setProperty(AwsNetworkProxyHelper.kFME_SessionPropNetworkProxy, "http_proxy", "proxy.example:3128");
        assertThrows(IllegalArgumentException.class, () -> AwsNetworkProxyHelper.getClientConfiguration(session));
    }

    @Test
    public void stringArrayFormWithoutSystemProxySetsNoProxy() throws Exception {
        System.setProperty("https.proxyHost", "left.over");
        FMEStringArray settings = new FMEStringArray();
        settings.append("use-system-proxy");
        settings.append("no");
        ClientConfiguration config = AwsNetworkProxyHelper.getClientConfiguration(settings, null);
        assertNull(config.getProxyHost());
        assertNull(System.getProperty("https.proxyHost"));
    }

    @Test
    public void oddCountThrows() {
        FMEStringArray settings = new FMEStringArray();
        settings.append("use-system-proxy");
        assertThrows(IllegalArgumentException.class, () -> AwsNetworkProxyHelper.getClientConfiguration(settings, null));
        session.setProperty(AwsNetworkProxyHelper.kFME_SessionPropNetworkProxy, "http_proxy");
        assertThrows(IllegalArgumentException.class, () -> AwsNetworkProxyHelper.getSessionPropertyToMap(session, AwsNetworkProxyHelper.kFME_SessionPropNetworkProxy));
    }

    /**
     * Runs the call with the JVM's https proxy at proxy.test:8443, then clears those properties,
     * which the configuration's getters would otherwise fall back to, and restores the JVM's
     * properties.
     */
    private static ClientConfiguration withJvmProxy(Callable<ClientConfiguration> call) throws Exception {
        Properties saved = (Properties) System.getProperties().clone();
        try {
            System.setProperty("https.proxyHost", "proxy.test");
            System.setProperty("https.proxyPort", "8443");
            ClientConfiguration config = call.call();
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            return config;
        } finally {
            System.setProperties(saved);
        }
    }

    @Test
    public void sessionFormTakesTheSystemProxyWithItsUserAndPassword() throws Exception {
        session.setProperty(AwsNetworkProxyHelper.kFME_SessionPropNetworkProxySettings, "use-system-proxy", "yes",
                "system-proxy-requires-authentication", "yes", "system-proxy-user", "u", "system-proxy-password", "p");
        ClientConfiguration config = withJvmProxy(() -> AwsNetworkProxyHelper.getClientConfiguration(session));
        assertEquals("proxy.test", config.getProxyHost());
        assertEquals(8443, config.getProxyPort());
        assertEquals("u", config.getProxyUsername());
        assertEquals("p", config.getProxyPassword());
        ProxySelector installed = ProxySelector.getDefault();
        withJvmProxy(() -> AwsNetworkProxyHelper.getClientConfiguration(session));
        assertSame(installed, ProxySelector.getDefault());
    }

    @Test
    public void stringArrayFormTakesTheSystemProxyByDefaultWithTheUserGiven() throws Exception {
        FMEStringArray settings = new FMEStringArray();
        for (String s : List.of("system-proxy-requires-authentication", "yes", "system-proxy-user", "u")) {
            settings.append(s);
        }
        ClientConfiguration config = withJvmProxy(() -> AwsNetworkProxyHelper.getClientConfiguration(settings, null));
        assertEquals("proxy.test", config.getProxyHost());
        assertEquals(8443, config.getProxyPort());
        assertEquals("u", config.getProxyUsername());
        assertNull(config.getProxyPassword());
    }
}
