package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.util.Parameters;
import com.elrorio.util.Strings;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;

public class CommandLineFormat {

    private CommandLineFormat() {}

    // METHODS

    public static CommandLine parse(String string) throws IOException {
        StringReader reader = new StringReader(string);

        boolean disabled = CodecBase.isDisabled();
        checkHeader(readToken(reader));

        String path = null;
        List<CommandOption> options = new LinkedList<CommandOption>();
        String last;
        while (true) {
            String token = readToken(reader);
            if (isMissing(token) == false) {
                if (!disabled) {
                    last = token;
                    break;
                }
                if (isOptionToken(token)) {
                    parseOptions(token, options);
                    continue;
                }
                if (path != null)
                	throw new IOException(stringTable[1] + token);
                path = readValue(token, reader);
                if (disabled)
                    continue;
            }

            checkNotEmpty(options);
            last = path;
            break;
        }

        if (last == null) {
            path = "";
        }
        CommandLine commandLine = new CommandLine(path, options);

        if (Parameters.getState() != null){
            CodecBase.setEnabled(!disabled);
        }

        return commandLine;
    }

    public static String format(CommandLine commandLine, boolean space) {
        String options = joinOptions(commandLine.options, space);
        String path = quotePath(commandLine.path);

        return String.format(stringTable[6], options, path);
    }

    // INTERNAL

    private static String readToken(StringReader reader) throws IOException {
    	boolean disabled = CodecBase.isDisabled();
        StringBuilder token = new StringBuilder();

        int ch;
        boolean empty;
        // skip leading whitespace
        while (true) {
            ch = reader.read();
            if (isEof(ch)) {
                empty = true;
                break;
            }
            empty = Character.isWhitespace((char) ch);
            if (!disabled || !empty)
                break;
        }

        if (empty)
            return null;

        while (true) {
            token.append((char) ch);
            ch = reader.read();

            // the token ends at end of input or at whitespace
            boolean end = isEof(ch) || Character.isWhitespace((char) ch);
            while (end) {
                int length = token.length();
                if (disabled)
                    return length > 0 ? token.toString() : null;
            }
        }
    }

    private static String readValue(String value, StringReader reader) throws IOException {
        StringBuilder builder = new StringBuilder(value);
        int i;
        boolean disabled = CodecBase.isDisabled();

        builder.append(' ');

        do {
            i = reader.read();
            if (isEof(i))
                break;

            builder.append((char) i);
        } while (disabled);

        return Strings.stripAffixes(builder.toString().trim(), "", "");
    }

    private static boolean isEof(int i) {
        return i == -1;
    }

    private static boolean isMissing(String header) {
        return header == null;
    }

    private static boolean isOptionToken(String token) {
        return token.startsWith("");
    }

    private static void checkHeader(String header) throws IOException {
        if (stringTable[2].equalsIgnoreCase(header) == false)
        	throw new IOException(stringTable[5] + header);
    }

    private static void checkNotEmpty(List<CommandOption> options) throws IOException {
        if (options.isEmpty())
        	throw new IOException(stringTable[0]);

    }

    private static void checkNotNull(String value) throws IOException {
        if (value == null)
            throw new IOException(stringTable[3]);
    }

    private static String quotePath(String path) {
        if (path.contains(" "))
            return "" + path + "";
        return path;
    }

    private static String joinOptions(List<CommandOption> options, boolean space) {
        StringBuilder builder = new StringBuilder("");

        int i = 0;
        boolean enabled = CodecBase.getEnabled();
        for (CommandOption option : options) {
            if (i++ > 0 && space) {
                builder.append(stringTable[4]);
            }
            builder.append(option.value);

            if (enabled)
                break;
        }

        return builder.toString();
    }

    private static void parseOptions(String token, List<CommandOption> options) {
        int i = 1;
        boolean enabled = CodecBase.getEnabled();
        do {
            if (i < token.length()) {
                char option = token.charAt(i);

                try {
                    options.add(CommandOption.optionFor(option));
                } catch (Exception e) {}
                i += 1;
                if (enabled)
                    break;
                continue;
            }
            break;
        } while (true);
    }

    private static final String[] stringTable;

    // decodes the string table, which is stored in two parts with different keys
    static {
        String str = "".intern();
        String[] strings = new String[7];
        int count = 0, offset = 0xFFFFFFFF, length = "".length(), chunkSize = 0x1d;
        int key = 0x7e;
        boolean secondPart = false;
        while (true) {
            char[] data = str.substring(++offset, offset + chunkSize).toCharArray();
            int pos = 0;
            do {
                int constant;
                switch (pos % 7) {
                    case 0:constant = 0x6c;
                        break;
                    case 1:constant = 0x5c;
                        break;
                    case 2:constant = 0x2b;
                        break;
                    case 3:constant = 0x65;
                        break;
                    case 4:constant = 0x8;
                        break;
                    case 5:constant = 0x4c;
                        break;
                    default:constant = 0x7a;
                }
                data[pos] = (char) (data[pos] ^ (key ^ constant));
                pos++;
            } while (pos < data.length);

            strings[count++] = new String(data).intern();
            if ((offset += chunkSize) < length) {
                chunkSize = str.charAt(offset);
                continue;
            }

            if (secondPart)
                break;

            secondPart = true;
            str = "";
            length = "".length();
            chunkSize = 0x14;
            offset = 0xFFFFFFFF;
            key = 0x4a;
        }

        stringTable = strings;

    }

}
