package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mftserver.adapter.ManagerConfigurationLoader;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleReporter;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.SystemClock;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.keystore.KeyStores;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.File;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;

@ApplicationMarker
public class AddDropZoneApplication {

    private static final int[] STRING_MASK = {127, 81, 67, 99, 64, 80, 109};

    private static final String[] strings;

    static {
        String[] decoded = new String[11];
        int count = decodeChunk("", 9, 28, decoded, 0);
        decodeChunk("", 10, 3, decoded, count);
        strings = decoded;
    }

    private final AddDropZoneConfiguration configuration;
    private final Console console;

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        console.printf(strings[1], strings[2], strings[9]);
        try {
            if (AddDropZoneConfiguration.shouldAbort(args)) {
                ConsoleReporter.printLine(console, strings[8]);
                return;
            }
            AddDropZoneConfiguration configuration = AddDropZoneConfiguration.parse(args);
            new AddDropZoneApplication(configuration, console).run();
        } catch (InvalidArgumentsException e) {
            ConsoleReporter.printError(console, e);
            ConsoleReporter.printLine(console, strings[7]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleReporter.printError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            ConsoleReporter.printError(console, e);
            System.exit(1);
        }
    }

    public AddDropZoneApplication(AddDropZoneConfiguration configuration, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        console.printf(strings[3], configuration.zoneName, configuration.domain);
        ManagerConfiguration managerConfiguration = ManagerConfigurationLoader
                .forFile(Paths.get(configuration.managerConfigFile), strings[10]).load();
        try (ManagementClient client = clientFor(managerConfiguration)) {
            client.connect();
            // Log in with credentials when a user name is configured, otherwise with the token
            if (!managerConfiguration.getUsername().isEmpty()) {
                client.loginWithPassword(managerConfiguration.getUsername(), managerConfiguration.getPassword());
            } else {
                client.loginWithToken(managerConfiguration.getAuthenticationToken());
            }
            DropZoneDescriptor zone = zoneDescriptor();
            client.addDropZone(configuration.domain, zone);
        }
        console.println(strings[6]);
    }

    private ManagementClient clientFor(ManagerConfiguration managerConfiguration) throws Exception {
        SocketConnector connector = SocketConnector.connectorTo(
                managerConfiguration.getHost(),
                managerConfiguration.getPort(),
                managerConfiguration.getConnectionTimeout());
        KeyStore trustStore = KeyStores.load(new File(strings[4]), strings[0]);
        SSLContext sslContext = SslContextFactory.systemContextFor(trustStore, strings[5], trustStore);
        SslSocketConnectionProtector connectionProtector = new SslSocketConnectionProtector(
                sslContext.getSocketFactory(), null, null, ClientAuthenticationNecessity.REQUIRED, true, true, null);
        return new ManagementClient(connector, connectionProtector);
    }

    private DropZoneDescriptor zoneDescriptor() {
        return new DropZoneDescriptor(
                configuration.zoneName,
                configuration.zoneDescription,
                configuration.zonePath,
                configuration.zoneDirectory,
                configuration.zoneLogin,
                configuration.zoneNotification,
                configuration.zoneExpiration,
                configuration.zoneEnabled,
                SystemClock.now(),
                0
        );
    }

    // Entries are stored back to back; the length of each following entry is the char just before it.
    private static int decodeChunk(String data, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int index = 0;
        while (true) {
            target[count++] = decodeEntry(data.substring(index, index + length), key);
            index += length;
            if (index >= data.length()) {
                return count;
            }
            length = data.charAt(index);
            index++;
        }
    }

    private static String decodeEntry(String entry, int key) {
        char[] chars = entry.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ STRING_MASK[i % 7]));
        }
        return new String(chars).intern();
    }
}
