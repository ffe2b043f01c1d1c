// Stand-in for the host's API (not part of the library): the host hands this to plug-ins at run time.
package COM.elrolix.fmeobjects;

public interface IFMEStringArray {
    void append(String element);

    int entries();

    String getElement(int index) throws FMEException;

    void clear();

    void dispose();
}
