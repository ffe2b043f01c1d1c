/*
 * Builds AWS SDK proxy settings (a ClientConfiguration) from FME session properties or from a flat
 * string array of alternating keys and values. Both inputs are first turned into a key/value map.
 * Unless use-system-proxy is "no", the JVM's system proxy selection is consulted. Its first HTTP
 * proxy's host and port are copied into the configuration and also into the global https.proxyHost
 * and https.proxyPort properties. Otherwise the session variant reads an http_proxy URL with
 * optional credentials and non-proxy hosts, and the remaining paths clear the protocol's proxyHost
 * property. getSystemHttpProxy changes JVM-wide state (a system property and the default
 * ProxySelector) that every thread in the process shares.
 */
package COM.elrolix.utility;

import COM.elrolix.fmeobjects.FMEException;
import COM.elrolix.fmeobjects.IFMESession;
import COM.elrolix.fmeobjects.IFMEStringArray;

import com.amazonaws.ClientConfiguration;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.json.JSONArray;

public class AwsNetworkProxyHelper {
    /**
     * Session property names read by getClientConfiguration(IFMESession); because this one is read
     * second, its values replace duplicate keys from the settings property.
     */
    public static final String kFME_SessionPropNetworkProxy = "fme_session_prop_network_proxy";
    public static final String kFME_SessionPropNetworkProxySettings = "fme_session_prop_network_proxy_settings";

    private static final String kUseSystemProxy = "use-system-proxy";
    private static final String kSystemProxyRequiresAuthentication = "system-proxy-requires-authentication";
    private static final String kSystemProxyUser = "system-proxy-user";
    private static final String kSystemProxyPassword = "system-proxy-password";
    private static final String kNo = "no";
    private static final String kYes = "yes";

    // The wrapper that getSystemHttpProxy installed as the default selector, if any.
    private static ProxySelector systemProxySelector_;

    /**
     * Each call sets a global JVM property and replaces the default ProxySelector with a wrapper
     * around whichever selector is current, unless that is already this wrapper. Returns null when no
     * HTTP proxy is chosen.
     */
    private static Proxy getSystemHttpProxy() {
        // Let the JVM pick up the system proxy configuration.
        System.setProperty("java.net.useSystemProxies", "true");

        // Install a default proxy selector that drops SOCKS proxies from the results of the
        // previous default selector, and forwards connectFailed events to it.
        ProxySelector ps = ProxySelector.getDefault();
        // Skips the wrapping when the current default is already the installed wrapper, so
        // repeated calls do not nest one wrapper inside another.
        if (ps != systemProxySelector_) {
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {

                    List<Proxy> proxies = new ArrayList<>();
                    // ps is the selector captured when the wrapper was created, so select and
                    // connectFailed always delegate to the selector that was default before it.
                    for (Proxy proxy : ps.select(uri)) {
                        if (proxy.type() != Proxy.Type.SOCKS)
                            proxies.add(proxy);
                    }

                    return proxies;
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                    ps.connectFailed(uri, sa, ioe);
                }
            });
            // Remembers the wrapper so the next call sees it as the current default and reuses it.
            systemProxySelector_ = ProxySelector.getDefault();
        }

        // Return the first HTTP proxy the system selects for an AWS URI.
        try {
            // The lookup goes through ps, the default at the start of this call, which on a first
            // call is still the unwrapped selector. Example: a selection of [SOCKS, HTTP
            // proxy:8080, DIRECT] returns the HTTP entry; a selection of only [DIRECT] falls
            // through to null.
            for (Proxy proxy : ps.select(new URI("https://aws.amazon.com/")))
            {
                if (proxy.type() == Proxy.Type.HTTP)
                    return proxy;
            }
        }
        catch (URISyntaxException ignored)
        {
            // practically cannot reach here
        }

        return null;
    }

    private static Map<String, String> toMap(IFMEStringArray proxySettings) throws FMEException {
        Map<String, String> map = new HashMap<>();
        // The i + 1 bound skips a trailing unpaired key; for 5 entries only pairs (0,1) and (2,3)
        // are read. For a repeated key, the later pair wins.
        for (int i = 0; i + 1 < proxySettings.entries(); i += 2) {
            map.put(proxySettings.getElement(i), proxySettings.getElement(i + 1));
        }

        return map;
    }

    public static Map<String, String> getSessionPropertyToMap(IFMESession session, String property) throws FMEException {
        // The session allocates the array, and the finally block disposes it even when
        // getProperties or the size check throws.
        IFMEStringArray settings = session.createStringArray();
        try {
            session.getProperties(property, settings);
            if ((settings.entries() % 2) != 0) {
                throw new IllegalArgumentException("Cannot set proxy setting from array of size " + settings.entries() + " (must be multiple of 2)");
            }

            return toMap(settings);
        } finally {
            settings.dispose();
        }
    }

    private static Map<String, String> getSessionPropertiesToMap(IFMESession session, String ... properties) throws FMEException {
        Map<String, String> map = new HashMap<>();
        for (String property : properties) {
            // putAll lets a later property name overwrite values for keys already taken from an
            // earlier one.
            map.putAll(getSessionPropertyToMap(session, property));
        }

        return map;
    }

    /**
     * The system proxy wins unless use-system-proxy is exactly "no", so a missing key also means
     * the system proxy. An http_proxy URL that fails to parse throws IllegalArgumentException.
     */
    public static ClientConfiguration getClientConfiguration(IFMESession session) throws FMEException {
        // E.g.
        // http_proxy   user:password@host:port
        Map<String, String> map = getSessionPropertiesToMap(session, kFME_SessionPropNetworkProxySettings, kFME_SessionPropNetworkProxy);
        boolean useSystemProxy = !kNo.equals(map.get(kUseSystemProxy));
        if (useSystemProxy) {
            // A missing user or password becomes an empty string, and either is applied only when
            // system-proxy-requires-authentication is exactly "yes".
            return getSystemProxyConfiguration(map.get(kSystemProxyRequiresAuthentication), map.getOrDefault(kSystemProxyUser, ""), map.getOrDefault(kSystemProxyPassword, ""));
        }

        boolean hasHttpProxy = map.containsKey("http_proxy");
        if (hasHttpProxy) {
            try {
                // non_proxy_hosts is converted from host regexes into the wildcard list passed on
                // to the SDK.
                return getHttpProxyConfiguration(map.getOrDefault("http_proxy", ""), getNonProxyHosts(map));
            } catch (MalformedURLException | UnsupportedEncodingException e) {
                throw new IllegalArgumentException("Cannot set proxy from the http_proxy setting", e);
            }
        }

        // Reached when neither the system proxy nor an http_proxy is chosen; the default
        // configuration carries no proxy.
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        String protocol = clientConfiguration.getProtocol().toString();
        // The property name comes from the configuration's protocol string, such as
        // https.proxyHost, and clearing it drops a host left behind by an earlier system-proxy
        // configuration; proxyPort is left as it is.
        System.clearProperty(protocol + ".proxyHost");
        return clientConfiguration;
    }

    /**
     * Unlike the session variant, this one never reads http_proxy: it either clears the proxyHost
     * property or uses the system proxy, and it only sets a username or password that is actually
     * present in the array.
     */
    public static ClientConfiguration getClientConfiguration(IFMEStringArray proxySettings, ILogger logger)
        throws FMEException {
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        if (proxySettings.entries() % 2 != 0) {
            throw new IllegalArgumentException(
                "Cannot set proxy setting from array of size " + proxySettings.entries() + " (must be multiple of 2)");
        }

        Map<String, String> map = toMap(proxySettings);
        boolean useSystemProxy = !kNo.equals(map.get(kUseSystemProxy));

        if (!useSystemProxy) {
            String protocol = clientConfiguration.getProtocol().toString();
            System.clearProperty(protocol.concat(".proxyHost"));
            return clientConfiguration;
        }

        // With no system HTTP proxy, the default configuration is returned and the https.*
        // properties stay as they were.
        Proxy proxy = getSystemHttpProxy();
        if (proxy == null) {
            return clientConfiguration;
        }

        InetSocketAddress addr = (InetSocketAddress) proxy.address();
        if (addr != null) {
            clientConfiguration.setProxyHost(addr.getHostName());
            // These global properties also route other HTTPS connections in this JVM through the
            // same proxy.
            System.setProperty("https.proxyHost", addr.getHostName());
            clientConfiguration.setProxyPort(addr.getPort());
            System.setProperty("https.proxyPort", String.valueOf(addr.getPort()));
        }

        boolean proxyRequiresAuthentication = kYes.equals(map.get(kSystemProxyRequiresAuthentication));
        if (proxyRequiresAuthentication) {
            String proxyUsername = map.get(kSystemProxyUser);
            if (proxyUsername != null) {
                clientConfiguration.setProxyUsername(proxyUsername);
            }
            String proxyPassword = map.get(kSystemProxyPassword);
            if (proxyPassword != null) {
                clientConfiguration.setProxyPassword(proxyPassword);
            }
        }
        return clientConfiguration;
    }

    /**
     * The value is a JSON array string of host regexes; a missing key gives an empty list, and
     * text that is not a JSON array makes the JSONArray constructor throw.
     */
    public static List<String> getNonProxyHosts(Map<String, String> map) {
        return Optional.ofNullable(map.get("non_proxy_hosts"))
                       .map(s -> JsonHelper.toStringList(new JSONArray(s))).orElse(Collections.emptyList())
                       .stream()
                       .map(AwsNetworkProxyHelper::toWildcard)
                       .collect(Collectors.toList());
    }


    // Approximate conversion of a host regex to a wildcard pattern.
    private static String toWildcard(String regex) {
        // Only two rewrites are made: .*? becomes * and an escaped dot becomes a dot, so
        // .*?\.example\.com becomes *.example.com; any other regex syntax passes through
        // unchanged.
        return regex.replace(".*?", "*")
                    .replace("\\.", ".");
    }

    private static ClientConfiguration getSystemProxyConfiguration(String requiresAuthentication, String user, String password) {
        ClientConfiguration clientConfiguration = new ClientConfiguration();

        // Pass the system HTTP proxy, if any, on to the AWS SDK.
        Proxy proxy = getSystemHttpProxy();
        if (proxy == null) {
            return clientConfiguration;
        }

        InetSocketAddress addr = (InetSocketAddress) proxy.address();
        if (addr != null) {
            clientConfiguration.setProxyHost(addr.getHostName());
            System.setProperty("https.proxyHost", addr.getHostName());
            clientConfiguration.setProxyPort(addr.getPort());
            System.setProperty("https.proxyPort", String.valueOf(addr.getPort()));
        }


        boolean proxyRequiresAuthentication = kYes.equals(requiresAuthentication);
        if (proxyRequiresAuthentication) {
            clientConfiguration.setProxyUsername(user);
            clientConfiguration.setProxyPassword(password);
        }

        return clientConfiguration;
    }

    private static ClientConfiguration getHttpProxyConfiguration(String urlString, List<String> nonProxyHosts) throws MalformedURLException, UnsupportedEncodingException {
        URL url = new URL(urlString);
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setProxyHost(url.getHost());
        // Joined with bars, so [*.example.com, localhost] becomes "*.example.com|localhost".
        clientConfiguration.setNonProxyHosts(String.join("|", nonProxyHosts));
        // getPort returns -1 when the URL has no explicit port, and that -1 is passed through.
        clientConfiguration.setProxyPort(url.getPort());

        // Credentials are used only when the user info splits into exactly two parts: "user:"
        // splits to just ["user"] (the trailing empty part is dropped), and a raw ':' in the
        // password gives three parts, so neither sets credentials.
        Optional<String[]> userInfo = Optional
            .ofNullable(url.getUserInfo())
            .map(it -> it.split(":"))
            .filter(it -> it.length == 2);

        if (userInfo.isPresent()) {
            // Each part is percent-decoded as UTF-8, so p%40ss becomes p@ss; URLDecoder also turns
            // '+' into a space.
            clientConfiguration.setProxyUsername(
                URLDecoder.decode(userInfo.get()[0], "UTF-8"));
            clientConfiguration.setProxyPassword(
                URLDecoder.decode(userInfo.get()[1], "UTF-8"));
        }

        return clientConfiguration;
    }
}
