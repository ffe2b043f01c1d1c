// Stand-in for the host's API (not part of the library): the host hands this to plug-ins at run time.
package COM.elrolix.fmewebservices;

public interface IFMEOAuthV2Connection extends IFMENamedConnection {
    String getAuthorizationQueryString() throws FMEWebServiceException;

    /**
     * Stored encrypted with the owner's key.
     */
    String getAccessToken() throws FMEWebServiceException;

    String getOwnerName();
}
