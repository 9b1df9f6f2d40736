/*
 * Stand-in for the settings of the ASTERIA updater, which ships as its own program in
 * <install>/updater/lib and is not part of this build. Only the members that the bootstrap calls.
 */
package com.pelvonia.asteria.update;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads bin/updater.properties under the install directory and tells which targets have an
 * extracted archive waiting under temporary/archives/VERSION/BUILD/TARGET.
 */
public class UpdaterProps {

	private static final String PROPERTY_FILE_PATH = "bin/updater.properties";
	private static final String PROPERTY_KEY_TYPE = "update.type";
	private static final String ARCHIVES_DIR = "temporary/archives";

	private File _installDir;
	private File _propertyFile;
	private String _type = "";

	public UpdaterProps(File installDir) throws IOException {
		_installDir = installDir;
		_propertyFile = new File(installDir, PROPERTY_FILE_PATH);
		if (_propertyFile.exists()) {
			try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(_propertyFile), StandardCharsets.UTF_8))) {
				Properties props = new Properties();
				props.load(br);
				_type = props.getProperty(PROPERTY_KEY_TYPE, _type);
			}
		}
	}

	public String getType() {
		return _type;
	}

	/**
	 * True when an extracted archive for the target (for example "server" or "data") is waiting.
	 */
	public boolean isExecuteUpdate(String target) {
		return Updater.findArchiveDir(new File(_installDir, ARCHIVES_DIR), target) != null;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("updater.properties ");
		sb.append(_propertyFile.exists() ? "Exist " : "Not exist ");
		sb.append(_propertyFile.getAbsolutePath());
		sb.append("\r\n");
		sb.append(" TYPE = ").append(_type);
		return sb.toString();
	}
}
