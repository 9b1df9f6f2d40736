package com.elrorio.util.cli.ext;

import com.elrorio.util.Parameters;

public class SingleOption implements Option {

    private final String name;
    private final boolean required;
    private boolean present;
    private static final String[] labels;

    static {
        String[] values = new String[3];
        int labelIndex = 0;
        String encoded =  "";
        int stringEnd = encoded.length();
        int segmentLength = 20;
        int marker = -1;
        // each segment is XOR-decoded; the character after it gives the next segment's length
        while (true) {
            marker++;
            char[] source = encoded.substring(marker, marker + segmentLength).toCharArray();
            int length = source.length;
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0: key = 105; break;
                    case 1: key = 36; break;
                    case 2: key = 50; break;
                    case 3: key = 19; break;
                    case 4: key = 107; break;
                    case 5: key = 55; break;
                    default:key = 1;
                }
                source[i] = (char) (source[i] ^ (36 ^ key));
                i++;
            } while (i < length);
            String val = new String(source);
            values[labelIndex++] = val.intern();
            marker += segmentLength;
            if (marker < stringEnd) {
                segmentLength = encoded.charAt(marker);
            } else {
                labels = values;
                break;
            }
        }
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

    public SingleOption(SingleOption orig) {
        this(orig.name, orig.required, orig.present);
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
        return new StringBuilder()
                .append(labels[0]).append(name)
                .append('\'')
                .append(labels[1]).append(required)
                .append(labels[2]).append(present)
                .append('}').toString();
    }

    public static class Format implements OptionFormat {

        private static final String requiredMessage;

        static {
            // XOR-decode the message format
            char[] source = "".toCharArray();
            int length = source.length;
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0: key = 115; break;
                    case 1: key = 9; break;
                    case 2: key = 68; break;
                    case 3: key = 105; break;
                    case 4: key = 121; break;
                    case 5: key = 5; break;
                    default:key = 46;
                }
                source[i] = (char) (source[i] ^ (100 ^ key));
                i++;
            } while (i < length);
            String val = new String(source);
            requiredMessage = val.intern();
        }

        @Override
        public void parse(Option o, Arguments arguments) throws InvalidArgumentsException {
            SingleOption singleOption = (SingleOption) o;
            String questionBreak = InvalidArgumentsException.getTag();
            String value = singleOption.name();
            for (Argument argument : arguments) {
                if (questionBreak == null) {
                    return;
                }
                if (!argument.parsed()
                        && value.equals(argument.value())) {
                    singleOption.setPresent();
                    argument.setParsed();
                    return;
                }
            }

            assertRequiredOptionFound(singleOption);
        }

        private void assertRequiredOptionFound(SingleOption option) throws InvalidArgumentsException {
            if (option.required()) {
                throw new InvalidArgumentsException(String.format(requiredMessage, option.name()));
            }
        }
    }

}
