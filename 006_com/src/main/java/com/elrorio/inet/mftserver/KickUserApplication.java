package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.ConnectionStatistics;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.util.ConfigurationProperties.UnsupportedValueException;
import com.elrorio.util.bc;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;

import javax.net.ssl.SSLContext;

import static com.elrorio.inet.mft.CloseSessionSelector.CURRENT_SESSION;
import static com.elrorio.inet.mftserver.ApplicationFactory.create;
import static com.elrorio.util.Parameters.assertNotNull;
import static com.elrorio.util.Time.hours;
import static com.elrorio.util.Time.millis;
import static com.elrorio.util.log.LogTools.suppressLogging;
import static com.elrorio.util.net.socket.ClientAuthenticationNecessity.NOT_REQUIRED;
import static com.elrorio.util.net.socket.SocketConnector.connectorTo;
import static com.elrorio.util.net.ssl.SslContextFactory.defaultContext;

@bc
public class KickUserApplication {

	private final KickUserConfiguration configuration;
	private final ApplicationFactory applicationFactory;
	private final Console console;
	private static final String[] messages = messages();

	public static void main(String[] args) throws Exception {
		suppressLogging();
		Console console = Console.systemConsole();
		console.printf(messages[10], messages[8], messages[7], messages[3]);
		CommandLineParser2 parser = new CommandLineParser2(args);
		try {
			if (parser.isHelpRequested()) {
				parser.printUsage(console);
				return;
			}
			KickUserConfiguration kickConfiguration = parser.parse(console);
			new KickUserApplication(kickConfiguration, create(), console).run();
		} catch (InvalidArgumentsException | UnsupportedValueException e) {
			parser.printError(console, e);
			System.exit(1);
		} catch (Throwable e) {
			parser.printThrowable(console, e);
			System.exit(1);
		}
	}

	private KickUserApplication(KickUserConfiguration configuration, ApplicationFactory applicationFactory, Console console) {
		assertNotNull(configuration);
		this.configuration = configuration;
		assertNotNull(applicationFactory);
		this.applicationFactory = applicationFactory;
		assertNotNull(console);
		this.console = console;
	}

	public void run() throws Exception {
		ManagerConfiguration managerConfiguration = configuration.managerSource.get();
		try (ManagementClient client = clientFor(managerConfiguration)) {
			client.connect();
			if (!managerConfiguration.getUsername().isEmpty()) {
				client.login(managerConfiguration.getUsername(),managerConfiguration.getPassword());
			} else {
				client.loginWithToken(managerConfiguration.getAuthenticationToken());
			}
			switch (configuration.action) {
			case LIST:
				listSessions(client);
				break;
			case STOP:
				stopSessions(client);
			}
		}
	}

	private void listSessions(ManagementClient client) throws Exception {
		console.printf(messages[6]);
		int count = 0;
		for (ConnectionStatistics statistics : client.getDomainStatistics(configuration.domain).connectionStatistics) {
			if (acceptable(statistics)) {
				console.println(format(statistics));
				count++;
			}
		}
		console.printf(messages[0], count);
		console.println(messages[12]);
	}

	private void stopSessions(ManagementClient client) throws Exception {
		console.printf(messages[11]);
		int count = 0;
		for (ConnectionStatistics statistics : client.getDomainStatistics(configuration.domain).connectionStatistics) {
			if (acceptable(statistics)) {
				console.printf(messages[1], format(statistics));
				client.closeSession(
						configuration.domain,
						statistics.getLocalAddress(),
						statistics.getLocalPort(),
						statistics.getRemoteAddress(),
						statistics.getRemotePort(),
						statistics.getUsername(),
						CURRENT_SESSION);
				console.println(messages[13]);
				count++;
			}
		}
		console.printf(messages[14], count);
		console.println(messages[4]);
	}

	private ManagementClient clientFor(ManagerConfiguration managerConfiguration) throws Exception {
		SocketConnector connector = connectorTo(managerConfiguration.getHost(), managerConfiguration.getPort(), managerConfiguration.getConnectionTimeout());
		SSLContext context = defaultContext();
		SslSocketConnectionProtector protector = new SslSocketConnectionProtector(context.getSocketFactory(), null, null, NOT_REQUIRED, true, true, null);
		return new ManagementClient(connector, protector) ;
	}

	private boolean acceptable(ConnectionStatistics statistics) {
		return (configuration.username == null
						|| configuration.username.equals(statistics.getUsername()))
				&& (configuration.minUptimeHours == null
						|| statistics.getUpTimeMillis() >= hours(configuration.minUptimeHours).toMillis());
	}

	private String format(ConnectionStatistics statistics) {
		return String.format(messages[5],
				statistics.getType(),
				statistics.getLocalAddress(),
				statistics.getLocalPort(),
				statistics.getRemoteAddress(),
				statistics.getRemotePort(),
				statistics.getUsername(),
				millis(statistics.getUpTimeMillis()).toMinutes() > 0
						? millis(statistics.getUpTimeMillis()).toMinutes()
						: millis(statistics.getUpTimeMillis()).toSeconds(),
				millis(statistics.getUpTimeMillis()).toMinutes() > 0
						? messages[2]
						: messages[9]);
	}

	// The messages are stored XOR-encoded in two blocks of length-prefixed chunks.
	private static String[] messages() {
		String[] messages = new String[15];
		int count = decode("", 23, 90, messages, 0);
		decode("", 4, 9, messages, count);
		return messages;
	}

	private static int decode(String encoded, int firstLength, int key, String[] target, int index) {
		int[] mask = {126, 31, 122, 127, 42, 31, 51};
		int length = encoded.length();
		int chunkLength = firstLength;
		int position = 0;
		while (true) {
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int i = 0;
			do {
				chars[i] ^= key ^ mask[i % 7];
				i++;
			} while (i < chars.length);
			target[index++] = new String(chars).intern();
			position += chunkLength;
			if (position >= length) {
				return index;
			}
			chunkLength = encoded.charAt(position);
			position++;
		}
	}
}
