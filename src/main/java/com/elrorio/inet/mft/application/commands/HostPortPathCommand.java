package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Preconditions;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

/**
 * The host, port and path parameters of a command.
 * <p/>
 * To create a HostPortPathCommand from command line arguments, use the static
 * factory method {@link HostPortPathCommand#fromArguments(Console, String...)}.
 */
public class HostPortPathCommand {

    public static final String defaultPath = decodeString(decodeChars(""));

    //region Resources
    private static final String[] encodedStrings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };
    //endregion

    // Command-line Options
    private static final SingleOption helpOption = new SingleOption(encodedStrings[6], false);
    private static final PairOption<String> hostOption = PairOption.stringOption(decodeString(decodeChars("")), false);
    private static final PairOption<Integer> portOption = PairOption.integerOption(decodeString(decodeChars("")), false);
    private static final PairOption<String> pathOption = PairOption.stringOption(decodeString(decodeChars("")), false);

    /**
     * {@code true} when the help option is present.
     *
     * @throws InvalidArgumentsException if the arguments cannot be parsed.
     */
    public static boolean isHelpRequested(String[] arguments) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(arguments, helpOption);
        return helpOption.present();
    }

    public static HostPortPathCommand fromArguments(Console console, String... arguments) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(arguments, hostOption, portOption, pathOption);

        String host = hostOption.present() ? hostOption.value() : console.prompt(encodedStrings[5]);
        int port = portOption.present() ? portOption.value() : Integer.parseInt(console.prompt(encodedStrings[3]));
        String path = pathOption.present() ? pathOption.value() : console.prompt(encodedStrings[4]);

        return new HostPortPathCommand(host, port, path);
    }

    public final String host;
    public final int port;
    public final String path;

    public HostPortPathCommand(String host, int port, String path) {
        Preconditions.checkNotNull((Object) host);
        this.host = host;

        this.port = port;

        Preconditions.checkNotNull((Object) path);
        this.path = path;
    }

    @Override
    public String toString() {
        return encodedStrings[1] + host + '\'' +
                encodedStrings[0] + port +
                encodedStrings[2] + path + '\'' +
                '}';
    }

    //region String Decoding
    // A single-character string has its only character XOR-ed with a fixed key.
    private static char[] decodeChars(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u000e';
        }
        return chars;
    }

    // Each character is XOR-ed with a key that cycles every five positions.
    private static String decodeString(char[] chars)
    {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 14;
            }

            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
    //endregion
}
