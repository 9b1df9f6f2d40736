package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class ApplicationOptions {
    private static final SingleOption flagOption;
    private static final PairOption<String> stringOption;
    private static final PairOption<Integer> integerOption;
    public static final String label;
    public final String host;
    public final int port;
    private static final String[] strings;

    static {
        String[] decoded = new String[8];
        int count = decodeChunks("", '\u0016', 111, decoded, 0);
        decodeChunks("", '\u0002', 110, decoded, count);
        strings = decoded;
        label = strings[3];
        flagOption = new SingleOption(strings[6], false);
        stringOption = PairOption.stringOption(strings[2], false);
        integerOption = PairOption.integerOption(strings[1], false);
    }

    public static boolean isFlagPresent(String[] args) throws InvalidArgumentsException {
        OptionFactory.defaultFactory()
                .update(args, flagOption);
        return flagOption.present();
    }

    public static ApplicationOptions fromArguments(Console console, String... args) throws InvalidArgumentsException, IOException {
        OptionFactory factory = OptionFactory.defaultFactory();
        factory.update(args, stringOption, integerOption);

        String host = stringOption.present() ? stringOption.value() : console.prompt(strings[7]);
        int port = integerOption.present() ? integerOption.value() : Integer.parseInt(console.prompt(strings[0]));

        return new ApplicationOptions(host, port);
    }

    public ApplicationOptions(String host, int port) {
        Parameters.assertNotNull(host);
        this.host = host;
        this.port = port;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        return stringBuilder.append(strings[4]).append(host).append('\'').append(strings[5]).append(port).append('}')
                .toString();
    }

    // Decodes a sequence of length-prefixed chunks; the first chunk's length is passed separately.
    private static int decodeChunks(String encoded, int chunkLength, int key, String[] target, int count) {
        int length = encoded.length();
        int index = 0;
        while (true) {
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (key ^ mask(position)));
                position++;
            } while (position < chars.length);
            target[count++] = new String(chars).intern();
            index += chunkLength;
            if (index >= length) {
                return count;
            }
            chunkLength = encoded.charAt(index);
            index++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 55;
            case 1:
                return 63;
            case 2:
                return 4;
            case 3:
                return 123;
            case 4:
                return 42;
            case 5:
                return 61;
            default:
                return 16;
        }
    }
}
