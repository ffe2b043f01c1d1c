// Stand-in for the host's API (not part of the library): the host hands this to plug-ins at run time.
package COM.elrolix.fmeserver.api;

public class FMEServerException extends Exception {
    public FMEServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
