package com.elrorio.inet;

public class RangeOperation extends ChannelEndpoint<ProtocolVisitor> {
    public final int start;
    public int count;
    public final int limit;
    private static final String[] strings;

    static {
        String[] encodedValues = new String[6];
        encodedValues[0] = decodeString(xorChars(""));
        encodedValues[1] = decodeString(xorChars(""));
        encodedValues[2] = decodeString(xorChars(""));
        encodedValues[3] = decodeString(xorChars(""));
        encodedValues[4] = decodeString(xorChars(""));
        encodedValues[5] = decodeString(xorChars(""));
        strings = encodedValues;
    }

    public RangeOperation(int channelId, int start, int count, int limit) {
        super(channelId);
        this.start = start;
        this.count = count;
        this.limit = limit;
    }

    @Override
    public void handle(ProtocolVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        return strings[4] + this.channelId + strings[1] + this.localAddress + strings[5] + this.remoteAddress + strings[0] + this.start + strings[3] + this.count + strings[2] + this.limit + '}';
    }

    private static char[] xorChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 21);
        }
        return charArray;
    }

    private static String decodeString(char[] cArr) {
        int len = cArr.length;
        char[] buf = cArr;
        int i = 0;
        while (len > i) {
            char c = buf[i];
            int xorByte;
            switch (i % 5) {
                case 0:
                    xorByte = 39;
                    break;
                case 1:
                    xorByte = 64;
                    break;
                case 2:
                    xorByte = 34;
                    break;
                case 3:
                    xorByte = 14;
                    break;
                default:
                    xorByte = 21;
                    break;
            }
            buf[i] = (char) (c ^ xorByte);
            i++;
            len = len;
        }
        return new String(buf).intern();
    }
}
