package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;

public class CommandLineFormat {

    // Encoded message and format texts, decoded when the class loads
    private static final String[] STRINGS = new String[7];

    static {
        int count = decodeInto("", '\u0003', 70, 0);
        decodeInto("", '\u001d', 61, count);
    }

    public static CommandLine parse(String str) throws IOException {
        StringReader in = new StringReader(str);

        Parameters[] parameterCaches = CodecBase.getParameterCache();
        String token;
        verifyHeader(readToken(in));

        String path = null;
        List<CommandOption> options = new LinkedList<>();

        do {
            token = readToken(in);
            if (!isNull(token)) {
                if (isPlaceholder(token)) {
                    addOptions(token, options);
                } else if (path != null) {
                    throw new IOException(UNEXPECTED_PATH_HEADER + token);
                } else {
                    path = readArgument(token, in);
                }
            } else {
                break;
            }
        } while (parameterCaches != null);

        requireOptions(options);

        if (path == null) {
            path = "";
        }

        return new CommandLine(path, options);
    }

    public static String format(CommandLine commandLine, boolean shortForm) {

        String commandLineOptions = joinOptions(commandLine.options, shortForm);

        String pathWithQuotes = quotePath(commandLine.path);

        return String.format(
                SCP_COMMAND_FORMAT,
                commandLineOptions,
                pathWithQuotes
        );
    }

    private static String readToken(StringReader in) throws IOException {
        String token;

        int b;
        Parameters[] parameterCaches = CodecBase.getParameterCache();
        StringBuilder bOut = new StringBuilder();
        // "Read ahead" until we find a non whitespace char
        do {
            b = in.read();
            if (isEndOfStream(b) || !Character.isWhitespace((char) b)) {
                break;
            }
        } while (parameterCaches != null);

        if (isEndOfStream(b)) {
            return null;
        }

        do {
            bOut.append((char) b);
            b = in.read();
            boolean endOfStream = isEndOfStream(b);
            boolean whitespace = !endOfStream && Character.isWhitespace((char) b);
            if (endOfStream || whitespace) {
                break;
            }
        } while (parameterCaches != null);

        if (bOut.length() > 0) {
            token = bOut.toString();
        } else {
            token = null;
        }

        return token;
    }

    private static boolean isPlaceholder(String token) {
        return token.startsWith("");
    }

    private static void addOptions(String token, List<CommandOption> options) {
        Parameters[] parameterCaches = CodecBase.getParameterCache();
        for (int i = 1; i < token.length(); i++) {
            char option = token.charAt(i);
            try {
                options.add(CommandOption.optionFor(option));
            } catch (Exception e) {
            }

            if (parameterCaches == null) {
                break;
            }
        }
    }

    private static String readArgument(String token, StringReader in) throws IOException {
        StringBuilder bOut = new StringBuilder(token);
        Parameters[] parameterCaches = CodecBase.getParameterCache();
        bOut.append(' ');
        int b;
        while (!isEndOfStream(b = in.read())) {
            bOut.append((char) b);
            if (parameterCaches == null) {
                break;
            }
        }

        return StringUtil.replace(StringUtil.replace(bOut.toString().trim(), "", ""),
                "",
                ""
        );
    }

    private static void verifyHeader(String token) throws IOException {
        if (!SCP_COMMAND.equalsIgnoreCase(token)) {
            throw new IOException(UNEXPECTED_SCP_COMMAND + token);
        }
    }

    private static void requireOptions(List<CommandOption> options) throws IOException {
        if (options.isEmpty()) {
            throw new IOException(EMPTY_OPTIONS);
        }
    }

    private static void requirePath(String path) throws IOException {
        if (path == null) {
            throw new IOException(MISSING_PATH);
        }
    }

    private static boolean isEndOfStream(int b) {
        return b == -1;
    }

    private static boolean isNull(String token) {
        return token == null;
    }

    private static String joinOptions(List<CommandOption> options, boolean shortForm) {
        StringBuilder commandLineOptions = new StringBuilder("");

        Parameters[] parameterCaches = CodecBase.getParameterCache();
        int i = 0;

        for (CommandOption commandOption : options) {
            if (i++ > 0 && shortForm) {
                commandLineOptions.append(SCP_COMMAND_OPTIONS_SEPARATOR);
            }

            commandLineOptions.append(commandOption.value);

            if (parameterCaches == null) {
                break;
            }
        }

        return commandLineOptions.toString();
    }

    private static String quotePath(String path) {
        return path.contains(" ") ? "" + path + "" : path;
    }

    private CommandLineFormat() {
    }

    // Each segment is followed by a char holding the length of the next one
    private static int decodeInto(String encoded, char firstLength, int seed, int count) {
        int index = -1;
        int length = firstLength;
        while (true) {
            index++;
            STRINGS[count++] = decode(encoded.substring(index, index + length).toCharArray(), seed);
            index += length;
            if (index >= encoded.length()) {
                return count;
            }
            length = encoded.charAt(index);
        }
    }

    private static String decode(char[] chars, int seed) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (seed ^ mask(i)));
        }
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 46;
            case 1:
                return 38;
            case 2:
                return 99;
            case 3:
                return 4;
            case 4:
                return 54;
            case 5:
                return 78;
            default:
                return 21;
        }
    }

    private static final String SCP_COMMAND = STRINGS[0];
    private static final String UNEXPECTED_SCP_COMMAND = STRINGS[1];
    private static final String UNEXPECTED_PATH_HEADER = STRINGS[2];
    private static final String SCP_COMMAND_FORMAT = STRINGS[3];
    private static final String MISSING_PATH = STRINGS[4];
    private static final String EMPTY_OPTIONS = STRINGS[5];
    private static final String SCP_COMMAND_OPTIONS_SEPARATOR = STRINGS[6];
}
