package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Debug;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class HostPortCommandOptions {

    private static final SingleOption helpOption;
    private static final PairOption<String> hostOption;
    private static final PairOption<Integer> portOption;

    public static final String COMMAND_NAME;

    public final String host;
    public final int port;

    private static final String[] strings;

    static {
        String[] values = new String[5];
        COMMAND_NAME = decode(chars(""));
        values[0] = decode(chars(""));
        values[1] = decode(chars(""));
        values[2] = decode(chars(""));
        values[3] = decode(chars(""));
        values[4] = decode(chars(""));
        strings = values;
        helpOption = new SingleOption(strings[4], false);
        hostOption = PairOption.stringOption(decode(chars("")), false);
        portOption = PairOption.integerOption(decode(chars("")), false);
    }

    public static boolean parseFlag(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, helpOption);
        return helpOption.present();
    }

    /**
     * @param console console, required to prompt for values not on the command line
     * @param args    command line arguments
     * @return a HostPortCommandOptions instances made from the command line arguments
     */
    public static HostPortCommandOptions fromArguments(Console console, String... args) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(args,
                hostOption,
                portOption
        );

        String host = hostOption.present() ? hostOption.value() : console.prompt(strings[2]);
        int port = portOption.present() ? portOption.value() : Integer.parseInt(console.prompt(strings[3]));

        return new HostPortCommandOptions(host, port);
    }

    public HostPortCommandOptions(String host, int port) {
        Debug.assertNotNull(host);
        this.host = host;
        this.port = port;
    }

    @Override
    public String toString() {
        return strings[1] + host + '\'' +
                strings[0] + port +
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
        chars[0] ^= 0x73;
        return chars;
    }

    // second step: xor every character with a repeating five-value key
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[index] ^= key;
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
