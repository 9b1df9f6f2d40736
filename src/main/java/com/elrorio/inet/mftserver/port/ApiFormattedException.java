package com.elrorio.inet.mftserver.port;

public class ApiFormattedException extends ApiBaseException {

    public final String user;
    public final String host;
    public final String path;

    private static final String messageFormat;

    public ApiFormattedException(String user, String host, String path) {
        super(String.format(messageFormat, user, host, path));
        this.user = user;
        this.host = host;
        this.path = path;
    }

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // every character is xored with a position dependent mask; the first one is decoded before the length check
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 26;
                    break;
                case 4:
                    mask = 21;
                    break;
                case 5:
                    mask = 105;
                    break;
                default:
                    mask = 95;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (38 ^ mask));
            index++;
        } while (index < chars.length);
        messageFormat = new String(chars).intern();
    }
}
