package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class ManagementAccessRequest implements Request<ManagementAccessHandler> {

    private final ManagementAccessServiceConfiguration configuration;

    public ManagementAccessRequest(ManagementAccessServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public boolean accept(ManagementAccessHandler handler, EventContext eventContext) throws RequestException {
        handler.handle(this, eventContext);
        return true;
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ManagementAccessServiceConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public String toString() {
        return string + configuration + '}';
    }

    private static final int[] MAGIC = new int[]{0x00000024, 0x0000004d, 0x0000005a, 0x0000000b, 0x00000007};

    private static final String string = decodeString(decodeChars(""));

    private static char[] decodeChars(String name) {
        char[] chars = name.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x00000007);
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ (MAGIC[i % 5]));
        }
        return new String(chars).intern();
    }
}
