package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@SourceMarker
public class EnableHttpCommand extends AbstractCommand {

    private final HttpOptions configuration;
    private final Console console;
    private static final String[] stringTable;

    // Decodes the XOR-encoded string table; after the first entry each entry is preceded by its length.
    static {
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u001f';
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 42;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 20;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (22 ^ mask));
            } while (++i < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            break;
        }
        stringTable = strings;
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();

        boolean isInitialized = ServerComponents.isInitialized();

        Console console = Console.systemConsole();
        try {
            run:
            {
                if (HttpOptions.shouldShowUsage(args)) {
                    showUsage(console);
                    if (!isInitialized) break run;
                }

                HttpOptions configuration = HttpOptions.parse(console, args);
                String configurationFile = configurationFile(console);

                new EnableHttpCommand(configurationFile, configuration, console).execute();
            }

            System.exit(0);
        } catch (InvalidArgumentsException e) {
            showUsage(console);

            System.exit(1);
        } catch (Throwable throwable) {
            showError(console, throwable);

            System.exit(1);
        }
    }

    private static void showUsage(Console console) {
        console.printf(stringTable[2]);
    }

    private static void showError(Console console, Throwable throwable) {
        console.print(throwable);
    }


    public EnableHttpCommand(String configurationFile, HttpOptions configuration, Console console) {
        super(configurationFile);

        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(console);
        this.console = console;
    }


    @Override
    protected void process() throws Exception {
        logOperationStarted();

        WebConfiguration config = client.getWebConfiguration();
        config.setHttpAddress(configuration.httpAddress);
        config.setHttpPort(configuration.httpPort);
        config.setHttpEnabled(true);

        client.updateWebConfiguration(config);

        logOperationCompleted();
    }


    private void logOperationStarted() {
        console.printf(stringTable[1], configuration.httpAddress, Integer.toString(configuration.httpPort));
    }

    private void logOperationCompleted() {
        console.printf(stringTable[0], configuration.httpAddress, Integer.toString(configuration.httpPort));
    }

}
