package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class ServerSettings {

    private static final SingleOption flagOption;
    private static final PairOption<String> hostOption;
    private static final PairOption<Integer> portOption;
    private static final PairOption<String> directoryOption;

    public final String host;
    public final int port;
    public final String directory;

    public static boolean isFlagPresent(String[] args) throws InvalidArgumentsException {
        OptionFactory optionFactory = OptionFactory.defaultFactory();
        optionFactory.update(args, flagOption);

        return flagOption.present();
    }

    public static ServerSettings parse(Console console, String... args) throws InvalidArgumentsException, IOException {
        OptionFactory optionFactory = OptionFactory.defaultFactory();

        optionFactory.update(args,
                hostOption,
                portOption,
                directoryOption
        );

        String host = hostOption.present()
                ? hostOption.value()
                : console.prompt(messages[6]);

        int port = portOption.present()
                ? portOption.value()
                : Integer.parseInt(console.prompt(messages[8]));

        String directory = directoryOption.present()
                ? directoryOption.value()
                : console.prompt(messages[1]);

        return new ServerSettings(host, port, directory);
    }

    public ServerSettings(String host, int port, String directory) {
        Parameters.assertNotNull(host);
        this.host = host;
        this.port = port;

        Parameters.assertNotNull(directory);
        this.directory = directory;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(messages[5]).append(host).append('\'')
                .append(messages[2]).append(port)
                .append(messages[0]).append(directory).append('\'')
                .append('}').toString();
    }

    private static final String[] messages;

    // Decodes the message table from two encoded parts, each a sequence of length-prefixed chunks.
    static {
        String[] values = new String[11];
        int index = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 12;
        int position = -1;
        int key = 67;
        boolean secondPart = false;
        while (true) {
            position++;
            values[index++] = decode(encoded.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
            } else if (!secondPart) {
                encoded = "";
                encodedLength = encoded.length();
                chunkLength = 2;
                position = -1;
                key = 7;
                secondPart = true;
            } else {
                break;
            }
        }
        messages = values;
    }

    public static final String banner = messages[3];

    static {
        flagOption = new SingleOption(messages[4], false);
        hostOption = PairOption.stringOption(messages[10], false);
        portOption = PairOption.integerOption(messages[9], false);
        directoryOption = PairOption.stringOption(messages[7], false);
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask = switch (i % 7) {
                case 0 -> 30;
                case 1 -> 121;
                case 2 -> 121;
                case 3 -> 7;
                case 4 -> 30;
                case 5 -> 20;
                default -> 102;
            };
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
