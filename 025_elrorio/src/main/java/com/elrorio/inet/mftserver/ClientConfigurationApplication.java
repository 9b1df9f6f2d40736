package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mftserver.adapter.ManagerConfigurationLoader;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleReporter;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

import java.nio.file.Paths;

/**
 * An utility class, used to store client communication configuration parameters
 * in a client configuration file.
 */
@ApplicationMarker
public class ClientConfigurationApplication {

    private final ClientConfigurationSettings configuration;
    private final Console console;

    public static void main(String[] args) {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        String[] strings = messages;
        console.printf(strings[3], strings[2], strings[0]);

        try {
            if (ClientConfigurationSettings.helpRequested(args)) {
                ConsoleReporter.printMessage(console, messages[6]);
            } else {
                ClientConfigurationSettings args1 = ClientConfigurationSettings.parse(args);
                ClientConfigurationApplication application = new ClientConfigurationApplication(args1, console);
                application.run();
            }
            System.exit(0);

        } catch (InvalidArgumentsException e) {

            ConsoleReporter.printError(console, e);
            ConsoleReporter.printMessage(console, messages[5]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException e) {
            ConsoleReporter.printError(console, e);
            System.exit(1);
        } catch (Throwable the) {
            ConsoleReporter.printError(console, the);
            System.exit(1);
        }

    }


    public ClientConfigurationApplication(ClientConfigurationSettings configuration, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        console.println(messages[1]);
        ManagerConfiguration managerConfiguration = clientConfiguration();
        ManagerConfigurationLoader.open(Paths.get(messages[4]), messages[7]).save(managerConfiguration);
        console.println(messages[8]);
    }

    public ManagerConfiguration clientConfiguration() {
        return new ManagerConfiguration(
                configuration.host,
                configuration.port,
                configuration.connectTimeout.toMillis(),
                configuration.username,
                configuration.password
        );
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\n';
        int offset = -1;
        int key = 70;
        boolean lastPart = false;
        // the table is stored in two parts, each made of length-prefixed chunks
        while (true) {
            offset++;
            decoded[count++] = decode(data.substring(offset, offset + chunkLength), key);
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\u0010';
            offset = -1;
            key = 8;
        }
        messages = decoded;
    }

    /**
     * Decodes one entry of the message table.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 121;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 40;
                    break;
                case 4:
                    mask = 74;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 78;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }


}
