package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.adapter.ManagerConfigurationLoader;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.MutuallyExclusiveOption;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.nio.file.Paths;

public class CommandLineParser2 {
    //Arguments
    private static final SingleOption helpOption;
    private static final PairOption<String> pathOption;
    private static final PairOption<String> passwordOption;
    private static final MutuallyExclusiveOption actionOption;
    private static final PairOption<String> groupOption;
    private static final PairOption<Integer> portOption;

    public static final String programName;
    private final String[] arguments;
    private final OptionFactory optionFactory;
    private static final String[] labels;

    static {
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0002';
        int offset = -1;
        decoding:
        while (true) {
            int seed = 126;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int phase;
                if (charCount <= 1) {
                    phase = 0;
                } else {
                    phase = 1;
                }
                while (true) {
                    if (phase != 0) {
                        if (limit <= position) {
                            String value = new String(buffer).intern();
                            switch (currentStage) {
                                case 0:
                                    {
                                        decoded[count++] = value;
                                        if ((offset += chunkLength) < packedLength) {
                                            chunkLength = packed.charAt(offset);
                                            break;
                                        }
                                        labels = decoded;
                                        programName = labels[14];
                                        helpOption = new SingleOption(labels[7], false);
                                        pathOption = PairOption.stringOption(labels[15], false);
                                        passwordOption = PairOption.stringOption(labels[6], true);
                                        actionOption = MutuallyExclusiveOption.forValues(true, labels[9], labels[10]);
                                        groupOption = PairOption.stringOption(labels[4], false);
                                        portOption = PairOption.integerOption(labels[2], false);
                                        break decoding;
                                    }
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue decoding;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0176';
                                    offset = -1;
                                    break;
                            }
                            seed = 59;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        phase = 0;
                        continue;
                    }
                    int activeKey = key;
                    char[] target = buffer;
                    int at = position;
                    while (true) {
                        char[] output = target;
                        int outputAt = at;
                        int outputKey = activeKey;
                        char current = target[at];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 50;
                                break;
                            case 1:
                                mask = 115;
                                break;
                            case 2:
                                mask = 28;
                                break;
                            case 3:
                                mask = 85;
                                break;
                            case 4:
                                mask = 36;
                                break;
                            case 5:
                                mask = 11;
                                break;
                            default:
                                mask = 1;
                                break;
                        }
                        output[outputAt] = (char) (current ^ (outputKey ^ mask));
                        position++;
                        if (key != 0) {
                            phase = 1;
                            break;
                        }
                        activeKey = key;
                        target = buffer;
                        at = key;
                    }
                }
            }
        }
    }

    /**
     * Initializes a new instance of the {@link CommandLineParser2} class.
     *
     * @param anArgumentsList the command line arguments
     */
    public CommandLineParser2(String[] anArgumentsList) {
        Parameters.assertNotNull(anArgumentsList);
        arguments = anArgumentsList;
        optionFactory = OptionFactory.defaultFactory();
    }

    /**
     * Indicates whether or not help is being requested for this application.
     *
     * @return {@code true} if help is being requested, {@code false} otherwise
     *
     * @throws InvalidArgumentsException if the arguments are not valid
     */
    public boolean isHelpRequested() throws InvalidArgumentsException {
        SingleOption helpOptionCopy = helpOption.copy();
        optionFactory.update(arguments, helpOptionCopy);

        return helpOptionCopy.present();
    }

    /**
     * Parses the arguments of the application.
     *
     * @param aConsole the {@link Console} to use for reading input
     *
     * @return {@link KickUserConfiguration} containing the parsed arguments
     *
     * @throws Exception if there was an exception parsing the arguments
     */
    public KickUserConfiguration parseArguments(Console aConsole) throws Exception {
        PairOption<String> pathOptionCopy = pathOption.copy();
        PairOption<String> passwordOptionCopy = passwordOption.copy();
        MutuallyExclusiveOption actionOptionCopy = actionOption.copy();
        PairOption<String> groupOptionCopy = groupOption.copy();
        PairOption<Integer> portOptionCopy = portOption.copy();
        optionFactory.update(arguments, pathOptionCopy, passwordOptionCopy, actionOptionCopy, groupOptionCopy, portOptionCopy);

        ManagerConfigurationLoader loader = ManagerConfigurationLoader.load(Paths.get(pathOptionCopy.value(labels[8])), labels[13]);

        String password;
        if (passwordOptionCopy.present()) {
            password = passwordOptionCopy.value();
        } else {
            password = aConsole.prompt(labels[1]);
        }

        CommandType actionType;
        if (labels[0].equalsIgnoreCase(actionOptionCopy.value(labels[3]))) {
            actionType = CommandType.LIST;
        } else {
            actionType = CommandType.STOP;
        }

        String target = groupOptionCopy.value();
        Integer port = portOptionCopy.value();

        return new KickUserConfiguration(loader, password, actionType, target, port);
    }

    /**
     * Prints the application usage to the console.
     *
     * @param aConsole the {@link Console}
     */
    public void printUsage(Console aConsole) {
        aConsole.printf(labels[11]);
    }

    /**
     * Prints an error message followed by the application usage to the console.
     *
     * @param aConsole the {@link Console}
     * @param anException the {@link Exception}
     */
    public void printError(Console aConsole, Exception anException) {
        aConsole.printf(labels[5], anException.getMessage() != null ? anException.getMessage() : labels[12]);
        printUsage(aConsole);
    }

    /**
     * Prints a throwable to the console.
     *
     * @param aConsole the {@link Console}
     * @param aThrowable the {@link Throwable}
     */
    public void printThrowable(Console aConsole, Throwable aThrowable) {
        aConsole.print(aThrowable);
    }
}
