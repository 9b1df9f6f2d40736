package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.DatabaseConfigurationStore;
import com.elrorio.inet.mftserver.operation.ConfigurationValidator;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleMessages;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

/**
 * {@code ManagementConfigurationApplication} is a command line utility application that is used to update the
 * {@link ServerManagementServiceConfiguration} of the server.
 *
 * @see #main(String[])
 */
@ClassMarker
public class ManagementConfigurationApplication {

    private static final String[] strings;

    static {
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0096';
        int offset = -1;
        int key = 23;
        boolean secondBlock = false;
        // The message table is read as chunks from two blocks, each block unmasked with its own key.
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 17;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 125;
                        break;
                    default:
                        mask = 32;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\u0096';
            offset = -1;
            key = 70;
            secondBlock = true;
        }
        strings = decoded;
    }

    private final ManagementCommandLine configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;


    /**
     * Starts the application.
     * <p>
     * This command line utility changes the server management configuration by performing the following steps:
     * <ol>
     *     <li>The command line is parsed and validated
     *     <li>The application opens the server configuration store
     *     <li>The current {@link ServerManagementServiceConfiguration} settings are retrieved from the store (or taken
     *     from the defaults if not available)
     *     <li>New management service settings are determined based on the validated command line
     *     <li>Finally, the new server management service configuration is saved to the store
     * </ol>
     *
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        LogTools.suppressLogging();

        Console console = Console.systemConsole();
        boolean stopAfterUsage = ControlFlags.isEnabled();
        console.printf(strings[1], strings[5], strings[6], strings[2]);
        try {
            launch:
            {
                if (ManagementCommandLine.isHelpRequested(args)) {
                    ConsoleMessages.showMessage(console, strings[0]);
                    if (stopAfterUsage) {
                        break launch;
                    }
                }

                ManagementCommandLine configuration = ManagementCommandLine.parse(args);
                new ManagementConfigurationApplication(configuration, ApplicationFactory.create(), console).run();
            }
            System.exit(0);
        } catch (InvalidArgumentsException e) {
            ConsoleMessages.showError(console, e);
            ConsoleMessages.showMessage(console, strings[7]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleMessages.showError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            ConsoleMessages.showError(console, e);
            System.exit(1);
        }
    }

    /**
     * Initializes a new instance from a configuration object.
     *
     * @param configuration    a {@code ManagementCommandLine} containing the validated command line arguments, must not be {@code null}
     * @param applicationFactory the object responsible for building the locally required dependencies, must not be {@code null}
     * @param console output console, must not be {@code null}
     */
    public ManagementConfigurationApplication(ManagementCommandLine configuration, ApplicationFactory applicationFactory, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;

        Parameters.assertNotNull(console);
        this.console = console;
    }

    /**
     * Runs this application.
     *
     * The server configuration store is opened and the current {@link ServerManagementServiceConfiguration} is
     * read if it exists. New settings are determined with those provided on the command line by calling
     * {@link #managementServiceConfigurationFor(ServerManagementServiceConfiguration)} and then saved to the store.
     *
     * @throws Exception if there is an error interacting with the configuration store or the settings are invalid
     * @see #managementServiceConfigurationFor(ServerManagementServiceConfiguration)
     */
    public void run() throws Exception {
        console.println(strings[8]);

        try (ControlFlags context = applicationFactory.open()) {
            DatabaseConfigurationStore repository = context.configurationStore();
            ServerManagementServiceConfiguration managementServiceConfiguration = managementServiceConfigurationFor(
                    managementServiceConfigurationFor(repository));

            repository.saveServerManagementServiceConfiguration(managementServiceConfiguration);
        }

        console.println(strings[3]);
    }

    private ServerManagementServiceConfiguration managementServiceConfigurationFor(DatabaseConfigurationStore repository) {
        ServerManagementServiceConfiguration current;
        try {
            current = repository.getServerManagementServiceConfiguration();
        } catch (Exception e) {
            current = ConfigurationDefaults.DEFAULT_MANAGEMENT_SERVICE_CONFIGURATION;
        }
        return current;
    }

    private ServerManagementServiceConfiguration managementServiceConfigurationFor(ServerManagementServiceConfiguration current) throws Exception {
        ServerManagementServiceConfiguration managementServiceConfiguration = new ServerManagementServiceConfiguration(
                configuration.servicePort,
                configuration.registryPort,
                configuration.timeout.toMillis(),
                current.getVersion());

        if (!ConfigurationValidator.isValid(managementServiceConfiguration)) {
            throw new InvalidArgumentsException(strings[4]);
        }
        return managementServiceConfiguration;
    }
}
