package com.elrorio.inet.scp.protocol.marshaling;

import java.util.ArrayList;
import java.util.List;

public class CommandLine {

    public final String path;
    public final List<CommandOption> options;

    public CommandLine(String path, CommandOption... options) {
        this(path, asList(options));
    }

    public CommandLine(String path, List<CommandOption> options) {
        this.path = path;
        this.options = options;
    }

    public boolean contains(CommandOption option) {
        return options.contains(option);
    }

    @Override public String toString() {
        return labels[0] + path + '\'' + labels[1] + options + '}';
    }

    public static List<CommandOption> asList(CommandOption... commandOptions) {
        List<CommandOption> results = new ArrayList<CommandOption>(commandOptions.length);
        for (CommandOption option : commandOptions) {
            if (option != null) {
                results.add(option);
            }
        }
        return results;
    }

    private static final String[] labels;

    // Decodes the packed label strings once, when the class loads.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 19;
        int position = -1;
        while (true) {
            char[] chars = packed.substring(++position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0: mask = 49; break;
                    case 1: mask = 67; break;
                    case 2: mask = 75; break;
                    case 3: mask = 6; break;
                    case 4: mask = 12; break;
                    case 5: mask = 95; break;
                    default: mask = 80; break;
                }
                chars[j] = (char) (chars[j] ^ (58 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        labels = decoded;
    }
}
