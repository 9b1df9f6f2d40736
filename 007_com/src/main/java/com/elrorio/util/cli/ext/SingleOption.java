package com.elrorio.util.cli.ext;

import com.elrorio.util.Parameters;

public class SingleOption implements Option {

    private static final String[] TO_STRING_PARTS;

    static {
        // unpacks the encoded string table
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0014';
        int offset = -1;
        while (true) {
            offset++;
            char[] cs = packed.substring(offset, offset + chunkLength).toCharArray();
            int i = 0;
            do {
                int c;
                switch (i % 7) {
                    case 0:
                        c = 93;
                        break;
                    case 1:
                        c = 68;
                        break;
                    case 2:
                        c = 39;
                        break;
                    case 3:
                        c = 15;
                        break;
                    case 4:
                        c = 16;
                        break;
                    case 5:
                        c = 112;
                        break;
                    default:
                        c = 56;
                        break;
                }
                cs[i] = (char) (cs[i] ^ (58 ^ c));
                i++;
            }
            while (i < cs.length);
            strings[count++] = new String(cs).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        TO_STRING_PARTS = strings;
    }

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

    public SingleOption(SingleOption option) {
        this(option.name, option.required, option.present);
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
        StringBuilder stringBuilder = new StringBuilder();
        return stringBuilder.append(TO_STRING_PARTS[0]).append(name).append('\'')
                .append(TO_STRING_PARTS[1]).append(required)
                .append(TO_STRING_PARTS[2]).append(present)
                .append('}').toString();
    }

    public static class Format implements OptionFormat {

        private static final String MESSAGE_FORMAT;

        static {
            // unpacks the encoded message format
            char[] cs = "".toCharArray();
            int i = 0;
            do {
                int c;
                switch (i % 7) {
                    case 0:
                        c = 2;
                        break;
                    case 1:
                        c = 75;
                        break;
                    case 2:
                        c = 78;
                        break;
                    case 3:
                        c = 115;
                        break;
                    case 4:
                        c = 93;
                        break;
                    case 5:
                        c = 29;
                        break;
                    default:
                        c = 103;
                        break;
                }
                cs[i] = (char) (cs[i] ^ (33 ^ c));
                i++;
            }
            while (i < cs.length);
            MESSAGE_FORMAT = new String(cs).intern();
        }

        public Format() {
        }

        @Override
        public void parse(final Option option, Arguments arguments) throws InvalidArgumentsException {
            SingleOption single = (SingleOption) option;
            int flowState = InvalidArgumentsException.flowState();
            String name = single.name();
            for (Argument argument : arguments) {
                if (flowState != 0)
                    return;
                if (argument.parsed()) {
                    continue;
                }
                if (name.equals(argument.value())) {
                    single.setPresent();
                    argument.setParsed();
                    return;
                }
                if (flowState != 0) {
                    break;
                }
            }
            assertRequiredOptionFound(single);
        }

        private void assertRequiredOptionFound(SingleOption option) throws InvalidArgumentsException {
            try {
                if ((option.required())) {
                    throw new InvalidArgumentsException(String.format(MESSAGE_FORMAT, option.name()));
                }
            } catch (InvalidArgumentsException e) {
                throw rethrow(e);
            }
        }

        private static InvalidArgumentsException rethrow(InvalidArgumentsException e) {
            return e;
        }
    }
}
