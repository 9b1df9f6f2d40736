package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleReporter;
import com.elrorio.util.ApplicationMarker;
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
 * A standalone console application to purge OFTP messages, either through the management API
 * or directly in the database.
 */
@ApplicationMarker
public class PurgeOftpMessagesApplication {

    private final ApplicationConfiguration2 configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;

    public static void main(String[] args) {
        LogTools.suppressLogging();

        Console console = Console.systemConsole();

        console.printf(messages[5], messages[6], messages[0]);

        try {
            if (ApplicationConfiguration2.helpRequested(args)) {
                ConsoleReporter.println(console, messages[7]);
                return;
            }

            ApplicationConfiguration2 configuration = ApplicationConfiguration2.parse(args);
            ApplicationFactory applicationFactory = ApplicationFactory.create();
            new PurgeOftpMessagesApplication(configuration, applicationFactory, console).run();
        } catch (InvalidArgumentsException e) {
            ConsoleReporter.printError(console, e);
            ConsoleReporter.println(console, messages[8]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleReporter.printError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            ConsoleReporter.printError(console, e);
            System.exit(1);
        }
    }

    public PurgeOftpMessagesApplication(ApplicationConfiguration2 configuration, ApplicationFactory applicationFactory, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;

        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        console.println(messages[4]);

        if (configuration.managerOptions != null) {
            purgeOftpMessagesUsingApi();
        } else {
            purgeofptMessagesUsingDb();
        }
        console.println(messages[9]);
    }

    private void purgeOftpMessagesUsingApi() throws Exception {
        ManagerConfiguration managerConfiguration = configuration.managerOptions.toManagerConfiguration();
        try (ManagementClient client = clientFor(managerConfiguration)) {
            client.connect();
            if (managerConfiguration.getUsername().isEmpty()) {
                client.loginWithToken(managerConfiguration.getAuthenticationToken());
            } else {
                client.login(managerConfiguration.getUsername(), managerConfiguration.getPassword());
            }
            client.purgeOftpMessages(configuration.purgeFilter, configuration.purgePeriod);
        }
    }

    public void purgeofptMessagesUsingDb() throws Exception {
        try (AdminSession session = applicationFactory.openAdminSession()) {
            session.oftpMessages().purge(configuration.purgeFilter, configuration.purgePeriod);
        }
    }
    
    private ManagementClient clientFor(ManagerConfiguration configuration) throws Exception {
        SocketConnector endpoint = SocketConnector
                .connectorTo(configuration.getHost(), configuration.getPort(), configuration.getConnectionTimeout());
        KeyStore keyStore = KeyStoreLoader.load(new File(messages[3]), messages[1]);
        SSLContext sslContext = SslContextFactory.systemContextFor(keyStore, messages[2], keyStore);
        SslSocketConnectionProtector connectionProtector = new SslSocketConnectionProtector(sslContext.getSocketFactory(), null, null, ClientAuthenticationNecessity.REQUIRED, true, true, null);

        return new ManagementClient(endpoint, connectionProtector);
    }

    private static final String[] messages;

    static {
        String[] table = new String[10];
        int index = unpack("", '\n', 93, table, 0);
        unpack("", '\u00b3', 1, table, index);
        messages = table;
    }

    /**
     * Decodes a packed run of length-prefixed strings into {@code target}, starting at {@code index}.
     *
     * @return the next free index in {@code target}
     */
    private static int unpack(String packed, char firstLength, int key, String[] target, int index) {
        int[] mask = {77, 107, 28, 49, 50, 42, 59};
        int length = packed.length();
        int position = 0;
        char segmentLength = firstLength;
        while (true) {
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            target[index++] = new String(chars).intern();
            position += segmentLength;
            if (position >= length) {
                return index;
            }
            segmentLength = packed.charAt(position);
            position++;
        }
    }
}
