package com.elrorio.util;

public class LogHelper {

    private static final String[] messages;

    // Decodes the string table chunk by chunk; each chunk's length precedes it in the data.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0019';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                char c = chars[i];
                switch (i % 7) {
                    case 0:
                        c ^= 56 ^ 84;
                        break;
                    case 1:
                        c ^= 56 ^ 109;
                        break;
                    case 2:
                        c ^= 56 ^ 89;
                        break;
                    case 3:
                        c ^= 56 ^ 33;
                        break;
                    case 4:
                        c ^= 56 ^ 44;
                        break;
                    case 5:
                        c ^= 56 ^ 61;
                        break;
                    default:
                        c ^= 56 ^ 18;
                        break;
                }
                chars[i] = c;
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        messages = decoded;
    }

    public static void log(Logger2 logger, String msg) {
        logger.log(msg, new Object[0]);
    }

    public static void logException(Logger2 logger, Exception e) {
        String msg = (e.getMessage() != null) ? e.getMessage() : messages[1];
        logger.log(messages[0], new Object[]{msg});
    }

    public static void logThrowable(Logger2 logger, Throwable t) {
        logger.log(t);
    }

    private LogHelper() {
    }

}
