package com.elrorio.inet.mft.subsystems.authentication;

public class FailedAuthenticationException extends AuthenticationException {
    private static final String messageFormat;

    static {
        // XOR-decodes the obfuscated literal
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        messageFormat = new String(chars).intern();
    }

    public FailedAuthenticationException(String user, String userGroup) {
        super(String.format(messageFormat, user, userGroup));
    }
}
