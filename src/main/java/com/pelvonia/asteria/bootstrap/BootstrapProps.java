/*
 * Holds the launcher settings read as UTF-8 from bin/bootstrap.properties under the boot
 * directory, with built-in defaults for any absent file or key. When the file exists, it must
 * contain java.path. Reading assigns only the keys that are present, so a reload keeps earlier
 * values for keys that have been removed from the file since.
 */
package com.pelvonia.asteria.bootstrap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class BootstrapProps {
	public static final String INITIAL_SETTINGS_VALUE_YES="yes";
	public static final String INITIAL_SETTINGS_VALUE_NO="no";
	
	public static final String MULTI_VALUE_SEPARATOR = ",";
	
	private static final String PROPERTY_FILE_PATH = "bin/bootstrap.properties";

	private static final String PROPERTY_KEY_JAVA_PATH = "java.path";
	private static final String PROPERTY_KEY_DATA_DIR = "data.dir";
    private static final String PROPERTY_KEY_PORT = "port.base.no";
    private static final String PROPERTY_KEY_EXECUTE_INITIAL_SETTINGS = "execute.initial.settings";
    /**
     * The server port is the base plus this value; for example, base 20000 gives 28080, which
     * matches the default _portNo.
     */
    private static final int DEFAULT_PORT_PLUS=8080;

	
	private File _bootDir = null;
	private File _propertyFile = null;
	/**
	 * These defaults stay in effect when the property file does not exist.
	 */
	private String _javaPath = "java";
	private String _dataDir = "";
	private int _basePortNo = 20000;
	private int _portNo = 28080;
	private String _executeInitialSettings = INITIAL_SETTINGS_VALUE_YES;



	public BootstrapProps(File bootDir) throws FileNotFoundException, IOException {
		_bootDir = bootDir;

		readPropertyFile();
	}

	private void readPropertyFile() throws FileNotFoundException, IOException {
		_propertyFile = new File(_bootDir, PROPERTY_FILE_PATH);
		// A missing file is not an error; the defaults, or on reload the previous values, are
		// kept.
		if (_propertyFile.exists()) {
			try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(_propertyFile), StandardCharsets.UTF_8))) {
				Properties bootstrapProperties = new Properties();
				bootstrapProperties.load(br);
				// A file without java.path makes construction or reload fail with an IOException.
				if (bootstrapProperties.containsKey(PROPERTY_KEY_JAVA_PATH) == false) {
					throw new IOException("bootstrap.properties has not java path.");
				}
				_javaPath = bootstrapProperties.getProperty(PROPERTY_KEY_JAVA_PATH);
				if (bootstrapProperties.containsKey(PROPERTY_KEY_DATA_DIR)) {
					_dataDir = bootstrapProperties.getProperty(PROPERTY_KEY_DATA_DIR);
				}
				if (bootstrapProperties.containsKey(PROPERTY_KEY_PORT)) {
					// A non-numeric value throws NumberFormatException rather than the declared
					// IOException; _portNo is recomputed only when the base port is given.
					_basePortNo = Integer.parseInt(bootstrapProperties.getProperty(PROPERTY_KEY_PORT));
					_portNo = _basePortNo + DEFAULT_PORT_PLUS;
				}
				if (bootstrapProperties.containsKey(PROPERTY_KEY_EXECUTE_INITIAL_SETTINGS)) {
					_executeInitialSettings = bootstrapProperties.getProperty(PROPERTY_KEY_EXECUTE_INITIAL_SETTINGS);
				}
			}
		}
	}


	public void reload() throws FileNotFoundException, IOException {
		readPropertyFile();
	}
	
	public String getJavaPath() {
		return _javaPath;
	}
	
	public String getDataDir() {
		return _dataDir;
	}

	public int getBasePortNo() {
		return _basePortNo;
	}

	public int getPortNo() {
		return _portNo;
	}
	
	/**
	 * The comparison is exact and case-sensitive, so values such as "Yes" or "true" turn initial
	 * settings off.
	 */
	public boolean isExecuteInitialSetting() {
		return INITIAL_SETTINGS_VALUE_YES.equals(_executeInitialSettings);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("bootstrap.properties ");
		sb.append(_propertyFile.exists() ? "Exist " : "Not exist ");
		sb.append(_propertyFile.getAbsolutePath());
		sb.append("\r\n");
		sb.append(" JAVA PATH = ").append(_javaPath);
		sb.append("\r\n");
		sb.append(" DATA_DIR = ").append(_dataDir);
		sb.append("\r\n");
		sb.append(" PORT = ").append(_portNo);
		return sb.toString();
	}
}
