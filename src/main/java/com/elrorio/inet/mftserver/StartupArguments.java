package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class StartupArguments {

    private static final String[] messages;

    static {
        // The message table is stored as two encoded segments of length-prefixed chunks
        String[] table = new String[5];
        int count = decodeSegment("", 2, 11, table, 0);
        decodeSegment("", 2, 68, table, count);
        messages = table;
    }

    private static final SingleOption helpOption = new SingleOption(messages[0], false);
    private static final PairOption<String> configFileOption = PairOption.stringOption(messages[3], false);
    public static final String defaultFile = messages[2];

    private static int decodeSegment(String data, int firstLength, int key, String[] table, int count) {
        int chunkLength = firstLength;
        int position = 0;
        while (true) {
            table[count++] = decode(data.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= data.length()) {
                return count;
            }
            chunkLength = data.charAt(position);
            position++;
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 42;
                    break;
                case 4:
                    mask = 41;
                    break;
                case 5:
                    mask = 74;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
        CommandLineService service = CommandLineService.defaultService();
        service.parse(args, helpOption);
        return helpOption.present();
    }

    public static StartupArguments parseArguments(Console console, String... args) throws InvalidArgumentsException, IOException {
        CommandLineService service = CommandLineService.defaultService();
        try {
            service.parse(args, configFileOption);
        } catch (InvalidArgumentsException e) {
            throw e;
        }

        String configFile;
        if (configFileOption.present()) {
            configFile = configFileOption.value();
        } else {
            configFile = console.prompt(messages[4]);
        }
        return new StartupArguments(configFile);
    }

    public final String configFile;

    public StartupArguments(String configFile) {
        Parameters.assertNotNull(configFile);
        this.configFile = configFile;
    }

    @Override
    public String toString() {
        return (
            messages[1] +
            configFile + '\'' +
            '}'
        );
    }
}
