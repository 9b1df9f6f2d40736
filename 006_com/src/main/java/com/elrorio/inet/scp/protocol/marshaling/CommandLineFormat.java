package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.util.TextUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;

public class CommandLineFormat {


    public static CommandLine parse(String commandLine) throws IOException {
        StringReader reader = new StringReader(commandLine);

        String path = null;
        String token;

        final List<CommandOption> options = new LinkedList<CommandOption>();

        token = readToken(reader);
        checkHeader(token);

        while (!isNull(token = readToken(reader))) {
            if (hasPrefix(token)) {
                parseOptions(token, options);
            } else {
                if (path != null) {
                    throw new IOException(labels[6] + token);
                }
                path = readValue(token, reader);
            }
        }

        requireOptions(options);
        // A missing path is taken as an empty one.
        if (path == null) {
            path = "";
        }

        return new CommandLine(path, options);
    }

    public static String format(CommandLine commandLine, boolean includeDashes) {
        String options = joinOptions(commandLine.options, includeDashes);
        String path = quotePath(commandLine.path);
        return String.format(labels[2], options, path);
    }

    private static String readToken(StringReader reader) throws IOException {
        StringBuilder buf = new StringBuilder();
        int b;
        while (!isEof(b = reader.read()) && Character.isWhitespace((char) b)) {
        }
        if (isEof(b)) {
            return null;
        }
        do {
            buf.append((char) b);
            b = reader.read();
        } while (!isEof(b) && !Character.isWhitespace((char) b));
        return (buf.length() > 0) ? buf.toString() : null;
    }
    private static boolean hasPrefix(String s) {
        return s.startsWith("");
    }
    private static void parseOptions(String token, List<CommandOption> result) {
        for (int i = 1; i < token.length(); i++) {
            char c = token.charAt(i);
            try {
                result.add(CommandOption.optionFor(c));
            } catch (Exception e) {}
        }
    }
    private static String readValue(String current, StringReader reader) throws IOException {
        StringBuilder stringBuilder = new StringBuilder(current);
        int b;
        stringBuilder.append(' ');
        while (!isEof(b = reader.read())) {
            stringBuilder.append((char) b);
        }
        return TextUtil.stripAffixes(TextUtil.stripAffixes(stringBuilder.toString().trim(), "", ""), "", "");
    }
    private static void checkHeader(String token) throws IOException {
        if (!labels[4].equalsIgnoreCase(token)) {
            throw new IOException(labels[5] + token);
        }
    }
    private static void requireOptions(List<CommandOption> options) throws IOException {
        if (options.isEmpty()) {
            throw new IOException(labels[1]);
        }
    }
    private static void requirePath(String path) throws IOException {
        if (path == null) {
            throw new IOException(labels[0]);
        }
    }
    private static boolean isEof(int b) {
        return b == -1;
    }
    private static boolean isNull(String s) {
        return s == null;
    }
    private CommandLineFormat() {
    }


    private static String joinOptions(List<CommandOption> options, boolean includeDashes) {
        StringBuilder builder = new StringBuilder("");
        int n = 0;
        for (CommandOption option : options) {
            if (n++ > 0 && includeDashes) {
                builder.append(labels[3]);
            }
            builder.append(option.value);
        }
        return builder.toString();
    }

    private static String quotePath(String path) {
        return path.contains(" ") ? "" + path + "" : path;
    }

    private static final String[] labels;

    // Decodes the two packed label strings once, when the class loads.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 17;
        int position = -1;
        int seed = 35;
        boolean secondPart = false;
        while (true) {
            char[] chars = packed.substring(++position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0: mask = 16; break;
                    case 1: mask = 23; break;
                    case 2: mask = 82; break;
                    case 3: mask = 84; break;
                    case 4: mask = 88; break;
                    case 5: mask = 29; break;
                    default: mask = 58; break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (!secondPart) {
                packed = "";
                packedLength = packed.length();
                chunkLength = 20;
                position = -1;
                seed = 37;
                secondPart = true;
            } else {
                break;
            }
        }
        labels = decoded;
    }

}
