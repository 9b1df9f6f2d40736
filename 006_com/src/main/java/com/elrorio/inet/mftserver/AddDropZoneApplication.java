package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mftserver.adapter.ConfigurationLoader;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Clock2;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsolePrinter;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.nio.file.Paths;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

@ApplicationMarker
public class AddDropZoneApplication {

    private static final String[] TEXTS;

    static {
        // Each packed string holds length-prefixed chunks, every chunk XOR-masked with its part's seed.
        String[] texts = new String[9];
        int count = 0;
        String[] packedParts = { "", "" };
        char[] firstLengths = { '\u0005', '*' };
        int[] seeds = { 118, 94 };
        for (int part = 0; part < packedParts.length; part++) {
            String packed = packedParts[part];
            int chunkLength = firstLengths[part];
            int position = 0;
            while (true) {
                char[] chars = packed.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 56;
                            break;
                        case 1:
                            mask = 110;
                            break;
                        case 2:
                            mask = 27;
                            break;
                        case 3:
                            mask = 22;
                            break;
                        case 4:
                            mask = 121;
                            break;
                        case 5:
                            mask = 70;
                            break;
                        default:
                            mask = 63;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seeds[part] ^ mask));
                    index++;
                } while (index < chars.length);
                texts[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= packed.length()) {
                    break;
                }
                chunkLength = packed.charAt(position);
                position++;
            }
        }
        TEXTS = texts;
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();

        console.printf(TEXTS[7], TEXTS[5], TEXTS[4], TEXTS[2]);
        try {
            if (ApplicationConfiguration.isHelpRequested(args)) {
                ConsolePrinter.printText(console, TEXTS[8]);
                return;
            }

            ApplicationConfiguration configuration = ApplicationConfiguration.parse(args);
            new AddDropZoneApplication(configuration, console).run();
        } catch (InvalidArgumentsException e) {
            ConsolePrinter.printError(console, e);
            ConsolePrinter.printText(console, TEXTS[3]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsolePrinter.printError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            ConsolePrinter.printError(console, e);
            System.exit(1);
        }
    }

    private final ApplicationConfiguration configuration;
    private final Console console;

    public AddDropZoneApplication(ApplicationConfiguration configuration, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        console.printf(TEXTS[6], configuration.zoneName, configuration.domainName);

        ManagerConfiguration managerConfiguration = ConfigurationLoader.load(Paths.get(configuration.configurationFile), TEXTS[1]).managerConfiguration();
        try (ManagementClient client = clientFor(managerConfiguration)) {
            client.connect();

            if (!managerConfiguration.getUsername().isEmpty())
                client.login(managerConfiguration.getUsername(), managerConfiguration.getPassword());
            else
                client.login(managerConfiguration.getAuthenticationToken());

            DropZoneDescriptor descriptor = zoneDescriptor();
            client.addDropZone(configuration.domainName, descriptor);
        }

        console.println(TEXTS[0]);
    }

    private ManagementClient clientFor(ManagerConfiguration configuration) throws Exception {
        SocketConnector socketConnector = SocketConnector.connectorTo(configuration.getHost(), configuration.getPort(), configuration.getConnectionTimeout());
        SSLContext sslContext = SslContextFactory.defaultContext();
        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
        SslSocketConnectionProtector sslSocketConnectionProtector = new SslSocketConnectionProtector(sslSocketFactory, null, null, ClientAuthenticationNecessity.NOT_REQUIRED, true, true, null);
        return new ManagementClient(socketConnector, sslSocketConnectionProtector);
    }

    private DropZoneDescriptor zoneDescriptor() {
        return new DropZoneDescriptor(configuration.zoneName, configuration.zoneDescription, configuration.zoneDirectory, configuration.zoneUsers, configuration.zoneGroups, configuration.zonePermissions, configuration.zoneExpiration, configuration.zoneNotifications, configuration.zoneOptions, Clock2.currentTime(), 0);
    }
}
