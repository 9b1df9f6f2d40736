package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Preconditions;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class LoginArguments {

    public static final String DESCRIPTION = decode(toChars(""));

    private static final String CONFIRM_VALUE = decode(toChars(""));

    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    private static final SingleOption flagOption = new SingleOption(strings[10], false);
    private static final PairOption<String> hostOption = PairOption.stringOption(decode(toChars("")), false);
    private static final PairOption<String> userOption = PairOption.stringOption(decode(toChars("")), false);
    private static final PairOption<Integer> portOption = PairOption.integerOption(decode(toChars("")), false);
    private static final PairOption<String> passwordOption = PairOption.stringOption(decode(toChars("")), false);
    private static final PairOption<Boolean> secureOption = PairOption.booleanOption(decode(toChars("")), false);

    public final String host;
    public final String user;
    public final int port;
    public final String password;
    public final boolean secure;

    public static boolean hasFlag(String[] arguments) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(arguments, flagOption);
        boolean result = flagOption.present();
        return result;
    }

    public static LoginArguments fromConsole(Console console, String... arguments) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(arguments, hostOption, userOption, portOption, passwordOption, secureOption);

        String host = hostOption.present() ? hostOption.value() : console.prompt(strings[7]);
        String user = userOption.present() ? userOption.value() : console.prompt(strings[6]);

        int port = portOption.present()
                   ? portOption.value()
                   : Integer.parseInt(console.prompt(strings[9]));

        String password = passwordOption.present() ? passwordOption.value() : console.prompt(strings[5]);
        boolean secure = secureOption.present() ? secureOption.value() : CONFIRM_VALUE.equals(console.prompt(strings[8]));

        return new LoginArguments(host, user, port, password, secure);
    }

    public LoginArguments(String host, String user, int port, String password, boolean secure) {
        Preconditions.checkNotNull((Object) host);
        this.host = host;
        Preconditions.checkNotNull((Object) user);
        this.user = user;
        this.port = port;
        Preconditions.checkNotNull((Object) password);
        this.password = password;
        this.secure = secure;
    }

    @Override
    public String toString() {
        return strings[0] + host + '\'' + strings[2] + user + '\'' + strings[1] + port + strings[4] + password + '\'' + strings[3] + secure + '}';
    }

    // Prepares an embedded constant for decoding; a single-character value gets its first character unmasked here.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x50;
        return chars;
    }

    // Removes the repeating five-value XOR mask from an embedded constant.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
