package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Represents text with boolean flag.
 */
public class FlaggedText {

    private final String text;
    private final boolean flag;

    public static boolean compactMode;
    private static final String charset = xorDecrypt(toXorChars(""));

    /**
     * Reads text with boolean flag from stream.
     * @param is an InputStream to read from.
     * @return  text with boolean flag.
     * @throws java.io.IOException if an I/O error occurs.
     */
    public static FlaggedText read(InputStream is)
            throws IOException {
        Assert.notNull(is);
        String resultText = new String(StreamIo.readBytes(is), charset);
        boolean resultFlag = BooleanFlag.readFlagChecked(is);
        return new FlaggedText(resultText, resultFlag);
    }

    /**
     * Creates FlaggedText instance with specified data.
     * @param text text.
     * @param flag flag.
     */
    public FlaggedText(String text, boolean flag) {
        Assert.notNull(text);
        this.text = text;
        this.flag = flag;
    }

    /**
     * Returns text value.
     * @return text value.
     */
    public String getText() {
        return text;
    }

    /**
     * Returns flag.
     *
     * @return flag value.
     */
    public boolean getFlag() {
        return flag;
    }

    /**
     * Writes flagged text to output stream.
     * @param os OutputStream to write to.
     * @throws IOException if an I/O error occurs.
     */
    public void write(OutputStream os)
            throws IOException {
        Assert.notNull(os);
        StreamIo.writeBytes(text.getBytes(charset), os);
        BooleanFlag.writeFlagChecked(flag, os);
    }

    @Override
    public String toString() {
        return text;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    private static String xorDecrypt(char[] data) {

        int key;
        int length = data.length;

        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 114;
            }
            data[i] = (char) (data[i] ^ key);
        }
        return new String(data).intern();
    }
}
