package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;
import com.elrorio.util.log.LogTools;

import java.nio.file.Path;

class MftServerCommandLine implements SetupPrompt {

	private static final PairOption<String> hostOption;
	private static final PairOption<String> directoryOption;
	private static final PairOption<String> portOption;
	private static final PairOption<String> keyFileOption;
	private static final PairOption<String> filterOption;
	private static final PairOption<String> logFileOption;
	private static final SingleOption helpOption;

	private final Console console;
	private final String[] args;

	private SetupCallback callback;

	private String directory;
	private String host;
	private String user;
	private String keyFile;
	private String filter;
	private String logFile;

	public static final String USAGE_TEXT;
	public static final String VERSION_TEXT;
	public static final String HEADER_TEXT;

	private static final String[] strings;

	public MftServerCommandLine(Console console, String... args) {
		Parameters.assertNotNull(console);
		this.console = console;
		Parameters.assertNotNull(args);
		this.args = args;
	}

	@Override
	public void setup(SetupCallback callback) {
		Parameters.assertNotNull(callback);
		this.callback = callback;
		LogTools.suppressLogging();
		printBanner();
		parseOptions();
	}

	@Override
	public void printUsage() {
		this.console.printf(strings[4], new Object[0]);
	}

	@Override
	public void printHeader() {
		this.console.println(strings[19]);
	}

	@Override
	public void printException(Throwable e) {
		this.console.print(e);
	}

	@Override
	public void printErrorHeader() {
		this.console.println(strings[0]);
	}

	@Override
	public void printSummary() {
		this.console.println(strings[3]);
	}

	@Override
	public void printArguments(String... args) {
		StringBuilder sb = new StringBuilder();
		String lastArg = "";
		for (String arg : args) {
			sb.append(sb.length() > 0 ? " " : "");
			// the value following a sensitive option is masked
			if (lastArg.contains(strings[29])) {
				sb.append(strings[21]);
			} else sb.append(arg);
			lastArg = arg;
		}

		this.console.printf(strings[1], new Object[]{sb});
	}

	@Override
	public void printPaths(Path directory, Path logFile) {
		this.console.printf(strings[2], new Object[]{directory.toAbsolutePath().normalize(), logFile.toAbsolutePath().normalize()});
	}

	@Override
	public void printMissingPassword() {
		this.console.println(strings[6]);
	}

	@Override
	public void printMissingHost() {
		this.console.println(strings[14]);
	}

	@Override
	public void printMissingPort() {
		this.console.println(strings[15]);
	}

	@Override
	public void printDone() {
		this.console.println(strings[5]);
	}

	@Override
	public void printStarting() {
		this.console.println(strings[23]);
	}

	@Override
	public void printStopping() {
		this.console.println(strings[7]);
	}

	@Override
	public void printNotice() {
		this.console.println(strings[8]);
	}

	@Override
	public void printWarning() {
		this.console.println(strings[18]);
	}

	@Override
	public String getDirectory() {
		return this.directory;
	}

	@Override
	public String getHost() {
		return this.host;
	}

	@Override
	public String getUser() {
		return this.user;
	}

	@Override
	public String getKeyFile() {
		return this.keyFile;
	}

	@Override
	public String getFilter() {
		return this.filter;
	}

	@Override
	public String getLogFile() {
		return this.logFile;
	}

	private void parseOptions() {
		try {
			OptionFactory factory = OptionFactory.defaultFactory();

			SingleOption help = helpOption.copy();
			factory.update(this.args, help);
			if (help.present()) {
				this.callback.onHelp(this);
			} else {
				PairOption directory = directoryOption.copy();
				PairOption host = hostOption.copy();
				PairOption port = portOption.copy();
				PairOption keyFile = keyFileOption.copy();
				PairOption filter = filterOption.copy();
				PairOption logFile = logFileOption.copy();

				factory.update(this.args, directory, host, port, keyFile, filter, logFile);

				this.directory = ((String) directory.value(strings[33]));
				this.host = ((String) host.value());
				this.user = ((String) port.value(strings[26]));
				this.keyFile = ((String) keyFile.value(null));
				this.filter = ((String) filter.value(null));
				this.logFile = ((String) logFile.value(null));

				this.callback.onParsed(this);
			}
		} catch (InvalidArgumentsException e) {
			printErrorMessage(e);
			this.callback.onFailed(this);
		} catch (Throwable t) {
			printException(t);
			this.callback.onFailed(this);
		}
	}

	private void printBanner() {
		this.console.printf(strings[17], new Object[]{strings[25], strings[24], strings[22]});
	}

	private void printErrorMessage(Throwable e) {
		this.console.printf(strings[13], new Object[]{e.getMessage() != null ? e.getMessage() : strings[31]});
	}

	// XORs each character with the key combined with a 7-step mask table
	private static String decode(String segment, int key) {
		char[] chars = segment.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 87;
					break;
				case 1:
					mask = 79;
					break;
				case 2:
					mask = 20;
					break;
				case 3:
					mask = 82;
					break;
				case 4:
					mask = 76;
					break;
				case 5:
					mask = 53;
					break;
				default:
					mask = 18;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	static {
		String[] decoded = new String[34];
		int count = 0;
		String data = "";
		int length = "".length();
		char segmentLength = '\u0017';
		int key = 11;
		boolean secondBlock = false;
		int position = -1;
		// each segment is prefixed by its length; two blocks use different keys
		while (true) {
			position++;
			decoded[count++] = decode(data.substring(position, position + segmentLength), key);
			if ((position += segmentLength) < length) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			data = "";
			length = "".length();
			segmentLength = '\u0011';
			key = 94;
			position = -1;
		}
		strings = decoded;
		HEADER_TEXT = strings[27];
		VERSION_TEXT = strings[11];
		USAGE_TEXT = strings[10];
		helpOption = new SingleOption(strings[12], false);
		hostOption = PairOption.stringOption(strings[16], true);
		directoryOption = PairOption.stringOption(strings[32], false);
		portOption = PairOption.stringOption(strings[28], false);
		keyFileOption = PairOption.stringOption(strings[9], false);
		filterOption = PairOption.stringOption(strings[20], false);
		logFileOption = PairOption.stringOption(strings[30], false);
	}
}
