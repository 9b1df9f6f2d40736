package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Debug;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class TransferArguments {

    private static final SingleOption helpOption;
    private static final PairOption<String> hostOption;
    private static final PairOption<String> userOption;
    private static final PairOption<Integer> portOption;
    private static final PairOption<String> passwordOption;
    private static final PairOption<String> pathOption;

    public static final String commandName;
    public final String host;
    public final String username;
    public final int port;
    public final String password;
    public final String path;
    private static final String[] strings;

    static {
        String[] decoded = new String[11];
        commandName = decodeString(toDecodedChars(""));
        decoded[0] = decodeString(toDecodedChars(""));
        decoded[1] = decodeString(toDecodedChars(""));
        decoded[2] = decodeString(toDecodedChars(""));
        decoded[3] = decodeString(toDecodedChars(""));
        decoded[4] = decodeString(toDecodedChars(""));
        decoded[5] = decodeString(toDecodedChars(""));
        decoded[6] = decodeString(toDecodedChars(""));
        decoded[7] = decodeString(toDecodedChars(""));
        decoded[8] = decodeString(toDecodedChars(""));
        decoded[9] = decodeString(toDecodedChars(""));
        decoded[10] = decodeString(toDecodedChars(""));
        strings = decoded;
        helpOption = new SingleOption(strings[10], false);
        hostOption = PairOption.stringOption(decodeString(toDecodedChars("")), false);
        userOption = PairOption.stringOption(decodeString(toDecodedChars("")), false);
        portOption = PairOption.integerOption(decodeString(toDecodedChars("")), false);
        passwordOption = PairOption.stringOption(decodeString(toDecodedChars("")), false);
        pathOption = PairOption.stringOption(decodeString(toDecodedChars("")), false);
    }

    public TransferArguments(String host, String username, int port, String password, String path) {
        Debug.checkNotNull((Object) host);
        this.host = host;
        Debug.checkNotNull((Object) username);
        this.username = username;
        this.port = port;
        Debug.checkNotNull((Object) password);
        this.password = password;
        Debug.checkNotNull((Object) path);
        this.path = path;
    }

    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, helpOption);
        return helpOption.present();
    }

    public static TransferArguments fromArgs(Console console, String... args) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(args, hostOption, userOption, portOption, passwordOption, pathOption);
        String host = hostOption.present() ? hostOption.value() : console.prompt(strings[3]);
        String username = userOption.present() ? userOption.value() : console.prompt(strings[2]);
        int port = portOption.present() ? portOption.value() : Integer.parseInt(console.prompt(strings[1]));
        String password = passwordOption.present() ? passwordOption.value() : console.prompt(strings[0]);
        String path = pathOption.present() ? pathOption.value() : console.prompt(strings[4]);
        return new TransferArguments(host, username, port, password, path);
    }

    @Override
    public String toString() {
        return strings[5] + host + '\'' + strings[8] + username + '\'' + strings[7] + port +
                strings[9] + path + '\'' + '}';
    }

    private static char[] toDecodedChars(String value) {
        char[] result = value.toCharArray();

        do {
            if(result.length < 2) {
                if(result.length == 0) {
                    continue;
                }

                result[0] = (char) (value.charAt(0) ^ 0x72);
            }

            return result;
        } while(true);
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key
    private static String decodeString(char[] encodedChars) {
        int offset = 0;
        int length = encodedChars.length;
        char[] charArray = encodedChars;
        boolean lengthBasedOffset = (length > 1);

        do {
            if(lengthBasedOffset) {
                if (length <= offset) {
                    return String.valueOf(charArray).intern();
                }
                lengthBasedOffset = false;
            } else {
                char encodedChar = charArray[offset];
                int keyValue;
                switch (offset % 5) {
                    case 0:
                        keyValue = 123;
                        break;
                    case 1:
                        keyValue = 7;
                        break;
                    case 2:
                        keyValue = 4;
                        break;
                    case 3:
                        keyValue = 55;
                        break;
                    default:
                        keyValue = 114;
                        break;
                }
                charArray[offset] = (char) (encodedChar ^ keyValue);
                offset++;
                lengthBasedOffset = true;
            }
        } while (true);
    }
}
