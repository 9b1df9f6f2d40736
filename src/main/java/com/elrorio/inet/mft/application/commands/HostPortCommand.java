package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Preconditions;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

/**
 * The host and port parameters of a command.
 * <p/>
 * To create a HostPortCommand from command line arguments, use the static
 * factory method {@link HostPortCommand#fromArguments(Console, String...)}.
 */
public class HostPortCommand {

    public static final String defaultHost = decodeString(decodeChars(""));

    //region Resources
    private static final String[] encodedStrings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };
    //endregion

    // Command-line Options
    private static final SingleOption helpOption = new SingleOption(encodedStrings[4], false);
    private static final PairOption<String> nameOption = PairOption.stringOption(decodeString(decodeChars("")), false);
    private static final PairOption<Integer> portOption = PairOption.integerOption(decodeString(decodeChars("")), false);

    /**
     * {@code true} when the help option is present.
     *
     * @throws InvalidArgumentsException if the arguments cannot be parsed.
     */
    public static boolean isHelpRequested(String[] arguments) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(arguments, helpOption);
        return helpOption.present();
    }

    public static HostPortCommand fromArguments(Console console, String... arguments) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(arguments, nameOption, portOption);
        String host = nameOption.present() ? nameOption.value() : console.prompt(encodedStrings[2]);
        int port = portOption.present() ? portOption.value() : Integer.parseInt(console.prompt(encodedStrings[3]));

        return new HostPortCommand(host, port);
    }

    public final String host;
    public final int port;

    public HostPortCommand(String host, int port) {
        Preconditions.checkNotNull((Object) host);
        this.host = host;

        this.port = port;
    }

    @Override
    public String toString() {
        return encodedStrings[1] + host + '\'' +
                encodedStrings[0] + port +
                '}';
    }

    //region String Decoding
    // A single-character string has its only character XOR-ed with a fixed key.
    private static char[] decodeChars(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'j';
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
                    key = 107;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 106;
            }

            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
    //endregion
}
