package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

public abstract class AbstractRequest {

    private static final String errorMessage = xorDecode(toXorChars("")); //$NON-NLS-1$

    public abstract boolean isValid();

    public abstract void execute(ClientProtocolInterpreter cpi) throws FtpException;

    protected void assertIsPositive(String response) throws FtpException {
        if(response.startsWith("") || response.startsWith("")) { //$NON-NLS-1$ //$NON-NLS-2$
            throw new FtpException(response);
        }
    }

    protected void assertIsValid() {
        Assert.isValidState(isValid(), errorMessage);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'y';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
