package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Preconditions;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class ConnectionArguments {

    public static final String COMMAND_NAME = decode(toChars(""));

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
            decode(toChars("")),
            decode(toChars(""))
    };

    private static final SingleOption flagOption = new SingleOption(strings[11], false);
    private static final PairOption<String> hostOption = PairOption.stringOption(decode(toChars("")), false);
    private static final PairOption<String> userOption = PairOption.stringOption(decode(toChars("")), false);
    private static final PairOption<Integer> portOption = PairOption.integerOption(decode(toChars("")), false);
    private static final PairOption<String> passwordOption = PairOption.stringOption(decode(toChars("")), false);
    private static final PairOption<String> secondaryOption = PairOption.stringOption(decode(toChars("")), false);

    public final String host;
    public final String user;
    public final int port;
    public final String password;
    public final String secondary;

    public static boolean hasFlag(String[] arguments) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(arguments, flagOption);
        return flagOption.present();
    }

    public static ConnectionArguments fromConsole(Console console, String... arguments) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(arguments, hostOption, userOption, portOption, passwordOption, secondaryOption);

        String host = hostOption.present() ? hostOption.value() : console.prompt(strings[3]);
        String user = userOption.present() ? userOption.value() : console.prompt(strings[5]);
        int port = portOption.present()
                   ? portOption.value()
                   : Integer.parseInt(console.prompt(strings[2]));
        String password = passwordOption.present() ? passwordOption.value() : console.prompt(strings[1]);
        String secondary = secondaryOption.present()
                           ? secondaryOption.value()
                           : strings[4].equals(password)
                             ? null
                             : console.prompt(strings[0]);

        return new ConnectionArguments(host, user, port, password, secondary);
    }

    public ConnectionArguments(String host, String user, int port, String password, String secondary) {
        Preconditions.checkNotNull((Object) host);
        this.host = host;
        Preconditions.checkNotNull((Object) user);
        this.user = user;
        this.port = port;
        Preconditions.checkNotNull((Object) password);
        this.password = password;
        this.secondary = secondary;
    }

    @Override
    public String toString() {
        return strings[8] + host + '\'' + strings[9] + user + '\'' + strings[6] + port + strings[7] + password + '\'' + strings[10] + secondary + '\'' + '}';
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
        chars[0] ^= 0x35;
        return chars;
    }

    // Removes the repeating five-value XOR mask from an embedded constant.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
