package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public abstract class OffsetData extends CommandMessage {
    private final byte[] data;
    private final long offset;
    private final long position;
    private final long length;
    private static final String[] strings = {
/*  0 */        decodeString(toXorChars("")),
/*  1 */        decodeString(toXorChars("")),
/*  2 */        decodeString(toXorChars("")),
/*  3 */        decodeString(toXorChars("")),
/*  4 */        decodeString(toXorChars("")),
/*  5 */        decodeString(toXorChars("")),
/*  6 */        decodeString(toXorChars("")),
/*  7 */        decodeString(toXorChars("")),
    };

    protected OffsetData(final Session request, final byte[] dataCode, final long offset, final long position, final long length) {
        super(request);
        Assert.notNull(dataCode);
        this.data = dataCode;
        this.offset = offset;
        Assert.greaterOrEqual(position, 0L, OffsetData.strings[7]);
        this.position = position;
        Assert.greater(length, 0L, OffsetData.strings[7]);
        this.length = length;
    }

    public byte[] getData() {
        return this.data;
    }

    public String getDataAsString() {
        return StringTools.decode(this.data, OffsetData.strings[5]);
    }

    public long getOffset() {
        return this.offset;
    }

    public long getPosition() {
        return this.position;
    }

    public long getLength() {
        return this.length;
    }

    @Override
    public String getName() {
        return OffsetData.strings[6];
    }

    @Override
    public String getParametersString() {
        return OffsetData.strings[3] + this.id + OffsetData.strings[1] + this.getDataAsString() + OffsetData.strings[2] + this.offset + OffsetData.strings[4] + this.position + OffsetData.strings[0] + this.length;
    }

    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 'f');
        }
        return charArray;
    }

    // Decodes an XOR-obfuscated string constant.
    private static String decodeString(final char[] array) {
        int length = array.length;
        final char[] array2 = array;
        for (int n = 0; length > n; ++n) {
            final char[] array3 = array2;
            final int n2 = n;
            final int key;
            switch (n % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 102;
                    break;
            }
            array3[n2] = (char) (array3[n2] ^ key);
        }
        return new String(array2).intern();
    }
}
