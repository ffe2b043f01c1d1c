// Stand-in for the host's API (not part of the library): the host hands this to plug-ins at run time.
package COM.elrolix.fmewebservices;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The store of named connections. The second argument of getNamedConnection is not used here.
 */
public class FMENamedConnectionManager implements IFMENamedConnectionManager {
    private final Map<String, IFMENamedConnection> connections_ = new ConcurrentHashMap<>();

    public void addNamedConnection(String name, IFMENamedConnection connection) {
        connections_.put(name, connection);
    }

    public IFMENamedConnection getNamedConnection(String name, String serviceName) {
        return connections_.get(name);
    }

    public IFMENamedConnection getConnectionFromFormatSettings(String familyName, List<String> formatSettings) {
        for (int i = 0; i + 1 < formatSettings.size(); i += 2) {
            String value = formatSettings.get(i + 1);
            if (formatSettings.get(i).endsWith("_CONNECTION") && value != null && connections_.containsKey(value)) {
                return connections_.get(value);
            }
        }
        return null;
    }
}
