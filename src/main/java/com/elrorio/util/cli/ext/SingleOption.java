package com.elrorio.util.cli.ext;

import com.elrorio.util.Parameters;

/**
 * Implements an option which behaves like a flag, it is, has no arguments.
 */
public class SingleOption implements Option {

    private final String name;
    private final boolean required;
    private boolean present;

    public SingleOption(String name, boolean required, boolean present) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.required = required;
        this.present = present;
    }

    public SingleOption(String name, boolean required) {
        this(name, required, false);
    }

    // Copy constructor
    public SingleOption(SingleOption singleOption) {
        this(singleOption.name, singleOption.required, singleOption.present);
    }

    public String name() {
        return name;
    }

    public boolean required() {
        return required;
    }

    @Override
    public boolean present() {
        return present;
    }

    @Override
    public void reset() {
        present = false;
    }

    public void setPresent() {
        present = true;
    }

    public SingleOption copy() {
        return new SingleOption(this);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(messages[0]).append(name).append('\'');
        sb.append(messages[2]).append(required);
        sb.append(messages[1]).append(present);
        sb.append('}');
        return sb.toString();
    }

    public static class Format implements OptionFormat {

        private static final String errorFormat;

        static {
            // Decodes the error format with a repeating seven step xor mask
            char[] chars = "".toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 91;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (70 ^ mask));
                position++;
            } while (position < chars.length);
            errorFormat = new String(chars).intern();
        }

        public Format() {
            // Do nothing
        }

        @Override
        public void parse(Option option, Arguments arguments) throws InvalidArgumentsException {
            SingleOption singleOption = (SingleOption) option;
            String marker = InvalidArgumentsException.getMarker();

            String name = singleOption.name();
            for (Argument argument : arguments) {
                if (marker == null) {
                    return;
                }
                if (argument.parsed()) {
                    continue;
                }
                if (name.equals(argument.value())) {
                    singleOption.setPresent();
                    argument.setParsed();
                    return;
                }
            }

            assertRequiredOptionFound(singleOption);
        }

        private void assertRequiredOptionFound(SingleOption option) throws InvalidArgumentsException {
            if (option.required()) {
                throw new InvalidArgumentsException(String.format(errorFormat, option.name()));
            }
        }
    }

    private static final String[] messages;

    static {
        // Decodes the message table: the first chunk is 20 chars long, every further chunk is preceded by its length
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0014';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 122;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (45 ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        messages = decoded;
    }
}
