// Stand-in for the host's API (not part of the library): the host hands this to plug-ins at run time.
package COM.elrolix.fmewebservices;

public class FMEOAuthV2Connection implements IFMEOAuthV2Connection {
    private final String ownerName_;
    private final String encryptedAccessToken_;

    public FMEOAuthV2Connection(String ownerName, String encryptedAccessToken) {
        ownerName_ = ownerName;
        encryptedAccessToken_ = encryptedAccessToken;
    }

    public String getAuthorizationQueryString() {
        return "access_token=" + encryptedAccessToken_;
    }

    public String getAccessToken() {
        return encryptedAccessToken_;
    }

    public String getOwnerName() {
        return ownerName_;
    }
}
