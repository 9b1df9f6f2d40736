package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class LaunchParameters {

    public static final String usage;

    private final static PairOption<String> userOption;
    private final static PairOption<String> passwordOption;
    private final static SingleOption helpOption;
    private final static PairOption<Integer> portOption;
    private final static PairOption<String> hostOption;
    private final static PairOption<Boolean> secureOption;

    public final String username;
    public final String password;
    public final int port;
    public final String host;
    public final boolean secure;

    public static boolean hasHelpOption(String[] arguments) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(arguments, helpOption);
        return helpOption.present();
    }

    public static LaunchParameters parse(Console console, String... arguments) throws InvalidArgumentsException, IOException {
        OptionFactory factory = OptionFactory.defaultFactory();

        try {
            factory.update(arguments, userOption, passwordOption, portOption, hostOption, secureOption);
        } catch (InvalidArgumentsException e) {
            throw passThrough(e);
        }

        String user = userOption.present() ? userOption.value() : console.prompt(lookupStrings[8]);

        String password = passwordOption.present() ? passwordOption.value() : console.prompt(lookupStrings[10]);

        int port = portOption.present() ? portOption.value() : Integer.parseInt(console.prompt(lookupStrings[1]));

        String host = hostOption.present() ? hostOption.value() : console.prompt(lookupStrings[5]);

        boolean secure = secureOption.present() ? secureOption.value() : lookupStrings[17].equals(console.prompt(lookupStrings[16]));

        return new LaunchParameters(user, password, port, host, secure);
    }

    public LaunchParameters(String username, String password, int port, String host, boolean secure) {
        Parameters.assertNotNull(username);
        this.username = username;
        Parameters.assertNotNull(password);
        this.password = password;
        this.port = port;
        Parameters.assertNotNull(host);
        this.host = host;
        this.secure = secure;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(lookupStrings[4]).append(username).append('\'')
                .append(lookupStrings[0]).append(password).append('\'')
                .append(lookupStrings[2]).append(port)
                .append(lookupStrings[6]).append(host).append('\'')
                .append(lookupStrings[11]).append(secure).append('}');
        return builder.toString();
    }

    private static final String[] lookupStrings;
    private static final String appName;

    private static InvalidArgumentsException passThrough(InvalidArgumentsException e) {
        return e;
    }

    static {
        // Decodes the string table: length-prefixed chunks, each XOR-masked by character position
        String[] strings = new String[19];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\b';
        int position = -1;
        int key = 19;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 39;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0003';
            position = -1;
            key = 88;
            lastPart = true;
        }
        lookupStrings = strings;
        usage = lookupStrings[9];
        appName = lookupStrings[14];
        helpOption = new SingleOption(lookupStrings[3], false);
        userOption = PairOption.stringOption(lookupStrings[12], false);
        passwordOption = PairOption.stringOption(lookupStrings[7], false);
        portOption = PairOption.integerOption(lookupStrings[18], false);
        hostOption = PairOption.stringOption(lookupStrings[15], false);
        secureOption = PairOption.booleanOption(lookupStrings[13], false);
    }
}
