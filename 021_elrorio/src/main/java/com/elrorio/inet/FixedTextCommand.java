package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class FixedTextCommand extends OffsetData
{
    public static final String TEXT;
    public static final byte[] ENCODED_TEXT;

    static
    {
        String text = decodeString(toXorChars(""));
        TEXT = text;
        byte[] encodedText = StringTools.encode(TEXT, decodeString(toXorChars("")));
        ENCODED_TEXT = encodedText;
    }

    public FixedTextCommand(Session aSessionCommands, long aOffset, long aLength, long aFileId)
    {
        super(aSessionCommands, ENCODED_TEXT, aOffset, aLength, aFileId);
    }

    @Override
    protected void accept(EventHandler aHandler)
    {
        ((FixedTextHandler)aHandler).handle(this);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x2f);
        }
        return chars;
    }

    // Unmasks an embedded string literal with a five-character XOR key.
    private static String decodeString(char[] chars) {
        int len = chars.length;
        for(int i = 0; i < len; i++) {
            chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? 0x1f : i % 5 == 1 ? 0x2d : i % 5 == 2 ? 0x1c :
                                                                                i % 5 == 3 ? 0x05 :
                                                                                             0x2f));
        }
        return new String(chars).intern();
    }
}
