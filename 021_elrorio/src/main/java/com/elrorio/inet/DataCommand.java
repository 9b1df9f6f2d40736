package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class DataCommand extends Packet {
    private final byte[] data;
    private static final String[] strings = {
/*  0 */        decodeString(toXorChars("")),
/*  1 */        decodeString(toXorChars("")),
/*  2 */        decodeString(toXorChars("")),
    };

    public DataCommand(final Session connection, final long handle, final byte[] data) {
        super(connection, handle);
        Assert.notNull(data);
        this.data = data;
    }

    public DataCommand(final Session connection, final byte[] data) {
        this(connection, nextId(connection), data);
    }

    public byte[] getData() {
        return this.data;
    }

    @Override
    public String getName() {
        return DataCommand.strings[0];
    }

    @Override
    public String getParametersString() {
        return DataCommand.strings[2] + this.id + DataCommand.strings[1] + new HexFormat().format(this.data);
    }

    @Override
    protected void accept(final EventHandler handler) {
        ((DataCommandHandler)handler).handle(this);
    }

    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 'T');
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
                    key = 116;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 84;
                    break;
            }
            array3[n2] = (char) (array3[n2] ^ key);
        }
        return new String(array2).intern();
    }
}
