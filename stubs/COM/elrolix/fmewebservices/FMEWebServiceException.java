// Stand-in for the host's API (not part of the library): the host hands this to plug-ins at run time.
package COM.elrolix.fmewebservices;

public class FMEWebServiceException extends Exception {
    public FMEWebServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
