package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.util.StringUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;

public class CommandLineFormat {

    private static final String[] messages;

    static {
        String[] decoded = new String[7];
        int count = unpack("", '\u0002', 92, decoded, 0);
        unpack("", '\u0003', 56, decoded, count);
        messages = decoded;
    }

    // decodes a first segment of fixed length, then length-prefixed segments, into the given array
    private static int unpack(String packed, int segmentLength, int key, String[] into, int count) {
        int[] mask = {120, 71, 29, 126, 121, 10, 15};
        int start = 0;
        while (true) {
            char[] chars = packed.substring(start, start + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= key ^ mask[i % 7];
            }
            into[count++] = new String(chars).intern();
            start += segmentLength;
            if (start >= packed.length()) {
                return count;
            }
            segmentLength = packed.charAt(start);
            start++;
        }
    }

    public static CommandLine parse(String line) throws IOException {
        StringReader reader = new StringReader(line);
        verifyHeader(readToken(reader));
        List<CommandOption> options = new LinkedList<CommandOption>();
        String path = null;
        String token;
        while (!isMissing(token = readToken(reader))) {
            if (isValidOption(token)) {
                addOptions(token, options);
            } else if (path != null) {
                throw new IOException(messages[2] + token);
            } else {
                path = readArgument(token, reader);
            }
        }
        requireOptions(options);
        if (path == null) {
            path = "";
        }
        return new CommandLine(path, options);
    }

    public static String format(CommandLine cmdLine, boolean opquote) {
        String optionsString = joinOptions(cmdLine.options, opquote);
        String path = quotePath(cmdLine.path);
        return String.format(messages[1], optionsString, path);
    }

    private static String readToken(StringReader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        do {
            b = reader.read();
        } while (!isEndOfStream(b) && Character.isWhitespace((char) b));
        if (isEndOfStream(b)) {
            return null;
        }
        do {
            sb.append((char) b);
            b = reader.read();
        } while (!isEndOfStream(b) && !Character.isWhitespace((char) b));
        return sb.length() > 0 ? sb.toString() : null;
    }

    private static boolean isValidOption(String token) {
        return token.startsWith("");
    }

    private static void addOptions(String token, List<CommandOption> options) {
        for (int i = 1; i < token.length(); i++) {
            try {
                CommandOption option = CommandOption.optionFor(token.charAt(i));
                options.add(option);
            } catch (Exception ignore) {
                // unknown option letters are skipped
            }
        }
    }

    private static String readArgument(String token, StringReader reader) throws IOException {
        StringBuilder path = new StringBuilder(token).append(' ');
        int b;
        do {
            if (isEndOfStream(b = reader.read())) {
                break;
            }
            path.append((char) b);
        } while (true);
        return StringUtils.stripEnds(path.toString().trim(), "", "");
    }

    private static void verifyHeader(String header) throws IOException {
        if (!messages[5].equalsIgnoreCase(header)) {
            throw new IOException(messages[6] + header);
        }
    }

    private static void requireOptions(List<CommandOption> options) throws IOException {
        if (options.isEmpty()) {
            throw new IOException(messages[3]);
        }
    }

    private static void requirePath(String path) throws IOException {
        if (path == null) {
            throw new IOException(messages[4]);
        }
    }

    private static boolean isEndOfStream(int b) {
        return b == -1;
    }

    private static boolean isMissing(String token) {
        return token == null;
    }

    private static String joinOptions(List<CommandOption> options, boolean opquote) {
        StringBuilder builder = new StringBuilder("");
        int count = 0;
        for (CommandOption option : options) {
            if (count++ > 0 && opquote) {
                builder.append(messages[0]);
            }
            builder.append(option.value);
        }
        return builder.toString();
    }

    private static String quotePath(String path) {
        return path.contains(" ") ? "" + path + "" : path;
    }

    private CommandLineFormat() {
    }
}
