package com.elrorio.inet.scp.protocol.marshaling;

import java.util.ArrayList;
import java.util.List;

public class CommandLine {

    public final String path;
    public final List<CommandOption> options;
    private static final String[] strings;

    // decodes the class's string constants: a first segment of fixed length, then length-prefixed segments
    static {
        int[] mask = {68, 102, 76, 91, 113, 40, 22};
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int segmentLength = '\u0013';
        int start = 0;
        while (true) {
            char[] chars = packed.substring(start, start + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= 75 ^ mask[i % 7];
            }
            decoded[count++] = new String(chars).intern();
            start += segmentLength;
            if (start >= packed.length()) {
                break;
            }
            segmentLength = packed.charAt(start);
            start++;
        }
        strings = decoded;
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

    public static List<CommandOption> asList(CommandOption... options) {
        List<CommandOption> list = new ArrayList<CommandOption>(options.length);
        for (CommandOption option : options) {
            if (option != null) {
                list.add(option);
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return strings[0] + path + '\'' + strings[1] + options + '}';
    }
}
