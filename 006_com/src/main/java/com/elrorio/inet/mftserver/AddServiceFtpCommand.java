package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@ApplicationMarker
public class AddServiceFtpCommand extends AbstractCommand {

	private final FtpCommandConfiguration configuration;
	private final Console console;

	public static void main(String[] args) throws Exception {

		String configurationFile;
		FtpCommandConfiguration configuration;
		Console console;
		AddServiceFtpCommand application;
		Parameters[] parameters;

		LogTools.suppressLogging();

		parameters = ParametersHolder.getParameters();
		console = Console.systemConsole();
		try {

			if (FtpCommandConfiguration.isHelpRequested(args)) {
				showUsage(console);
				// without parameters the arguments are still parsed after the usage text
				if (parameters != null) {
					System.exit(0);
					return;
				}
			}
			configuration = FtpCommandConfiguration.parse(console, args);
			configurationFile = configurationFile(console);
			application = new AddServiceFtpCommand(
					configurationFile,
					configuration,
					console
			);
			application.execute();
			System.exit(0);

		} catch (InvalidArgumentsException e) {
			showUsage(console);
			System.exit(1);
		} catch (Throwable e) {
			showError(console, e);
			System.exit(1);
		}
	}

	private static void showUsage(Console console) {
		console.printf(messages[2]);
	}

	private static void showError(Console console, Throwable throwable) {
		console.print(throwable);
	}

	public AddServiceFtpCommand(String configurationFile, FtpCommandConfiguration configuration, Console console) {
		super(configurationFile);
		Parameters.assertNotNull(configuration);
		this.configuration = configuration;
		Parameters.assertNotNull(console);
		this.console = console;
	}

	@Override
	protected void process() throws Exception {

		ServiceDescriptor descriptor;

		logOperationStarted();
		descriptor = createDescriptor();
		client.addService(configuration.domain, descriptor);
		startService(descriptor);
		logOperationCompleted();
	}

	private ServiceDescriptor createDescriptor() {
		return new FtpServiceDescriptor(
				configuration.host,
				configuration.port,
				configuration.homeDirectory,
				configuration.passiveMode
		);
	}

	private void startService(ServiceDescriptor descriptor) throws Exception {

		DomainStatistics statistics;

		statistics = client.getDomainStatistics(configuration.domain);
		if (statistics.startDate == null)
			return;
		if (statistics.stopDate != null)
			return;
		client.startService(configuration.domain, descriptor);
	}

	private void logOperationStarted() {
		console.printf(messages[1], configuration.host, Integer.toString(configuration.port), configuration.domain);
	}

	private void logOperationCompleted() {
		console.printf(messages[0], configuration.host, Integer.toString(configuration.port));
	}

	private static final String[] messages;

	// decodes the message table
	static {
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char partLength = '\u001c';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
			int position = 0;
			do {
				int mask;
				switch (position % 7) {
					case 0:
						mask = 105;
						break;
					case 1:
						mask = 82;
						break;
					case 2:
						mask = 114;
						break;
					case 3:
						mask = 59;
						break;
					case 4:
						mask = 10;
						break;
					case 5:
						mask = 5;
						break;
					default:
						mask = 69;
						break;
				}
				chars[position] = (char) (chars[position] ^ (75 ^ mask));
				position++;
			} while (position < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) < encodedLength) {
				partLength = encoded.charAt(offset);
				continue;
			}
			break;
		}
		messages = decoded;
	}
}
