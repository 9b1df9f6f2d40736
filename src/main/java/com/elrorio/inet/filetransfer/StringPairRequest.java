package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class StringPairRequest implements Request<StringPairRequestHandler>{
    private final String name;
    private final String value;

    public StringPairRequest(String name, String value) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(value);
        this.value = value;
    }

    public boolean accept(StringPairRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return encodedStrings[0]
                + name + '\'' + encodedStrings[1]
                + value + '\'' + '}';
    }
    private static final String[] encodedStrings;
    static {
        encodedStrings = new String[]{
                decodeString(xorKeyChars("")),
                decodeString(xorKeyChars(""))};
    }

    // First step of decoding the obfuscated string constants
    private static char[] xorKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2){ chars[0] ^= 0x3f;}
        return chars;
    }

    // Second step: XOR each char with a key cycling over five values
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++){
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] ^= key;}
        return (new String(chars)).intern();
    }

}
