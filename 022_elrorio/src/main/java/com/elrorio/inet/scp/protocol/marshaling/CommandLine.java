package com.elrorio.inet.scp.protocol.marshaling;

import java.util.ArrayList;
import java.util.List;

public class CommandLine {

    private static final String[] stringTable;

    // decodes the string table
    static {
        String str = "".intern();
        String[] strings = new String[2];
        int count = 0, offset = 0xFFFFFFFF, length = "".length(), chunkSize = 0xa;
        while (true) {
            char[] data = str.substring(++offset, offset + chunkSize).toCharArray();
            int pos = 0;
            do {
                int constant;
                switch (pos % 7) {
                    case 0:
                        constant = 0x69;
                        break;
                    case 1:
                        constant = 0x8;
                        break;
                    case 2:
                        constant = 0x72;
                        break;
                    case 3:
                        constant = 0x3f;
                        break;
                    case 4:
                        constant = 0x52;
                        break;
                    case 5:
                        constant = 0x5c;
                        break;
                    default:
                        constant = 0x4f;
                }
                data[pos] = (char) (data[pos] ^ (0x2f ^ constant));
                pos++;
            } while (pos < data.length);

            strings[count++] = new String(data).intern();
            if ((offset += chunkSize) < length) {
                chunkSize = str.charAt(offset);
            } else {
                break;
            }
        }

        stringTable = strings;

    }

    public final String path;
    public final List<CommandOption> options;

    // HELPERS

    public static List<CommandOption> asList(CommandOption... options) {
        List<CommandOption> list = new ArrayList<CommandOption>(options.length);

        boolean enabled = CodecBase.getEnabled();
        for (CommandOption option : options) {
            if (option != null)
                list.add(option);

            if (enabled)
                break;
        }

        return list;
    }

    // CONSTRUCTORS

    public CommandLine(String path, List<CommandOption> options) {
        this.path = path;
        this.options = options;
    }

    public CommandLine(String path, CommandOption... options) {
        this(path, asList(options));
    }

    // METHODS

    public boolean contains(CommandOption option) {
        return options.contains(option);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        int i = 1;
        String[] strings=stringTable;
        builder.append(strings[i--]);
        builder.append(path);
        builder.append('\'');
        builder.append(strings[i]);
        builder.append(options);
        builder.append('}');
        return builder.toString();
    }

}
