// Stand-in for the flow builder host program, which no part holds.
package com.pelvonia.asteria.flowbuilder2;

import com.pelvonia.asteria.gui.util.ClientPathManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * Settings files of the flow builder (properties files in the client's configuration folder) and
 * the binder being edited.
 */
public class AppUtil {
	private static Binder _currentBinder;

	private AppUtil() {
	}

	/** The value of the key in the settings file, or null when the file or the key is missing. */
	public static String getPropertiesValue(String filename, String key) throws IOException {
		return load(new File(ClientPathManager.getConfPath(), filename)).getProperty(key);
	}

	/** Stores the value under the key in the settings file, creating the file when missing. */
	public static void setPropertiesValue(String filename, String key, String value) throws IOException {
		File file = new File(ClientPathManager.getConfPath(), filename);
		Properties props = load(file);
		props.setProperty(key, value);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		}
	}

	/**
	 * The value of the key in the settings file of the default locale's language (name_ja.properties
	 * for name.properties), else in the file itself, else the given default.
	 */
	public static String getLocalizedPropertiesValue(String filename, String key, String defaultValue) throws IOException {
		String base = filename;
		String ext = "";
		int dot = filename.lastIndexOf('.');
		if (dot >= 0) {
			base = filename.substring(0, dot);
			ext = filename.substring(dot);
		}
		String value = getPropertiesValue(base + "_" + Locale.getDefault().getLanguage() + ext, key);
		if (value == null) {
			value = getPropertiesValue(filename, key);
		}
		return value == null ? defaultValue : value;
	}

	public static Binder getCurrentBinder() {
		return _currentBinder;
	}

	public static void setCurrentBinder(Binder binder) {
		_currentBinder = binder;
	}

	private static Properties load(File file) throws IOException {
		Properties props = new Properties();
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				props.load(in);
			}
		}
		return props;
	}
}
