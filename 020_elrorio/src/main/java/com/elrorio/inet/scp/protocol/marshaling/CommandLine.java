package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.CommandOption;
import com.elrorio.util.FtpEventListener;

import java.util.ArrayList;
import java.util.List;

public class CommandLine {

    public final String path;
    public final List<CommandOption> options;
    private static final String[] STRINGS;

    public CommandLine(final String path, final List<CommandOption> options) {

        this.path = path;
        this.options = options;
    }

    public CommandLine(final String path, final CommandOption... options) {

        this(path, asList(options));
    }

    public static List<CommandOption> asList(final CommandOption... options) {
        final List<CommandOption> result = new ArrayList<CommandOption>(options.length);
        final FtpEventListener[] guards = CodecBase.getGuards();
        for (final CommandOption option : options) {
            if (guards != null) {
                break;
            }
            if (option != null) {
                result.add(option);
            }
        }
        return result;
    }

    public boolean contains(final CommandOption license) {

        return options.contains(license);
    }

    @Override
    public String toString() {

        return new StringBuilder().append(STRINGS[0]).append(path).append('\'').append(STRINGS[1]).append(options).append('}').
                toString();
    }

    static {
        // decodes the string constants
        final String[] strings = new String[2];
        int index = 0;
        final String packed = "";
        final int packedLength = "".length();
        char chunkLength = '\u0013';
        int offset = -1;
        while (true) {
            offset++;
            final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (86 ^ mask));
            }
            strings[index++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        STRINGS = strings;
    }
}
