package com.elrorio.inet.client;

/**
 * This class represents a status exception.
 *
 */
public class StatusException extends ClientException {

    /**
     * The response that caused the exception.
     */
    public final Response response;

    private static final String messageFormat;

    // Decodes the string constant.
    static {
        char[] chars = "".toCharArray();
        int key = 115;
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 44;
                    break;
                case 5:
                    mask = 74;
                    break;
                default:
                    mask = 88;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        messageFormat = new String(chars).intern();
    }

    /**
     * Constructs an instance with the specified response message.
     *
     * @param response the response message
     */
    public StatusException(Response response) {
        super(String.format(StatusException.messageFormat, response.reasonPhrase, response.statusCode));
        com.elrorio.util.Guard.checkNotNull(response);
        this.response = response;
    }
}
