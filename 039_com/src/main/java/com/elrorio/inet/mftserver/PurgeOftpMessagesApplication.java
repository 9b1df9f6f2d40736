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
 * Main class to purge stored OFTP messages
 */
@SourceMarker
public class PurgeOftpMessagesApplication {

    private final PurgeOptions configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;

    public PurgeOftpMessagesApplication(
        PurgeOptions configuration,
        ApplicationFactory applicationFactory,
        Console console
    ) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;

        Parameters.assertNotNull(console);
        this.console = console;
    }

    /**
     * Main method triggers OFTP message purging.
     *
     * @param args command line options
     */
    public static void main(String[] args) {

        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        console.printf(messages[6], messages[5], messages[9]);

        try {
            if (PurgeOptions.isHelpRequested(args)) {
                ConsoleReporter.printMessage(console, messages[7]);
                return;
            }

            PurgeOptions options = PurgeOptions.parse(args);
            PurgeOftpMessagesApplication application =
                new PurgeOftpMessagesApplication(options, ApplicationFactory.create(), console);
            application.run();
        } catch (InvalidArgumentsException e) {
            ConsoleReporter.printError(console, e);
            ConsoleReporter.printMessage(console, messages[2]);

            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleReporter.printError(console, e);

            System.exit(1);
        } catch (Throwable e) {
            ConsoleReporter.printError(console, e);

            System.exit(1);
        }
    }

    public void run() throws Exception {
        console.println(messages[0]);

        if (configuration.managerSettings != null) {
            purgeOftpMessagesUsingApi();
        } else {
            purgeofptMessagesUsingDb();
        }

        console.println(messages[8]);
    }

    private void purgeOftpMessagesUsingApi() throws Exception {
        ManagerConfiguration configuration = this.configuration.managerSettings.toManagerConfiguration();

        try (ManagementClient client = clientFor(configuration)) {

            client.open();

            if (!configuration.getUsername().isEmpty()) {

                client.login(configuration.getUsername(), configuration.getPassword());
            } else {

                client.tokenLogin(configuration.getAuthenticationToken());
            }

            client.purgeOftpMessages(this.configuration.purgeFrom, this.configuration.purgeTo);
        }
    }

    public void purgeofptMessagesUsingDb() throws Exception {
        try (ServerComponents components = applicationFactory.createServerComponents()) {

            applicationFactory.createPurgeWorker(components, ServiceLifecycle.NOOP)
                .purge(configuration.purgeFrom, configuration.purgeTo, null);
        }
    }

    private ManagementClient clientFor(ManagerConfiguration configuration) throws Exception {
        SocketConnector connector = SocketConnector.connectorTo(
            configuration.getHost(),
            configuration.getPort(),
            configuration.getConnectionTimeout()
        );
        File certificateFile = new File(messages[4]);
        String certificatePassword = messages[3];
        String keyPassword = messages[1];
        KeyStore keyStore = KeyStoreUtils.loadDefaultKeyStoreFile(certificateFile, certificatePassword);
        SSLContext sslContext = SslContextFactory.systemContextFor(keyStore, keyPassword, keyStore);
        SslSocketConnectionProtector protector = new SslSocketConnectionProtector(
            sslContext.getSocketFactory(),
            null,
            null,
            ClientAuthenticationNecessity.REQUIRED,
            true,
            true,
            null
        );

        return new ManagementClient(connector, protector);
    }

    private static final String[] messages;

    // Decodes the message table when the class is loaded.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String[] sources = {"", ""};
        int[] firstChunkLengths = {24, 5};
        int[] keys = {80, 39};

        for (int segment = 0; segment < sources.length; segment++) {
            String source = sources[segment];
            int chunkLength = firstChunkLengths[segment];
            int offset = -1;

            while (true) {
                offset++;
                char[] chars = source.substring(offset, offset + chunkLength).toCharArray();
                int position = 0;

                do {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 41;
                            break;
                        case 1:
                            mask = 93;
                            break;
                        case 2:
                            mask = 44;
                            break;
                        case 3:
                            mask = 36;
                            break;
                        case 4:
                            mask = 89;
                            break;
                        case 5:
                            mask = 103;
                            break;
                        default:
                            mask = 79;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (keys[segment] ^ mask));
                    position++;
                } while (chars.length > position);

                decoded[count++] = new String(chars).intern();

                offset += chunkLength;
                if (offset >= source.length()) {
                    break;
                }
                chunkLength = source.charAt(offset);
            }
        }

        messages = decoded;
    }

}
