package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

public abstract class AbstractRequest {
    private static final String validationMessage;

    protected void assertIsPositive(String s) throws FtpException {
        if (!s.startsWith("") && !s.startsWith("")) {
            return;
        }
        throw new FtpException(s);
    }

    protected void assertIsValid() {
        Assert.isValidState(isValid(), validationMessage);
    }

    public abstract void execute(ClientProtocolInterpreter cpi) throws FtpException;

    public abstract boolean isValid();

    // Decodes the string constant
    static {
        char[] chars = "".toCharArray();
        int j = 0;
        do {
            char encoded = chars[j];
            int key;
            switch (j % 7) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 98;
                    break;
                case 4:
                    key = 51;
                    break;
                case 5:
                    key = 19;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[j] = (char) (encoded ^ (36 ^ key));
            j++;
        } while (j < chars.length);
        validationMessage = new String(chars).intern();
    }
}
