package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.operation.ServerKeyGenerationData;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConsoleOutput;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.log.LogTools;

/**
 * Console application for adding a server key.
 */
@ComponentAnnotation
public class AddServerKeyApplication {

    private static final String[] STRINGS;

    static {
        String[] strings = new String[8];
        int count = 0;

        // Each encoded block is a sequence of length-prefixed chunks; the length
        // of the first chunk of a block is given separately.
        String[] blocks = { "", "" };
        int[] firstChunkLengths = { '\u0005', '\u001d' };
        int[] keys = { 121, 95 };

        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int chunkLength = firstChunkLengths[block];
            int position = 0;

            while (true) {
                strings[count++] = decode(data.substring(position, position + chunkLength), keys[block]);
                position += chunkLength;

                if (position >= data.length()) {
                    break;
                }

                chunkLength = data.charAt(position++);
            }
        }

        STRINGS = strings;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;

        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 113;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 5;
                    break;
                default:
                    mask = 109;
                    break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);

        return new String(chars).intern();
    }

    /**
     * Launches console application {@link AddServerKeyApplication}.
     *
     * @param args command line arguments.
     */
    public static void main(String[] args) {
        LogTools.suppressLogging();

        Console console = Console.systemConsole();
        console.printf(STRINGS[4], STRINGS[3], STRINGS[1], STRINGS[7]);

        try {
            if (LaunchConfig.isHelpRequested(args)) {
                ConsoleOutput.printMessage(console, STRINGS[2]);
                return;
            }
            LaunchConfig configuration = LaunchConfig.fromArguments(args);
            ApplicationFactory applicationFactory = ApplicationFactory.create();
            new AddServerKeyApplication(configuration, applicationFactory, console).run();
        } catch (InvalidArgumentsException ex) {
            ConsoleOutput.printError(console, ex);
            ConsoleOutput.printMessage(console, STRINGS[5]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException ex) {
            ConsoleOutput.printError(console, ex);
            System.exit(1);
        } catch (Throwable t) {
            ConsoleOutput.printError(console, t);
            System.exit(1);
        }
    }

    private final LaunchConfig configuration;
    private final ApplicationFactory applicationFactory;
    private final Console console;

    /**
     * Creates an application for adding a server key.
     *
     * @param configuration      application starting parameters.
     * @param applicationFactory object providing the necessary application
     *                           dependencies.
     * @param console            command-line console for application input/output operations.
     */
    public AddServerKeyApplication(LaunchConfig configuration, ApplicationFactory applicationFactory, Console console) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;

        Parameters.assertNotNull(console);
        this.console = console;
    }

    /**
     * Runs console application {@link AddServerKeyApplication}.
     *
     * @throws Exception if console application execution failed.
     */
    public void run() throws Exception {
        console.printf(STRINGS[6], configuration.name);

        try (ArgumentSource argumentSource = applicationFactory.createArgumentSource()) {
            argumentSource.serverKeyRepository().add(applicationFactory.serverKeyGenerationOperation().execute(
                new ServerKeyGenerationData(
                    configuration.name,
                    configuration.mode,
                    configuration.bufferSize,
                    configuration.credentials,
                    ServerConstants.SERVER_KEY_DEFAULT,
                    null
                ),
                null));
        }

        console.println(STRINGS[0]);
    }

}
