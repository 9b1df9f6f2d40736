package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Debug;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class LoginArguments {

    private static final SingleOption helpOption;
    private static final PairOption<String> hostOption;
    private static final PairOption<String> userOption;
    private static final PairOption<Integer> portOption;
    private static final PairOption<String> authOption;
    private static final PairOption<String> keyFileOption;

    public static final String commandName;
    public final String host;
    public final String username;
    public final int port;
    public final String authToken;
    public final String keyFile;
    private static final String[] strings;

    static {
        String[] decoded = new String[12];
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
        decoded[11] = decodeString(toDecodedChars(""));
        strings = decoded;
        helpOption = new SingleOption(strings[11], false);
        hostOption = PairOption.stringOption(decodeString(toDecodedChars("")), false);
        userOption = PairOption.stringOption(decodeString(toDecodedChars("")), false);
        portOption = PairOption.integerOption(decodeString(toDecodedChars("")), false);
        authOption = PairOption.stringOption(decodeString(toDecodedChars("")), false);
        keyFileOption = PairOption.stringOption(decodeString(toDecodedChars("")), false);
    }

    public LoginArguments(String host, String username, int port, String authToken, String keyFile) {
        Debug.checkNotNull((Object) host);
        this.host = host;
        Debug.checkNotNull((Object) username);
        this.username = username;
        this.port = port;
        Debug.checkNotNull((Object) authToken);
        this.authToken = authToken;
        this.keyFile = keyFile;
    }

    public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, helpOption);
        return helpOption.present();
    }

    public static LoginArguments fromArgs(Console console, String... args) throws InvalidArgumentsException, IOException {
        CommandLineService.defaultService().parse(args, hostOption, userOption, portOption, authOption, keyFileOption);
        String host = hostOption.present() ? hostOption.value() : console.prompt(strings[8]);
        String username = userOption.present() ? userOption.value() : console.prompt(strings[5]);
        int port = portOption.present() ? portOption.value() : Integer.parseInt(console.prompt(strings[9]));
        String authToken = authOption.present() ? authOption.value() : console.prompt(strings[10]);
        // The key file is only asked for when the authentication differs from strings[7]
        String keyFile = keyFileOption.present() ? keyFileOption.value() : (strings[7].equals(authToken) ? null : console.prompt(strings[6]));
        return new LoginArguments(host, username, port, authToken, keyFile);
    }

    @Override
    public String toString() {
        return strings[2] + host + '\'' + strings[0] + username + '\'' + strings[3] + port + strings[4] +
                authToken + '\'' + strings[1] + keyFile + '\'' + '}';
    }

    private static char[] toDecodedChars(String value) {
        char[] result = value.toCharArray();

        do {
            if(result.length < 2) {
                if(result.length == 0) {
                    continue;
                }

                result[0] = (char) (value.charAt(0) ^ 0x5a);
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
                        keyValue = 12;
                        break;
                    case 1:
                        keyValue = 62;
                        break;
                    case 2:
                        keyValue = 107;
                        break;
                    case 3:
                        keyValue = 111;
                        break;
                    default:
                        keyValue = 90;
                        break;
                }
                charArray[offset] = (char) (encodedChar ^ keyValue);
                offset++;
                lengthBasedOffset = true;
            }
        } while (true);
    }
}
