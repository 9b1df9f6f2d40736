package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.filetransfer.ConnectionStatistics;
import com.elrorio.inet.filetransfer.DomainStatistics;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import javax.net.ssl.SSLContext;

/**
 * CLI application to stop sessions of specified user or all users
 * 
 * Application using two actions:
 * 
 * List - will list sessions, available for stopping<br>
 * Stop - will stop sessions<br>
 */
@ComponentAnnotation
public class KickUserApplication {

	private final KickUserConfiguration configuration;
	private final ApplicationFactory applicationFactory;
	private final Console console;

	/**
	 * Starting point for KickUserApplication
	 * 
	 * @param args command line arguments
	 * @throws Exception if unexpected exception occurs during application
	 *                   execution
	 */
	public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
		Console console = Console.systemConsole();
		console.printf(messages[9], messages[13], messages[11], messages[0]);

		CommandLineParser2 parser = new CommandLineParser2(args);
		try {
			KickUserConfiguration configuration;
			if (!parser.hasHelp()) {
				configuration = parser.parse(console);
				new KickUserApplication(configuration,
                        ApplicationFactory.create(), console)
						.run();

			} else {
				parser.printHelp(console);
			}
		} catch (InvalidArgumentsException | ConfigurationProperties.UnsupportedValueException ex) {
			parser.reportError(console, ex);
			System.exit(1);
		} catch (Throwable th) {
			parser.reportError(console, th);
			System.exit(1);
		}
	}

	private KickUserApplication(KickUserConfiguration configuration,
			ApplicationFactory applicationFactory,
			Console console) {

		Parameters.assertNotNull(configuration);
		this.configuration = configuration;

		Parameters.assertNotNull(applicationFactory);
		this.applicationFactory = applicationFactory;

		Parameters.assertNotNull(console);
		this.console = console;
	}

    /**
	 * Connects to the management service, logs in and performs the configured action
	 * 
	 * @throws Exception if some error occurs during application execution
	 */
	public void run() throws Exception {
		ManagerConfiguration managerConfiguration = configuration.managerSource.load();
		try (ManagementClient client = clientFor(managerConfiguration)) {
			client.connect();
			if (!managerConfiguration.getUsername().isEmpty()) {
                client.login(managerConfiguration.getUsername(), managerConfiguration.getPassword());
            } else {
                client.loginWithToken(managerConfiguration.getAuthenticationToken());
            }
			switch (configuration.action) {
				case LIST:
					listSessions(client);
					break;
				case STOP:
					stopSessions(client);
					break;
			}
		}
	}

	private void listSessions(ManagementClient client) throws Exception {
		console.printf(messages[7]);
		int count = 0;
		DomainStatistics domainStatistics = client.getDomainStatistics(configuration.domain);
		for (ConnectionStatistics connectionStatistics : domainStatistics.connectionStatistics) {
			if (acceptable(connectionStatistics)) {
				console.println(format(connectionStatistics));
				count++;
			}
		}

		console.printf(messages[1], count);
		console.println(messages[3]);
	}

	private void stopSessions(ManagementClient client) throws Exception {
		console.printf(messages[2]);

		int count = 0;
		DomainStatistics domainStatistics = client.getDomainStatistics(configuration.domain);

		for (ConnectionStatistics connectionStatistics : domainStatistics.connectionStatistics) {
			if (acceptable(connectionStatistics)) {
				console.printf(messages[4], format(connectionStatistics));
				client.closeSession(configuration.domain, connectionStatistics.getLocalAddress(),
						connectionStatistics.getLocalPort(), connectionStatistics.getRemoteAddress(),
						connectionStatistics.getRemotePort(), connectionStatistics.getUsername(),
						CloseSessionSelector.CURRENT_SESSION);
				console.println(messages[5]);
				count++;
			}
		}

		console.printf(messages[6], count);
		console.println(messages[14]);
	}

	private ManagementClient clientFor(ManagerConfiguration configuration) throws Exception {
	    SocketConnector connector = SocketConnector.connectorTo(configuration.getHost(), configuration.getPort(), configuration.getConnectionTimeout());

        SSLContext defaultContext = SslContextFactory.defaultContext();
        SslSocketConnectionProtector protector = new SslSocketConnectionProtector(defaultContext.getSocketFactory(), null, null, ClientAuthenticationNecessity.NOT_REQUIRED, true, true, null);

	    return new ManagementClient(connector, protector);
	}

	private boolean acceptable(ConnectionStatistics connectionStatistics) {
		return (configuration.username == null || configuration.username.equals(connectionStatistics.getUsername()))
				&& (configuration.minimumUptimeHours == null || connectionStatistics.getUpTimeMillis() >= Time.hours(configuration.minimumUptimeHours.intValue()).toMillis());
	}

	private String format(ConnectionStatistics connectionStatistics) {
		return String.format(messages[8], connectionStatistics.getType(),
				connectionStatistics.getLocalAddress(), connectionStatistics.getLocalPort(),
				connectionStatistics.getRemoteAddress(), connectionStatistics.getRemotePort(),
				connectionStatistics.getUsername(),
				(Time.millis(connectionStatistics.getUpTimeMillis()).toMinutes() > 0 ? Time.millis(connectionStatistics.getUpTimeMillis()).toMinutes() : Time.millis(connectionStatistics.getUpTimeMillis()).toSeconds()),
				(Time.millis(connectionStatistics.getUpTimeMillis()).toMinutes() > 0 ? messages[10] : messages[12]));
	}


    private static final String[] messages;

    static {
        String[] decoded = new String[15];
        int index = 0;
        String encodedData = "";
        int encodedLength = "".length();
        char segmentLength = '\n';
        int position = -1;
        int secondLevelMagicInt = 16;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] dataAsCharArray = encodedData.substring(position, position + segmentLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 3;
                        break;

                    case 1:
                        mask = 97;
                        break;

                    case 2:
                        mask = 72;
                        break;

                    case 3:
                        mask = 99;
                        break;

                    case 4:
                        mask = 29;
                        break;

                    case 5:
                        mask = 78;
                        break;

                    default:
                        mask = 6;
                        break;
                }
                dataAsCharArray[charIndex] = (char) (dataAsCharArray[charIndex] ^ (secondLevelMagicInt ^ mask));
                charIndex++;
            } while (charIndex < dataAsCharArray.length);

            decoded[index++] = new String(dataAsCharArray).intern();

            // each segment is followed by the length of the next one
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encodedData.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the second block of encoded data uses another key
            encodedData = "";
            encodedLength = "".length();
            segmentLength = '\n';
            position = -1;
            secondLevelMagicInt = 81;
            secondPart = true;
        }
        messages = decoded;
    }
}
