/*
 * Holds the values that child-process launchers share: the java executable, the install directory,
 * the optional data directory and the user's options. The data directory is left null when
 * data.dir is empty, and subclasses check for that.
 */
package com.pelvonia.asteria.bootstrap;

import java.io.File;
import java.io.IOException;

public class Starter {

	private File _java = null;
	private File _installDir = null;
	private File _dataDir = null;
	private String[] _options = null;

	public Starter(BootstrapProps props, File installDir, String[] options) {
		setJavaDir(new File(props.getJavaPath()));
		String dataDir = props.getDataDir();
		// An empty data.dir leaves _dataDir null, which InitialSettingStarter treats as having no
		// data directory.
		if (dataDir.length() > 0) {
			setDataDir(new File(dataDir));
		}
		setInstallDir(installDir);
		_options = options;
	}

	public void setJavaDir(File javaFile) {
		_java = javaFile;
	}
	public File getJavaDir() {
		return _java;
	}
	public void setInstallDir(File dir) {
		_installDir = dir;
	}
	public File getInstallDir() {
		return _installDir;
	}
	
	public void setDataDir(File dir) {
		_dataDir = dir;
	}
	public File getDataDir() {
		return _dataDir;
	}

	public String[] getOptions() {
		return _options;
	}

	/**
	 * Relative to the child's working directory; subclasses can override this.
	 */
	protected String getEndorsedPath() throws IOException {
		return "./lib/endorsed";
	}

	protected String getLibraryPath() throws IOException {
		return "./bin";
	}

	/**
	 * Wraps the text in double quotes as it is; any quote inside str is not escaped.
	 */
	protected String quotedString(String str) {
		return '"' + str + '"';
	}

}
