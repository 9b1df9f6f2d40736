package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class ByteRangeRequest
extends BaseRequest {
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;
    private final long offset;
    private final long length;
    private final byte[] firstBytes;
    private final byte[] secondBytes;
    private static final String[] strings;

    public ByteRangeRequest(Connection2 connection, long offset, long length, byte[] firstBytes, byte[] secondBytes) {
        super(connection);
        this.offset = offset;
        Assert.greaterOrEqual(length, 0L, strings[4]);
        this.length = length;
        Assert.notNull(firstBytes);
        this.firstBytes = firstBytes;
        Assert.notNull(secondBytes);
        this.secondBytes = secondBytes;
    }

    public ByteRangeRequest(Connection2 connection, long offset, long length, String firstString, String secondString) {
        this(connection, offset, length, StringTools.encode(firstString, strings[5]), StringTools.encode(secondString, strings[5]));
    }

    public long getOffset() {
        return this.offset;
    }

    public long getLength() {
        return this.length;
    }

    public byte[] getFirstBytes() {
        return this.firstBytes;
    }

    public byte[] getSecondBytes() {
        return this.secondBytes;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[2] + connection + strings[1] + this.offset + strings[3] + this.length;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((ByteRangeRequestHandler)eventHandler).handle(this);
    }

    static {
        String[] stringArray = new String[6];
        stringArray[0] = ByteRangeRequest.decrypt(ByteRangeRequest.toChars(""));
        stringArray[1] = ByteRangeRequest.decrypt(ByteRangeRequest.toChars(""));
        stringArray[2] = ByteRangeRequest.decrypt(ByteRangeRequest.toChars(""));
        stringArray[3] = ByteRangeRequest.decrypt(ByteRangeRequest.toChars(""));
        stringArray[4] = ByteRangeRequest.decrypt(ByteRangeRequest.toChars(""));
        stringArray[5] = ByteRangeRequest.decrypt(ByteRangeRequest.toChars(""));
        strings = stringArray;
    }

    private static char[] toChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            int n = 0;
            cArray[n] = (char)(cArray[n] ^ 13);
        }
        return cArray;
    }

    // XORs each character with a key cycling over five values
    private static String decrypt(char[] cArray) {
        for (int n = 0; n < cArray.length; ++n) {
            int key;
            switch (n % 5) {
                case 0: {
                    key = 124;
                    break;
                }
                case 1: {
                    key = 76;
                    break;
                }
                case 2: {
                    key = 44;
                    break;
                }
                case 3: {
                    key = 43;
                    break;
                }
                default: {
                    key = 13;
                    break;
                }
            }
            cArray[n] = (char)(cArray[n] ^ key);
        }
        return new String(cArray).intern();
    }
}
