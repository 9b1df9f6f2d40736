package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ManagementAccessRequest implements Request<ManagementAccessRequestHandler> {

    private static final String TEXT = decrypt(toCharBuffer(""));
    private ManagementAccessServiceConfiguration configuration;

    public boolean accept(ManagementAccessRequestHandler type, EventContext context) throws RequestException {
        type.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ManagementAccessServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ManagementAccessServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public String toString() {
        return TEXT + configuration + '}';
    }

    private static String decrypt(char[] chars) {
        char[] result = chars;
        int A = result.length;
        int B = 0;
        for (A = A; A > B; B++) {
            switch (B % 5) {
                case 0:
                    result[B] ^= 0x42;
                    break;
                case 1:
                    result[B] ^= 0x65;
                    break;
                case 2:
                    result[B] ^= 0xc;
                    break;
                case 3:
                    result[B] ^= 0x25;
                    break;
                default:
                    result[B] ^= 0x45;
            }
        }
        return new String(result).intern();
    }

    private static char[] toCharBuffer(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

}
