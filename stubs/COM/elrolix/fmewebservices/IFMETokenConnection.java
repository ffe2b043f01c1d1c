// Stand-in for the host's API (not part of the library): the host hands this to plug-ins at run time.
package COM.elrolix.fmewebservices;

import java.util.Map;

public interface IFMETokenConnection extends IFMENamedConnection {
    Map<String, String> getKeyValues();

    String getOwnerName();
}
