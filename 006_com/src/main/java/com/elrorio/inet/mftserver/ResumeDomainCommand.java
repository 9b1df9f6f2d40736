package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.util.Marker;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

@Marker
public class ResumeDomainCommand extends AbstractCommand {

    private final ResumeDomainOptions configuration;
    private final Console console;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[5];
        int count = unpackStrings("", '\u0016', 30, strings, 0);
        unpackStrings("", '\u0019', 103, strings, count);
        STRINGS = strings;
    }

    // The packed text is a run of chunks; the char after each chunk holds the length of the next one.
    private static int unpackStrings(String packed, int chunkLength, int key, String[] target, int index) {
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
                j++;
            } while (j < chars.length);
            target[index++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packed.length()) {
                return index;
            }
            chunkLength = packed.charAt(position);
            position++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 115;
            case 1:
                return 100;
            case 2:
                return 69;
            case 3:
                return 24;
            case 4:
                return 88;
            case 5:
                return 96;
            default:
                return 123;
        }
    }

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();
        Console console = Console.systemConsole();
        try {
            if (ResumeDomainOptions.isUsageRequested(args)) {
                showUsage(console);
            } else {
                ResumeDomainOptions configuration = ResumeDomainOptions.parse(console, args);
                String configurationFile = configurationFile(console);
                new ResumeDomainCommand(configurationFile, configuration, console).execute();
            }
            System.exit(0);
        } catch (InvalidArgumentsException e) {
            showUsage(console);
            System.exit(1);
        }
        catch(Throwable t)
        {
            showError(console, t);
            System.exit(1);
        }
    }

    private static void showUsage(Console console) {
        console.printf(STRINGS[4]);
    }

    private static void showError(Console console, Throwable t) {
        console.print(t);
    }

    public ResumeDomainCommand(String configurationFile, ResumeDomainOptions configuration, Console console) {
        super(configurationFile);
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(console);
        this.console = console;
    }

    @Override
    protected void process() throws Exception {
        logOperationStarted();
        client.resumeDomain(configuration.domainName);
        logOperationCompleted();
    }

    private void logOperationStarted() {
        if (configuration.domainName != null) {
            console.printf(STRINGS[3], configuration.domainName);
        } else {
            console.printf(STRINGS[2]);
        }
    }

    private void logOperationCompleted() {
        if (configuration.domainName != null) {
            console.printf(STRINGS[1], configuration.domainName);
        } else {
            console.printf(STRINGS[0]);
        }
    }
}
