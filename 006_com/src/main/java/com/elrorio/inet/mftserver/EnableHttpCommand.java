package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@ApplicationMarker
public class EnableHttpCommand extends AbstractCommand {
    private static final String[] lookupTable;

    static {
        // decodes the string table, stored as length-prefixed chunks
        String[] strings = new String[3];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 31;
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 33;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 69;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (3 ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(index);
        }
        lookupTable = strings;
    }

    private final CommandLineOptions2 configuration;
    private final Console console;

    public static void main(String[] strArr) throws Exception {
        LogTools.suppressLogging();
        ApplicationFactory.parameters();
        Console systemConsole = Console.systemConsole();
        try {
            if (CommandLineOptions2.hasHelpOption(strArr)) {
                showUsage(systemConsole);
                System.exit(0);
            }
            CommandLineOptions2 options = CommandLineOptions2.parse(systemConsole, strArr);
            String configurationFile = configurationFile(systemConsole);
            new EnableHttpCommand(configurationFile, options, systemConsole).execute();
            System.exit(0);
        } catch (InvalidArgumentsException e) {
            showUsage(systemConsole);
            System.exit(1);
        } catch (Throwable th2) {
            showError(systemConsole, th2);
            System.exit(1);
        }
    }

    private static void showUsage(Console console) {
        console.printf(lookupTable[1], new Object[0]);
    }

    private static void showError(Console console, Throwable th) {
        console.print(th);
    }

    public EnableHttpCommand(String str, CommandLineOptions2 commandLineOptions2, Console console2) {
        super(str);
        Parameters.assertNotNull(commandLineOptions2);
        this.configuration = commandLineOptions2;
        Parameters.assertNotNull(console2);
        this.console = console2;
    }

    @Override
    protected void process() throws Exception {
        logOperationStarted();
        WebConfiguration webConfiguration = this.client.getUserWebServiceConfiguration();
        webConfiguration.setHttpAddress(this.configuration.host);
        webConfiguration.setHttpPort(this.configuration.port);
        webConfiguration.setHttpEnabled(true);
        this.client.updateUserWebServiceConfiguration(webConfiguration);
        logOperationCompleted();
    }

    private void logOperationStarted() {
        this.console.printf(lookupTable[2], this.configuration.host, Integer.toString(this.configuration.port));
    }

    private void logOperationCompleted() {
        this.console.printf(lookupTable[0], this.configuration.host, Integer.toString(this.configuration.port));
    }
}
