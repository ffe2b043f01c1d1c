// Stand-in for the host's API (not part of the library): the host hands this to plug-ins at run time.
package COM.elrolix.fmeobjects;

import java.util.ArrayList;
import java.util.List;

public class FMEStringArray implements IFMEStringArray {
    private final List<String> elements_ = new ArrayList<>();

    public void append(String element) {
        elements_.add(element);
    }

    public int entries() {
        return elements_.size();
    }

    public String getElement(int index) throws FMEException {
        if (index < 0 || index >= elements_.size()) {
            throw new FMEException("No element " + index + " in an array of " + elements_.size(), 0, "");
        }
        return elements_.get(index);
    }

    public void clear() {
        elements_.clear();
    }

    public void dispose() {
        elements_.clear();
    }
}
