package com.elrorio.inet.scp;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

public class CommandLine {

    public final String path;
    public final List<CommandOption> options;

    private static final String[] decodedStrings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };
    

    public CommandLine(String path, List<CommandOption> options) {
        this.path = path;
        this.options = options;
    }

    public CommandLine(String path, CommandOption... options) {
        this(path, Arrays.asList(options));
    }

    @Override
    public String toString() {
        return decodedStrings[1] + path + '\''
                + decodedStrings[0] + options + '}';
    }

    // first XOR step for encoded string constants
    private static char[] toXorChars(String enc) {
        char[] array = enc.toCharArray();
        if (array.length < 2) array[0] ^= (char) 39;
        return array;
    }

    // second XOR step for encoded string constants, using a five-value key
    private static String decodeString(char[] in) {
        int len = in.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case (int) 0:
                    in[i] ^= (char) 70;
                    break;
                case (int) 1:
                    in[i] ^= (char) 16;
                    break;
                case (int) 2:
                    in[i] ^= (char) 94;
                    break;
                case (int) 3:
                    in[i] ^= (char) 98;
                    break;
                default:
                    in[i] ^= (char) 39;
                    break;
            }
        }
        return new String(in).intern();
    }

    public static class Formatter {

        private final boolean separateOptions;

        private static final String[] decodedStrings = new String[]{
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))
        };
        

        public Formatter(boolean separateOptions) {
            this.separateOptions = separateOptions;
        }

        public CommandLine parse(String line) throws IOException {
            boolean b = AbstractOperation.loopBreakFlag;
            StringReader reader = new StringReader(line);
            String token;
            checkCommandName(readToken(reader));
            String path = null;
            List<CommandOption> options = CollectionTools.newLinkedList();
            while (!isNullToken(token = readToken(reader))) {
                if (isOption(token)) {
                    addOptions(token, options);
                    if (b) ;
                    else continue;
                }
                if (path != null) throw new IOException(decodedStrings[6] + token);
                path = readPath(token, reader);
                if (b) break;
            }
            requireOptions(options);
            requirePath(path);
            return new CommandLine(path, options);
        }

        public String format(CommandLine commandLine) {
            String options = joinOptions(commandLine.options);
            String path = quotePath(commandLine.path);
            return String.format(decodedStrings[5], options, path);
        }

        private String readToken(StringReader reader) throws IOException {
            StringBuilder sb = new StringBuilder();
            int ch;
            while (!isEndOfStream(ch = reader.read()) && Character.isWhitespace((char) ch)) {
                ;
            }
            if (isEndOfStream(ch)) return null;
            do {
                sb.append((char) ch);
            } while (!isEndOfStream(ch = reader.read()) && !Character.isWhitespace((char) ch));
            return sb.length() > 0 ? sb.toString() : null;
        }

        private boolean isOption(String token) {
            return token.startsWith("");
        }

        private void addOptions(String token, List<CommandOption> options) {
            boolean b = AbstractOperation.loopBreakFlag;
            for (int i = 1; i < token.length(); i++) {
                char opt = token.charAt(i);
                try {
                    options.add(CommandOption.valueOf(opt));
                } catch (Exception ignored) {
                }
                if (b) break;
            }
        }

        private String readPath(String firstToken, StringReader reader) throws IOException {
            boolean b = AbstractOperation.loopBreakFlag;
            StringBuilder path = new StringBuilder(firstToken);
            path.append(' ');
            int ch;
            while (!isEndOfStream(ch = reader.read())) {
                path.append((char) ch);
                if (b) break;
            }
            return StringTools.strip(path.toString().trim(), "", "");
        }

        private void checkCommandName(String cmd) throws IOException {
            if (!decodedStrings[0].equalsIgnoreCase(cmd)) throw new IOException(decodedStrings[1] + cmd);
        }

        private void requireOptions(List<CommandOption> options) throws IOException {
            if (options.isEmpty()) throw new IOException(decodedStrings[4]);
        }

        private void requirePath(String path) throws IOException {
            if (path == null) throw new IOException(decodedStrings[3]);
        }

        private boolean isEndOfStream(int ch) {
            return ch == -1;
        }

        private boolean isNullToken(String token) {
            return token == null;
        }

        private String joinOptions(List<CommandOption> options) {
            boolean b = AbstractOperation.loopBreakFlag;
            StringBuilder sb = new StringBuilder("");
            int i = 0;
            for (CommandOption opt : options) {
                if (i++ > 0 && separateOptions) {
                    sb.append(decodedStrings[2]);
                }
                sb.append(opt.value);
                if (b) break;
            }
            return sb.toString();
        }

        private String quotePath(String path) {
            return path.contains(" ") ? ("" + path + "") : path;
        }

        // first XOR step for encoded string constants
        private static char[] toXorChars(String enc) {
            char[] array = enc.toCharArray();
            if (array.length < 2) array[0] ^= (char) 96;
            return array;
        }

        // second XOR step for encoded string constants, using a five-value key
        private static String decodeString(char[] in) {
            int len = in.length;
            for (int i = 0; i < len; i++) {
                switch (i % 5) {
                    case (int) 0:
                        in[i] ^= (char) 68;
                        break;
                    case (int) 1:
                        in[i] ^= (char) 80;
                        break;
                    case (int) 2:
                        in[i] ^= (char) 22;
                        break;
                    case (int) 3:
                        in[i] ^= (char) 118;
                        break;
                    default:
                        in[i] ^= (char) 96;
                        break;
                }
            }
            return new String(in).intern();
        }
    }

}
