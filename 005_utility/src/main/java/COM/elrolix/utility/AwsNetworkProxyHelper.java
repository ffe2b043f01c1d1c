package COM.elrolix.utility;

import COM.elrolix.fmeobjects.FMEException;
import COM.elrolix.fmeobjects.IFMEStringArray;

import com.amazonaws.ClientConfiguration;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds an AWS client configuration from proxy settings given as a flat key/value string array.
 * As a side effect it also sets or clears JVM proxy system properties.
 */
public class AwsNetworkProxyHelper {
  public static final String kFME_SessionPropNetworkProxySettings = "fme_session_prop_network_proxy_settings";
  private static final String kUseSystemProxy = "use-system-proxy";
  private static final String kSystemProxyRequiresAuthentication = "system-proxy-requires-authentication";
  private static final String kSystemProxyUser = "system-proxy-user";
  private static final String kSystemProxyPassword = "system-proxy-password";
  private static final String kNo = "no";
  private static final String kYes = "yes";

  /**
   * Sets java.net.useSystemProxies and replaces the JVM default ProxySelector with a wrapper that
   * drops SOCKS entries. Each call wraps the current default again. Returns the first HTTP proxy
   * for a fixed URL, or null.
   */
  private static Proxy getSystemHttpProxy() {
    // Tell the JVM we want to use the system proxy
    System.setProperty("java.net.useSystemProxies", "true");

    // Get the ProxySelector singleton from the JVM ( contains all proxy objects
    // )
    ProxySelector ps = ProxySelector.getDefault();

    // Wrap the JVM proxy selector into a new object to filter the proxy types
    // (No SOCK) properly
    ProxySelector.setDefault(new ProxySelector() {
      @Override
      public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        ps.connectFailed(uri, sa, ioe);
      }

      @Override
      public List<Proxy> select(URI uri) {
        List<Proxy> proxies = new ArrayList<>();
        List<Proxy> filt = ps.select(uri);
        for (Proxy proxy : filt) {
          if (proxy.type() != Proxy.Type.SOCKS) {
            proxies.add(proxy);
          }
        }
        return proxies;
      }
    });

    // Ask my proxy selector for a robust HTTP proxy object (just pick any
    // webpage to get a handle to this ojbect)
    Iterator<Proxy> iterator;
    try {
      // This lookup goes through the captured selector, not the wrapper, so only the loop's HTTP
      // check filters the result.
      iterator = ps.select(new URI("https://aws.amazon.com/")).iterator();

      while (iterator.hasNext()) {
        Proxy proxy = iterator.next();
        // Pick the HTTP type and return
        if (proxy.type() == Proxy.Type.HTTP) {
          return proxy;
        }
      }
    } catch (URISyntaxException e) {
      // practically cannot reach here
    }
    return null;
  }

  private static Map<String, String> toMap(IFMEStringArray proxySettings) throws FMEException {
    Map<String, String> map = new HashMap<>();
    // Elements are read as key/value pairs. For example, with 5 entries, pairs 0-1 and 2-3 are
    // used and element 4 is ignored; the caller rejects odd counts first.
    for (int i = 0; i + 1 < proxySettings.entries(); i = i + 2) {
      map.put(proxySettings.getElement(i), proxySettings.getElement(i + 1));
    }
    return map;
  }

  public static ClientConfiguration getClientConfiguration(IFMEStringArray proxySettings, ILogger logger)
      throws FMEException {
    ClientConfiguration clientConfiguration = new ClientConfiguration();
    if (proxySettings.entries() % 2 != 0) {
      throw new IllegalArgumentException(
          "Cannot set proxy setting from array of size " + proxySettings.entries() + " (must be multiple of 2)");
    }

    Map<String, String> map = toMap(proxySettings);
    // The system proxy is the default; only an exact "no" turns it off.
    boolean useSystemProxy = !kNo.equals(map.get(kUseSystemProxy));

    if (!useSystemProxy) {
      // Clears the JVM proxy host for the client's protocol, so a host set by an earlier call is
      // not used.
      String protocol = clientConfiguration.getProtocol().toString();
      System.clearProperty(protocol.concat(".proxyHost"));
      return clientConfiguration;
    }

    Proxy proxy = getSystemHttpProxy();
    if (proxy == null) {
      return clientConfiguration;
    }

    // A null address leaves host and port unset, but the authentication settings below still
    // apply.
    InetSocketAddress addr = (InetSocketAddress) proxy.address();
    if (addr != null) {
      clientConfiguration.setProxyHost(addr.getHostName());
      System.setProperty("https.proxyHost", addr.getHostName());
      clientConfiguration.setProxyPort(addr.getPort());
      System.setProperty("https.proxyPort", String.valueOf(addr.getPort()));
    }

    // Credentials are applied only for an exact "yes". A missing user or password is simply not
    // set.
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
}
