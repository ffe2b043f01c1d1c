// Stand-in for the host's API (not part of the library): the host hands this to plug-ins at run time.
package COM.elrolix.fmeobjects;

import java.io.PrintWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

/**
 * Writes each message as "severity|number|text", its text formatted from a number-to-template
 * table ({0}, {1}, ... stand for the arguments).
 */
public class FMELogFile implements IFMELogFile {
    private final PrintWriter out_;
    private final Map<Integer, String> templates_;

    public FMELogFile(Writer out, Map<Integer, String> templates) {
        out_ = new PrintWriter(out, true);
        templates_ = templates;
    }

    /**
     * Writes to standard out.
     */
    public FMELogFile(Map<Integer, String> templates) {
        this(new PrintWriter(System.out), templates);
    }

    public void logMessage(int messageNumber, List<String> args, int severity) {
        String text;
        try {
            text = getMessage(messageNumber, args);
        } catch (FMEException e) {
            text = String.join(" ", args);
        }
        out_.println(severity + "|" + messageNumber + "|" + text);
    }

    public String getMessage(int messageNumber, List<String> args) throws FMEException {
        String template = templates_.get(messageNumber);
        if (template == null) {
            throw new FMEException("No message " + messageNumber, messageNumber, "");
        }
        return MessageFormat.format(template, args.toArray());
    }
}
