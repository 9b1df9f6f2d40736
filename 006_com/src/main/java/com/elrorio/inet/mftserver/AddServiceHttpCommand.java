package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@ApplicationMarker
public class AddServiceHttpCommand extends AbstractCommand {

	private final HttpCommandConfiguration configuration;
	private final Console console;

	public static void main(String[] args) throws Exception {

		String configurationFile;
		HttpCommandConfiguration configuration;
		Console console;
		AddServiceHttpCommand application;
		Parameters[] parameters;

		LogTools.suppressLogging();

		parameters = ParametersHolder.getParameters();
		console = Console.systemConsole();
		try {

			if (HttpCommandConfiguration.isHelpRequested(args)) {
				showUsage(console);
				// without parameters the arguments are still parsed after the usage text
				if (parameters != null) {
					System.exit(0);
					return;
				}
			}
			configuration = HttpCommandConfiguration.parse(console, args);
			configurationFile = configurationFile(console);
			application = new AddServiceHttpCommand(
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
		console.printf(messages[0]);
	}

	private static void showError(Console console, Throwable throwable) {
		console.print(throwable);
	}

	public AddServiceHttpCommand(String configurationFile, HttpCommandConfiguration configuration, Console console) {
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
		return new HttpServiceDescriptor(
				configuration.host,
				configuration.port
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
		console.printf(messages[1], configuration.domain);
	}

	private void logOperationCompleted() {
		console.printf(messages[2]);
	}

	private static final String[] messages;

	// decodes the message table
	static {
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char partLength = '\u00ab';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
			int position = 0;
			do {
				int mask;
				switch (position % 7) {
					case 0:
						mask = 33;
						break;
					case 1:
						mask = 25;
						break;
					case 2:
						mask = 50;
						break;
					case 3:
						mask = 101;
						break;
					case 4:
						mask = 65;
						break;
					case 5:
						mask = 5;
						break;
					default:
						mask = 108;
						break;
				}
				chars[position] = (char) (chars[position] ^ (92 ^ mask));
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
