// Stand-in for the host's API (not part of the library): the host hands this to plug-ins at run time.
package COM.elrolix.fme.pluginbuilder;

import COM.elrolix.fmeobjects.FMEException;

public interface IFMEMappingFile {
    /**
     * The keyword's value as the mapping file holds it (encoded), or null when it has none.
     */
    String fetchString(String keyword) throws FMEException;
}
