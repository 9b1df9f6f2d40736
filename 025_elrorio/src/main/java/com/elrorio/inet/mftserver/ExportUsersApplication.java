package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.keystore.KeyStoreLoader;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;

@ApplicationMarker
public class ExportUsersApplication {

    private final ExportConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;
    private static final String[] messages;

    // Decodes the packed message table, which is stored in two parts with different keys.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\n';
        int position = -1;
        int key = 115;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 33;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 60;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u000e';
            position = -1;
            key = 102;
        }
        messages = decoded;
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        console.printf(messages[5], messages[6], messages[0]);
        ExportArgumentParser parser = new ExportArgumentParser(args);
        try {
            if (parser.isHelpRequested()) {
                parser.showUsage(console);
                return;
            }
            ExportConfiguration configuration = parser.parse(console);
            ApplicationFactory factory = ApplicationFactory.create();
            new ExportUsersApplication(configuration, factory, console).run();
        } catch (InvalidArgumentsException | ConfigurationProperties.UnsupportedValueException e) {
            parser.showError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            parser.showError(console, e);
            System.exit(1);
        }
    }

    private ExportUsersApplication(ExportConfiguration configuration, ApplicationFactory applicationFactory,
            Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        console.printf(messages[3], configuration.outputPath);
        try (OutputStream stream = Files.newOutputStream(Paths.get(configuration.outputPath))) {
            int count = configuration.managerSource != null ?
                    exportUsersUsingApi(stream) : exportUsersUsingDb(stream);
            console.printf(messages[2], count);
        }
        console.println(messages[1]);
    }

    private int exportUsersUsingApi(OutputStream stream) throws Exception {
        ManagerConfiguration managerConfiguration = configuration.managerSource.managerConfiguration();
        try (ManagementClient client = clientFor(managerConfiguration)) {
            client.connect();
            if (!managerConfiguration.getUsername().isEmpty()) {
                client.loginWithPassword(managerConfiguration.getUsername(), managerConfiguration.getPassword());
            } else {
                client.loginWithToken(managerConfiguration.getAuthenticationToken());
            }
            List users = StringUtils.isNotEmpty(configuration.user) ?
                    Collections.singletonList(client.findUser(configuration.filter, configuration.user)) :
                    Arrays.asList(client.findUsers(configuration.filter));
            applicationFactory.userExporter().export(users, stream);
            return users.size();
        }
    }

    private ManagementClient clientFor(ManagerConfiguration configuration) throws Exception {
        SocketConnector connector = SocketConnector.connectorTo(configuration.getHost(), configuration.getPort(),
                configuration.getConnectionTimeout());
        KeyStore keyStore = KeyStoreLoader.load(new File(messages[7]), messages[8]);
        SSLContext context = SslContextFactory.systemContextFor(keyStore, messages[4], keyStore);
        SslSocketConnectionProtector protector = new SslSocketConnectionProtector(context.getSocketFactory(),
                null, null, ClientAuthenticationNecessity.REQUIRED, true, true, null);
        return new ManagementClient(connector, protector);
    }

    private int exportUsersUsingDb(OutputStream stream) throws Exception {
        try (AdminSession session = applicationFactory.openSession()) {
            List profiles = session.userRepository().find(configuration.filter);
            applicationFactory.userExporter().export(profiles, stream);
            return profiles.size();
        }
    }

}
