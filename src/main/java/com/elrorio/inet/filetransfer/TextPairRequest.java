package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class TextPairRequest implements Request<TextPairRequestHandler> {
    private final String name;
    private final String value;
    private static final String[] LABELS = {decode(toChars("")),
            decode(toChars(""))};

    public TextPairRequest(String name, String value) {
        Assert.notNull(name);
        this.name = name;
        Assert.isValidString(value);
        this.value = value;
    }

    public boolean accept(TextPairRequestHandler pairRequestHandler, EventContext eventContext) throws RequestException {
        pairRequestHandler.handleTextPair(this, eventContext);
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
        return LABELS[1] + name + '\'' +
                LABELS[0] + value + '\'' +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    // Restores the obfuscated label text.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
