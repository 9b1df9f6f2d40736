package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

public abstract class AbstractRequest {
    private static final String validityMessage;

    static {
        // XORs each char with the key and a seven-entry rotating mask.
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 37;
                    break;
                case 5:
                    mask = 116;
                    break;
                default:
                    mask = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (39 ^ mask));
            i++;
        } while (i < chars.length);

        validityMessage = new String(chars).intern();
    }

    public abstract boolean isValid();

    public abstract void execute(ClientProtocolInterpreter cpi) throws FtpException;

    protected void assertIsPositive(String response) throws FtpException {
        if (!response.startsWith("") &&
            !response.startsWith("")) {
            return;
        }

        throw new FtpException(response);
    }

    protected void assertIsValid() {
        Assert.isValidState(isValid(), validityMessage);
    }

}
