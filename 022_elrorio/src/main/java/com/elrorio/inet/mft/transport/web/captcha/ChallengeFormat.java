package com.elrorio.inet.mft.transport.web.captcha;

public class ChallengeFormat {

    private static final String SEPARATOR = "";

    public static String format(Challenge challenge) {
        return challenge.key + SEPARATOR + challenge.value;
    }

    public static Challenge parse(String challenge) throws ParseException {
        if (challenge == null) {
            throw new NullPointerException();
        }
        String[] parsed = challenge.split(SEPARATOR);
        if (parsed.length != 2) {
            throw new ParseException(errorPrefix + challenge);
        }
        return new Challenge(parsed[0], parsed[1]);
    }

    private ChallengeFormat() { }

    public static class ParseException extends Exception {
        private static final long serialVersionUID = -6671044004319751858L;

        public ParseException(String message) {
            super(message);
        }
    }

    private static final String errorPrefix;

    // Decodes the obscured error message prefix.
    static {
        char[] chars = "".toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 58;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 88;
                    break;
                default:
                    mask = 27;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (45 ^ mask));
            position++;
        } while (position < chars.length);
        errorPrefix = new String(chars).intern();
    }
}
