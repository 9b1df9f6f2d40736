package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.operation.OperationContext;
import com.elrorio.inet.mftserver.operation.OperationService2;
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

@ApplicationMarker
public class PurgeOftpMessagesApplication {
    private final ApplicationConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;

    private static final String[] messages;

    static {
        String[] decoded = new String[9];
        int count = decode(decoded, 0, "", 5, 92);
        decode(decoded, count, "", 24, 37);
        messages = decoded;
    }

    public static void main(String[] args) {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        console.printf(messages[5], messages[3]);

        try {
            if (ApplicationConfiguration.isFlagPresent(args)) {
                ConsoleOutput.printMessage(console, messages[8]);
                return;
            }
            ApplicationConfiguration configuration = ApplicationConfiguration.fromArguments(args);

            new PurgeOftpMessagesApplication(configuration, ApplicationFactory.create(), console).run();
        } catch (InvalidArgumentsException e) {
            ConsoleOutput.printError(console, e);
            ConsoleOutput.printMessage(console, messages[2]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleOutput.printError(console, e);
            System.exit(1);
        } catch (Throwable error) {
            ConsoleOutput.printError(console, error);
            System.exit(1);
        }
    }

    public PurgeOftpMessagesApplication(ApplicationConfiguration configuration, ApplicationFactory applicationFactory, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        console.println(messages[7]);

        if (configuration.managerSettings != null) {
        	purgeOftpMessagesUsingApi();
        } else {
        	purgeofptMessagesUsingDb();
        }

        console.println(messages[0]);

    }


    private void purgeOftpMessagesUsingApi() throws Exception {
    	ManagerConfiguration managerConfiguration = configuration.managerSettings.toManagerConfiguration();
    	
    	try (ManagementClient client = clientFor(managerConfiguration)) {
             client.connect();
             if (!managerConfiguration.getUsername().isEmpty()) {
                 client.login(managerConfiguration.getUsername(), managerConfiguration.getPassword());
             } else {
                 client.loginWithToken(managerConfiguration.getAuthenticationToken());
             }
             client.purge(configuration.startDate, configuration.endDate);
         }
    }

    public void purgeofptMessagesUsingDb() throws Exception {
        try (ServerComponents components = applicationFactory.createServerComponents()) {

            OperationContext context = applicationFactory.createServices(components, OperationService2.defaultInstance);
            context.statisticsService.oftpMessages().purge(configuration.endDate, configuration.startDate, null, null, context);

        }


    }

    
    private ManagementClient clientFor(ManagerConfiguration configuration) throws Exception {
        SocketConnector connector = SocketConnector.connectorTo(
                configuration.getHost(),
                configuration.getPort(),
                configuration.getConnectionTimeout()
        );

        KeyStore keyStore = KeyStoreLoader.load(new File(messages[6]), messages[1]);

        SSLContext sslContext = SslContextFactory.systemContextFor(keyStore, messages[4], keyStore);

        SslSocketConnectionProtector protector = new SslSocketConnectionProtector(
        		sslContext.getSocketFactory(), null, null, ClientAuthenticationNecessity.REQUIRED, true, true, null);

        return new ManagementClient(connector, protector);
    }

    /**
     * Decodes the chunks of the source into the target, starting at the given index.
     * The first chunk has the given length, every later one is prefixed by its length character.
     * Returns the index after the last decoded string.
     */
    private static int decode(String[] target, int index, String source, int firstLength, int key) {
        int[] mask = {112, 30, 46, 123, 75, 31, 104};
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = source.substring(position, position + length).toCharArray();
            // the first character is always decoded, so an empty chunk fails
            int i = 0;
            do {
                chars[i] ^= key ^ mask[i % 7];
            } while (++i < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= source.length()) {
                return index;
            }
            length = source.charAt(position++);
        }
    }
    
}
