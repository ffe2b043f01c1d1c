// Stand-in for the host's API (not part of the library): the host hands this to plug-ins at run time.
package COM.elrolix.fmeobjects;

public interface IFMESession {
    IFMEStringArray createStringArray();

    /**
     * values holds the request, as keyword, value pairs, and gets the answer in its place.
     */
    void getProperties(String propertyName, IFMEStringArray values) throws FMEException;

    String fmeHome() throws FMEException;

    void updateSettings(String name, String value) throws FMEException;

    IFMELogFile logFile();
}
