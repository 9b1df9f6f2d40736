package com.elrorio.inet.mft.application;

import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;
import com.elrorio.util.InvalidValueException;
import com.elrorio.util.Debug;

import java.io.IOException;

public class ServerLaunchOptions {

    private static final SingleOption helpOption;
    private static final PairOption<String> nameOption;
    private static final PairOption<Integer> portOption;
    private static final PairOption<String> userOption;
    private static final PairOption<Integer> timeoutOption;
    private static final PairOption<String> keyOption;
    private static final PairOption<String> fileOption;

    public static final String productName;
    private static final String[] strings;

    static {
        String[] values = new String[7];
        productName = decode(prepare(""));
        values[0] = decode(prepare(""));
        values[1] = decode(prepare(""));
        values[2] = decode(prepare(""));
        values[3] = decode(prepare(""));
        values[4] = decode(prepare(""));
        values[5] = decode(prepare(""));
        values[6] = decode(prepare(""));
        strings = values;
        helpOption = new SingleOption(strings[6], false);
        nameOption = PairOption.stringOption(decode(prepare("")), true);
        portOption = PairOption.integerOption(decode(prepare("")), true);
        userOption = PairOption.stringOption(decode(prepare("")), true);
        timeoutOption = PairOption.integerOption(decode(prepare("")), true);
        keyOption = PairOption.stringOption(decode(prepare("")), true);
        fileOption = PairOption.stringOption(decode(prepare("")), true);
    }

    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, helpOption);
        return helpOption.present();
    }

    public static ServerLaunchOptions parse(String...args) throws InvalidArgumentsException, IOException, InvalidValueException {
        int mode = RuntimeFlags.mode;
        CommandLineService.defaultService().parse(args, nameOption, portOption, userOption, timeoutOption, keyOption,
                fileOption);
        final String name = nameOption.value();
        final int port = portOption.value();
        final String user = userOption.value();
        final int timeout = timeoutOption.value();
        final String key = keyOption.value();
        final String file = fileOption.value();
        final ServerLaunchOptions options = new ServerLaunchOptions(name, port, user, timeout, key, file);
        // advance the shared runtime mode while the debug state is on
        if (Debug.enabled) {
            mode++;
            RuntimeFlags.mode = mode;
        }
        return options;
    }

    public final String host;
    public final int port;
    public final String user;
    public final int timeout;
    public final String key;
    public final String file;

    public ServerLaunchOptions(String host, int port, String user, int timeout, String key, String file) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.timeout = timeout;
        this.key = key;
        this.file = file;
    }

    @Override
    public String toString() {
        return strings[0] + host + '\'' +
                strings[3] + port +
                strings[5] + user + '\'' +
                strings[2] + timeout +
                strings[1] + key + '\'' +
                strings[4] +
                '}';
    }

    // single-character values get an extra XOR before decoding
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    // XOR each character with a rotating five-value key
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
