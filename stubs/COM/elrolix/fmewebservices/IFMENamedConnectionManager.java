// Stand-in for the host's API (not part of the library): the host hands this to plug-ins at run time.
package COM.elrolix.fmewebservices;

import java.util.List;

public interface IFMENamedConnectionManager {
    /**
     * null for an unknown name.
     */
    IFMENamedConnection getNamedConnection(String name, String serviceName) throws FMEWebServiceException;

    /**
     * The connection that a "..._CONNECTION" value of the flat keyword, value list names, or null.
     */
    IFMENamedConnection getConnectionFromFormatSettings(String familyName, List<String> formatSettings) throws FMEWebServiceException;
}
