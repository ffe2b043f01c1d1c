package COM.elrolix.utility.i18n;

import java.util.ResourceBundle;

/**
 * A message bundle read from .properties files.
 */
public class FMEPropertyResourceBundle implements IFMEResourceBundle {

	private final ResourceBundle bundle_;
	private final String fileResourcePath_;

	FMEPropertyResourceBundle(ResourceBundle bundle, String fileResourcePath) {
		bundle_ = bundle;
		fileResourcePath_ = fileResourcePath;
	}

	@Override
	public boolean containsMessage(String key) {
		return bundle_.containsKey(key);
	}

	@Override
	public String getMessage(String key) {
		return containsMessage(key) ? bundle_.getString(key) : key;
	}

	@Override
	public String getFileResourcePath() {
		return fileResourcePath_;
	}

	/**
	 * Gives the arguments with numbers as plain digits, so that MessageFormat writes 1234567 and
	 * not 1,234,567.
	 */
	public static Object[] usingPlainNumbers(Object[] args) {
		Object[] plain = args.clone();
		for (int i = 0; i < plain.length; i++) {
			if (plain[i] instanceof Number) {
				plain[i] = plain[i].toString();
			}
		}
		return plain;
	}
}
