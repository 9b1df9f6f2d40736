/*
 * Builds the java command line for the initial-setting program and starts it with install/server
 * as the working directory. Stderr is merged into stdout, so Bootstrap reads a single stream for
 * the shutdown command.
 */
package com.pelvonia.asteria.bootstrap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InitialSettingStarter extends Starter {

	private static final String WARP_SERVER_DIR_NAME = "server";

	public InitialSettingStarter(BootstrapProps props, File installDir, String[] options) {
		super(props, installDir, options);
	}

	public Process startProcess() throws IOException {
		File warpServerDir = new File(getInstallDir(), WARP_SERVER_DIR_NAME);

		List<String> command = new ArrayList<>();

		// A relative java path such as "java" is resolved against the launcher's current directory
		// by getCanonicalPath, not looked up on PATH.
		command.add(getJavaDir().getCanonicalPath());

		command.add("-Djava.endorsed.dirs=" + getEndorsedPath());
		command.add("-Djava.library.path=" + getLibraryPath());

		// User options come before -cp and the main class, so the JVM treats them as its own
		// options.
		for (String option : getOptions()) {
			command.add(option);
		}

		command.add("-cp");
		// These relative entries resolve against the working directory set below.
		command.add(BootstrapUtil.getClassPath(new String[] {
				"./lib/*",
				"./lib/ext/*",
		}));

		command.add("com.pelvonia.asteria.framework.MainInitialSetting");

		// With no data directory, a different .ifx file is passed and the last argument is the
		// literal text null.
		command.add(getDataDir() == null ? "initialsettingnodata.ifx" : "initialsetting.ifx");

		command.add(quotedString(getInstallDir().getCanonicalPath()));
		command.add(getDataDir() == null ? "null" : quotedString(getDataDir().getCanonicalPath()));

		ProcessBuilder pb = new ProcessBuilder(command);
		pb.directory(warpServerDir);

		pb.redirectErrorStream(true);

		return pb.start();
	}
}
