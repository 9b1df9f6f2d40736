package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.TransportAddress;

@ApplicationMarker
public class AddServiceAftpCommand extends AbstractCommand {

	private final TransferMode2 configuration;
	private final Console console;

	public static void main(String[] args) throws Exception {

		String configurationFile;
		TransferMode2 configuration;
		Console console;
		AddServiceAftpCommand application;
		Parameters[] parameters;

		LogTools.suppressLogging();

		parameters = ParametersHolder.getParameters();
		console = Console.systemConsole();
		try {

			if (TransferMode2.isHelpRequested(args)) {
				showUsage(console);
				// without parameters the arguments are still parsed after the usage text
				if (parameters != null) {
					System.exit(0);
					return;
				}
			}
			configuration = TransferMode2.parse(console, args);
			configurationFile = configurationFile(console);
			application = new AddServiceAftpCommand(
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

	public AddServiceAftpCommand(String configurationFile, TransferMode2 configuration, Console console) {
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
		return new AftpServiceDescriptor(
				new TransportAddress(configuration.host, configuration.port),
				configuration.rootDirectory,
				configuration.charset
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
		console.printf(messages[0], configuration.host, Integer.toString(configuration.port), configuration.domain);
	}

	private void logOperationCompleted() {
		console.printf(messages[1], configuration.host, Integer.toString(configuration.port));
	}

	private static final String[] messages;

	// decodes the message table
	static {
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char partLength = '/';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
			int position = 0;
			do {
				int mask;
				switch (position % 7) {
					case 0:
						mask = 100;
						break;
					case 1:
						mask = 50;
						break;
					case 2:
						mask = 93;
						break;
					case 3:
						mask = 46;
						break;
					case 4:
						mask = 112;
						break;
					case 5:
						mask = 126;
						break;
					default:
						mask = 110;
						break;
				}
				chars[position] = (char) (chars[position] ^ (39 ^ mask));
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
