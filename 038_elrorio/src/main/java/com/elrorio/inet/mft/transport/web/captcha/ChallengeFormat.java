package com.elrorio.inet.mft.transport.web.captcha;

public class ChallengeFormat {

    private static final String SEPARATOR = "";
    private static final String messagePrefix;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (36 ^ mask(index)));
            index++;
        } while (index < chars.length);
        messagePrefix = new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 110;
            case 1:
                return 15;
            case 2:
                return 74;
            case 3:
                return 116;
            case 4:
                return 122;
            case 5:
                return 126;
            default:
                return 36;
        }
    }

    public static String format(Challenge challenge) {
        return challenge.key + SEPARATOR + challenge.value;
    }

    public static Challenge parse(String formatted) throws ParseException {
        if (formatted == null) {
            throw new NullPointerException();
        }
        String[] fields = formatted.split(SEPARATOR);

        if (fields.length != 2) {
            throw new ParseException(messagePrefix + formatted);
        }
        return new Challenge(fields[0], fields[1]);
    }

    private ChallengeFormat() {

    }

    public static class ParseException extends Exception {

        private static final long serialVersionUID = -6671044004319751858L;
        private static String[] flags;

        static {
            if (getFlags() == null) {
                setFlags(new String[5]);
            }
        }

        public ParseException(String s) {
            super(s);
        }

        public static void setFlags(String[] flags) {
            ParseException.flags = flags;
        }

        public static String[] getFlags() {
            return flags;
        }

    }
}
