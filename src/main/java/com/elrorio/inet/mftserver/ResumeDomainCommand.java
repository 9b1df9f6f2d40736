package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@SourceMarker
public class ResumeDomainCommand extends AbstractCommand {

    private final ResumeDomainConfiguration configuration;
    private final Console                   console;

    private static final String[] messages;

    static {
        String[] strings = new String[3];
        decode(strings, 0, "", '\u0019', 14);
        messages = strings;
    }

    // Decodes the packed strings; each one after the first is preceded by its length.
    private static int decode(String[] target, int index, String packed, int firstLength, int key) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 12;
            case 1:
                return 16;
            case 2:
                return 9;
            case 3:
                return 59;
            case 4:
                return 51;
            case 5:
                return 25;
            default:
                return 104;
        }
    }

    public ResumeDomainCommand(
            String configurationFile,
            ResumeDomainConfiguration configuration,
            Console console) {

        super(configurationFile);

        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(console);
        this.console = console;
    }

    @Override
    protected void process() throws Exception {
        logOperationStarted();
        client.resumeDomain(configuration.domain);
        logOperationCompleted();
    }

    private void logOperationStarted() {
        console.printf(messages[0], configuration.domain);
    }

    public static void main(String[] args) throws Exception {

        LogTools.suppressLogging();

        Console console = Console.systemConsole();

        try {

            if (ResumeDomainConfiguration.isHelpRequested(args)) {
                showUsage(console);
            } else {

                ResumeDomainConfiguration configuration = ResumeDomainConfiguration.parse(console, args);

                String configurationFile = configurationFile(console);

                new ResumeDomainCommand(configurationFile, configuration, console).execute();
            }

            System.exit(0);

        } catch (InvalidArgumentsException t) {

            showUsage(console);
            System.exit(1);

        } catch (Throwable t) {

            showError(console, t);
            System.exit(1);
        }
    }

    private void logOperationCompleted() {
        console.printf(messages[2], configuration.domain);
    }

    private static void showUsage(Console console) {
        console.printf(messages[1]);
    }

    private static void showError(Console console, Throwable t) {
        console.print(t);
    }
}
