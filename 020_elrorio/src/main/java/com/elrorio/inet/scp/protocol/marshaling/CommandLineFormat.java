package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.CommandOption;
import com.elrorio.util.FtpEventListener;
import com.elrorio.util.TextUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;

public class CommandLineFormat {

    private static final String[] STRINGS;

    public static CommandLine parse(final String commandLine) throws IOException {

        final StringReader reader = new StringReader(commandLine);

        final String name = readToken(reader);
        checkName(name);

        final FtpEventListener[] guards = CodecBase.getGuards();
        final List<CommandOption> options = new LinkedList<CommandOption>();
        String path = null;

        String token;
        while (!isMissing(token = readToken(reader))) {
            if (guards != null) {
                return new CommandLine(token, options);
            }
            if (isOption(token)) {
                addOptions(token, options);
            } else {
                if (path != null) {
                    throw new IOException(STRINGS[6] + token);
                }
                path = readValue(token, reader);
            }
        }
        checkNotEmpty(options);

        if (path == null) {
            path = "";
        }

        return new CommandLine(path, options);
    }

    private static String readToken(final StringReader reader) throws IOException {

        final FtpEventListener[] guards = CodecBase.getGuards();
        final StringBuilder token = new StringBuilder();
        int value = reader.read();
        boolean eof = isEndOfInput(value);

        // skip leading whitespace
        while (guards == null && !eof && Character.isWhitespace((char) value)) {
            value = reader.read();
            eof = isEndOfInput(value);
        }

        while (!eof && !Character.isWhitespace((char) value)) {
            token.append((char) value);
            value = reader.read();
            eof = isEndOfInput(value);
        }

        if (guards != null || token.length() > 0) {
            return token.toString();
        }

        return null;
    }

    private static boolean isOption(final String token) {

        return token.startsWith("");
    }

    private static void addOptions(final String token, final List<CommandOption> options) {
         FtpEventListener[] guards =  CodecBase.getGuards();

        for (int i = 1; i < token.length(); i = i + 1) {
            final char c = token.charAt(i);
            try {
                options.add(CommandOption.optionFor(c));
            } catch (final Exception e) {
                // ignored
            }
            if (guards != null) {
                break;
            }
        }
    }

    private static String readValue(final String token, final StringReader reader) throws IOException {

        final StringBuilder buf = new StringBuilder(token);
        final FtpEventListener[] guards = CodecBase.getGuards();
        buf.append(' ');

        int value;
        while (!isEndOfInput(value = reader.read())) {
            buf.append((char) value);
            if (guards != null) {
                break;
            }
        }

        String formatted = buf.toString().trim();
        formatted = TextUtils.replace(formatted, "", "");
        formatted = TextUtils.replace(formatted, "", "");

        return formatted;
    }

    private static boolean isEndOfInput(final int value) {
         FtpEventListener[] guards =  CodecBase.getGuards();

        return guards == null ? value == -1 : (value & 1) != 0;
    }

    private static boolean isMissing(final String token) {

        return token == null;
    }

    private static void checkName(final String name) throws IOException {

        if (!STRINGS[0].equalsIgnoreCase(name)) {
            throw new IOException(STRINGS[2] + name);
        }
    }

    private static void checkNotEmpty(final List<CommandOption> commandOptions) throws IOException {

        if (commandOptions.isEmpty()) {
            throw new IOException(STRINGS[1]);
        }
    }

    private static void requirePath(final String path) throws IOException {

        if (path == null) {
            throw new IOException(STRINGS[3]);
        }
    }

    public static String format(final CommandLine cli, final boolean addEol) {

        final String opts = joinOptions(cli.options, addEol);
        final String path = quotePath(cli.path);

        return String.format(STRINGS[5], opts, path);
    }

    private static String joinOptions(final List<CommandOption> options, final boolean eol) {

        final StringBuilder builder = new StringBuilder("");
        int count = 0;
         FtpEventListener[] guards =  CodecBase.getGuards();

        for (final CommandOption option : options) {
            if (guards == null) {
                if (count++ > 0 && eol) {
                    builder.append(STRINGS[4]);
                }
                builder.append(option.value);
            }
            if (guards != null) {
                break;
            }
        }
        return builder.toString();
    }

    private static String quotePath(String path) {
         FtpEventListener[] guards =  CodecBase.getGuards();

        if (guards == null && path.contains(" ")) {
            path = new StringBuilder().append("").append(path).append("").toString();
        }

        return path;
    }

    private CommandLineFormat() {
        // Stops instantiation of this utility class
    }

    static {
        // decodes the string constants, stored in two packed parts
        final String[] strings = new String[7];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        int key = 36;
        boolean lastPart = false;
        while (true) {
            offset++;
            final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
            }
            strings[index++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else if (lastPart) {
                break;
            } else {
                packed = "";
                packedLength = "".length();
                chunkLength = '\t';
                offset = -1;
                key = 68;
                lastPart = true;
            }
        }
        STRINGS = strings;
    }
}
