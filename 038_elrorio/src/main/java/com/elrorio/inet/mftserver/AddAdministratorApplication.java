package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mftserver.adapter.AdministratorRepository;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.adapter.management.ManagementException;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Defaults;
import com.elrorio.util.Parameters;
import com.elrorio.util.RecordNotFoundException;
import com.elrorio.util.UtilityException;
import com.elrorio.util.UtilityFailureException;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.keystore.KeyStores;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import java.io.File;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;

@ApiMarker
public class AddAdministratorApplication {

    private static final String[] STRINGS = decodeStrings();

    private final AdminConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;

    public static void main(String[] args) throws Exception {

        LogTools.suppressLogging();

        Console console = Console.systemConsole();
        console.printf(stringAt(10), stringAt(8), stringAt(3), stringAt(5));

        ArgumentParser parser = new ArgumentParser(args);
        try {
            if (parser.isHelpRequested()) {
                parser.printUsage(console);
                return;
            }

            AdminConfiguration adminConfiguration = parser.configuration();
            new AddAdministratorApplication(adminConfiguration, ApplicationFactory.create(), console).run();
        } catch (InvalidArgumentsException | ConfigurationProperties.UnsupportedValueException e) {
            parser.printError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            parser.printError(console, e);
            System.exit(1);
        }
    }

    public AddAdministratorApplication(AdminConfiguration configuration, ApplicationFactory applicationFactory, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        console.printf(stringAt(9), configuration.login);
        if(configuration.management != null) {
            createAdministratorUsingApi();
        } else {
            createAdministratorUsingDb();
        }

        console.println(stringAt(0));
    }

    private void createAdministratorUsingApi() throws Exception {
        ManagerConfiguration managerConfiguration = configuration.management.toManagerConfiguration();

        try(ManagementClient client = clientFor(managerConfiguration)) {
            client.connect();

            // password authentication when a username is set, token authentication otherwise
            if (!managerConfiguration.getUsername().isEmpty()) {
                client.login(managerConfiguration.getUsername(), managerConfiguration.getPassword());
            } else {
                client.loginWithToken(managerConfiguration.getAuthenticationToken());
            }

            Administrator administrator = administratorData();

            try {
                client.addAdministrator(administrator, true);
            } catch (ManagementException e) {
                console.printf(stringAt(1), configuration.login);
            }
        }
    }

    private void createAdministratorUsingDb() throws Exception {
        try(ApplicationResources resources = applicationFactory.openResources()) {
            assertRoleExists(resources);

            AdministratorRepository administratorRepository = resources.administrators();

            Administrator administrator = administratorData();
            administratorRepository.add(administratorRepository.prepare(administrator, true));
        } catch (RecordNotFoundException e) {
            console.printf(stringAt(11), configuration.role);
        } catch (UtilityFailureException e) {
            console.printf(stringAt(2), configuration.login);
        }
    }

    private ManagementClient clientFor(ManagerConfiguration managerConfiguration) throws Exception {
        SocketConnector connector = SocketConnector.connectorTo(managerConfiguration.getHost(),
                managerConfiguration.getPort(),
                managerConfiguration.getConnectionTimeout());
        KeyStore trustStore = KeyStores.load(new File(stringAt(4)), stringAt(7));

        SSLContext clientContext = SslContextFactory.systemContextFor(trustStore, stringAt(6), trustStore);

        SslSocketConnectionProtector protector = new SslSocketConnectionProtector(
                clientContext.getSocketFactory(),
                null, null,
                ClientAuthenticationNecessity.REQUIRED,
                true, true, null
        );

        return new ManagementClient(connector, protector);
    }

    private void assertRoleExists(ApplicationResources resources) throws UtilityException {
        if (configuration.role != null) {
            resources.roles().assertExists(configuration.role);
        }
    }

    private Administrator administratorData() {
        return new Administrator(configuration.login,
                configuration.login,
                configuration.password,
                configuration.role != null ? new String[] {configuration.role} : new String[0],
                null,
                null,
                configuration.email,
                true,
                false,
                null,
                Defaults.initialValue(),
                0
        );
    }

    private static String stringAt(int index) {
        return STRINGS[index];
    }

    // Unpacks the string table: each segment is preceded by its length and masked with XOR.
    private static String[] decodeStrings() {
        String[] strings = new String[12];
        int count = decodeSegments(strings, 0, "", 5, 119);
        decodeSegments(strings, count, "", 46, 106);
        return strings;
    }

    private static int decodeSegments(String[] strings, int count, String packed, int firstLength, int seed) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (seed ^ maskAt(index)));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
        }
    }

    private static int maskAt(int index) {
        switch (index % 7) {
            case 0:
                return 58;
            case 1:
                return 34;
            case 2:
                return 47;
            case 3:
                return 33;
            case 4:
                return 118;
            case 5:
                return 70;
            default:
                return 85;
        }
    }
}
