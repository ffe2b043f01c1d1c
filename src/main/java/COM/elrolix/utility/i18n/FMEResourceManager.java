package COM.elrolix.utility.i18n;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class FMEResourceManager {

	/**
	 * Reads the bundle bundleName for locale from the .properties files in the folder rootPath
	 * (for example messages_fr.properties, then messages.properties), with ResourceBundle's
	 * locale fallback.
	 * 
	 * @throws MissingResourceException when the folder holds no such bundle
	 */
	public static IFMEResourceBundle getResourceBundle(Locale locale, String bundleName, String rootPath) {
		if (rootPath == null) {
			throw new MissingResourceException("No folder for " + bundleName, bundleName, "");
		}
		File folder = new File(rootPath);
		try (URLClassLoader loader = new URLClassLoader(new URL[] { folder.toURI().toURL() }, null)) {
			return new FMEPropertyResourceBundle(ResourceBundle.getBundle(bundleName, locale, loader), folder.getPath());
		} catch (IOException e) {
			throw new MissingResourceException(e.getMessage(), bundleName, "");
		}
	}
}
