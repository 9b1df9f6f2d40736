package com.elrorio.inet.mft.transport.web.captcha;

public class ChallengeFormat {

    private static final String SEPARATOR = "";

    public static String format(Challenge challenge) {
        return challenge.key + SEPARATOR + challenge.value;
    }

    public static Challenge parse(String value) throws ChallengeFormat.ParseException {
        if (value == null)
            throw new NullPointerException();
        String[] split = value.split(SEPARATOR);
        if (split.length != 2)
            throw new ParseException(parseErrorPrefix + value);
        return new Challenge(split[0], split[1]);
    }

    private ChallengeFormat() {}

    public static class ParseException extends Exception {

        private static final long serialVersionUID = -6671044004319751858L;

        static {
            if (getPrefix() != null){
                setPrefix("");
            }
        }

        public ParseException(String message) {
            super(message);
        }

        public static void setPrefix(String prefix) {
            ParseException.prefix = prefix;
        }

        public static String getPrefix() {
            return prefix;
        }

        private static String prefix;

    }

    // Decodes the parse error message prefix.
    static {
        char[] chars = "".toCharArray();
        int key = 82;
        int pos = 0;
        do
        {
            int mask;
            switch (pos % 7)
            {
            case 0:
                mask = 42;
                break;
            case 1:
                mask = 88;
                break;
            case 2:
                mask = 55;
                break;
            case 3:
                mask = 62;
                break;
            case 4:
                mask = 101;
                break;
            case 5:
                mask = 105;
                break;
            default:
                mask = 70;
                break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
        } while (pos < chars.length);
        parseErrorPrefix = new String(chars).intern();
    }
    private static final String parseErrorPrefix;
}
