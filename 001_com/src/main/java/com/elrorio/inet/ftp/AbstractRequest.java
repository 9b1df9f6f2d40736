package com.elrorio.inet.ftp;

import com.elrorio.util.Check;

public abstract class AbstractRequest {

    private static final String assertionMessage;

    public abstract boolean isValid();

    public abstract void execute(ClientProtocolInterpreter client) throws FtpException;

    protected void assertIsPositive(String response) throws FtpException {
        if (response.startsWith("")) {
            throw new FtpException(response);
        }
    }

    protected void assertIsValid() {
        Check.isTrue(isValid(), assertionMessage);
    }

    // Decodes the packed message constant.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 31;
                    break;
                case 4:
                    mask = 59;
                    break;
                case 5:
                    mask = 31;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (78 ^ mask));
        }
        assertionMessage = new String(chars).intern();
    }
}
