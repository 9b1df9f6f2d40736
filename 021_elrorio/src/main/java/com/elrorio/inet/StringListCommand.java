package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class StringListCommand extends CommandMessage {
    private final byte[] data;
    private final boolean flag;
    private static final String[] strings = {
/*  0 */        decodeString(toXorChars("")),
/*  1 */        decodeString(toXorChars("")),
/*  2 */        decodeString(toXorChars("")),
/*  3 */        decodeString(toXorChars("")),
    };

    public StringListCommand(final Session connection, final byte[] data, final boolean flag) {
        super(connection);
        Assert.notNull(data);
        this.data = data;
        this.flag = flag;
    }

    public StringListCommand(final Session connection, final String[] strings, final boolean flag) {
        this(connection, AlgorithmSelector.toBytes(strings), flag);
    }

    public byte[] getData() {
        return this.data;
    }

    public String[] getDataAsStrings() {
        return AlgorithmSelector.toStrings(this.data);
    }

    public boolean getFlag() {
        return this.flag;
    }

    @Override
    public String getName() {
        return StringListCommand.strings[3];
    }

    @Override
    public String getParametersString() {
        return StringListCommand.strings[1] + this.id + StringListCommand.strings[0] + AlgorithmSelector.toDisplayString(this.data) + StringListCommand.strings[2] + this.flag;
    }

    @Override
    protected void accept(final EventHandler handler) {
        ((StringListCommandHandler)handler).handle(this);
    }

    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ '\u0002');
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
                    key = 79;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 2;
                    break;
            }
            array3[n2] = (char) (array3[n2] ^ key);
        }
        return new String(array2).intern();
    }
}
