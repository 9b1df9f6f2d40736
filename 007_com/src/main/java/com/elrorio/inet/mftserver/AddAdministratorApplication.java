package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mftserver.adapter.AdministratorDbAdapter;
import com.elrorio.inet.mftserver.adapter.management.ManagementClient;
import com.elrorio.inet.mftserver.adapter.management.ManagementException;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.DefaultUtilException;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.Parameters;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.UtilException;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.socket.ClientAuthenticationNecessity;
import com.elrorio.util.net.socket.SocketConnector;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.net.ssl.SslContextFactory;

import javax.net.ssl.SSLContext;

/**
 * Command-line application that creates an administrator through the management API or directly in the database.
 */
@ClassMarker
public class AddAdministratorApplication {

    private final AdministratorConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;

    public static void main(String[] arguments) throws Exception {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        console.printf(MESSAGES[1], MESSAGES[5], MESSAGES[3], MESSAGES[8]);

        AddAdministratorArguments cmdArgs = new AddAdministratorArguments(arguments);
        try {
            if (cmdArgs.isHelpRequested()) {
                cmdArgs.printHelp(console);
                return;
            }

            AdministratorConfiguration configuration = cmdArgs.toConfiguration();
            new AddAdministratorApplication(configuration, ApplicationFactory.create(), console).run();
        } catch (InvalidArgumentsException | ConfigurationProperties.UnsupportedValueException e) {
            cmdArgs.printError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            cmdArgs.printError(console, e);
            System.exit(1);
        }
    }

    public AddAdministratorApplication(AdministratorConfiguration configuration,
                                       ApplicationFactory applicationFactory,
                                       Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        console.printf(MESSAGES[6], configuration.name);
        if (configuration.api != null) {
            createAdministratorUsingApi();
        } else {
            createAdministratorUsingDb();
        }

        console.println(MESSAGES[7]);
    }

    private void createAdministratorUsingApi() throws Exception {
        ManagerConfiguration configuration = this.configuration.api.toManagerConfiguration();
        try (ManagementClient client = clientFor(configuration)) {
            client.connect();
            if (!configuration.getUsername().isEmpty()) {
                client.login(configuration.getUsername(), configuration.getPassword());
            } else {
                client.loginWithToken(configuration.getAuthenticationToken());
            }

            Administrator administrator = administratorData();
            try {
                client.addAdministrator(administrator, true);
            } catch (ManagementException e) {
                console.printf(MESSAGES[0], this.configuration.name);
            }
        }
    }

    private void createAdministratorUsingDb() throws Exception {
        try (ControlFlags config = applicationFactory.createControlFlags()) {
            assertRoleExists(config);
            AdministratorDbAdapter adapter = config.adminAdapter();
            adapter.store(adapter.prepare(administratorData(), true));

        } catch (NotFoundException2 e) {
            console.printf(MESSAGES[4], configuration.role);
        } catch (DefaultUtilException e) {
            console.printf(MESSAGES[2], configuration.name);
        }
    }

    private ManagementClient clientFor(ManagerConfiguration configuration) throws Exception {
        SocketConnector connector = SocketConnector.connectorTo(configuration.getHost(), configuration.getPort(),
                configuration.getConnectionTimeout());
        SSLContext context = SslContextFactory.defaultContext();
        SslSocketConnectionProtector connectionProtector = new SslSocketConnectionProtector(
                context.getSocketFactory(),
                null,
                null,
                ClientAuthenticationNecessity.NOT_REQUIRED,
                true,
                true,
                null);
        return new ManagementClient(connector, connectionProtector);
    }

    private void assertRoleExists(ControlFlags config) throws UtilException {
        if (configuration.role != null) {
            config.roles().addRole(configuration.role);
        }
    }

    private Administrator administratorData() {
        return new Administrator(
                configuration.name,
                configuration.name,
                configuration.password,
                configuration.role != null ? new String[]{configuration.role} : new String[0],
                null,
                null,
                null,
                null,
                configuration.expiry,
                true,
                false,
                null,
                TimeUtil.now(),
                0
        );
    }

    private static final String[] MESSAGES = new String[9];
    static {
        // Each part holds length-prefixed chunks; the first chunk's length is given separately.
        String[] parts = {"", ""};
        char[] firstLengths = {'L', '\u0005'};
        int[] keys = {96, 18};
        int[] mask = {104, 2, 21, 4, 91, 74, 123};
        int n = 0;
        for (int part = 0; part < parts.length; part++) {
            String encoded = parts[part];
            int length = firstLengths[part];
            int position = -1;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + length).toCharArray();
                int k = 0;
                do {
                    chars[k] = (char) (chars[k] ^ (keys[part] ^ mask[k % 7]));
                    k++;
                } while (k < chars.length);
                MESSAGES[n++] = new String(chars).intern();
                position += length;
                if (position >= encoded.length()) {
                    break;
                }
                length = encoded.charAt(position);
            }
        }
    }
}
