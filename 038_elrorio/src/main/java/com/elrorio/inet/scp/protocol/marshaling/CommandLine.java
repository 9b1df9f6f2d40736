package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.List;

public class CommandLine {

    public final String path;
    public final List<CommandOption> options;

    // Encoded text used by toString, decoded when the class loads
    private static final String[] STRINGS = decodeAll("", '\u0013', 2);

    public static List<CommandOption> asList(CommandOption... options) {
        List<CommandOption> optionList = new ArrayList<>(options.length);
        Parameters[] parameterCaches = CodecBase.getParameterCache();
        for (CommandOption o : options) {
            if (o != null) {
                optionList.add(o);
            }
            if (parameterCaches == null) {
                break;
            }
        }

        return optionList;
    }

    public CommandLine(String path, List<CommandOption> options) {
        this.path = path;
        this.options = options;
    }

    public CommandLine(String path, CommandOption... options) {
        this(path, asList(options));
    }

    public boolean contains(CommandOption option) {
        return options.contains(option);
    }

    @Override
    public String toString() {
        return STRINGS[0]
                + path + '\''
                + STRINGS[1] + options
                + '}';
    }

    // Each segment is followed by a char holding the length of the next one
    private static String[] decodeAll(String encoded, char firstLength, int count) {
        String[] decoded = new String[count];
        int n = 0;
        int index = -1;
        int length = firstLength;
        while (true) {
            index++;
            decoded[n++] = decode(encoded.substring(index, index + length).toCharArray());
            index += length;
            if (index >= encoded.length()) {
                return decoded;
            }
            length = encoded.charAt(index);
        }
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (96 ^ mask(i)));
        }
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 1;
            case 1:
                return 67;
            case 2:
                return 84;
            case 3:
                return 19;
            case 4:
                return 35;
            case 5:
                return 54;
            default:
                return 38;
        }
    }
}
