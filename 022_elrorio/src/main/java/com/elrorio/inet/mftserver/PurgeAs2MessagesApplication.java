package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.OperationInitiator;
import com.elrorio.inet.mftserver.operation.RequestContext;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleOutput;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.keystore.KeyStoreLoader;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.File;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;

/**
 * <code>PurgeAs2MessagesApplication</code> is the main class for purging AS2 messages.
 */
@ApplicationMarker
public class PurgeAs2MessagesApplication {

    private final PurgeConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;
    private static final String[] strings;

    static {
        // Decodes the class's string constants from two encoded blocks
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int partLength = 5;
        int position = -1;
        int key = 86;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 26;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (key == 79) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            partLength = 56;
            position = -1;
            key = 79;
        }
        strings = decoded;
    }


    /**
     * Main method. Used to launch application
     *
     * @param args
     *            command line arguments
     */
    public static void main(String[] args) {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        console.printf(strings[7], strings[3]);
        try {
            if (PurgeConfiguration.isHelpRequested(args)) {
                ConsoleOutput.print(console, strings[6]);
            } else {
                PurgeConfiguration configuration = PurgeConfiguration.parse(args);
                new PurgeAs2MessagesApplication(configuration, ApplicationFactory.create(), console).run();
            }
        } catch (InvalidArgumentsException e) {
            ConsoleOutput.printException(console, e);
            ConsoleOutput.print(console, strings[5]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleOutput.printException(console, e);
            System.exit(1);
        } catch (Throwable t) {
            ConsoleOutput.printException(console, t);
            System.exit(1);
        }
    }


    /**
     * Creates new instance of <code>PurgeAs2MessagesApplication</code>.
     *
     * @param configuration
     *            configuration to use
     * @param applicationFactory
     *            factory to use
     * @param console
     *            used to output information
     */
    public PurgeAs2MessagesApplication(PurgeConfiguration configuration, ApplicationFactory applicationFactory,
                                       Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }


    /**
     * Purges AS2 messages according to configuration.
     *
     * @throws Exception
     *             when failed to purge
     */
    public void run() throws Exception {
        console.println(strings[1]);
        if (configuration.managerOptions != null) {
            purgeAs2MessagesUsingApi();
        } else {
            purgeAs2MessagesUsingDb();
        }
        console.println(strings[0]);
    }


    private void purgeAs2MessagesUsingApi() throws Exception {
        ManagerConfiguration managerConfiguration = configuration.managerOptions.toManagerConfiguration();
        try (ManagementClient client = clientFor(managerConfiguration)) {
            client.connect();
            if (!managerConfiguration.getUsername().isEmpty()) {
                client.login(managerConfiguration.getUsername(), managerConfiguration.getPassword());
            } else {
                client.authenticate(managerConfiguration.getAuthenticationToken());
            }
            client.purgeAs2Messages(configuration.messageFilter, configuration.messageAge);
        }
    }


    public void purgeAs2MessagesUsingDb() throws Exception {
        try (ServerComponents components = applicationFactory.createServerComponents()) {
            RequestContext requestContext = applicationFactory.createContext(components,
                    OperationInitiator.defaultInstance);
            requestContext.statisticsService.as2Messages()
                    .purge(configuration.messageAge, configuration.messageFilter, null, null, requestContext);
        }
    }


    private ManagementClient clientFor(ManagerConfiguration configuration) throws Exception {
        SocketConnector connector = SocketConnector.connectorTo(configuration.getHost(), configuration.getPort(),
                configuration.getConnectionTimeout());
        KeyStore keystore = KeyStoreLoader.load(new File(strings[8]), strings[4]);
        SSLContext sslContext = SslContextFactory.systemContextFor(keystore, strings[2], keystore);
        SslSocketConnectionProtector connectionProtector =
                new SslSocketConnectionProtector(sslContext.getSocketFactory(), null, null,
                        ClientAuthenticationNecessity.REQUIRED, true, true, null);
        return new ManagementClient(connector, connectionProtector);
    }

}
