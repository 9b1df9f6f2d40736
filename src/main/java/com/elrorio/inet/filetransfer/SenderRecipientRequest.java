package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class SenderRecipientRequest implements Request<SenderRecipientRequestHandler> {

    private final String name;
    private final String value;

    public SenderRecipientRequest(String name, String value) {
        Assert.notNull(name);
        this.name = name;
        Assert.isValidString(value);
        this.value = value;
    }

    @Override
    public boolean accept(SenderRecipientRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return strings[1] + name + '\'' +
                strings[0] + value + '\'' +
                '}';
    }

    private static final String[] strings;

    static {

        String string = "";
        String string1 = "";

        strings = new String[] {
                decodeString(decodeChars(string)),
                decodeString(decodeChars(string1))

        };
    }

    // Applies the single-character mask used by the encoded constants.
    private static char[] decodeChars(String encoded) {

        char mask[] = encoded.toCharArray();
        if (mask.length < 2) {
            mask[0] ^= 0x07;
        }
        return mask;
    }

    // XORs each character with a key chosen by its position modulo 5.
    @SuppressWarnings("SpellCheckingInspection")
    private static String decodeString(char[] encoded) {

        for (int i = 0, count = encoded.length; count > i; i++) {
            encoded[i] = (char)(encoded[i] ^ (i%5 == 0 ? 0x2a : (i%5 == 1 ? 0x7e : (i%5 == 2 ? 0x3f : (i%5 == 3 ? 0x29 : 0x07)))));
        }

        return new String(encoded).intern();
    }

}
