package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Preconditions;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class ServerLoginParams {

    private static final SingleOption flagOption;
    private static final PairOption<String> hostOption;
    private static final PairOption<Integer> portOption;
    private static final PairOption<String> userOption;
    public static final String title;

    private static final String[] strings;
    static {
        title = decode(prepare(""));
        String[] values = new String[7];
        values[0] = decode(prepare(""));
        values[1] = decode(prepare(""));
        values[2] = decode(prepare(""));
        values[3] = decode(prepare(""));
        values[4] = decode(prepare(""));
        values[5] = decode(prepare(""));
        values[6] = decode(prepare(""));
        strings = values;
        flagOption = new SingleOption(strings[6], false);
        hostOption = PairOption.stringOption(decode(prepare("")), false);
        portOption = PairOption.integerOption(decode(prepare("")), false);
        userOption = PairOption.stringOption(decode(prepare("")), false);
    }
    public static boolean hasFlag(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, flagOption);
        return flagOption.present();
    }

    public static ServerLoginParams parseFromArgs(Console console, String... args) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(args, hostOption, portOption, userOption);

        String host = hostOption.present() ? hostOption.value() : console.prompt(strings[1]);
        int port = portOption.present() ? portOption.value() : Integer.parseInt(console.prompt(strings[2]));
        String user = userOption.present() ? userOption.value() : console.prompt(strings[0]);

        return new ServerLoginParams(host, port, user);
    }

    public final String host;
    public final int port;
    public final String user;

    public ServerLoginParams(String host, int port, String user) {
        Preconditions.checkNotNull((Object) host);
        this.host = host;
        this.port = port;
        Preconditions.checkNotNull((Object) user);
        this.user = user;
    }

    @Override
    public String toString() {
        return strings[5] + host + '\'' +strings[3] + port + strings[4] + user + '\'' + '}';
    }

    // A single-character string gets its one character unmasked first.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    // Reverses the rolling XOR mask applied to the stored strings.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 108;
                    break;
                default:
                    mask = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
