package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Parameters;
import com.elrorio.util.TextUtil;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;

@ApplicationMarker
public class ExportUsersApplication {

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();

        final Console console = Console.systemConsole();
        console.printf(messages[2], messages[3], messages[5], messages[6]);

        ExportUsersArguments configuration = new ExportUsersArguments(args);
        try {
            ExportUsersConfiguration exportUsersConfiguration;
            if (configuration.isUsageRequested()) {
                configuration.showUsage(console);
            } else {
                exportUsersConfiguration = configuration.parse(console);
                ApplicationFactory applicationFactory = ApplicationFactory.create();

                new ExportUsersApplication(exportUsersConfiguration,
                                           applicationFactory,
                                           console).run();
            }
        } catch (InvalidArgumentsException | ConfigurationProperties.UnsupportedValueException e) {
            configuration.showError(console, e);
            System.exit(1);
        } catch (Throwable t) {
            configuration.showError(console, t);
            System.exit(1);
        }
    }

    private static final String[] messages;

    static {
        // Messages come from two encoded segments; each holds length-prefixed chunks xored with a rotating key.
        final int[] mask = {48, 41, 115, 87, 64, 92, 124};
        final String[] segments = {"", ""};
        final char[] firstChunkLengths = {'\u001c', '\f'};
        final int[] segmentKeys = {124, 72};
        String[] decoded = new String[7];
        int count = 0;
        for (int segment = 0; segment < segments.length; segment++) {
            String encoded = segments[segment];
            int encodedLength = encoded.length();
            char chunkLength = firstChunkLengths[segment];
            int key = segmentKeys[segment];
            int position = -1;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= encodedLength) {
                    break;
                }
                chunkLength = encoded.charAt(position);
            }
        }
        messages = decoded;
    }


    private final ExportUsersConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;


    private ExportUsersApplication(ExportUsersConfiguration configuration, ApplicationFactory applicationFactory, Console console) {
        super();

        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;

        Parameters.assertNotNull(console);
        this.console = console;
    }


    public void run() throws Exception {
        console.printf(messages[0], configuration.outputPath);
        try (OutputStream os = Files.newOutputStream(Paths.get(configuration.outputPath))) {
            int exported = configuration.apiAccess != null ? exportUsersUsingApi(os) : exportUsersUsingDb(os);
            console.printf(messages[1], exported);
        }
        console.println(messages[4]);
    }


    private int exportUsersUsingApi(OutputStream outputStream) throws Exception {
        ManagerConfiguration managerConfiguration = configuration.apiAccess.getManagerConfiguration();
        try (ManagementClient client = clientFor(managerConfiguration)) {
            client.connect();
            if (!managerConfiguration.getUsername().isEmpty()) {
                client.authenticate(managerConfiguration.getUsername(), managerConfiguration.getPassword());
            } else {
                client.authenticateWithToken(managerConfiguration.getAuthenticationToken());
            }

            List users;
            if (TextUtil.isNotBlank(configuration.userName)) {
                users = Collections.singletonList(client.getUser(configuration.group, configuration.userName));
            } else {
                users = Arrays.asList(client.getUsers(configuration.group));
            }
            applicationFactory.userExporter().export(users, outputStream);

            return users.size();
        }
    }

    private ManagementClient clientFor(ManagerConfiguration managerConfiguration) throws Exception {
        SocketConnector connector = SocketConnector.connectorTo(managerConfiguration.getHost(), managerConfiguration.getPort(), managerConfiguration.getConnectionTimeout());
        SSLContext context = SslContextFactory.defaultContext();
        SslSocketConnectionProtector protector = new SslSocketConnectionProtector(
            context.getSocketFactory(),
            null,
            null,
            ClientAuthenticationNecessity.NOT_REQUIRED,
            true,
            true,
            null
        );
        return new ManagementClient(connector, protector);
    }

    private int exportUsersUsingDb(OutputStream outputStream) throws Exception {
        try (ServerSession session = applicationFactory.openSession()) {
            List users;
            if (TextUtil.isNotBlank(configuration.userName)) {
                users = Collections.singletonList(session.userRepository().findUser(configuration.group, configuration.userName));
            } else {
                users = session.userRepository().findUsers(configuration.group);
            }

            applicationFactory.userExporter().export(users, outputStream);

            return users.size();
        }
    }
}
