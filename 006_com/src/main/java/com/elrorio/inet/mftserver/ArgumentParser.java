package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.adapter.FileAdapter;
import com.elrorio.inet.mftserver.adapter.KeyStoreConfig;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.MutuallyExclusiveOption;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.nio.file.Paths;

public class ArgumentParser {

    private static final String[] strings;

    static {
        // decodes the option names and messages of the string table
        String[] decoded = new String[19];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u015d';
        int offset = -1;
        int key = 50;
        boolean lastBlock = false;
        while (true) {
            char[] chars = data.substring(++offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 112;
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
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\u015d';
            offset = -1;
            key = 123;
            lastBlock = true;
        }
        strings = decoded;
    }

    public static final String programName = strings[0];

    private static final PairOption<String> inputOption =
            PairOption.stringOption(
                    strings[0xA],
                    false
            );

    private static final PairOption<String> outputOption =
            PairOption.stringOption(
                    strings[0xB],
                    false
            );
    private static final PairOption<String> userOption =
            PairOption.stringOption(
                    strings[2],
                    true
            );

    private static final PairOption<String> passwordOption =
            PairOption.stringOption(
                    strings[1],
                    true
            );

    private static final PairOption<String> hostOption =
            PairOption.stringOption(
                    strings[0xE],
                    false
            );

    private static final SingleOption helpOption =
            new SingleOption(
                    strings[0x12],
                    false
            );

    private static final SingleOption debugOption =
            new SingleOption(
                    strings[6],
                    false
            );

    private static final MutuallyExclusiveOption sourceModeOption =
            MutuallyExclusiveOption.forValues(
                    false,
                    strings[0x10],
                    strings[0xC]
            );

    private static final SingleOption silentOption =
            new SingleOption(
                    strings[0xD],
                    false
            );

    private final String[] arguments;
    private final OptionFactory optionFactory;

    public ArgumentParser(String[] arguments) {
        Parameters.assertNotNull(arguments);
        this.arguments = arguments;
        this.optionFactory = OptionFactory.defaultFactory();
    }

    public boolean isSilentMode() throws InvalidArgumentsException {
        SingleOption silent = silentOption.copy();
        optionFactory.update(arguments, silent);
        return silent.present();
    }

    public AdminConfiguration parseConfig() throws InvalidArgumentsException {
        PairOption input = inputOption.copy();
        PairOption output = outputOption.copy();
        PairOption user = userOption.copy();
        PairOption password = passwordOption.copy();
        PairOption host = hostOption.copy();
        SingleOption help = helpOption.copy();
        SingleOption debug = debugOption.copy();
        MutuallyExclusiveOption sourceMode = sourceModeOption.copy();

        KeyStoreConfig keyStoreConfig;
        FileAdapter fileAdapter;

        try {
            optionFactory.update(arguments, input, output, user, password, host, help, debug, sourceMode);

            if (strings[0xF].equals(sourceMode.value(strings[0xC])))
                keyStoreConfig = KeyStoreConfig.fromPath(Paths.get((String) input.value(strings[7])), strings[0x4]);
            else
                keyStoreConfig = null;
        } catch (InvalidArgumentsException e) {
            throw asArgumentsException(e);
        }

        try {
            if (keyStoreConfig == null)
            {
                fileAdapter = FileAdapter.fromPath(Paths.get((String) input.value(strings[5])), strings[9]);
            }
            else
                fileAdapter = null;
        } catch (InvalidArgumentsException e)
        {
            throw asArgumentsException(e);
        }

        String alias =  (String) user.value();
        String keyPassword = (String)output.value(alias);
        String storePassword = (String)password.value();

        String hostValue;
        try {
            hostValue = host.present() ? (String) host.value() : null;
        } catch (InvalidArgumentsException e) {
            throw asArgumentsException(e);
        }

        boolean showHelp = help.present();
        boolean escapeInput = !debug.present();

        return new AdminConfiguration(
                keyStoreConfig,
                fileAdapter,
                keyPassword,
                alias,
                storePassword,
                hostValue,
                showHelp,
                escapeInput
        );
    }

    public void printUsage(Console console) {
        console.printf(strings[0x11]);
    }

    public void printError(Console console, Exception e) {
        console.printf(
                strings[8],
                null != e.getMessage() ? e.getMessage() : strings[3]
        );
        printUsage(console);
    }

    public void printThrowable(Console console, Throwable t) {
        console.print(t);
    }

    private static InvalidArgumentsException asArgumentsException(InvalidArgumentsException e) {
        return e;
    }
}
