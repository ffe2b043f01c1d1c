// Stand-in for the host's API (not part of the library): the host hands this to plug-ins at run time.
package COM.elrolix.fme.pluginbuilder;

import COM.elrolix.fmeobjects.FMEException;
import COM.elrolix.fmeobjects.IFMEFeature;

public interface IFMEFactoryBridge {
    /**
     * The keyword's value for the feature, or null when the keyword is absent.
     */
    String getKeywordValue(String keyword, IFMEFeature feature) throws FMEException;
}
