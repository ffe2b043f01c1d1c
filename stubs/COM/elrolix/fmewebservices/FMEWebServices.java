// Stand-in for the host's API (not part of the library): the host hands this to plug-ins at run time.
package COM.elrolix.fmewebservices;

public class FMEWebServices {
    /**
     * A manager over the one store of named connections.
     */
    public static IFMENamedConnectionManager createFMENamedConnectionManager() {
        return FMENamedConnectionEnv.getNamedConnectionEnv().getFMENamedConnectionManager();
    }
}
