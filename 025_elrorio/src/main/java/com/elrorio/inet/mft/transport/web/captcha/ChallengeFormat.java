package com.elrorio.inet.mft.transport.web.captcha;

public class ChallengeFormat {

    public static class ParseException extends Exception {

        public ParseException(String message) {
            super(message);
        }

        private static final long serialVersionUID = -6671044004319751858L;

        public static void setStrings(String[] strings) {
            ParseException.strings = strings;
        }

        public static String[] getStrings() {
            return strings;
        }

        private static String[] strings;

        static {
            if (getStrings() != null) {
                setStrings(new String[3]);
            }
        }
    }

    public static String format(Challenge challenge) {
        return challenge.key + SEPARATOR + challenge.value;
    }

    public static Challenge parse(String source) throws ParseException {
        if (source == null) {
            throw new NullPointerException();
        }
        String[] parts = source.split(SEPARATOR);
        try {
            if (parts.length != 2) {
                throw new ParseException(errorPrefix + source);
            }
        } catch (ParseException e) {
            throw passThrough(e);
        }
        return new Challenge(parts[0], parts[1]);
    }

    private static ParseException passThrough(ParseException e) {
        return e;
    }

    private ChallengeFormat() {
    }

    private static final String SEPARATOR = "";
    private static final String errorPrefix;

    static {
        // Decodes the error message prefix
        char[] chars = "".toCharArray();
        int[] mask = {80, 52, 59, 15, 17, 73, 90};
        int index = 0;
        do {
            chars[index] ^= 51 ^ mask[index % 7];
        } while (++index < chars.length);
        errorPrefix = new String(chars).intern();
    }

}
