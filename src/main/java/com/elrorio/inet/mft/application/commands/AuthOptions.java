package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Preconditions;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class AuthOptions {

    public static final String label = unmask(prepare(""));
    private static final String confirmValue = unmask(prepare(""));

    // Encoded option names, prompts and toString parts, decoded once at class load.
    private static final String[] STRINGS = {
            unmask(prepare("")), unmask(prepare("")), unmask(prepare("")), unmask(prepare("")),
            unmask(prepare("")), unmask(prepare("")), unmask(prepare("")), unmask(prepare("")),
            unmask(prepare("")), unmask(prepare("")), unmask(prepare(""))
    };

    private static final SingleOption helpOption = new SingleOption(STRINGS[10], false);

    private static final PairOption<String> hostOption = PairOption.stringOption(unmask(prepare("")), false);
    private static final PairOption<String> userOption = PairOption.stringOption(unmask(prepare("")), false);
    private static final PairOption<Integer> portOption = PairOption.integerOption(unmask(prepare("")), false);
    private static final PairOption<String> pathOption = PairOption.stringOption(unmask(prepare("")), false);
    private static final PairOption<Boolean> secureOption = PairOption.booleanOption(unmask(prepare("")), false);

    public final String host;
    public final String user;
    public final int port;
    public final String path;
    public final boolean secure;

    public static boolean isHelpRequested(String[] arguments) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(arguments, helpOption);
        return helpOption.present();
    }

    public static AuthOptions parse(Console console, String... arguments) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(arguments, hostOption, userOption, portOption, pathOption, secureOption);

        String host = hostOption.present() ? hostOption.value() : console.prompt(STRINGS[8]);
        String user = userOption.present() ? userOption.value() : console.prompt(STRINGS[7]);
        int port = portOption.present() ? portOption.value().intValue() : Integer.parseInt(console.prompt(STRINGS[6]));
        String path = pathOption.present() ? pathOption.value() : console.prompt(STRINGS[5]);
        boolean secure = secureOption.present() ? secureOption.value().booleanValue() : confirmValue.equals(console.prompt(STRINGS[9]));

        return new AuthOptions(host, user, port, path, secure);
    }

    public AuthOptions(String host, String user, int port, String path, boolean secure) {
        Preconditions.checkNotNull((Object) host);
        this.host = host;
        Preconditions.checkNotNull((Object) user);
        this.user = user;
        this.port = port;
        Preconditions.checkNotNull((Object) path);
        this.path = path;
        this.secure = secure;
    }

    @Override
    public String toString() {
        return STRINGS[0] + host + '\'' +
                STRINGS[3] + user + '\'' +
                STRINGS[2] + port +
                STRINGS[4] + path + '\'' +
                STRINGS[1] + secure + '}';
    }

    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();
        if (chars.length >= 2) {
            return chars;
        }
        while (chars.length == 0) {
            // an empty input never leaves this loop
        }
        chars[0] ^= 0x60;
        return chars;
    }

    private static String unmask(char[] chars) {
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
