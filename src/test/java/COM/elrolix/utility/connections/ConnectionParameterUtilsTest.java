/*
 * Checks that populateEncodableParameterNames walks a parameter tree depth-first and appends the
 * name of each parameter whose valueType is stringEncoded. Groups are included, and so are
 * parameters below a group whose own valueType is plain.
 */
package COM.elrolix.utility.connections;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

public class ConnectionParameterUtilsTest {

    @Test
    public void stringEncodedNamesAreCollectedThroughNestedGroups() {
        JSONObject root = new JSONObject("{name: 'G', type: 'group', valueType: 'stringEncoded', parameters: ["
                + "{name: 'A', type: 'text', valueType: 'stringEncoded'},"
                + "{name: 'B', type: 'text', valueType: 'string'},"
                + "{name: 'H', type: 'group', valueType: 'string', parameters: [{name: 'C', type: 'password', valueType: 'stringEncoded'}]}]}");
        List<String> names = new ArrayList<>();
        ConnectionParameterUtils.populateEncodableParameterNames(names, root);
        // G comes before its children; B and H are plain strings and are left out, while C is
        // found inside H.
        assertEquals(List.of("G", "A", "C"), names);
    }
}
