package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.util.BeanMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@BeanMarker
public class PauseDomainCommand extends AbstractCommand {

    private final PauseDomainConfiguration configuration;
    private final Console console;

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        try {
            boolean usageRequested;
            try {
                usageRequested = PauseDomainConfiguration.isHelpRequested(args);
            } catch (InvalidArgumentsException e) {
                throw passThroughInvalidArguments(e);
            }

            if (usageRequested) {
                showUsage(console);
            } else {
                PauseDomainConfiguration configuration = PauseDomainConfiguration.parse(console, args);

                String configurationFile = configurationFile(console);
                new PauseDomainCommand(configurationFile, configuration, console).execute();
            }
            System.exit(0);
        } catch (InvalidArgumentsException e) {
            showUsage(console);
            System.exit(1);
        } catch (Throwable e) {
            showError(console, e);
            System.exit(1);
        }
    }

    private static InvalidArgumentsException passThroughInvalidArguments(InvalidArgumentsException e) {
        return e;
    }

    private static void showUsage(Console console) {
        console.printf(messages[0]);
    }

    private static void showError(Console console, Throwable e) {
        console.print(e);
    }

    public PauseDomainCommand(String configurationFile, PauseDomainConfiguration configuration, Console console) {
        super(configurationFile);

        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(console);
        this.console = console;
    }

    @Override
    protected void process() throws Exception {
        logOperationStarted();
        client.pauseDomain(configuration.domain);
        logOperationCompleted();
    }

    private void logOperationStarted() {
        console.printf(messages[1], configuration.domain);
    }

    private void logOperationCompleted() {
        console.printf(messages[2], configuration.domain);
    }

    private static final String[] messages;

    // Decodes the message table from its length-prefixed, XOR-masked form.
    static {
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = 'f';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 54;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (110 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        messages = strings;
    }
}
