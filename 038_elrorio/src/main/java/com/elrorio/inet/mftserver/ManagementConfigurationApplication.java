package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.DatabaseServiceConfigurationStore;
import com.elrorio.inet.mftserver.operation.ConfigurationValidator;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleReporter;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@ApiMarker
public class ManagementConfigurationApplication {

    private final ApplicationConfiguration configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;
    private static final String[] MESSAGES;

    // Builds the message table from its encoded segments.
    static {
        String[] values = new String[9];
        int count = 0;
        String[] blobs = {"", ""};
        char[] firstLengths = {'\n', '2'};
        int[] keys = {11, 25};
        for (int part = 0; part < blobs.length; part++) {
            String blob = blobs[part];
            int length = blob.length();
            char segmentLength = firstLengths[part];
            int position = -1;
            while (true) {
                position++;
                values[count++] = decode(blob.substring(position, position + segmentLength), keys[part]);
                position += segmentLength;
                if (position >= length) {
                    break;
                }
                segmentLength = blob.charAt(position);
            }
        }
        MESSAGES = values;
    }

    public ManagementConfigurationApplication(ApplicationConfiguration configuration,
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
        console.println(MESSAGES[8]);
        try (ConfigurationSession session = applicationFactory.openSession()) {
            DatabaseServiceConfigurationStore store = session.store();
            store.saveServerManagementServiceConfiguration(
                    managementServiceConfigurationFor(
                    managementServiceConfigurationFor(store)));
        }
        console.println(MESSAGES[6]);
    }

    private ServerManagementServiceConfiguration managementServiceConfigurationFor(DatabaseServiceConfigurationStore store) {
        try {
            return store.loadServerManagementServiceConfiguration();
        } catch (Exception ignored) {
            return CipherKeys.DEFAULT_SERVER_MANAGEMENT_CONFIGURATION;
        }
    }

    private ServerManagementServiceConfiguration managementServiceConfigurationFor(ServerManagementServiceConfiguration oldConfiguration)
            throws Exception {
        ServerManagementServiceConfiguration managementConfiguration = new ServerManagementServiceConfiguration(
                configuration.host,
                configuration.port,
                configuration.timeout.toMillis(),
                oldConfiguration.getVersion()
        );
        if (!ConfigurationValidator.validate(managementConfiguration)) {
            throw new InvalidArgumentsException(MESSAGES[5]);
        }
        return managementConfiguration;
    }

    public static void main(String[] args) {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        console.printf(MESSAGES[7], MESSAGES[3], MESSAGES[4], MESSAGES[0]);
        try {
            if (ApplicationConfiguration.isHelpRequested(args)) {
                ConsoleReporter.report(console, MESSAGES[1]);
            } else {
                ApplicationConfiguration configuration = ApplicationConfiguration.fromArguments(args);
                ManagementConfigurationApplication app = new ManagementConfigurationApplication(
                        configuration, ApplicationFactory.create(), console);
                app.run();
            }
            System.exit(0);
        } catch (InvalidArgumentsException ex) {
            ConsoleReporter.report(console, ex);
            ConsoleReporter.report(console, MESSAGES[2]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException ex) {
            ConsoleReporter.report(console, ex);
            System.exit(1);
        } catch (Throwable ex) {
            ConsoleReporter.report(console, ex);
            System.exit(1);
        }
    }

    private static String decode(String segment, int key) {
        int[] masks = {8, 33, 15, 24, 54, 51, 6};
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
