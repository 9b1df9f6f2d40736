package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

/**
 * {@code PauseDomainCommand} requests the server to pause a given domain or all domains.
 *
 */
@ClassMarker
public class PauseDomainCommand extends AbstractCommand {

    private final PauseDomainArguments configuration;
    private final Console console;

    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0095';
        int offset = -1;
        int key = 35;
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
                        mask = 20;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 52;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 51;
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
            chunkLength = '\u0015';
            offset = -1;
            key = 40;
            secondBlock = true;
        }
        strings = decoded;
    }

    private static void showUsage(Console console) {
        console.printf(strings[0]);
    }

    private static void showError(Console console, Throwable e) {
        console.print(e);
    }

    /**
     * Command line entry point.
     * <p>
     * Executes upon parsing the command line parameters. If the usage is requested it is displayed.
     * Otherwise, a new instance of {@code PauseDomainCommand} is used to interact with the server.
     *
     * @param args the command line arguments
     * @throws Exception when there is an error communicating with, or pausing the server
     */
    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();


        boolean stopAfterUsage = ControlFlags.isEnabled();
        Console console = Console.systemConsole();
        try {
            launch:
            {
                if (PauseDomainArguments.isHelpRequested(args)) {
                    showUsage(console);
                    if (stopAfterUsage) {
                        break launch;
                    }
                }

                PauseDomainArguments configuration = PauseDomainArguments.parse(console, args);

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

    /**
     * Initializes a new instance from a configuration file and a configuration instance.
     *
     * @param configurationFileName    the configuration file name
     * @param configuration    a {@code PauseDomainArguments} containing the validated command line arguments, must not be {@code null}
     * @param console output console, must not be {@code null}
     */
    public PauseDomainCommand(String configurationFileName, PauseDomainArguments configuration, Console console) {
        super(configurationFileName);

        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(console);
        this.console = console;
    }

    /**
     * Requests the server to pause the configured domain.
     *
     * @throws Exception if there is an error communicating with the server
     */
    @Override
    protected void process() throws Exception {
        logOperationStarted();

        client.pauseDomain(configuration.domain);

        logOperationCompleted();
    }

    private void logOperationStarted() {
        boolean enabled = ControlFlags.isEnabled();
        if (configuration.domain != null) {
            console.printf(strings[1], configuration.domain);
            if (enabled) {
                return;
            }
        }
        console.printf(strings[2]);
    }

    private void logOperationCompleted() {
        boolean disabled = ControlFlags.isDisabled();
        if (configuration.domain != null) {
            console.printf(strings[3], configuration.domain);
            if (!disabled) {
                return;
            }
        }
        console.printf(strings[4]);
    }


}
