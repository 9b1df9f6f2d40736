package com.elrorio.inet;

import com.elrorio.inet.util.Codec;

import com.elrorio.inet.ssh.protocol.messages.Message;

public class Base64Codec2 implements Codec {
    int lineLength = 72;
    private static char[] alphabet;
    private static byte[] decodeTable;
    private static Message[] messages;
    private static final String[] strings;

    @Override
    public char[] encode(byte[] dataIn) {
        char[] out = new char[((dataIn.length + 2) / 3) * 6];
        Message[] messages2 = getMessages();
        int lineCounter = 0;
        Message[] obj = messages2;
        int outputPointer = 0;
        int inputPointer = 0;
        while (inputPointer < dataIn.length) {
            boolean isOne = true;
            boolean isTwo = true;
            int tmp = 255 & dataIn[inputPointer];
            int temp = tmp << 8;
            if (inputPointer + 1 < dataIn.length) {
                temp |= dataIn[inputPointer + 1] & 255;
                isTwo = false;
            }
            int temp2 = temp << 8;
            if (inputPointer + 2 < dataIn.length) {
                temp2 |= dataIn[inputPointer + 2] & 255;
                isOne = false;
            }
            out[outputPointer + 3] = alphabet[isOne ? '@' : temp2 & 63];
            int j = temp2 >> 6;
            out[outputPointer + 2] = alphabet[isTwo ? '@' : j & 63];
            int j2 = j >> 6;
            out[outputPointer + 1] = alphabet[j2 & 63];
            out[outputPointer] = alphabet[(j2 >> 6) & 63];
            lineCounter += 4;
            if (lineCounter == this.lineLength) {
                out[outputPointer + 4] = 13;
                out[outputPointer + 5] = 10;
                outputPointer += 2;
                lineCounter = 0;
            }
            inputPointer += 3;
            outputPointer += 4;
            if (obj == null) {
                break;
            }
        }
        char ret[] = new char[outputPointer];
        System.arraycopy(out, 0, ret, 0, outputPointer);
        return ret;
    }

    @Override
    public byte[] decode(char[] base64char) {
        int inputNum = base64char.length;
        Message[] messages2 = getMessages();
        int i = 0;
        Message[] obj = messages2;
        while (i < base64char.length) {
            if (base64char[i] > '\u00ff')
                inputNum--;
            else if (Base64Codec2.decodeTable[base64char[i]] < 0) {
                inputNum--;
            }
            i++;
            if (obj == null) {
                break;
            }
        }
        int outputNum = (inputNum / 4) * 3;
        if ((inputNum % 4) == 3) {
            outputNum += 2;
        }
        if ((inputNum % 4) == 2) {
            outputNum++;
        }
        byte[] decodedbytes = new byte[outputNum];
        int inputByteNum = 0;
        int bitsNum = 0;
        int bitStorage = 0;
        int i2 = 0;
        while (i2 < base64char.length) {
            byte bits = base64char[i2] > '\u00ff' ? (byte) -1 : Base64Codec2.decodeTable[base64char[i2]];
            if (bits >= 0) {
                bitStorage = (bitStorage << 6) | bits;
                inputByteNum += 6;
                if (inputByteNum >= 8) {
                    inputByteNum -= 8;
                    decodedbytes[bitsNum] = (byte) ((bitStorage >> inputByteNum) & 255);
                    bitsNum++;
                }
            }
            i2++;
            if (obj == null) {
                break;
            }
        }
        if (bitsNum != decodedbytes.length) {
            throw new Error(new StringBuilder().append(strings[0]).append(bitsNum).append(strings[1]).append(decodedbytes.length).append("").toString());
        }
        return decodedbytes;
    }

    public void setLineLength(int length) {
        lineLength = length;
    }

    public int getLineLength() {
        return lineLength;
    }

    public static void setMessages(Message[] messageList) {
        Base64Codec2.messages = messageList;
    }

    public static Message[] getMessages() {
        return Base64Codec2.messages;
    }

    // Single-character inputs get an extra mask.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    // Decodes an encoded string constant.
    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 77;
                    break;
                case 4:
                    mask = 111;
                    break;
                case 5:
                    mask = 8;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        int i = 0;
        String string = "";
        int i2 = i + "".length();
        char c = '!';
        setMessages(new Message[4]);
        int i3 = -1;
        String[] strings2 = new String[3];
        int i4 = 0;
        while (true) {
            i3++;
            String string2 = decrypt(87, toChars(string.substring(i3, i3 + c)));
            strings2[i4++] = string2;
            i3 += c;
            if (i3 >= i2)
                break;
            c = string.charAt(i3);
        }
        strings = strings2;
        Base64Codec2.alphabet = strings[2].toCharArray();
        Base64Codec2.decodeTable = new byte[256];
        for (int i5 = 0; i5 < 256; i5++) {
            Base64Codec2.decodeTable[i5] = -1;
        }
        for (int i6 = 65; i6 <= 90; i6++) {
            Base64Codec2.decodeTable[i6] = (byte) (i6 - 65);
        }
        for (int i7 = 97; i7 <= 122; i7++) {
            Base64Codec2.decodeTable[i7] = (byte) ((i7 - 97) + 26);
        }
        for (int i8 = 48; i8 <= 57; i8++) {
            Base64Codec2.decodeTable[i8] = (byte) ((i8 - 48) + 52);
        }
        Base64Codec2.decodeTable[43] = 62;
        Base64Codec2.decodeTable[47] = 63;
    }
}
