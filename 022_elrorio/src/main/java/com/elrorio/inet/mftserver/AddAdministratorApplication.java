package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.Administrator;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mftserver.adapter.AdministratorAdapter;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.adapter.management.ManagementException2;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleOutput;
import com.elrorio.util.DataException;
import com.elrorio.util.NotFoundException;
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
 * Command line utility that adds an administrator either directly to the
 * server's database or through the management API.
 */
@ApplicationMarker
public class AddAdministratorApplication {

    private final AdministratorConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;

    private static final String[] messages;

    // Decodes the packed message table.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = 'K';
        int offset = -1;
        int key = 101;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                messages = decoded;
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0005';
            offset = -1;
            key = 78;
            lastBlock = true;
        }
    }

    public static void main(String[] args) throws Exception {
        // Suppress logging
        LogTools.suppressLogging();

        Console console = Console.systemConsole();
        console.printf(messages[2],
                messages[7]);
        try {
            if (AdministratorConfiguration.isHelpRequested(args)) {
                ConsoleOutput.printMessage(console, messages[3]);
                return;
            }
            AdministratorConfiguration configuration =
                    AdministratorConfiguration.parse(args);
            new AddAdministratorApplication(configuration,
                    ApplicationFactory.create(),
                    console).run();
        } catch (InvalidArgumentsException e) {
            ConsoleOutput.printError(console, e);
            ConsoleOutput.printMessage(console, messages[1]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleOutput.printError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            ConsoleOutput.printError(console, e);
            System.exit(1);
        }
    }

    public AddAdministratorApplication(
            AdministratorConfiguration configuration,
            ApplicationFactory applicationFactory, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        console.printf(messages[9],
                configuration.name);

        if (configuration.api != null) {
            createAdministratorUsingApi();
        } else {
            createAdministratorUsingDb();
        }
        console.println(messages[10]);
    }

    private void createAdministratorUsingApi() throws Exception {
        ManagerConfiguration configuration =
                this.configuration.api.managerConfiguration();
        try (ManagementClient client = clientFor(configuration)) {
            client.connect();
            if (!configuration.getUsername().isEmpty()) {
                client.login(configuration.getUsername(),
                        configuration.getPassword());
            } else {
                client.loginWithToken(configuration.getAuthenticationToken());
            }
            Administrator admin = administratorData();
            try {
                client.addAdministrator(admin);
            } catch (ManagementException2 e) {
                console.printf(messages[6],
                        this.configuration.name);
            }
        }
    }

    private void createAdministratorUsingDb() throws Exception {
        try (ServerComponents serverComponents =
                     applicationFactory.createServerComponents()) {
            assertRoleExists(serverComponents);
            AdministratorAdapter administrators =
                    serverComponents.getAdministrators();
            administrators.save(
                    administrators.toEntity(administratorData(),
                            true));
        } catch (NotFoundException e) {
            console.printf(messages[0],
                    configuration.role);
        } catch (AlreadyExistsException e) {
            console.printf(messages[5],
                    configuration.name);
        }
    }

    private ManagementClient clientFor(ManagerConfiguration configuration)
            throws Exception {
        SocketConnector socketConnector =
                SocketConnector.connectorTo(configuration.getHost(),
                        configuration.getPort(),
                        configuration.getConnectionTimeout());
        KeyStore clientKeyStore = KeyStoreLoader.load(new File(messages[8]), messages[11]);
        SSLContext context =
                SslContextFactory.systemContextFor(clientKeyStore, messages[4], clientKeyStore);
        SslSocketConnectionProtector protector =
                new SslSocketConnectionProtector(context.getSocketFactory(),
                        null,
                        null,
                        ClientAuthenticationNecessity.REQUIRED,
                        true,
                        true,
                        null);
        return new ManagementClient(socketConnector, protector);
    }

    private void assertRoleExists(ServerComponents components)
            throws DataException {
        String role = configuration.role;
        if (role != null) {
            components.getValidator().checkRoleExists(role);
        }
    }

    private Administrator administratorData() {
        return new Administrator(
                configuration.name,
                configuration.name,
                configuration.password,
                configuration.role != null ? new String[]{configuration.role} : new String[0],
                configuration.email,
                true,
                null,
                0);
    }
}
