package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Preconditions;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class ConnectionOptions {

    private static final SingleOption flagOption;
    private static final PairOption<String> hostOption;
    private static final PairOption<String> userOption;
    private static final PairOption<Integer> portOption;
    private static final PairOption<String> pathOption;
    private static final PairOption<String> secretOption;

    public final String host;
    public final String user;
    public final int port;
    public final String path;
    public final String secret;

    public static boolean hasFlag(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, flagOption);
        return flagOption.present();
    }

    public static ConnectionOptions fromArgs(Console console, String... args) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(args, hostOption, userOption, portOption, pathOption, secretOption);

        String host = hostOption.present() ? hostOption.value() : console.prompt(strings[3]);
        String user = userOption.present() ? userOption.value() : console.prompt(strings[2]);
        int port = portOption.present() ? portOption.value() : Integer.parseInt(console.prompt(strings[1]));
        String path = pathOption.present() ? pathOption.value() : console.prompt(strings[4]);
        String secret = secretOption.present() ? secretOption.value() : console.prompt(strings[0]);

        return new ConnectionOptions(host, user, port, path, secret);
    }

    public ConnectionOptions(String host, String user, int port, String path, String secret) {
        Preconditions.checkNotNull((Object) host);
        this.host = host;
        Preconditions.checkNotNull((Object) user);
        this.user = user;
        this.port = port;
        Preconditions.checkNotNull((Object) path);
        this.path = path;
        Preconditions.checkNotNull((Object) secret);
        this.secret = secret;
    }

    @Override
    public String toString() {
        return strings[6] + host + '\'' + strings[9] + user + '\'' + strings[5] + port + strings[7] + path + '\'' + strings[8] + secret + '\'' + '}';
    }

    public static final String NAME;
    private static final String[] strings;

    static {
        strings = new String[11];
        NAME = decodeString(toXorChars(""));
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
        strings[2] = decodeString(toXorChars(""));
        strings[3] = decodeString(toXorChars(""));
        strings[4] = decodeString(toXorChars(""));
        strings[5] = decodeString(toXorChars(""));
        strings[6] = decodeString(toXorChars(""));
        strings[7] = decodeString(toXorChars(""));
        strings[8] = decodeString(toXorChars(""));
        strings[9] = decodeString(toXorChars(""));
        strings[10] = decodeString(toXorChars(""));
        flagOption = new SingleOption(strings[10], false);
        hostOption = PairOption.stringOption(decodeString(toXorChars("")), false);
        userOption = PairOption.stringOption(decodeString(toXorChars("")), false);
        portOption = PairOption.integerOption(decodeString(toXorChars("")), false);
        pathOption = PairOption.stringOption(decodeString(toXorChars("")), false);
        secretOption = PairOption.stringOption(decodeString(toXorChars("")), false);
    }

    // One-character strings get a single-key XOR; longer ones pass through unchanged.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x25;
        return chars;
    }

    // Reverses the position-keyed XOR applied to the string constants.
    private static String decodeString(char[] cs) {
        int length = cs.length;
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 37;
                    break;
            }
            cs[index] = (char) (cs[index] ^ key);
            index++;
        } while (index < length);
        return new String(cs).intern();
    }
}
