package com.elrorio.inet.mft.application;

import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;
import com.elrorio.util.InvalidValueException;

import java.io.IOException;

public class ConnectionOptions {

    private static final SingleOption helpOption;
    private static final PairOption<String> hostOption;
    private static final PairOption<Integer> portOption;
    private static final PairOption<String> userOption;
    private static final PairOption<String> passwordOption;

    public static final String defaultName;
    private static final String[] strings;

    static {
        String[] values = new String[5];
        defaultName = decode(prepare(""));
        values[0] = decode(prepare(""));
        values[1] = decode(prepare(""));
        values[2] = decode(prepare(""));
        values[3] = decode(prepare(""));
        values[4] = decode(prepare(""));
        strings = values;
        helpOption = new SingleOption(strings[4], false);
        hostOption = PairOption.stringOption(decode(prepare("")), true);
        portOption = PairOption.integerOption(decode(prepare("")), true);
        userOption = PairOption.stringOption(decode(prepare("")), true);
        passwordOption = PairOption.stringOption(decode(prepare("")), true);
    }

    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, helpOption);
        return helpOption.present();
    }

    public static ConnectionOptions parse(String...args) throws InvalidArgumentsException, IOException, InvalidValueException {
        CommandLineService.defaultService().parse(args, hostOption, portOption, userOption, passwordOption);
        final String host = hostOption.value();
        final int port = portOption.value();
        final String user = userOption.value();
        final String password = passwordOption.value();
        return new ConnectionOptions(host, port, user, password);
    }

    public final String host;
    public final int port;
    public final String user;
    public final String password;

    public ConnectionOptions(String host, int port, String user, String password) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    @Override
    public String toString() {
        return strings[2] + host + '\'' +
                strings[1] + port +
                strings[0] + user + '\'' +
                strings[3] +
                '}';
    }

    // single-character values get an extra XOR before decoding
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1f;
        }
        return chars;
    }

    // XOR each character with a rotating five-value key
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
