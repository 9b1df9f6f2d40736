package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;

public abstract class AbstractRequest {

    private static final String message = decodeString(xorChars(""));

    public abstract boolean isValid();

    public abstract void execute(ClientProtocolInterpreter interpreter) throws FtpException;

    protected void assertIsPositive(String reply) throws FtpException {
        if (!reply.startsWith("") &&
            !reply.startsWith("")) {
            return;
        }
        throw new FtpException(reply);
    }

    protected void assertIsValid() {
        Assert.isValidState(isValid(), message);
    }

    private static char[] xorChars(String original) {
        char[] encoded = original.toCharArray();
        if (encoded.length < 2) {
            encoded[0] ^= 17;
        }
        return encoded;
    }

    private static String decodeString(char[] encoded) {
        char[] constant = new char[encoded.length];
        for (int i = 0; i < constant.length; i++) {
            constant[i] = encoded[i];
            switch (i % 5) {
                case 0:
                    constant[i] ^= 113;
                    break;
                case 1:
                    constant[i] ^= 6;
                    break;
                case 2:
                    constant[i] ^= 95;
                    break;
                case 3:
                    constant[i] ^= 68;
                    break;
                case 4:
                default:
                    constant[i] ^= 17;
                    break;
            }
        }
        return new String(constant).intern();
    }
}
