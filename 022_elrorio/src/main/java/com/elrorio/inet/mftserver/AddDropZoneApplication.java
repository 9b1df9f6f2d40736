package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.DropZoneDescriptor;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mftserver.adapter.ManagerConfigurationReader;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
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
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;

@ApplicationMarker
public class AddDropZoneApplication {

    private final ApplicationConfiguration2 configuration;
    private final Console                  console;

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();

        Parameters[] parameters = ServerComponents.getParameters();

        Console console = Console.systemConsole();
        console.printf(messages[3], messages[4]);
        try {
            if (ApplicationConfiguration2.isHelp(args)) {
                ConsoleOutput.print(console, messages[8]);
                if (parameters == null) {
                    return;
                }
            }

            ApplicationConfiguration2 configuration = ApplicationConfiguration2.parse(args);
            new AddDropZoneApplication(configuration, console).run();
        } catch ( InvalidArgumentsException e ) {
            ConsoleOutput.print(console, e);
            ConsoleOutput.print(console, messages[2]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleOutput.print(console, e);
            System.exit(1);
        } catch (Throwable e) {
            ConsoleOutput.print(console, e);
            System.exit(1);
        }
    }

    public AddDropZoneApplication(ApplicationConfiguration2 configuration, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        console.printf(messages[9],
                            configuration.zoneName, configuration.domainName);
        Parameters[] coreParameters = ServerComponents.getParameters();
        ManagerConfiguration managerConfiguration = ManagerConfigurationReader.forPath(Paths.get(configuration.managerConfigurationFile),
                                                                                       messages[5]).read();

        try (ManagementClient client = clientFor(managerConfiguration)) {
            client.connect();
            // A configured user name logs in with credentials, otherwise the authentication token is used
            if (!managerConfiguration.getUsername().isEmpty()) {
                client.login(managerConfiguration.getUsername(),
                             managerConfiguration.getPassword());
                if (coreParameters != null) {
                    client.loginWithToken(managerConfiguration.getAuthenticationToken());
                }
            } else {
                client.loginWithToken(managerConfiguration.getAuthenticationToken());
            }

            DropZoneDescriptor zoneDescriptor = zoneDescriptor();
            client.addDropZone(configuration.domainName, zoneDescriptor);
        }
        console.println(messages[0]);
    }

    private ManagementClient clientFor(ManagerConfiguration configuration) throws Exception {
        SocketConnector connector = SocketConnector.connectorTo(configuration.getHost(), configuration.getPort(), configuration.getConnectionTimeout());
        KeyStore keymanagerKeystore = KeyStoreLoader.load(new File(messages[6]), messages[1]);
        SSLContext sslContext = SslContextFactory.systemContextFor(keymanagerKeystore, messages[7], keymanagerKeystore);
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

    private DropZoneDescriptor zoneDescriptor() {
        return new DropZoneDescriptor(configuration.zoneName,
                                      configuration.zoneDirectory,
                                      configuration.zoneFileMask,
                                      configuration.zoneRecursive,
                                      configuration.zonePollingInterval,
                                      configuration.zoneAction,
                                      configuration.zoneActionParameters,
                                      configuration.zoneEnabled);
    }

    private static final String[] messages;

    // Decodes the message table
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0005';
        int offset = -1;
        outer:
        while (true) {
            int key = 85;
            offset++;
            String part = packed.substring(offset, offset + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int length = chars.length;
                int position = 0;
                do {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 72;
                            break;
                        case 1:
                            mask = 16;
                            break;
                        case 2:
                            mask = 57;
                            break;
                        case 3:
                            mask = 64;
                            break;
                        case 4:
                            mask = 116;
                            break;
                        case 5:
                            mask = 64;
                            break;
                        default:
                            mask = 46;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (key ^ mask));
                    position++;
                } while (length > position);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += partLength) < packedLength) {
                            partLength = packed.charAt(offset);
                            break;
                        }
                        messages = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += partLength) < packedLength) {
                            partLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        partLength = '\u0204';
                        offset = -1;
                        break;
                }
                key = 8;
                offset++;
                part = packed.substring(offset, offset + partLength);
                stage = 0;
            }
        }
    }
}
