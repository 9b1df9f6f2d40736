package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mftserver.adapter.ServiceConfigurationAdapter;
import com.elrorio.inet.mftserver.operation.ConfigurationValidator;
import com.elrorio.util.BeanMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleOutput;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@BeanMarker
public class ManagementConfigurationApplication {

    private final ManagementConfiguration configuration;
    private final ApplicationFactory applicationFactory;

    private final Console console;

    public static void main(String[] args) {
        LogTools.suppressLogging();

        Console console = Console.systemConsole();

        console.printf(m(6),
            m(7),
            m(1),
            m(2)
        );

        try {
            if (ManagementConfiguration.isFlagPresent(args)) {
                ConsoleOutput.printMessage(console, m(5));
            } else {
                ManagementConfiguration configuration = ManagementConfiguration.parse(args);
                new ManagementConfigurationApplication(configuration, ApplicationFactory.create(), console).run();
            }

            System.exit(0);
        } catch (InvalidArgumentsException e) {
            ConsoleOutput.printError(console, e);
            ConsoleOutput.printMessage(console, m(0));
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleOutput.printError(console, e);
            System.exit(1);
        } catch (Throwable e) {
            ConsoleOutput.printError(console, e);
            System.exit(1);
        }
    }

    public ManagementConfigurationApplication(ManagementConfiguration configuration, ApplicationFactory applicationFactory, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        console.println(m(4));

        try (ApplicationContext applicationContext = applicationFactory.createContext()) {
            ServiceConfigurationAdapter serviceConfiguration = applicationContext.serviceConfigurationAdapter();
            serviceConfiguration.saveManagementServiceConfiguration(
                managementServiceConfigurationFor(managementServiceConfigurationFor(serviceConfiguration)));
        }

        console.println(m(3));
    }

    private ServerManagementServiceConfiguration managementServiceConfigurationFor(ServiceConfigurationAdapter serviceConfiguration) {
        try {
            return serviceConfiguration.managementServiceConfiguration();
        } catch (Exception e) {
            return DatabaseDefaults.DEFAULT_MANAGEMENT_SERVICE_CONFIGURATION;
        }
    }

    private ServerManagementServiceConfiguration managementServiceConfigurationFor(ServerManagementServiceConfiguration current) throws Exception {
        ServerManagementServiceConfiguration updated = new ServerManagementServiceConfiguration(
            configuration.host, configuration.port, configuration.timeout.toMillis(), current.getVersion());
        if (ConfigurationValidator.isValid(updated)) {
            return updated;
        }

        throw new InvalidArgumentsException(m(8));
    }

    
    private static final String[] messages;

    static {
        // Decodes the packed string table.
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0096';
        int key = 68;
        int position = -1;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int offset = 0;
            do {
                int mask;
                switch (offset % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 39;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[offset] = (char) (chars[offset] ^ (key ^ mask));
                offset++;
            } while (offset < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = '\n';
            position = -1;
            key = 56;
        }
        messages = decoded;
    }

    
    private static String m(int i) {
        return messages[i];
    }
}
