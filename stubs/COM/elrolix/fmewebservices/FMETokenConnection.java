// Stand-in for the host's API (not part of the library): the host hands this to plug-ins at run time.
package COM.elrolix.fmewebservices;

import java.util.Map;

public class FMETokenConnection implements IFMETokenConnection {
    private final String ownerName_;
    private final Map<String, String> keyValues_;

    public FMETokenConnection(String ownerName, Map<String, String> keyValues) {
        ownerName_ = ownerName;
        keyValues_ = keyValues;
    }

    public Map<String, String> getKeyValues() {
        return keyValues_;
    }

    public String getOwnerName() {
        return ownerName_;
    }
}
