// Stand-in for the host's API (not part of the library): the host hands this to plug-ins at run time.
package COM.elrolix.fmewebservices;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The named connection environment: the store of connections and the owners' keys.
 */
public class FMENamedConnectionEnv {
    private static final FMENamedConnectionEnv env_ = new FMENamedConnectionEnv();

    private final FMENamedConnectionManager manager_ = new FMENamedConnectionManager();
    private final Map<String, byte[]> ownerKeys_ = new ConcurrentHashMap<>();
    private final Logger logger_ = new Logger();

    public static FMENamedConnectionEnv getNamedConnectionEnv() {
        return env_;
    }

    /**
     * The store is kept in memory, so the installation root changes nothing here.
     */
    public void setInstallationRoot(String installationRoot) {
    }

    public FMENamedConnectionManager getFMENamedConnectionManager() {
        return manager_;
    }

    public void setKeyForOwner(String ownerName, byte[] key) {
        ownerKeys_.put(ownerName, key);
    }

    public byte[] getKeyForOwner(String ownerName) throws FMEWebServiceException {
        byte[] key = ownerKeys_.get(ownerName);
        if (key == null) {
            throw new FMEWebServiceException("No key for owner " + ownerName, null);
        }
        return key;
    }

    public Logger getLogger() {
        return logger_;
    }

    /**
     * Writes warnings to standard error.
     */
    public static class Logger {
        public void logWarning(int messageNumber, String[] args) {
            System.err.println("WARN|" + messageNumber + "|" + String.join(" ", args));
        }
    }
}
