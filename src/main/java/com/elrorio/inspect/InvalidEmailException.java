package com.elrorio.inspect;

import com.elrorio.inet.email.EmailAddress;

/**
 * This exception is thrown if an email address fails validation.
 */
public class InvalidEmailException extends Exception {
    private EmailAddress email;
    private int errorCode = 0;
    private static final String[] MESSAGES;

    public static final int IO_ERROR = 0;
    public static final int INVALID_SYNTAX_ERROR = 100;
    public static final int DENIED_DOMAIN_ERROR = 200;
    public static final int INVALID_DOMAIN_ERROR = 300;
    public static final int INVALID_MX_ERROR = 400;
    public static final int INVALID_USER_ERROR = 500;

    // Decodes the message texts from their packed, XOR-masked form
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '"';
        int pos = -1;
        decode:
        while (true) {
            int key = 84;
            pos++;
            String part = packed.substring(pos, pos + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 84;
                            break;
                        case 1:
                            mask = 28;
                            break;
                        case 2:
                            mask = 123;
                            break;
                        case 3:
                            mask = 76;
                            break;
                        case 4:
                            mask = 17;
                            break;
                        case 5:
                            mask = 9;
                            break;
                        default:
                            mask = 115;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += partLength) < packedLength) {
                            partLength = packed.charAt(pos);
                            break;
                        }
                        break decode;
                    default:
                        decoded[count++] = value;
                        if ((pos += partLength) < packedLength) {
                            partLength = packed.charAt(pos);
                            continue decode;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        partLength = '\u001b';
                        pos = -1;
                        break;
                }
                key = 31;
                pos++;
                part = packed.substring(pos, pos + partLength);
                stage = 0;
            }
        }
        MESSAGES = decoded;
    }

    public InvalidEmailException(String message, String email) {
        super(message);
        this.email = new EmailAddress(email);
    }

    public InvalidEmailException(String msg, String email, Throwable ex) {
        super(msg, ex);
        this.email = new EmailAddress(email);
    }

    public InvalidEmailException(String email, int errorCode) {
        super();
        this.email = new EmailAddress(email);
        this.errorCode = errorCode;
    }

    public String getEmail() {
        return email.toString();
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        boolean disabled = EmailInspectionLevel.isDisabled();
        Throwable ex = getCause();
        if (!disabled) {
            if (ex == null) {
                String ret = MESSAGES[7];
                switch (errorCode) {
                    case INVALID_SYNTAX_ERROR:
                        ret = MESSAGES[6] + email.getEmail() + MESSAGES[3];
                        break;
                    case DENIED_DOMAIN_ERROR:
                        ret = MESSAGES[0] + email.getDomain();
                        break;
                    case INVALID_DOMAIN_ERROR:
                        ret = MESSAGES[5] + email.getDomain();
                        break;
                    case INVALID_MX_ERROR:
                        ret = MESSAGES[1] + email.getDomain();
                        break;
                    case INVALID_USER_ERROR:
                        ret = MESSAGES[2] + email.getEmail() + MESSAGES[4];
                        break;
                }
                return ret;
            }
            ex = getCause();
        }
        return ex.getMessage();
    }
}
