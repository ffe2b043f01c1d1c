package COM.elrolix.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import COM.elrolix.fmeobjects.FMELogFile;
import COM.elrolix.fmeobjects.FMESession;
import COM.elrolix.fmeobjects.FMEStringArray;

import com.amazonaws.ClientConfiguration;

import java.io.StringWriter;
import java.util.List;
import java.util.Map;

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
    public void badOrMissingHttpProxyGivesNoProxy() throws Exception {
        session.setProperty(AwsNetworkProxyHelper.kFME_SessionPropNetworkProxySettings, "use-system-proxy", "no");
        assertNull(AwsNetworkProxyHelper.getClientConfiguration(session).getProxyHost());
        session.setProperty(AwsNetworkProxyHelper.kFME_SessionPropNetworkProxy, "http_proxy", "not a url");
        assertNull(AwsNetworkProxyHelper.getClientConfiguration(session).getProxyHost());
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
}
