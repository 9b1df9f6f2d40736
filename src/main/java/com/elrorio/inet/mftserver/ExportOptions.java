package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class ExportOptions {

    private static final SingleOption flagOption;
    private static final PairOption<String> stringOption;
    private static final PairOption<Boolean> enabledOption;
    private static final PairOption<Boolean> forceOption;

    private static final String optionKey;
    public static final String optionLabel;

    public final String name;
    public final boolean confirmed;
    public final boolean secure;

    private static final String[] messages;

    // Decodes the encoded message table: length-prefixed segments, each XOR-ed with a per-part key.
    static {
        String[] decoded = new String[13];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char segmentLength = '\u0005';
        int position = -1;
        int key = 30;
        boolean lastPart = false;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 9;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((position += segmentLength) < length) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            segmentLength = '\u0017';
            position = -1;
            key = 5;
            lastPart = true;
        }

        messages = decoded;
        optionKey = messages[7];
        optionLabel = messages[1];
        flagOption = new SingleOption(messages[6], false);
        stringOption = PairOption.stringOption(messages[2], false);
        enabledOption = PairOption.booleanOption(messages[0], false);
        forceOption = PairOption.booleanOption(messages[12], false);
    }

    public static boolean isFlagPresent(String[] args) throws InvalidArgumentsException {
        OptionFactory.defaultFactory().update(args, flagOption);
        return flagOption.present();
    }

    public static ExportOptions fromArguments(Console console, String... args) throws InvalidArgumentsException, IOException {
        OptionFactory factory = OptionFactory.defaultFactory();
        factory.update(args, stringOption, enabledOption, forceOption);

        String name = stringOption.present() ? stringOption.value() : console.prompt(ExportOptions.messages[5]);
        boolean confirmed = enabledOption.present() ? enabledOption.value() : ExportOptions.messages[3].equals(console.prompt(ExportOptions.messages[11]));
        boolean secure = forceOption.present() ? forceOption.value() : ExportOptions.messages[7].equals(console.prompt(ExportOptions.messages[8]));

        return new ExportOptions(name, confirmed, secure);
    }

    public ExportOptions(String name, boolean confirmed, boolean secure) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.confirmed = confirmed;
        this.secure = secure;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(ExportOptions.messages[9]).append(name).append('\'').append(ExportOptions.messages[4]).append(confirmed).append(ExportOptions.messages[10]).append(secure);
        builder.append('}');
        return builder.toString();
    }
}
