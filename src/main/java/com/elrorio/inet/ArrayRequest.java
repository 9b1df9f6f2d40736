package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class ArrayRequest
extends BaseCommand {
    private final FileEntry2[] parameters;
    private static final String[] strings;

    public ArrayRequest(Connection2 connection, long requestId, FileEntry2[] parameters) {
        super(connection, requestId);
        Assert.notNull(parameters);
        this.parameters = parameters;
    }

    public FileEntry2[] getParameters() {
        return this.parameters;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        StringBuffer buffer = new StringBuffer(strings[2]).append(connection);
        buffer.append(strings[1]);
        int n = 0;
        while (n < this.parameters.length) {
            if (n > 0) {
                buffer.append("");
            }
            buffer.append(this.parameters[n]);
            ++n;
        }
        buffer.append("");
        return buffer.toString();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((ArrayRequestHandler)eventHandler).handle(this);
    }

    static {
        String[] stringArray = new String[3];
        stringArray[0] = ArrayRequest.decrypt(ArrayRequest.toChars(""));
        stringArray[1] = ArrayRequest.decrypt(ArrayRequest.toChars(""));
        stringArray[2] = ArrayRequest.decrypt(ArrayRequest.toChars(""));
        strings = stringArray;
    }

    private static char[] toChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            int n = 0;
            cArray[n] = (char)(cArray[n] ^ 98);
        }
        return cArray;
    }

    // XORs each character with a key cycling over five values
    private static String decrypt(char[] cArray) {
        for (int n = 0; n < cArray.length; ++n) {
            int key;
            switch (n % 5) {
                case 0: {
                    key = 111;
                    break;
                }
                case 1: {
                    key = 9;
                    break;
                }
                case 2: {
                    key = 74;
                    break;
                }
                case 3: {
                    key = 121;
                    break;
                }
                default: {
                    key = 98;
                    break;
                }
            }
            cArray[n] = (char)(cArray[n] ^ key);
        }
        return new String(cArray).intern();
    }
}
