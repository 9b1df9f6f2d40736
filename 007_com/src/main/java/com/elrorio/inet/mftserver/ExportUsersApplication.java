package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;

@ClassMarker
public class ExportUsersApplication {

    private final ExportConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();

        Console console = Console.systemConsole();
        console.printf(ExportUsersApplication.messages[0], ExportUsersApplication.messages[4], ExportUsersApplication.messages[5], ExportUsersApplication.messages[1]);
        ArgumentParser parser = new ArgumentParser(args);

        try {
            if (parser.isHelpRequested()) {
                parser.printHelp(console);
                return;
            }

            ExportConfiguration configuration = parser.parseConfiguration(console);
            new ExportUsersApplication(configuration, ApplicationFactory.create(), console).run();
        } catch (InvalidArgumentsException | ConfigurationProperties.UnsupportedValueException e) {
            parser.printError(console, e);
            System.exit(1);
        } catch (Throwable t) {
            parser.printError(console, t);
            System.exit(1);
        }
    }

    private ExportUsersApplication(ExportConfiguration configuration, ApplicationFactory applicationFactory, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        console.printf(messages[2], configuration.outputPath);
        try (OutputStream outputStream = Files.newOutputStream(Paths.get(configuration.outputPath))) {
            int count;
            if (configuration.apiSource != null) {
                count = exportUsersUsingApi(outputStream);
            } else {
                count = exportUsersUsingDb(outputStream);
            }
            console.printf(messages[6], count);
        }
        console.println(messages[3]);
    }

    private int exportUsersUsingApi(OutputStream outputStream) throws Exception {
        ManagerConfiguration managerConfiguration = configuration.apiSource.toManagerConfiguration();
        try (ManagementClient client = clientFor(managerConfiguration)) {
            client.connect();
            if (!managerConfiguration.getUsername().isEmpty()) {
                client.login(managerConfiguration.getUsername(), managerConfiguration.getPassword());
            } else {
                client.login(managerConfiguration.getAuthenticationToken());
            }

            List users;
            if (StringUtils.isNotBlank(configuration.userName)) {
                users = Collections.singletonList(client.getUser(configuration.group, configuration.userName));
            } else {
                users = Arrays.asList(client.getUsers(configuration.group));
            }

            applicationFactory.userExporter().export(users, outputStream);

            return users.size();
        }
    }

    private ManagementClient clientFor(ManagerConfiguration managerConfiguration) throws Exception {
        SocketConnector connector = SocketConnector.connectorTo(managerConfiguration.getHost(), managerConfiguration.getPort(),
            managerConfiguration.getConnectionTimeout());
        SSLContext sslContext = SslContextFactory.defaultContext();
        SslSocketConnectionProtector socketProtector = new SslSocketConnectionProtector(sslContext.getSocketFactory(),
            null, null, ClientAuthenticationNecessity.NOT_REQUIRED, true, true, null);
        return new ManagementClient(connector, socketProtector);
    }

    private int exportUsersUsingDb(OutputStream outputStream) throws Exception {

        List users;
        try (ControlFlags database = applicationFactory.createServerComponents()) {
            users = database.userRepository().findUsers(configuration.group);
            applicationFactory.userExporter().export(users, outputStream);
            return users.size();
        }
    }

    private static final String[] messages;

    // Decodes the encoded message table: length-prefixed segments, each XOR-ed with a per-part key.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char segmentLength = '&';
        int position = -1;
        int key = 69;
        boolean lastPart = false;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 94;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 114;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((position += segmentLength) < length) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            segmentLength = '\u000b';
            position = -1;
            key = 95;
            lastPart = true;
        }

        messages = decoded;
    }
}
