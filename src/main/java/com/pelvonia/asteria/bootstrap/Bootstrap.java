/*
 * Runs the launcher sequence for the server: a static initializer sets up a dedicated logger, the
 * constructor loads settings from the boot directory and its parent (the install directory),
 * refuses to start if the control port is already bound, and registers a shutdown hook. main then
 * runs fixed steps in order: expand archives, update the updater inside this JVM, run the server
 * update, initial-setting, data update and system update child processes, and finally start the
 * server and echo its output until the stream ends. Settings are reloaded between initial settings
 * and the data update. Any step that throws is logged at SEVERE and ends main without running the
 * later steps. Child processes that Bootstrap waits on are kept in a shared list while they run,
 * so the hook can kill them if this JVM exits.
 */
package com.pelvonia.asteria.bootstrap;

import com.pelvonia.asteria.bootstrap.log.BootstrapConsoleHandler;
import com.pelvonia.asteria.bootstrap.log.BootstrapFileHandler;
import com.pelvonia.asteria.update.Updater;
import com.pelvonia.asteria.update.UpdaterProps;
import com.pelvonia.asteria.update.UpdaterUtil;
import com.pelvonia.asteria.update.json.Release;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.stream.Stream;

/**
* ASTERIA 부트스트랩
*/
public class Bootstrap {
	private static final String ASMON_XCONF_PATH = "system/conf/asmon.xconf";

	private static final String PROPERTY_FILE_ENCODING="file.encoding";

	private static final String ASAR_SUFFIX = ".asar";
    private static final String DATA_DIR_ZIP_SUFFIX = ".zip";
    private static final String ARCHIVE_FILE_NAME_SEPARATOR = "-"; 

    private static final String SHUTDOWN_COMMAND = "shutdown process";
    /**
     * Filled by main before the Bootstrap is constructed and handed unchanged to every starter; it
     * stays an empty array when no arguments are given.
     */
    private static String[] _options = new String[0];

    private static final String LOGGER_NAME = "BootstrapLog";
    private static Logger _logger;
	private static void fatal(String message, Throwable t) {
    	_logger.log(Level.SEVERE, message, t);
    }
	/**
	 * The error helpers log at WARNING, not SEVERE; only fatal uses SEVERE, and debug uses FINE,
	 * so whether debug lines appear depends on the levels read from the logging properties.
	 */
	private static void error(String message) {
    	_logger.log(Level.WARNING, message);
    }
	private static void error(String message, Throwable t) {
    	_logger.log(Level.WARNING, message, t);
    }
	private static void info(String message) {
    	_logger.log(Level.INFO, message);
    }
	private static void config(String message) {
    	_logger.log(Level.CONFIG, message);
    }
	private static void debug(String message) {
    	_logger.log(Level.FINE, message);
    }

    private File _installDir;

    private BootstrapProps _bootstrapProps = null;

    private UpdaterProps _updaterProps = null;

	/**
	 * Holds only the children that Bootstrap blocks on; the final server process from startWarp is
	 * never added, so the shutdown hook does not kill it.
	 */
	private List<Process> _childProcesses = new ArrayList<>();

	static {
		// Reads bin/bootstrapLogging.properties under the boot directory; if that fails, the stack
		// trace goes to stderr and the default logging configuration stays in effect.
		try (InputStream is = BootstrapUtil.getBootstrapLoggerPropertiesStream()) {
			LogManager.getLogManager().readConfiguration(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		_logger = Logger.getLogger(LOGGER_NAME);
		try {
			// Turning off parent handlers keeps records from also reaching the root logger's
			// handlers, so each line is written once by each of the two handlers below.
			_logger.setUseParentHandlers(false);
			_logger.addHandler(new BootstrapConsoleHandler());
			BootstrapFileHandler.init();
			_logger.addHandler(new BootstrapFileHandler());
		} catch (IOException e) {
			// If init or a handler constructor throws, this record goes only to the handlers
			// already added, so the console handler may be the only output.
			fatal("Failed add a log handler", e);
		}
	}

	/**
	 * Properties must be loaded before preventMultipleInstances, because the control port comes
	 * from the base port and data directory; if the port is taken, the IOException leaves the
	 * constructor before the hook is registered, and main logs it as a startup failure.
	 */
	public Bootstrap() throws IOException {
        File bootDirectory = BootstrapUtil.getBootDir();
        _bootstrapProps = new BootstrapProps(bootDirectory);
        debug(_bootstrapProps.toString());

        _installDir = bootDirectory.getParentFile();
        _updaterProps = new UpdaterProps(_installDir);
        debug(_updaterProps.toString());

        preventMultipleInstances();

		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				// Runs on the hook thread at JVM exit and force-kills any tracked child that is
				// still alive, logging a warning for each one.
				for (Process process : _childProcesses) {
					if (process.isAlive()) {
						error("A process destroy forcibly by Bootstrap shutdown hook.");
						process.destroyForcibly();
					}
				}
			}
		});
	}

	/**
	 * main calls this after the initial-settings step, so the data update, the system update and
	 * the server launch use the file's values as they are at that point.
	 */
	public void reloadBootstrapProps() throws FileNotFoundException, IOException {
		_bootstrapProps.reload();
        debug(_bootstrapProps.toString());
	}

	/**
	 * ASTERIA Bootstrap を開始します。
	 * @param args COMMAND 引数
	 */
	public static void main(String[] args) {
		try {
			debug("ASTERIA Server Bootstrap -- Start --");

			// オプションを設定する
			if (args.length > 0) {
				// Copies the arguments element by element into the static array that every later
				// starter reads.
				_options= new String[args.length];
				for (int i = 0; i < _options.length; i++) {
					_options[i] = args[i];
				}
			}

			Bootstrap bootstrap = new Bootstrap();

			debug("Expand the ASAR files.");
			bootstrap.expandAsars();

			debug("Update start [Updater]");
			// Every step has its own try block: a failure is logged with a step-specific message,
			// and the return skips all remaining steps.
			try {
				bootstrap.doUpdateAsUpdate();
			} catch (Exception e) {
				fatal("Update Updater Failed.", e);
				return;
			}
			debug("Update end [Updater]");

			debug("Update start [Server]");
			try {
				bootstrap.startServerUpdate();
			} catch (Exception e) {
				fatal("Failed to execute updating the server.", e);
				return;
			}
			debug("Update end [Server]");

			debug("Initial Settings start");
			try {
				bootstrap.startInitialSettings();
			} catch (Exception e) {
				fatal("Failed to execute initial settings.", e);
				return;
			}
			debug("Initial Settings end");
			
			try {
				bootstrap.reloadBootstrapProps();
			} catch (Exception e) {
				fatal("Failed to reload bootstrap property file.", e);
				return;
			}

			debug("Update start [DATA_DIR]/data");
			try {
				bootstrap.startDataUpdate();
			} catch (Exception e) {
				fatal("Failed to execute updating [DATA_DIR]/data.", e);
				return;
			}
			debug("Update end [DATA_DIR]/data");

			debug("Update start [DATA_DIR]/system");
			try {
				bootstrap.startSystemUpdate();
			} catch (Exception e) {
				fatal("Failed to execute updating [DATA_DIR]/system.", e);
				return;
			}
			debug("Update end [DATA_DIR]/system");

			debug("WARP start");
			try {
				bootstrap.startWarp();
			} catch (IOException | InterruptedException e) {
				fatal("Failed to start the server.", e);
				return;
			}
			debug("WARP end");

			debug("ASTERIA Server Bootstrap -- End --\n");
		} catch (IOException e) {
			fatal("Failed to start Bootstrap.", e);
		}
	}

	/**
	 * Blocks until the server's output stream ends, printing each line to stdout rather than to
	 * the log.
	 */
	private void startWarp() throws IOException, InterruptedException {
		WarpStarter warpStarter = new WarpStarter(_bootstrapProps, _installDir, _options);
		Process process = warpStarter.startProcess();
		try (InputStream is = process.getInputStream()) {
			printInputStream(process, is, Level.INFO, true);
		}
	}

	/**
	 * Reads with raiseShutdownException set to false, so the shutdown command is printed like any
	 * other line and the catch here is only there to satisfy the checked exception.
	 */
	private static void printInputStream(Process process, InputStream is, Level logLevel, boolean writeConsole) throws IOException {
		try {
			printInputStream(process, is, logLevel, writeConsole, false);
		} catch (ShutdownException e) {
		}
	}
	/**
	 * Decodes the stream with the file.encoding charset and returns when the stream ends. When
	 * raiseShutdownException is set, a line equal to "shutdown process" (case ignored) stops
	 * reading at once and is neither printed nor logged.
	 */
	private static void printInputStream(Process process, InputStream is, Level logLevel, boolean writeConsole, boolean raiseShutdownException) throws IOException, ShutdownException {
		try (BufferedReader br = new BufferedReader(new InputStreamReader(is, getOSCharset()))) {
			String line;
			while ((line = br.readLine()) != null) {
				if (raiseShutdownException && line.equalsIgnoreCase(SHUTDOWN_COMMAND)) {
					throw new ShutdownException();
				}
				if (writeConsole) {
					System.out.println(line);
				} else {
					_logger.log(logLevel, line);
				}
			}
		}
	}
	
	private static String getOSCharset() {
		return System.getProperty(PROPERTY_FILE_ENCODING);
	}
	
	/**
	 * Looks for .asar and .zip files in temporary/archives under the install directory; listFiles
	 * returns null when that directory is missing, and then nothing is done.
	 */
	private void expandAsars() {
        
        File archiveDir = new File(_installDir, "temporary/archives");
        File[] archiveFiles = archiveDir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(ASAR_SUFFIX) || name.endsWith(DATA_DIR_ZIP_SUFFIX);
            }
        });
        if (archiveFiles != null) {
        	if (archiveFiles.length > 0) {
                config("Extracting asar files...");
        	}
            for (File archiveFile : archiveFiles) {
            	String archiveFileName = archiveFile.getName();
				String asarDirName = ""; 
				String asarVersion = "";
				String asarBuildNo = "";
            	try {
					// Name, version and build come from the release JSON inside the archive; any
					// exception while reading it falls back to parsing the file name.
					Release releaseJson = Updater.getReleaseJsonFromAsar(archiveFile);
					asarDirName = releaseJson.name; 
					asarVersion = releaseJson.version;
					asarBuildNo = releaseJson.build;
				} catch (Exception e) {
	            	// The fallback needs exactly one hyphen and exactly three dot-separated parts
	            	// after it. For example, "server-5.12.asar" gives name "server", version "5"
	            	// and build "12", with the third part dropped, while "a-b-5.12.asar" splits
	            	// into three parts and leaves the fields empty.
	            	String[] names = archiveFileName.split(ARCHIVE_FILE_NAME_SEPARATOR);
	            	if (names.length == 2) {
	            		asarDirName = names[0];
	            		String asteriaVersionInfo = names[1];
	            		String nos[] = asteriaVersionInfo.split("\\.");
	            		if (nos.length == 3) {
	                    	asarVersion = nos[0];
	                    	asarBuildNo = nos[1];
	            		}
	            	}
				}

            	// If any of the three fields is null or empty, the archive is logged as invalid
            	// and left where it is.
            	if ((asarDirName == null || asarDirName.length() == 0)
            		|| (asarVersion == null || asarVersion.length() == 0)
            		|| (asarBuildNo == null || asarBuildNo.length() == 0)) {
                    error("ASAR file is invalid. " + archiveFileName);
                    continue;
            	}

            	
                // The target is archives/<version>/<build>/<name>; for example,
                // archives/5/12/server for the file above.
                File versionDir = new File(archiveDir, asarVersion);
                File buildNoDir = new File(versionDir, asarBuildNo);
                File asarDir = new File(buildNoDir, asarDirName);
                if  (!asarDir.exists()) {
                	asarDir.mkdirs();
                }
            	// An .asar is unpacked and then deleted. If the delete fails, only an info line is
            	// written, so the file is still in the folder and is processed again on the next
            	// start.
            	if (archiveFileName.endsWith(ASAR_SUFFIX)) {
	                try {
	                    Updater.unzip(archiveFile, asarDir);
	                } catch (IOException e) {
	                    error("ASAR file is invalid. " + archiveFileName, e);
	                    continue;
	                }
	                if (!archiveFile.delete()) {
	                    info("ASAR file can not delete. " + archiveFileName);
	                }
            	} else {
	                try {
	                    // A .zip is not unpacked here; it is moved whole into the target folder
	                    // and replaces any file of the same name.
	                    Files.move(archiveFile.toPath(), asarDir.toPath().resolve(archiveFileName), StandardCopyOption.REPLACE_EXISTING);
	                } catch (IOException e) {
	                    error("Failed to move DATA_DIR zip file. " + archiveFileName, e);
	                }
            	}
                
            }
        	if (archiveFiles.length > 0) {
                config("Extracting asar files... done.");
        	}
        }
        
    }

    /**
     * Unlike the other update steps, this one runs the updater in the current JVM instead of a
     * child process, and only when the updater settings ask for an "updater" update.
     */
    private void doUpdateAsUpdate() throws Exception {
        if (_updaterProps.isExecuteUpdate("updater")) {
	        Updater ub = new Updater(_installDir, null, "updater", _updaterProps.getType());
	        ub.doUpdate();
        }
	}

	/**
	 * Runs the server update as a child and blocks until it exits; the exit value is not read, so
	 * the next step runs whatever the child returned.
	 */
	private void startServerUpdate() throws Exception {
		if (_updaterProps.isExecuteUpdate("server")) {
			UpdateStarter updateStarter = new UpdateStarter(_bootstrapProps, _installDir, _options);
			Process process = updateStarter.startProcess("server", _updaterProps.getType(), true);
			_childProcesses.add(process);
			process.waitFor();
			_childProcesses.remove(process);
		}
	}
	private void startInitialSettings() throws Exception {
		if (_bootstrapProps.isExecuteInitialSetting()) {
			info("************ Initial Settings ************");
			info("Open 'http://[server]:28080/index.html' with a web browser.");
			InitialSettingStarter initialSettingStarter = new InitialSettingStarter(_bootstrapProps, _installDir, _options);
			// The "initialSetting" exclusive lock is held for the whole life of the child, and the
			// outer finally releases it even if the process fails to start.
			UpdaterUtil.startExclusiveLock(_installDir, "initialSetting");
			try {
				Process process = initialSettingStarter.startProcess();
				_childProcesses.add(process);
				try (InputStream is = process.getInputStream()) {
					// Child output is logged at FINE. When the child prints the shutdown command,
					// the stream is closed by the try-with-resources and the child is then
					// force-killed; either way, the inner finally removes it from the tracked
					// list.
					printInputStream(process, is, Level.FINE, false, true);
				} catch (ShutdownException e) {
					process.destroyForcibly();
				} finally {
					_childProcesses.remove(process);
				}
			} finally {
				UpdaterUtil.endExclusiveLock(_installDir, "initialSetting");
			}
			info("Initial Settings... done.");
			info("\n");
			info("\n");
		}
	}
	private void startDataUpdate() throws Exception {
		// Same pattern as the server update, here for the data update.
		if (_updaterProps.isExecuteUpdate("data")) {
			UpdateStarter updateStarter = new UpdateStarter(_bootstrapProps, _installDir, _options);
			Process process = updateStarter.startProcess("data", _updaterProps.getType(), true);
			_childProcesses.add(process);
			process.waitFor();
			_childProcesses.remove(process);
		}
	}

	private void startSystemUpdate() throws Exception {
		// Same pattern as the server update, here for the system update.
		if (_updaterProps.isExecuteUpdate("system")) {
			UpdateStarter updateStarter = new UpdateStarter(_bootstrapProps, _installDir, _options);
			Process process = updateStarter.startProcess("system", _updaterProps.getType(), true);
			_childProcesses.add(process);
			process.waitFor();
			_childProcesses.remove(process);
		}
	}

	private void startBootUpdate() throws Exception {
		if (_updaterProps.isExecuteUpdate("boot")) {
			UpdateStarter updateStarter = new UpdateStarter(_bootstrapProps, _installDir, _options);
			// process.waitFor() の差し替え
			updateStarter.setWaitTime(5 * 1000);
			updateStarter.startProcess("boot", _updaterProps.getType(), false);
		}
	}

	/**
	 * Starting a second instance fails here, before any archive or update work is done.
	 */
	private void preventMultipleInstances() throws IOException {
		int asmonPort = getAsmonPort();
		checkServerSocket(asmonPort);
	}
	/**
	 * ASMONの通信ポートを取得する
	 * @return ポート番号
	 * @throws IOException
	 */
	private int getAsmonPort() throws IOException {
		// The default is the base port plus 9899; with the default base 20000 this gives 29899.
		// When asmon.xconf exists under the data directory, its control port replaces that
		// default.
		int asmonPort = _bootstrapProps.getBasePortNo() + 9899;
		File dataDir = new File(_bootstrapProps.getDataDir());
		if (dataDir.exists()) {
			File asmonXconf = new File(dataDir, ASMON_XCONF_PATH);
			if (asmonXconf.exists()) {
				try (Stream<String> lines = Files.lines(asmonXconf.toPath())) {
					// Matches the first line containing the tag, indented or not; if no line
					// matches, get() throws NoSuchElementException.
					asmonPort = parseAsmonPort(lines.filter(t -> t.indexOf("<control port=") >= 0).findFirst().get());
				}
			}
		}
		return asmonPort;
	}

	/**
	 * Takes the text between the first and second double quotes. For example, <control
	 * port="21899"> yields 21899; a line with no quote or a non-numeric value throws an unchecked
	 * exception.
	 */
	private int parseAsmonPort(String str) {
		String[] data = str.split("\"");
		return Integer.parseInt(data[1]);
	}
	private void checkServerSocket(int asmonPort) throws IOException {
		// The socket is closed as soon as it is bound, so this only tests whether the port is
		// free; any bind failure is reported as another instance running.
		try (ServerSocket socket = new ServerSocket(asmonPort)) {
		} catch (IOException ex) {
			throw new IOException("FlowService is already running.");
		}
	}


	/**
	 * Carries no data and is used only to stop reading the initial-setting output when the child
	 * prints the shutdown command.
	 */
	static class ShutdownException extends Exception {
		
	}
}
