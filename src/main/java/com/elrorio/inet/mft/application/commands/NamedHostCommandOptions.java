package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Debug;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class NamedHostCommandOptions {

    private static final SingleOption helpOption;
    private static final PairOption<String> nameOption;
    private static final PairOption<Integer> portOption;
    private static final PairOption<String> hostOption;

    public static final String COMMAND_NAME;

    public final String name;
    public final int port;
    public final String host;

    private static final String[] strings;

    static {
        String[] values = new String[7];
        COMMAND_NAME = decode(chars(""));
        values[0] = decode(chars(""));
        values[1] = decode(chars(""));
        values[2] = decode(chars(""));
        values[3] = decode(chars(""));
        values[4] = decode(chars(""));
        values[5] = decode(chars(""));
        values[6] = decode(chars(""));
        strings = values;
        helpOption = new SingleOption(strings[6], false);
        nameOption = PairOption.stringOption(decode(chars("")), false);
        portOption = PairOption.integerOption(decode(chars("")), false);
        hostOption = PairOption.stringOption(decode(chars("")), false);
    }

    public static boolean parseFlag(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, helpOption);
        return helpOption.present();
    }

    /**
     * @param console console, required to prompt for values not on the command line
     * @param args    command line arguments
     * @return a NamedHostCommandOptions instances made from the command line arguments
     */
    public static NamedHostCommandOptions fromArguments(Console console, String... args) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(args,
                nameOption,
                portOption,
                hostOption
        );

        String name = nameOption.present() ? nameOption.value() : console.prompt(strings[5]);
        int port = portOption.present() ? portOption.value() : Integer.parseInt(console.prompt(strings[3]));
        String host = hostOption.present() ? hostOption.value() : console.prompt(strings[4]);

        return new NamedHostCommandOptions(name, port, host);
    }

    public NamedHostCommandOptions(String name, int port, String host) {
        Debug.assertNotNull(name);
        this.name = name;
        this.port = port;
        Debug.assertNotNull(host);
        this.host = host;
    }

    @Override
    public String toString() {
        return strings[0] + name + '\'' +
                strings[2] + port +
                strings[1] + host + '\'' +
                '}';
    }

    // first step of decoding an encrypted string constant: single characters get an extra xor
    private static char[] chars(String value) {
        char[] chars = value.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 4;
        return chars;
    }

    // second step: xor every character with a repeating five-value key
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[index] ^= key;
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
