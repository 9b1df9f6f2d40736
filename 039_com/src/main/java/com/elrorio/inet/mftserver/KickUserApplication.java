package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.CloseSessionSelector;
import com.elrorio.inet.mft.ConnectionStatistics;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.util.BeanMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.keystore.KeyStores;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.File;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;

@BeanMarker
public class KickUserApplication {

    private final KickUserConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;
    private static final String[] strings;

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();

        Console console = Console.systemConsole();
        console.printf(strings[12], strings[0], strings[17], strings[8]);

        KickUserCommandLine commandLine = new KickUserCommandLine(args);
        try {
            if (commandLine.helpRequested()) {
                commandLine.printHelp(console);
                return;
            }
            KickUserConfiguration configuration = commandLine.readConfiguration(console);
            new KickUserApplication(configuration, ApplicationFactory.create(), console).run();
        } catch (InvalidArgumentsException | ConfigurationProperties.UnsupportedValueException e) {
            commandLine.printError(console, e);

            System.exit(1);
        } catch (Throwable e) {
            commandLine.printError(console, e);

            System.exit(1);
        }
    }

    private KickUserApplication(
            KickUserConfiguration configuration,
            ApplicationFactory applicationFactory,
            Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        ManagerConfiguration managerConfiguration = configuration.managerSource.configuration();
        try (ManagementClient managementClient = clientFor(managerConfiguration)) {
            managementClient.connect();
            if (!managerConfiguration.getUsername().isEmpty()) {
                managementClient.login(managerConfiguration.getUsername(), managerConfiguration.getPassword());
            } else {
                managementClient.loginWithToken(managerConfiguration.getAuthenticationToken());
            }

            switch (configuration.action) {
                case LIST: {
                    listSessions(managementClient);
                    break;
                }
                case STOP: {
                    stopSessions(managementClient);
                    break;
                }
            }
        }
    }

    private void listSessions(ManagementClient managementClient) throws Exception {
        console.printf(strings[10]);

        DomainStatistics domainStatistics = managementClient.getDomainStatistics(configuration.domain);
        int i = 0;
        for (ConnectionStatistics connectionStatistics : domainStatistics.connectionStatistics) {
            if (acceptable(connectionStatistics)) {
                console.println(format(connectionStatistics));
                ++i;
            }
        }

        console.printf(strings[3], i);
        console.println(strings[9]);
    }

    private void stopSessions(ManagementClient managementClient) throws Exception {
        console.printf(strings[7]);

        DomainStatistics domainStatistics = managementClient.getDomainStatistics(configuration.domain);
        int i = 0;
        for (ConnectionStatistics connectionStatistics : domainStatistics.connectionStatistics) {
            if (acceptable(connectionStatistics)) {
                console.printf(strings[14], format(connectionStatistics));
                managementClient.closeDomainConnection(
                        configuration.domain,
                        connectionStatistics.getLocalAddress(),
                        connectionStatistics.getLocalPort(),
                        connectionStatistics.getRemoteAddress(),
                        connectionStatistics.getRemotePort(),
                        connectionStatistics.getUsername(),
                        CloseSessionSelector.CURRENT_SESSION);

                console.println(strings[16]);
                ++i;
            }
        }

        console.printf(strings[4], i);
        console.println(strings[1]);
    }

    private ManagementClient clientFor(ManagerConfiguration managerConfiguration) throws Exception {
        SocketConnector socketConnector = SocketConnector.connectorTo(managerConfiguration.getHost(),
                managerConfiguration.getPort(), managerConfiguration.getConnectionTimeout());

        KeyStore keyStore = KeyStores.load(new File(strings[5]), strings[13]);

        SSLContext sslContext = SslContextFactory.systemContextFor(keyStore, strings[15], keyStore);

        SslSocketConnectionProtector socketConnectionProtector =
                new SslSocketConnectionProtector(
                        sslContext.getSocketFactory(),
                        null,
                        null,
                        ClientAuthenticationNecessity.REQUIRED,
                        true,
                        true,
                        null);

        return new ManagementClient(socketConnector, socketConnectionProtector);
    }

    private boolean acceptable(ConnectionStatistics connectionStatistics) {
        return (configuration.username == null || configuration.username.equals(connectionStatistics.getUsername()))
                && (configuration.minimumUptimeHours == null
                || connectionStatistics.getUpTimeMillis() >= Time.hours(configuration.minimumUptimeHours).toMillis());
    }

    private String format(ConnectionStatistics connectionStatistics) {
        return String.format(strings[6],
                connectionStatistics.getType(),
                connectionStatistics.getLocalAddress(),
                connectionStatistics.getLocalPort(),
                connectionStatistics.getRemoteAddress(),
                connectionStatistics.getRemotePort(),
                connectionStatistics.getUsername(),
                Time.millis(connectionStatistics.getUpTimeMillis()).toMinutes() > 0
                        ? Time.millis(connectionStatistics.getUpTimeMillis()).toMinutes()
                        : Time.millis(connectionStatistics.getUpTimeMillis()).toSeconds(),
                Time.millis(connectionStatistics.getUpTimeMillis()).toMinutes() > 0 ? strings[2] : strings[11]);
    }

    // Decodes the string constants, first from one encoded block and then from a second one.
    static {
        final String[] decodedStrings = new String[18];
        int index = 0;
        String suffix = "";
        int suffixLength = "".length();
        char prefix = '\n';
        int startIndex = -1;
        int mode = 97;
        boolean lastPart = false;

        while (true) {
            ++startIndex;
            String data = suffix.substring(startIndex, startIndex + prefix);
            char[] chars = data.toCharArray();
            int position = 0;
            do {
                int xorState;
                switch (position % 7) {
                    case 0:
                        xorState = 20;
                        break;
                    case 1:
                        xorState = 19;
                        break;
                    case 2:
                        xorState = 89;
                        break;
                    case 3:
                        xorState = 85;
                        break;
                    case 4:
                        xorState = 71;
                        break;
                    case 5:
                        xorState = 24;
                        break;
                    default:
                        xorState = 117;
                }

                chars[position] = (char) (chars[position] ^ (mode ^ xorState));
                ++position;
            } while (position < chars.length);

            decodedStrings[index++] = new String(chars).intern();
            startIndex += prefix;
            if (startIndex < suffixLength) {
                prefix = suffix.charAt(startIndex);
                continue;
            }
            if (lastPart) {
                break;
            }
            suffix = "";
            suffixLength = "".length();
            prefix = '\u0004';
            startIndex = -1;
            mode = 115;
            lastPart = true;
        }
        strings = decodedStrings;
    }
}
