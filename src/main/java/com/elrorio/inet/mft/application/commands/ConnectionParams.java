package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Preconditions;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class ConnectionParams {

    private static final SingleOption flagOption;
    private static final PairOption<String> hostOption;
    private static final PairOption<Integer> portOption;
    public static final String title;

    private static final String[] strings;
    static {
        title = decode(prepare(""));
        String[] values = new String[5];
        values[0] = decode(prepare(""));
        values[1] = decode(prepare(""));
        values[2] = decode(prepare(""));
        values[3] = decode(prepare(""));
        values[4] = decode(prepare(""));
        strings = values;
        flagOption = new SingleOption(strings[4], false);
        hostOption = PairOption.stringOption(decode(prepare("")), false);
        portOption = PairOption.integerOption(decode(prepare("")), false);
    }
    public static boolean hasFlag(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, flagOption);
        return flagOption.present();
    }
    public static ConnectionParams parseFromArgs(Console console, String... args) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(args, hostOption, portOption);

        String host = hostOption.present() ? hostOption.value() : console.prompt(strings[2]);
        int port = portOption.present() ? portOption.value() : Integer.parseInt(console.prompt(strings[3]));

        return new ConnectionParams(host, port);
    }

    public final String host;
    public final int port;

    public ConnectionParams(String host, int port) {
        Preconditions.checkNotNull((Object) host);
        this.host = host;
        this.port = port;
    }

    @Override
    public String toString() {
        return strings[0] + host + '\'' +strings[1] + port + '}';
    }

    // A single-character string gets its one character unmasked first.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    // Reverses the rolling XOR mask applied to the stored strings.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 57;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 83;
                    break;
                default:
                    mask = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
