package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class ErrorMessage implements Message<ErrorMessage.Handler> {
    public static final String UNSUPPORTED_MESSAGE = "";
    public static final String UNSUPPORTED_VERSION = "";
    public static final String BAD_PASSWORD = "";
    public static final String NOT_AUTHENTICATED = "";
    public static final String SERVER_ERROR = "";
    public static final String DOMAIN_NOT_FOUND = "";
    public static final String OPERATION_NOT_ALLOWED = "";
    public static final String SERVICE_EXISTS = "";
    public static final String TEST_INVALID_CREDENTIALS = "";


    private String code;
    private String description;

    public ErrorMessage(String code, String description) {
        Assert.notNull(code);
        this.code = code;
        Assert.notNull(description);
        this.description = description;
    }

    public ErrorMessage() {
        this("", "");
    }

    public void accept(Handler visitor, ManagementConnection connection) {
        visitor.handle(this, connection);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        Assert.notNull(code);
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        Assert.notNull(description);
        this.description = description;
    }

    public String toString() {
        return labels[0] + code + '\'' + labels[1] +
               description + '\'' + '}';
    }

    public interface Handler extends Message.HandlerBase {
        void handle(ErrorMessage message, ManagementConnection connection);
    }

    public static final String UNSUPPORTED_DB_DRIVER = decodeString(decodeChars(""));

    private static final String[] labels;

    static {
        String[] temp = new String[2];
        temp[0] = decodeString(decodeChars(""));
        temp[1] = decodeString(decodeChars(""));
        labels = temp;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x65);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] decodedChars = chars;
        for (int i = 0, size = decodedChars.length; i < size; i++) {
            int c;
            switch (i % 5) {
                case 0:
                    c = 15;
                    break;
                case 1:
                    c = 23;
                    break;
                case 2:
                    c = 63;
                    break;
                case 3:
                    c = 65;
                    break;
                default:
                    c = 101;
                    break;
            }
            decodedChars[i] = (char) (decodedChars[i] ^ c);
        }
        return new String(decodedChars).intern();
    }

}
