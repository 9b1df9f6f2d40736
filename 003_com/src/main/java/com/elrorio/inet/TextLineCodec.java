package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TextLineCodec
extends AbstractMessageCodec {
    private static final byte typeCode = 1;
    private static final String strings = TextLineCodec.decrypt(TextLineCodec.toChars(""));

    @Override
    public byte getId() {
        return 1;
    }

    @Override
    public Class getMessageClass() {
        return TextLineMessage.class;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        String lineText = this.readLine(in);
        return new TextLineMessage(lineText);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        this.checkType(message);
        byte[] textBytes = ((TextLineMessage)message).getText().getBytes(strings);
        byte[] data = new byte[textBytes.length + 2];
        data[0] = typeCode;
        System.arraycopy(textBytes, 0, data, 1, textBytes.length);
        data[data.length - 1] = 10;
        out.write(data);
    }

    private static char[] toChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            int n = 0;
            cArray[n] = (char)(cArray[n] ^ 6);
        }
        return cArray;
    }

    // XORs each character with a key cycling over five values
    private static String decrypt(char[] cArray) {
        for (int n = 0; n < cArray.length; ++n) {
            int key;
            switch (n % 5) {
                case 0: {
                    key = 94;
                    break;
                }
                case 1: {
                    key = 56;
                    break;
                }
                case 2: {
                    key = 64;
                    break;
                }
                case 3: {
                    key = 20;
                    break;
                }
                default: {
                    key = 6;
                    break;
                }
            }
            cArray[n] = (char)(cArray[n] ^ key);
        }
        return new String(cArray).intern();
    }
}
