package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.ServiceLifecycle;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleReporter;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.keystore.KeyStoreUtils;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.File;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;

/**
 * Purges AS2 messages. If manager settings are configured, the purge is
 * performed through the management API of a server; otherwise it is
 * performed directly on the database.
 */
@SourceMarker
public class PurgeAs2MessagesApplication {

    private final ApplicationConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;

    public static void main(String[] args) {
        LogTools.suppressLogging();

        boolean logLevelChanged = ServerComponents.isInitialized();
        Console console = Console.systemConsole();
        console.printf(strings[2], strings[1], strings[9]);
        try {
            if (ApplicationConfiguration.isHelpRequested(args)) {
                ConsoleReporter.printMessage(console, strings[6]);
                if (!logLevelChanged) return;
            }
            ApplicationConfiguration configuration = ApplicationConfiguration.parse(args);
            new PurgeAs2MessagesApplication(configuration, ApplicationFactory.create(), console).run();
        } catch (InvalidArgumentsException e) {
            ConsoleReporter.printError(console, e);
            ConsoleReporter.printMessage(console, strings[8]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleReporter.printError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            ConsoleReporter.printError(console, e);
            System.exit(1);
        }
    }

    public PurgeAs2MessagesApplication(ApplicationConfiguration configuration, ApplicationFactory applicationFactory, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        boolean logLevelChanged = ServerComponents.isUninitialized();
        console.println(strings[5]);
        if (configuration.managerSettings != null) {
            purgeAs2MessagesUsingApi();
            if (!logLevelChanged) {
                purgeAs2MessagesUsingDb();
            }
        } else {
            purgeAs2MessagesUsingDb();
        }
        console.println(strings[7]);
    }

    private void purgeAs2MessagesUsingApi() throws Exception {
        ManagerConfiguration configuration = this.configuration.managerSettings.managerConfiguration();
        boolean logLevelChanged = ServerComponents.isInitialized();
        try (ManagementClient client = clientFor(configuration)) {
            client.open();
            if (!configuration.getUsername().isEmpty()) {
                client.login(configuration.getUsername(), configuration.getPassword());
                if (logLevelChanged) {
                    client.tokenLogin(configuration.getAuthenticationToken());
                }
            } else {
                client.tokenLogin(configuration.getAuthenticationToken());
            }
            client.purgeAs2Messages(this.configuration.domainName, this.configuration.purgeTime);
        }
    }

    public void purgeAs2MessagesUsingDb() throws Exception {
        try (ServerComponents components = applicationFactory.createServerComponents()) {
            boolean logLevelChanged = ServerComponents.isInitialized();
            applicationFactory.serviceFor(components, ServiceLifecycle.NOOP)
                    .purgeAs2Messages(configuration.domainName, configuration.purgeTime, null);
        }
    }

    private ManagementClient clientFor(ManagerConfiguration configuration) throws Exception {
        SocketConnector connector = SocketConnector.connectorTo(configuration.getHost(), configuration.getPort(), configuration.getConnectionTimeout());
        KeyStore keyStore = KeyStoreUtils.loadDefaultKeyStoreFile(new File(strings[0]), strings[3]);
        SSLContext sslContext = SslContextFactory.systemContextFor(keyStore, strings[4], keyStore);
        SslSocketConnectionProtector protector = new SslSocketConnectionProtector(sslContext.getSocketFactory(), null, null, ClientAuthenticationNecessity.REQUIRED, true, true, null);
        return new ManagementClient(connector, protector);
    }

    private static final String[] strings;

    // Decodes the string table from two packed parts of length-prefixed chunks.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000e';
        int position = -1;
        int key = 27;
        boolean secondPart = false;
        while (true) {
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 17;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u00b3';
            position = -1;
            key = 29;
            secondPart = true;
        }
        strings = decoded;
    }

}
