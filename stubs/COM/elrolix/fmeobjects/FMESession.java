// Stand-in for the host's API (not part of the library): the host hands this to plug-ins at run time.
package COM.elrolix.fmeobjects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A session that answers property requests from the data its caller set: plain properties (such
 * as the proxy settings, as key, value pairs), and for each format its family and connection
 * keywords.
 */
public class FMESession implements IFMESession {
    private final String fmeHome_;
    private final IFMELogFile logFile_;
    private final Map<String, List<String>> properties_ = new HashMap<>();
    private final Map<String, String> formatFamilies_ = new HashMap<>();
    private final Map<String, List<String>> formatKeywords_ = new HashMap<>();

    public FMESession(String fmeHome, IFMELogFile logFile) {
        fmeHome_ = fmeHome;
        logFile_ = logFile;
    }

    public void setProperty(String propertyName, String... values) {
        properties_.put(propertyName, Arrays.asList(values));
    }

    public void addFormat(String formatName, String family, String... connectionKeywords) {
        formatFamilies_.put(formatName, family);
        formatKeywords_.put(formatName, Arrays.asList(connectionKeywords));
    }

    public IFMEStringArray createStringArray() {
        return new FMEStringArray();
    }

    public void getProperties(String propertyName, IFMEStringArray values) throws FMEException {
        Map<String, String> request = new HashMap<>();
        for (int i = 0; i + 1 < values.entries(); i += 2) {
            request.put(values.getElement(i), values.getElement(i + 1));
        }
        String formatName = request.get("FORMAT_NAME");
        List<String> answer = new ArrayList<>();
        if (propertyName.equals("fme_session_prop_format_property")) {
            String property = request.get("FORMAT_PROPERTY");
            if ("FORMAT_FAMILY".equals(property) && formatFamilies_.containsKey(formatName)) {
                answer.add(property);
                answer.add(formatFamilies_.get(formatName));
            }
        } else if (propertyName.equals("fme_session_prop_format_connection_params")) {
            answer.addAll(formatKeywords_.getOrDefault(formatName, Collections.emptyList()));
        } else {
            answer.addAll(properties_.getOrDefault(propertyName, Collections.emptyList()));
        }
        values.clear();
        answer.forEach(values::append);
    }

    public String fmeHome() {
        return fmeHome_;
    }

    /**
     * No setting changes what this stand-in answers.
     */
    public void updateSettings(String name, String value) {
    }

    public IFMELogFile logFile() {
        return logFile_;
    }
}
