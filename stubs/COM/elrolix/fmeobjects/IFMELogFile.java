// Stand-in for the host's API (not part of the library): the host hands this to plug-ins at run time.
package COM.elrolix.fmeobjects;

import java.util.List;

public interface IFMELogFile {
    /**
     * severity: 0 inform, 1 warn, 2 error, 3 fatal, 4 statistics, 6 debug
     */
    void logMessage(int messageNumber, List<String> args, int severity);

    /**
     * Throws FMEException for a message number that has no text.
     */
    String getMessage(int messageNumber, List<String> args) throws FMEException;
}
