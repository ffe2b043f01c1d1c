// Stand-in for the host's API (not part of the library): the host hands this to plug-ins at run time.
package COM.elrolix.fmeobjects;

public class FMEException extends Exception {
    private final int number_;

    public FMEException(String message, int number, String detail) {
        super(detail == null || detail.isEmpty() ? message : message + ": " + detail);
        number_ = number;
    }

    public int getNumber() {
        return number_;
    }
}
