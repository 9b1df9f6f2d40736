package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.io.BytesIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BannerMessage
    extends TransportMessage
{
    public static final int MESSAGE_TYPE = 53;

    private final String message;
    private final String languageTag;

    public static BannerMessage readFrom(InputStream inputStream)
        throws IOException
    {
        Assert.notNull(inputStream);

        String data = new String(BytesIo.readBytes(inputStream), strings[0]);
        String languageTag = new String(BytesIo.readBytes(inputStream), strings[1]);
        return new BannerMessage(data, languageTag);
    }

    public BannerMessage(String message, String languageTag) {
        super(MESSAGE_TYPE);

        Assert.notNull(message);
        Assert.notNull(languageTag);

        this.message = message;
        this.languageTag = languageTag;
    }

    public String getMessage() {
        return message;
    }

    public String getLanguageTag() {
        return languageTag;
    }

    @Override
    public void writeTo(OutputStream outputStream)
        throws IOException
    {
        super.writeTo(outputStream);
        BytesIo.writeBytes(message.getBytes(strings[0]), outputStream);
        BytesIo.writeBytes(languageTag.getBytes(strings[1]), outputStream);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[3]);
        buffer.append(strings[2]).append(message);
        buffer.append(strings[4]).append(languageTag).append("");

        return buffer.toString();
    }

    private static final char[] xors = new char[]{
        (char) 0x31, (char) 0x38, (char) 0x24, (char) 0x6B, (char) 0x57
    };

    private static final String[] strings;
    static {
        String[] encodedStrings = new String[5];

        encodedStrings[0] = decodeString(toXorChars(""));
        encodedStrings[1] = decodeString(toXorChars(""));
        encodedStrings[2] = decodeString(toXorChars(""));
        encodedStrings[3] = decodeString(toXorChars(""));
        encodedStrings[4] = decodeString(toXorChars(""));

        strings = encodedStrings;
    }

    // Decodes a string by XOR-ing each character with a repeating five-character key.
    private static String decodeString(char[] encodedChars) {
        char[] chars = encodedChars;
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (chars[i] ^ xors[i % xors.length]);
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x57;
        }
        return chars;
    }

}
