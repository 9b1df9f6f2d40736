package com.elrorio.util.cli.ext;

import com.elrorio.util.Parameters;

public class SingleOption implements Option {

    private final String name;
    private final boolean required;
    private boolean present;
    private static final String[] toStringParts;

    static {
        // the texts are kept obfuscated in one string of length-prefixed chunks and decoded on class load
        String encoded = "";
        String[] decoded = new String[3];
        int count = 0;
        int chunkLength = '\n';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 66;
                        break;
                    case 1:
                        key = 11;
                        break;
                    case 2:
                        key = 32;
                        break;
                    case 3:
                        key = 43;
                        break;
                    case 4:
                        key = 20;
                        break;
                    case 5:
                        key = 76;
                        break;
                    default:
                        key = 107;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (84 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encoded.length()) break;
            chunkLength = encoded.charAt(position);
        }
        toStringParts = decoded;
    }

    public SingleOption(String name, boolean required, boolean present) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.required = required;
        this.present = present;
    }

    public SingleOption(String name, boolean required) {
        this(name, required, false);
    }

    public SingleOption(SingleOption original) {
        this(original.name, original.required, original.present);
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
        return new StringBuilder().append(toStringParts[2]).append(name).append('\'').append(toStringParts[1]).append(required)
                .append(toStringParts[0]).append(present).append('}').toString();
    }

    public static class Format implements OptionFormat {

        private static final String messageFormat;

        static {
            // the message text is kept obfuscated and decoded on class load
            char[] chars = "".toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 9;
                        break;
                    case 1:
                        key = 61;
                        break;
                    case 2:
                        key = 127;
                        break;
                    case 3:
                        key = 59;
                        break;
                    case 4:
                        key = 95;
                        break;
                    case 5:
                        key = 115;
                        break;
                    default:
                        key = 26;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (65 ^ key));
            }
            messageFormat = new String(chars).intern();
        }

        @Override
        public void parse(Option option, Arguments arguments) throws InvalidArgumentsException {
            SingleOption singleOption = (SingleOption) option;
            String optionName = singleOption.name();
            for (Argument argument: arguments) {
                if (argument.parsed()) continue;
                if (optionName.equals(argument.value())) {
                    singleOption.setPresent();
                    argument.setParsed();
                    return;
                }
            }
            assertRequiredOptionFound(singleOption);
        }

        private void assertRequiredOptionFound(SingleOption option) throws InvalidArgumentsException {
            if (option.required()) throw new InvalidArgumentsException(String.format(messageFormat, option.name()));
        }

    }

}
